package app.ray.smartdriver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ray.smartdriver.detection.radarbaseinfo.models.AddPoint;
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.server.Server;
import app.ray.smartdriver.tracking.gui.PointType;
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
    }

    private MainActivity start() throws Exception {
        ActivityController<?> main = Start.launch();
        opened.add(main);
        return (MainActivity) main.get();
    }

    @Test
    public void theUpdateJobDownloadsTheBaseOnlyForPremium() throws Exception {
        MainActivity main = start();
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pending = scheduler.getAllPendingJobs();
        assertEquals(1, pending.size());
        assertEquals(UpdateJobService.class.getName(), pending.get(0).getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, pending.get(0).getNetworkType());
        serve(main, 54.9885f, 73.3242f, 90);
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
