/*
 * Runs a ride as a sticky foreground service. Each start command logs where it came from, marks
 * the shared tracking state as running and calls startTracking. startTracking holds a partial wake
 * lock, resumes the shared location tracker and feeds location fixes, or a replayed track, into
 * the shared GpsListener. It then builds the background overlay, registers the notification action
 * receivers and moves the service to the foreground. onDestroy undoes this through stopTracking.
 * Bound clients reach the instance through LocalBinder, and most collaborators are singletons from
 * ServiceLocator that other components share.
 */
package app.ray.smartdriver.general;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.Locale;

import androidx.core.content.ContextCompat;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.tracking.Algorithm;
import app.ray.smartdriver.tracking.LocationTracker;
import app.ray.smartdriver.tracking.gui.BackgroundUi;
import app.ray.smartdriver.tracking.gui.BackgroundWidget;
import app.ray.smartdriver.tracking.model.LocationStatus;
import app.ray.smartdriver.ui.NotificationReceiver;

import o.GpsListener;
import common.Logger;
import common.ServiceLocator;
import util.SpeedUnits;

public class RideService extends Service {

    private static final String TAG = "RideService";
    /**
     * Replaced on each startTracking and released in stopTracking, so it is held only while
     * tracking runs.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Set only on API 26 and above, and unregistered before it is registered again, so repeated
     * starts keep a single registration.
     */
    public NotificationReceiver notificationReceiver;

    /**
     * Null until the first startTracking, which is why stopTracking checks it before pausing.
     */
    public LocationTracker locationTracker;

    /** The overlays over other apps while the ride runs in the background. */
    public BackgroundUi backgroundUi;

    /**
     * Always false here, so the live location provider branches run. When it is true,
     * startTracking replays a track on a new thread and stopTracking calls Algorithm.finishUnit
     * instead of removing location updates.
     */
    public Boolean shouldUseAlgorithm() {
        return false;
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public RideService getService() {
            // Return this instance of RideService so clients can call public methods
            return RideService.this;
        }
    }

    public LocalBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when Android restarts this START_STICKY service after killing its
        // process, so both extras fall back to fixed values below.
        Logger.info(TAG, String.format(Locale.ENGLISH, "Received start: id=%d, flags = %d, intent = %s",
                startId, flags, intent));

        final String quickLaunch;
        //process intent
        if (intent == null) {
            quickLaunch = "";
        } else {
            // getStringExtra returns null when the extra is absent, so quickLaunch and from can
            // reach analytics and the GpsListener as null.
            quickLaunch = intent.getStringExtra("quickLaunch");
        }

        final String from;
        if (intent == null) {
            from = "\u0421\u0438\u0441\u0442\u0435\u043c\u043e\u0439";
        } else {
            from = intent.getStringExtra("from");
        }
        // The last argument is read before the running flag is set below, so it is true only for
        // the start that turns tracking on.
        AnalyticsHelper.INSTANCE.logServiceStarted(intent == null, from, quickLaunch, !ServiceLocator.getTrackingService().isRunning());


        // Only the first start after a stop flips the flag, but every start still reaches
        // startTracking, which replaces the wake lock, receivers and foreground notification.
        if (!ServiceLocator.getTrackingService().isRunning()) {
            Logger.info(TAG, "set service onStartCommand");
            ServiceLocator.getTrackingService().setRunning(true);
            if (Algorithm.isRecording()) {
                Algorithm.setRecording(true);
            }
        }


