package app.ray.smartdriver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ray.smartdriver.database.gui.FreeUpdateActivity;
import app.ray.smartdriver.database.gui.PremiumUpdateActivity;
import app.ray.smartdriver.detection.radarbaseinfo.models.AddPoint;
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.main.MainActivityTest;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.server.Server;
import app.ray.smartdriver.tracking.gui.PointType;
import com.smartdriver.antiradar.R;
import common.PreferenceStore;
import common.ServiceLocator;
import common.SyncRequest;
import ru.fenromex.analytics.purchases.data.InAppStatus;
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class RadarBaseUpdateTest {

    private interface Check {
        void run() throws Exception;
    }

    /** The screens a test opened; each is closed after it, so none outlives its test. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // A value the purchases module posts after the test would be dropped with the main looper's queue.
        long end = System.currentTimeMillis() + 15_000;
        while (Boolean.TRUE.equals(ServiceLocator.billing().getBilling().getLoading().getValue())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() throws Exception {
        ActivityController<?> main = Start.launch();
        opened.add(main);
        return (MainActivity) main.get();
    }

    private PremiumUpdateActivity open(Intent intent) {
        ActivityController<PremiumUpdateActivity> update = Robolectric.buildActivity(PremiumUpdateActivity.class, intent).setup();
        opened.add(update);
        return update.get();
    }

    @Test
    public void updateFromTheMainScreenStoresTheServedPointsForAFreeUser() throws Exception {
        MainActivity main = start();
        serve(main, 56.8389f, 60.6057f, 70);

        main.findViewById(R.id.update).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumUpdateActivity.class.getName(), next.getComponent().getClassName());
        PremiumUpdateActivity update = open(next);
        waitFor(update::isFinishing);

        List<RadarPoint> stored = ServiceLocator.getBaseManager().getNearestPoints(main, 56.8389, 60.6057, 50);
        assertEquals(1, stored.size());
        RadarPoint served = stored.get(0);
        assertTrue("the server's id, not a local one", served.getId() > 0);
        assertEquals(PointType.Camera, served.getType());
        assertEquals(70, served.getSpeed());
        assertEquals(RadarPoint.Source.Internet, served.getSource());

        // Without premium the finished update leads to the purchase screen, which counts a full week.
        Intent buy = shadowOf(update).getNextStartedActivity();
        assertEquals(FreeUpdateActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getBooleanExtra("updateCompleted", false));

        // Back on the main screen, its status shows the stored base's size and age.
        int count = ServiceLocator.getBaseManager().countPointsNear(main, null);
        String points = main.getResources().getQuantityString(R.plurals.mainPoints, count);
        opened.get(0).pause().resume();
        MainActivityTest.assertStatus(main, main.getString(R.string.mainBaseInfoUpdatedNow, count, points));
        PreferenceStore.getInstance(main).edit().putLong(PreferenceStore.BASE_UPDATE_TIME, System.currentTimeMillis() - 49 * 3_600_000L).apply();
        opened.get(0).pause().resume();
        MainActivityTest.assertStatus(main, main.getString(R.string.mainBaseInfo, count, points, 2, main.getResources().getQuantityString(R.plurals.days, 2)));

        // Cancel while an update runs closes its screen, and the update's end opens no purchase screen after it.
        ShadowLog.clear();
        long since = System.currentTimeMillis();
        PremiumUpdateActivity cancelled;
        // The radar base server answers once the screen is up.
        synchronized (Start.radarBaseServer()) {
            cancelled = open(new Intent(main, PremiumUpdateActivity.class));
        }
        // Cancel once the base is stored again, before the update's end reaches the screen.
        while (PreferenceStore.getInstance(main).getBaseUpdateTime() < since) {
            assertTrue("timed out", System.currentTimeMillis() < since + 15_000);
            Thread.sleep(20);
        }
        cancelled.findViewById(R.id.actionButton).performClick();
        assertTrue(cancelled.isFinishing());
        // The update's trace stops when its end reaches the screen.
        waitFor(() -> ShadowLog.getLogsForTag("FirebasePerformance").stream().anyMatch(log -> log.msg.startsWith("base_update_main_manual")));
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    @Test
    public void withinAWeekOfAnUpdateOnlyPremiumUpdatesAgain() throws Exception {
        MainActivity main = start();
        PreferenceStore.getInstance(main).edit().putLong(PreferenceStore.BASE_UPDATE_TIME, System.currentTimeMillis()).apply();

        main.findViewById(R.id.update).performClick();
        Intent free = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeUpdateActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("Стартовый экран", free.getStringExtra("from"));
        // The free update screen counts down to the next free update: a full week after this one.
        ActivityController<FreeUpdateActivity> screen = Robolectric.buildActivity(FreeUpdateActivity.class, free).setup();
        opened.add(screen);
        FreeUpdateActivity freeScreen = screen.get();
        assertEquals(View.VISIBLE, freeScreen.findViewById(R.id.updateStatusContainer).getVisibility());
        String days = freeScreen.getResources().getQuantityString(R.plurals.days, 7);
        assertEquals(freeScreen.getString(R.string.update_nextUpdate, 7, days),
                ((TextView) freeScreen.findViewById(R.id.updateStatus)).getText().toString());

        withPremium(main, () -> {
            main.findViewById(R.id.update).performClick();
            Intent premium = shadowOf(main).getNextStartedActivity();
            assertEquals(PremiumUpdateActivity.class.getName(), premium.getComponent().getClassName());
            // A premium user's update ends on its result: done, with the count of the stored points.
            PremiumUpdateActivity update = open(premium);
            TextView status = update.findViewById(R.id.statusText);
            waitFor(() -> status.getText().toString().equals(update.getString(R.string.start_dialog_updateStatusDone)));
            int stored = ServiceLocator.getBaseManager().countPointsNear(main, null);
            TextView info = update.findViewById(R.id.infoText);
            assertEquals(update.getString(R.string.start_dialog_updateInfo, stored), info.getText().toString());
            assertFalse(update.isFinishing());
        });
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        MainActivity main = start();
        // An address where the radar base server keeps no base files.
        String fileUrl = System.getProperty("app.ray.smartdriver.server.radarbase.fileUrl");
        System.setProperty("app.ray.smartdriver.server.radarbase.fileUrl",
                System.getProperty("app.ray.smartdriver.server.radarbase.baseUrl") + "nobase/[country]/");
        try {
            PremiumUpdateActivity update = open(new Intent(main, PremiumUpdateActivity.class));
            TextView button = update.findViewById(R.id.actionButton);
            waitFor(() -> button.getText().toString().equals(update.getString(R.string.start_dialog_updateRetry)));
            TextView info = update.findViewById(R.id.infoText);
            assertEquals(update.getString(R.string.start_dialog_updateStatusError), info.getText().toString());
            assertFalse(update.isFinishing());
        } finally {
            System.setProperty("app.ray.smartdriver.server.radarbase.fileUrl", fileUrl);
        }
    }

    @Test
    public void theUpdateJobDownloadsTheBaseOnlyForPremium() throws Exception {
        MainActivity main = start();
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(UpdateJobService.class.getName())) {
                job = pending;
            }
        }
        assertNotNull("the start schedules the update job", job);
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
        serve(main, 54.9885f, 73.3242f, 90);
        // Without Wi-Fi the job ends at once and asks to be run again.
        UpdateJobService offline = Robolectric.buildService(UpdateJobService.class).create().get();
        assertTrue(offline.onStartJob(parameters()));
        assertTrue(shadowOf(offline).getIsJobFinished());
        assertTrue(shadowOf(offline).getIsRescheduleNeeded());
        onWifi(main);

        UpdateJobService free = Robolectric.buildService(UpdateJobService.class).create().get();
        assertTrue(free.onStartJob(parameters()));
        waitFor(() -> shadowOf(free).getIsJobFinished());
        assertTrue(ServiceLocator.getBaseManager().getNearestPoints(main, 54.9885, 73.3242, 50).isEmpty());

        withPremium(main, () -> {
            UpdateJobService premium = Robolectric.buildService(UpdateJobService.class).create().get();
            assertTrue(premium.onStartJob(parameters()));
            waitFor(() -> shadowOf(premium).getIsJobFinished());
            assertFalse(shadowOf(premium).getIsRescheduleNeeded());
            List<RadarPoint> stored = ServiceLocator.getBaseManager().getNearestPoints(main, 54.9885, 73.3242, 50);
            assertEquals(1, stored.size());
            assertEquals(90, stored.get(0).getSpeed());
        });
    }

    /** Another driver's camera reaches the radar base server through the program's own sync. */
    private static void serve(Context context, float latitude, float longitude, int speed) throws InterruptedException {
        MergePoint camera = new AddPoint(-5, null, speed, PointType.Camera.getOrd(), 90, 1, 1f, null, null, latitude, longitude);
        camera.deviceId = "another-device";
        camera.changeLog = "New";
        inBackground(() -> Server.INSTANCE.sync(context, new SyncRequest(new ArrayList<>(Collections.singletonList(camera))), "Тест"));
    }

    /** Runs the check with a lifetime purchase that the purchase server confirmed, as the purchases database stores it. */
    private static void withPremium(Context context, Check check) throws Exception {
        InAppStatus lifetime = new InAppStatus();
        lifetime.setSku("lifetime");
        lifetime.setEntitlementActive(true);
        AppDatabase purchases = AppDatabase.Companion.getInstance(context);
        inBackground(() -> purchases.billingDao().insertAllInApps(Collections.singletonList(lifetime)));
        try {
            waitFor(() -> ServiceLocator.premium().isPremium(context));
            check.run();
        } finally {
            inBackground(() -> purchases.billingDao().deleteAllInApps());
            waitFor(() -> !ServiceLocator.premium().isPremium(context));
        }
    }

    /** A validated, unmetered Wi-Fi network. */
    private static void onWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** The parameters the system hands a job; the service only hands them back to jobFinished. */
    private static JobParameters parameters() {
        Parcel parcel = Parcel.obtain();
        try {
            return JobParameters.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Runs off the main thread, as the program runs its database and network calls. */
    private static void inBackground(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /** Runs the main looper until the condition holds, for the worker threads to finish. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
