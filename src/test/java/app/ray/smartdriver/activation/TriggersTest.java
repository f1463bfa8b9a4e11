package app.ray.smartdriver.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.metrica.YandexMetrica;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppPreferences;
import app.core.UpdateInfo;
import app.ray.smartdriver.activation.push.logic.CarBluetoothActivityRecognition;
import app.ray.smartdriver.activation.push.logic.DrivingAppDetectorService;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.push.PushPrefs;
import app.ray.smartdriver.push.RegistrationIntentService;
import app.ray.smartdriver.quicklaunch.QuickLaunchActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.tracking.gui.RideActivity;
import com.smartdriver.antiradar.R;
import common.PopupCounts;
import common.ServiceLocator;
import ru.fenromex.analytics.purchases.data.InAppStatus;
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase;
import common.UserStorage;
import server.users.UsersServer;

/**
 * The background triggers as Android delivers them to the receivers the manifest registers: a
 * Bluetooth connection (quick launch of a ride, the quick launch offer, the activation push for a
 * car), the charger (the driving app check and the timer push), and the push token on the way to
 * the users API.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggersTest {
    private static final String CAR = "00:11:22:33:44:55";
    private static final String SPEAKER = "66:77:88:99:AA:BB";
    private static final String ACTIVATION_TAG = "notification_activation";

    private Application app;
    private int sdk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // WorkManager keeps one instance per process: each test gets its own, on this application,
        // running its work at once on the calling thread.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        sdk = Build.VERSION.SDK_INT;
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        WorkManagerImpl.setDelegate(null);
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void bluetooth(String action, BluetoothDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification activationPush() {
        return shadowOf(notifications()).getNotification(ACTIVATION_TAG, 7);
    }

    private Intent contentIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private int popupCount(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(key, 0);
    }

    @Test
    public void aNewDeviceIsOfferedForQuickLaunchAndOnceMarkedAsTheCarItsConnectionQuickLaunchesTheRide() {
        BluetoothDevice car = device(CAR, "Kia Rio");
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, car);

        // The offer, with Yes and No; it stands in for the activation push of this connection.
        Notification offer = shadowOf(notifications()).getNotification(null, 8);
        assertNotNull(offer);
        // Android 8+ drops a notification whose channel does not exist.
        assertNotNull(notifications().getNotificationChannel(offer.getChannelId()));
        assertEquals(app.getString(R.string.notification_bluetooth_add_quick_launch, "Kia Rio"),
                offer.extras.getString(Notification.EXTRA_TITLE));
        assertNull(activationPush());
        assertTrue(UpdateInfo.getInstance(app).isBluetoothDeviceAsked(CAR));

        // Yes: the quick launch screen takes the device as the car's and closes.
        Intent yes = shadowOf(offer.actions[0].actionIntent).getSavedIntent();
        assertEquals(QuickLaunchActivity.class.getName(), yes.getComponent().getClassName());
        Robolectric.buildActivity(QuickLaunchActivity.class, yes).setup();
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals(CAR, prefs.bluetoothDeviceAddress());
        assertTrue(prefs.isBluetoothLaunchEnabled());
        assertNull(shadowOf(notifications()).getNotification(null, 8));
        shadowOf(app).clearNextStartedActivities();

        // The car disconnects and connects again: quick launch of the ride.
        bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, car);
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, car);
        Intent quick = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickLaunchActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("Подключение к Bluetooth–устройству", quick.getStringExtra("from"));
        assertEquals(1, quick.getIntExtra("type", -1));
        assertTrue((quick.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Quick launch is premium: a free user gets the main screen without the launch, and the toast.
        Robolectric.buildActivity(QuickLaunchActivity.class, quick).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("quickLaunch"));
        assertEquals(app.getString(R.string.settings_toast_buyPremium), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPremiumUsersCarQuickLaunchesTheRideFromTheOpenMainScreen() throws Exception {
        ActivityController<? extends Activity> main = Start.launch();
        assertNull("a plain start opens no ride", shadowOf(app).getNextStartedActivity());
        AppPreferences.getInstance(app).edit().putString(AppPreferences.KEY_BLUETOOTH_ADDRESS, CAR).apply();
        InAppStatus lifetime = new InAppStatus();
        lifetime.setSku("lifetime");
        lifetime.setEntitlementActive(true);
        AppDatabase purchases = AppDatabase.Companion.getInstance(app);
        inBackground(() -> purchases.billingDao().insertAllInApps(Collections.singletonList(lifetime)));
        try {
            waitFor(() -> ServiceLocator.premium().isPremium(app));
            bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, device(CAR, "Kia Rio"));
            Robolectric.buildActivity(QuickLaunchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Intent quick = shadowOf(app).getNextStartedActivity();
            assertEquals("foreground", quick.getStringExtra("quickLaunch"));

            main.newIntent(quick).pause().resume();
            assertRideStarted("foreground");
        } finally {
            inBackground(() -> purchases.billingDao().deleteAllInApps());
            waitFor(() -> !ServiceLocator.premium().isPremium(app));
        }
    }

    /** The main screen opened the ride screen to start the ride, with this quick launch target, and nothing more. */
    private void assertRideStarted(String quickLaunch) {
        Intent ride = shadowOf(app).getNextStartedActivity();
        assertEquals(RideActivity.class.getName(), ride.getComponent().getClassName());
        assertTrue(ride.getBooleanExtra("start", false));
        assertEquals(quickLaunch, ride.getStringExtra("quickLaunch"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void inBackground(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void quickLaunchTurnedOffInTheSettingsAndNotificationsOffLeaveAConnectionAlone() {
        AppPreferences.getInstance(app).edit()
                .putString(AppPreferences.KEY_BLUETOOTH_ADDRESS, CAR)
                .putString(AppPreferences.KEY_BLUETOOTH_MODE, "disable")
                .apply();
        UpdateInfo.getInstance(app).setBluetoothDeviceAsked(CAR);
        shadowOf(notifications()).setNotificationsEnabled(false);

        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, device(CAR, "Kia Rio"));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(0, popupCount(PopupCounts.KEY_BLUETOOTH));
    }

    @Test
    public void aCarKnownByItsNameGetsTheActivationPushThatStartsTheRide() {
        UpdateInfo.getInstance(app).setBluetoothDeviceAsked(CAR);

        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, device(CAR, "Kia Rio"));

        Notification push = activationPush();
        assertNotNull(push);
        assertNotNull(notifications().getNotificationChannel(push.getChannelId()));
        assertEquals(app.getString(R.string.notification_ActivationTitle), push.extras.getString(Notification.EXTRA_TITLE));
        Intent open = contentIntent(push);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("start", false));
        assertEquals("Bluetooth", open.getStringExtra("ActivationPushManagerFrom"));
        assertEquals(1, popupCount(PopupCounts.KEY_BLUETOOTH));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapped, it opens the main screen, which reports the opening and starts the ride, once.
        int before = YandexMetrica.getReports().size();
        Robolectric.buildActivity(MainActivity.class, open).setup().recreate();
        assertRideStarted(null);
        assertTrue(YandexMetrica.getReports().subList(before, YandexMetrica.getReports().size()).stream()
                .anyMatch(report -> report.toString().startsWith("Активация/Пуш/Открыт {From=Bluetooth")));

        // After the first ride the triggers stay quiet.
        notifications().cancelAll();
        common.ActivationHelper.setRideLogged(app);
        bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, device(CAR, "Kia Rio"));
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, device(CAR, "Kia Rio"));
        assertNull(activationPush());
    }

    private void activity(int type, int confidence) {
        Intent intent = new Intent(app, CarBluetoothActivityRecognition.class);
        ActivityRecognitionResult result = new ActivityRecognitionResult(
                new DetectedActivity(type, confidence), System.currentTimeMillis(), android.os.SystemClock.elapsedRealtime() + 1);
        SafeParcelableSerializer.serializeIterableToIntentExtra(Collections.singletonList(result), intent,
                "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST");
        app.sendBroadcast(intent);
        idle();
    }

    private long detectorStart() {
        return PreferenceManager.getDefaultSharedPreferences(app).getLong("activityDetectorStart", 0L);
    }

    @Test
    public void aDeviceOfUnknownNameIsWatchedUntilTheDrivingShowsItIsACarAndThePushComesWhenItStops() {
        UpdateInfo.getInstance(app).setBluetoothDeviceAsked(SPEAKER);
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, device(SPEAKER, "Headset 2"));

        assertNull(activationPush());
        assertTrue("activity recognition started", detectorStart() > 0);

        // Standing still before any driving proves nothing; a reading of exactly 80 neither.
        activity(DetectedActivity.STILL, 95);
        activity(DetectedActivity.IN_VEHICLE, 80);
        activity(DetectedActivity.STILL, 95);
        assertNull(activationPush());

        // Driving marks the device as the car's; standing still then brings the push, and the watch ends.
        activity(DetectedActivity.IN_VEHICLE, 90);
        assertNull(activationPush());
        activity(DetectedActivity.TILTING, 85);
        Notification push = activationPush();
        assertNotNull(push);
        assertEquals("Bluetooth", contentIntent(push).getStringExtra("ActivationPushManagerFrom"));
        assertEquals(0L, detectorStart());
    }

    @Test
    public void theWatchOfADeviceEndsWhenItDisconnects() {
        UpdateInfo.getInstance(app).setBluetoothDeviceAsked(SPEAKER);
        BluetoothDevice speaker = device(SPEAKER, "Headset 2");
        bluetooth(BluetoothDevice.ACTION_ACL_CONNECTED, speaker);
        bluetooth(BluetoothDevice.ACTION_ACL_DISCONNECTED, speaker);
        assertEquals(0L, detectorStart());

        // A result that still comes in shows nothing.
        activity(DetectedActivity.IN_VEHICLE, 90);
        activity(DetectedActivity.STILL, 90);
        assertNull(activationPush());
    }

    /** The charger state PowerListener keeps in UpdateInfo's store, the default SharedPreferences. */
    private boolean updateInfoFlag() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("powerConnected", false);
    }

    private List<WorkInfo> timer() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("activationTimer").get();
    }

    /**
     * The timer push's work is due: it waited its 10 minutes (the scheduler's clock is the wall
     * clock, which the test does not move), so it runs as the scheduler starts due work.
     */
    private void timerDue() throws Exception {
        WorkManagerImpl manager = WorkManagerImpl.getInstance(app);
        String id = timer().get(0).getId().toString();
        WorkSpec spec = manager.getWorkDatabase().workSpecDao().getWorkSpec(id);
        assertEquals(TimeUnit.MINUTES.toMillis(10), spec.initialDelay);
        manager.startWork(new StartStopToken(new WorkGenerationalId(id, spec.getGeneration())));
        idle();
    }

    @Test
    public void fromAndroid10OnPluggingTheChargerDoesNothing() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();

        assertFalse(updateInfoFlag());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(timer().isEmpty());
    }

    @Test
    public void chargingStartsTheDrivingAppCheckAndTheTimerPushComesAfterTenMinutes() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();

        assertTrue(updateInfoFlag());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DrivingAppDetectorService.class.getName(), service.getComponent().getClassName());
        assertEquals(WorkInfo.State.ENQUEUED, timer().get(0).getState());

        // A second plug keeps the running timer.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        assertNull(activationPush());
        timerDue();
        assertEquals(WorkInfo.State.SUCCEEDED, timer().get(0).getState());
        Notification push = activationPush();
        assertNotNull(push);
        Intent open = contentIntent(push);
        assertEquals("Таймер", open.getStringExtra("ActivationPushManagerFrom"));
        assertFalse(open.hasExtra("start"));
        assertEquals(1, popupCount(PopupCounts.KEY_TIMER));
        // This push opens the main screen without starting the ride.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unpluggingTheChargerDropsTheTimerPush() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();

        assertFalse(updateInfoFlag());
        assertEquals(WorkInfo.State.CANCELLED, timer().get(0).getState());
        assertNull(activationPush());
    }

    @Test
    public void aDrivingAppOnScreenWhileChargingBringsThePushInsteadOfTheTimer() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();

        ActivityManager.RunningAppProcessInfo navigator = new ActivityManager.RunningAppProcessInfo();
        navigator.processName = "ru.yandex.yandexnavi";
        navigator.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        // Nothing in front yet: the check goes on.
        shadowOf(manager).setProcesses(Collections.emptyList());
        assertTrue(DrivingAppDetectorService.Companion.shouldKeepMonitoring(app));

        shadowOf(manager).setProcesses(Collections.singletonList(navigator));
        assertFalse(DrivingAppDetectorService.Companion.shouldKeepMonitoring(app));
        Notification push = activationPush();
        assertNotNull(push);
        assertEquals("Дорожное приложение", contentIntent(push).getStringExtra("ActivationPushManagerFrom"));
        assertEquals(1, popupCount(PopupCounts.KEY_APP));

        // The charging timer ends with it: no timer push follows.
        assertEquals(WorkInfo.State.CANCELLED, timer().get(0).getState());
    }

    @Test
    public void theAppsOwnScreenInFrontEndsTheCheckWithoutAPush() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();

        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName();
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));

        assertFalse(DrivingAppDetectorService.Companion.shouldKeepMonitoring(app));
        assertNull(activationPush());
        assertEquals(WorkInfo.State.CANCELLED, timer().get(0).getState());
    }

    @Test
    public void thePushTokenReachesTheUsersServer() throws Exception {
        Start.firstStartToMain();
        // The onboarding made the user known. On a new install its registration goes before the
        // token is issued; the stand-in issues one a process, which an earlier test's may have sent.
        UsersServer users = Start.usersServer();
        String user = UserStorage.loadUserId(app);
        long deadline = System.currentTimeMillis() + 10_000;
        while (users.getUser(user) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        users.getUser(user).pushToken = null;

        // The main screen registers for pushes; the onboarding's services come before.
        Intent registration = shadowOf(app).getNextStartedService();
        while (!RegistrationIntentService.class.getName().equals(registration.getComponent().getClassName())) {
            registration = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        idle();

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, PushPrefs.getInstance(app).fcmToken());
        deadline = System.currentTimeMillis() + 10_000;
        while (!token.equals(users.getUser(user).pushToken) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(token, users.getUser(user).pushToken);
    }
}