        startTracking(from, quickLaunch);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // Catching here lets super.onDestroy still run when teardown throws, for example on a
        // failed permission check; analytics records that through the crash flag.
        boolean crash = false;
        try {
            stopTracking();
        } catch (Exception e) {
            Logger.log(TAG, "on destroy caught", e);
            crash = true;
        }
        AnalyticsHelper.INSTANCE.logServiceStopped(crash);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final LocationManager getLocationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The order matters: the wake lock and tracker resume come first, and the fine-location check
     * throws before any provider request is made. The overlay, receivers and foreground
     * notification come last.
     */
    public final void startTracking(String from, String quickLaunch) {
        final Context context = getApplicationContext();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Releasing a still-held lock before replacing it keeps a repeated start from leaving an
        // unreferenced lock holding the CPU awake.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sd:radar_detector_wake_lock");

        // Acquired without a timeout, so the CPU stays awake until stopTracking releases it.
        wakeLock.acquire(); // to lock the device from sleeping when background service will be active

        // ServiceLocator holds the one tracker, so other components reach the running tracker.
        locationTracker = ServiceLocator.getLocationTracker();
        locationTracker.resumeTracking(context);

        /** This can request updates from multiply providers that's why it's singleton **/
        final GpsListener gpsListener = ServiceLocator.getGpsListener();
        gpsListener.setLaunchSource(context, from);
        // The listener forwards fixes to the tracker it is given here; stopTracking removes the
        // same tracker.
        gpsListener.addTracker(context, locationTracker);

        if (shouldUseAlgorithm()) {
            // The replay runs off the main thread so that the service callbacks are not blocked
            // while the track is fed into the listener.
            new Thread(() -> {
                Algorithm.replayTrack(context, gpsListener);
            }).start();
        } else {
            // The config is loaded only when the native library is available.
            if (DetectorApplication.isNativeLoaded()) {
                Algorithm.loadConfig();
            }

            //noinspection ResourceType
            if (ContextCompat.checkSelfPermission(RideService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalStateException("Разрешение не дано, а просим доступ к радару");
            }

            LocationManager locationManager = getLocationManager();
            // A minimum distance of 0 delivers fixes at the interval whether or not the device
            // moves.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    SpeedUnits.getGpsUpdateInterval(),
                    0.0F, gpsListener);

            try {
                // A device may lack the network provider, and requestLocationUpdates then throws
                // IllegalArgumentException. The error is logged and tracking carries on with GPS
                // alone.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        1000L, 0, gpsListener);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "Request network provider update: " + e.getMessage());
            }

            locationManager.registerGnssStatusCallback(gpsListener);
        }

        ServiceLocator.getTrackingService().setVolumeAlertEnabled(true);

        // An existing overlay is reused on repeated starts, and stopTracking clears it to null.
        if (backgroundUi == null) {
            backgroundUi = new BackgroundUi(context);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            if (this.notificationReceiver != null) {
                this.unregisterReceiver(notificationReceiver);
            }
            this.notificationReceiver = new NotificationReceiver();
            // Not exported: only the app's own notification actions reach it (required from API 34).
            ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_RATE_YES"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_RATE_NO"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // Uses the shared notification's id, and stopTracking later sets that notification to the
        // Stop status.
        startForeground(ServiceLocator.getNotification().getId(), ServiceLocator.getNotification().build(context));
    }

    public final void stopTracking() {
        Logger.debug(TAG, "stopTracking");

        Context context = getApplicationContext();

        if (shouldUseAlgorithm()) {
            Algorithm.finishUnit();
        } else {
            //noinspection ResourceType
            if (ContextCompat.checkSelfPermission(RideService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalStateException("Разрешение на локацию не дано, а пытаемся остановить обнолвение позиции");
            }

            // removeUpdates drops every provider request made for this listener, covering both the
            // GPS and the network requests.
            getLocationManager().removeUpdates(ServiceLocator.getGpsListener());
        }

        // Null if startTracking never ran, in which case there is no tracker to pause or detach.
        if (locationTracker != null) {
            locationTracker.pauseTracking(context);
            ServiceLocator.getGpsListener().removeTracker(locationTracker);
        }

        ServiceLocator.getGpsListener().release(context);

        if (backgroundUi != null) {
            // A ride that ends behind other apps leaves its report over them.
            if (BackgroundWidget.isForeground(context) && locationTracker != null && locationTracker.isRideStarted()) {
                backgroundUi.onRideReport(context, ServiceLocator.rideReports().lastReport(context));
            }
            // Unregistering and destroying the overlay before dropping the reference lets the next
            // start build a fresh one.
            AppSettings.getUiListeners().unregister(backgroundUi);
            backgroundUi.onDestroy();
            backgroundUi = null;
        }

        if (wakeLock != null) {
            wakeLock.release(); // let the device sleep again once the service is inactive
        }

        if (Build.VERSION.SDK_INT >= 26) {
            this.unregisterReceiver(notificationReceiver);
            this.notificationReceiver = null;
        }

        ServiceLocator.getNotification().update(context, LocationStatus.Stop);

        // Passing true also removes the foreground notification.
        stopForeground(true);

        // Clearing the flag last makes the next onStartCommand count as the first start again.
        ServiceLocator.getTrackingService().setRunning(false);
    }

    /**
     * Removes every update for the shared listener, network ones included, and then requests GPS
     * again with the current SpeedUnits interval. Afterwards only the GPS provider feeds the
     * listener.
     */
    public void requestGpsUpdates() {
        if (!shouldUseAlgorithm()) {

            //noinspection ResourceType
            if (ContextCompat.checkSelfPermission(RideService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalStateException("Разрешение не дано, а просим доступ к радару");
            }

            LocationManager locationManager = getLocationManager();
            final GpsListener gpsListener = ServiceLocator.getGpsListener();
            // Re-register the listener for GPS updates
            locationManager.removeUpdates(gpsListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    SpeedUnits.getGpsUpdateInterval(),
                    0.0F, gpsListener);
        }
    }
}
