package app.ray.smartdriver.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.joda.time.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.database.gui.PremiumUpdateActivity;
import app.ray.smartdriver.detection.radarbaseinfo.models.AddPoint;
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.general.RideService;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.server.Server;
import app.ray.smartdriver.server.mobile.MobilePoints;
import app.ray.smartdriver.settings.gui.SettingsRadarActivity;
import app.ray.smartdriver.settings.gui.SpeedControlActivity;
import app.ray.smartdriver.tracking.gui.AddPointActivity;
import app.ray.smartdriver.tracking.gui.PointType;
import app.ray.smartdriver.tracking.gui.RideActivity;
import app.ray.smartdriver.tracking.gui.WarningLevel;
import app.ray.smartdriver.tracking.gui.controls.CameraIndicator;
import app.ray.smartdriver.tracking.statistics.RideReport;
import com.smartdriver.antiradar.R;
import common.PreferenceStore;
import common.RecommendedBase;
import common.ServiceLocator;
import common.SyncRequest;
import server.points.PointsServer;

@RunWith(RobolectricTestRunner.class)
public class RideTest {
    /** A road running north; the camera of the stored base stands on it about 1 km ahead, facing north. */
    private static final double START_LATITUDE = 55.75;
    private static final double LONGITUDE = 37.6;
    private static final double CAMERA_LATITUDE = 55.759;
    /** 100 m of latitude. */
    private static final double STEP = 0.0009;

    private long fixTime = 1_700_000_000_000L;
    private double longitude = LONGITUDE;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RideService> service;
    private ActivityController<RideActivity> rideScreen;

    /** A fixed camera, 60 km/h, warned of from 500 m, for drivers heading north; stored as a downloaded base is. */
    static void storeCamera(Application app) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<RadarPoint> points = new ArrayList<>();
        points.add(new RadarPoint(7L, CAMERA_LATITUDE, LONGITUDE, 1, 60, 0, 1, 0, 1f, 500, 0, RadarPoint.Source.Internet, false));
        inBackground(() -> ServiceLocator.getBaseManager().save(app, new RecommendedBase(START_LATITUDE, LONGITUDE,
                1_700_000_000_000L, "test", 1, AnalyticsHelper.DataSource.values()[0], points)));
    }

    /** The ride from the main screen's start button: its screen, and its service started. */
    private RideActivity startRide(MainActivity main) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The main screen's own service (the push registration) is not the ride's.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.start).performClick();
        Intent rideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(RideActivity.class.getName(), rideIntent.getComponent().getClassName());
        rideScreen = Robolectric.buildActivity(RideActivity.class, rideIntent).setup();
        RideActivity ride = rideScreen.get();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(RideService.class.getName(), serviceIntent.getComponent().getClassName());
        service = Robolectric.buildService(RideService.class, serviceIntent).create().startCommand(0, 1);
        assertEquals(ride.getString(R.string.radar_stop), ride.start.getText().toString());
        return ride;
    }

    @Test
    public void rideFromTheStartButtonWarnsOfTheCameraAheadAndStoresItsReport() throws Exception {
        storeCamera(app);
        List<Long> sounds = recordSounds();
        long alertSound = rawOffset(app, R.raw.alert);

        MainActivity main = (MainActivity) Start.launch().get();
        RideActivity ride = startRide(main);

        TextView distance = ride.findViewById(R.id.warningDistance);
        double latitude = START_LATITUDE;
        // Driving at 90 km/h: 100 m between fixes, 4 s apart; 600 m before the camera no warning yet.
        for (; latitude < CAMERA_LATITUDE - 0.0054; latitude += STEP) {
            drive(latitude, 25f);
        }
        assertEquals(View.VISIBLE, ride.cameraIndicator.getVisibility());
        assertFalse(distance.getText().length() > 0);
        assertFalse(sounds.contains(alertSound));

        // 420 m before the camera: inside its 500 m.
        latitude = CAMERA_LATITUDE - 0.0038;
        drive(latitude, 25f);
        float[] toCamera = new float[1];
        Location.distanceBetween(latitude, LONGITUDE, CAMERA_LATITUDE, LONGITUDE, toCamera);
        assertEquals(ride.getString(R.string.ride_distanceMeters, (int) toCamera[0]), distance.getText().toString());
        assertEquals("60", ride.speedLimitText.getText().toString());
        assertEquals(View.VISIBLE, ride.speedLimitLayout.getVisibility());
        // 90 km/h over the 60 limit: the warning is red; the LEDs are still green early in the approach.
        assertEquals(R.drawable.red_gradient, shadowOf(ride.background.getBackground()).getCreatedFromResId());
        CameraIndicator leds = ride.findViewById(R.id.left_camera_indicator);
        assertEquals(WarningLevel.LowLevel, leds.getWarningLevel());
        assertTrue("the warning sound is asked for", sounds.contains(alertSound));

        // Closer, at the limit: the LEDs turn red and the warning is no longer red.
        latitude = CAMERA_LATITUDE - 0.0009;
        drive(latitude, 16f);
        assertEquals(WarningLevel.HighLevel, leds.getWarningLevel());
        assertEquals(R.drawable.radar_gradient, shadowOf(ride.background.getBackground()).getCreatedFromResId());

        // Past the camera the warning ends.
        drive(CAMERA_LATITUDE + 0.0009, 25f);
        assertEquals("", distance.getText().toString());
        assertEquals(View.INVISIBLE, ride.speedLimitLayout.getVisibility());
        // A rate action tapped once no camera is current confirms nothing.
        app.sendBroadcast(new Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_RATE_YES").putExtra("see_camera", true));
        idle();
        assertFalse(ShadowToast.showedToast("Камера подтверждена"));

        ride.start.performClick();
        idle();
        service.destroy();
        assertTrue(ride.isFinishing());
        RideReport report = ServiceLocator.storage().lastRideReport(app);
        assertNotNull(report);
        assertEquals(1, report.getWarnings());
        assertTrue(report.getDistance() > 900);
    }

    @Test
    public void anAmbushAnotherDriverAddedIsWarnedOfAndItsAlertAndRatingReachThePointsServer() throws Exception {
        storeCamera(app);
        Start.startServers();
        // Another driver's app reports an ambush on the road 80 km on, 900 m from where this ride starts.
        double start = 56.5;
        PointsServer.PointRecord ambush = reportAmbush(start + 0.008);

        RideActivity ride = startRide((MainActivity) Start.launch().get());
        double latitude = start;
        for (; latitude < start + 0.006; latitude += STEP) {
            drive(latitude, 16f);
        }
        assertEquals(ambush.id, ride.getCurrentWarning().getPoint().getId());
        assertTrue("the alert did not reach the points server", waitFor(() -> ambush.alerts == 1));
        ride.findViewById(R.id.thumbUp).performClick();
        assertTrue("the rating did not reach the points server", waitFor(() -> ambush.confirmations == 1));

        // One more, reported while this ride runs, 900 m further on.
        PointsServer.PointRecord next = reportAmbush(start + 0.016);
        for (; latitude < start + 0.014; latitude += STEP) {
            drive(latitude, 16f);
        }
        assertEquals(next.id, ride.getCurrentWarning().getPoint().getId());
        ride.findViewById(R.id.thumbDown).performClick();
        assertTrue("the rejection did not reach the points server", waitFor(() -> next.rejections == 1));
        service.destroy();
    }

    @Test
    public void aSecondRideOfTheRunHearsAnotherDriversAmbushAgainAndItsRatingReachesThePointsServer() throws Exception {
        Start.startServers();
        double start = 57.5;
        PointsServer.PointRecord ambush = reportAmbush(start + 0.008);
        MainActivity main = (MainActivity) Start.launch().get();
        for (int rides = 1; rides <= 2; rides++) {
            RideActivity ride = startRide(main);
            for (double latitude = start; latitude < start + 0.006; latitude += STEP) {
                drive(latitude, 16f);
            }
            assertEquals("ride " + rides, ambush.id, ride.getCurrentWarning().getPoint().getId());
            if (rides == 2) {
                ride.findViewById(R.id.thumbUp).performClick();
                assertTrue("the rating did not reach the points server", waitFor(() -> ambush.confirmations == 1));
            }
            ride.start.performClick();
            idle();
            service.destroy();
            // The ride's end takes the mobile radar's points out of the base.
            assertTrue(waitFor(() -> ServiceLocator.getBaseManager().getPoint(app, ambush.id) == null));
        }
    }

    @Test
    public void editingAnotherDriversAmbushOnARideChangesItOnThePointsServerAndNotOnTheRadarBase() throws Exception {
        Start.startServers();
        double start = 58.5;
        // One elsewhere first: the points server's first id, 2^40, cut to an int is 0, which no radar base cid is.
        reportAmbush(start - 1);
        PointsServer.PointRecord ambush = reportAmbush(start + 0.008);
        MainActivity main = (MainActivity) Start.launch().get();
        // The radar base holds a point under every cid up to the ambush's id cut to an int.
        ArrayList<MergePoint> cameras = new ArrayList<>();
        for (int cid = Start.radarBaseServer().getPoints().size(); cid < (int) ambush.id; cid++) {
            MergePoint camera = new AddPoint(-5 - cid, null, 60, PointType.Camera.getOrd(), 0, 1, 1f, null, null, 50f, 30f);
            camera.deviceId = "another-device";
            camera.changeLog = "New";
            cameras.add(camera);
        }
        inBackground(() -> Server.INSTANCE.sync(main, new SyncRequest(cameras), "Тест"));
        List<JsonObject> base = Start.radarBaseServer().getPoints();
        RideActivity ride = startRide(main);
        for (double latitude = start; latitude < start + 0.006; latitude += STEP) {
            drive(latitude, 16f);
        }
        // Half a minute on: the edit's sync of the radar base is due.
        DateTimeUtils.setCurrentMillisOffset(31_000);
        try {
            ride.findViewById(R.id.edit).performClick();
            AddPointActivity edit = (AddPointActivity) Start.next(ride).get();
            edit.findViewById(R.id.incrementButton).performClick();
            edit.findViewById(R.id.saveButton).performClick();
            assertTrue("the edit did not reach the points server", waitFor(() -> ambush.edits.size() == 1));
            assertEquals(Long.valueOf(70), ambush.speedLimit);
            assertEquals(base, Start.radarBaseServer().getPoints());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        service.destroy();
    }

    @Test
    public void theEditScreenOfACameraOf60OpensAt60() throws Exception {
        storeCamera(app);
        RideActivity ride = startRide((MainActivity) Start.launch().get());
        drive(START_LATITUDE, 16f);
        drive(CAMERA_LATITUDE - 0.0038, 16f);
        ride.findViewById(R.id.edit).performClick();
        TextView limit = Start.next(ride).get().findViewById(R.id.speedLimitText);
        assertEquals("60", limit.getText().toString());
        service.destroy();
    }

    @Test
    public void aLowMusicVolumeIsWarnedOfOnTheRideScreenAndCloseForeverSwitchesTheWarningOff() throws Exception {
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        RideActivity ride = startRide((MainActivity) Start.launch().get());
        // The ride runs once its service has started; the driver comes back to its screen.
        rideScreen.pause().resume();
        AlertDialog warning = ride.dialog;
        assertTrue("the low volume warning is not shown", warning != null && warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(PreferenceStore.get(app).isVolumeWarningEnabled());
        service.destroy();
    }

    /** An ambush as another driver's app reports it to the points server. */
    private PointsServer.PointRecord reportAmbush(double latitude) {
        MobilePoints.Companion.addPoint(app, new RadarPoint(-1, latitude, LONGITUDE, PointType.Ambush.getOrd(), 60, 0,
                RadarPoint.PointDirectionType.Front, 0, 0f, 1000, 18, RadarPoint.Source.User, true),
                "other", "aSM_other_FREE", 60, 0, 0, 0, 0, -1);
        List<PointsServer.PointRecord> reported = Start.pointsServer().getPoints();
        return reported.get(reported.size() - 1);
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private void drive(double latitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setBearing(0f);
        location.setAccuracy(5f);
        fixTime += 4000;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    @Test
    public void aCameraOfTheBaseUpdateWarnsAt60FromTheDistanceOfTheRadarSettings() throws Exception {
        longitude = 39.2;
        MainActivity main = (MainActivity) Start.launch().get();
        // Two cameras of another driver, 60 km/h, facing north, 2 km apart, reach the radar base server.
        ArrayList<MergePoint> cameras = new ArrayList<>();
        for (double latitude : new double[]{CAMERA_LATITUDE, CAMERA_LATITUDE + 0.018}) {
            MergePoint camera = new AddPoint(-5 - cameras.size(), null, 60, PointType.Camera.getOrd(), 0, 1, 1f, null, null,
                    (float) latitude, (float) longitude);
            camera.deviceId = "another-device";
            camera.changeLog = "New";
            cameras.add(camera);
        }
        inBackground(() -> Server.INSTANCE.sync(main, new SyncRequest(cameras), "Тест"));
        // The main screen's update downloads them.
        main.findViewById(R.id.update).performClick();
        PremiumUpdateActivity update = Robolectric.buildActivity(PremiumUpdateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 300 && !update.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        TextView distance = startRide(main).findViewById(R.id.warningDistance);

        // Automatic: the first camera warns from the distance the base gives it, 1000 m.
        drive(CAMERA_LATITUDE - 0.0126, 16.5f);
        drive(CAMERA_LATITUDE - 0.0099, 16.5f);
        assertEquals("", distance.getText().toString());
        drive(CAMERA_LATITUDE - 0.0081, 16.5f);
        assertTrue(distance.getText().length() > 0);
        drive(CAMERA_LATITUDE + 0.0009, 16.5f);
        drive(CAMERA_LATITUDE + 0.0018, 16.5f);
        assertEquals("", distance.getText().toString());

        // 500 m chosen in the radar settings: the second camera warns only within 500 m.
        SettingsRadarActivity radar = Robolectric.buildActivity(SettingsRadarActivity.class).setup().get();
        radar.findViewById(R.id.distance).performClick();
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        drive(CAMERA_LATITUDE + 0.018 - 0.0054, 16.5f);
        assertEquals("", distance.getText().toString());
        drive(CAMERA_LATITUDE + 0.018 - 0.0036, 16.5f);
        assertTrue(distance.getText().length() > 0);
    }

    @Test
    public void theSpeedControlChoicesSetWhenTheCameraWarnsAndWhenTheWarningTurnsRed() throws Exception {
        storeCamera(app);
        MainActivity main = (MainActivity) Start.launch().get();
        // A camera warns from 10 km/h over its limit, and the speeding shows from 15 over.
        SpeedControlActivity speed = Robolectric.buildActivity(SpeedControlActivity.class).setup().get();
        speed.findViewById(R.id.radioCameraOverLimitBy10).performClick();
        speed.findViewById(R.id.radioExceed15).performClick();
        RideActivity ride = startRide(main);
        TextView distance = ride.findViewById(R.id.warningDistance);
        drive(START_LATITUDE, 18f);
        drive(START_LATITUDE + STEP, 18f);
        drive(CAMERA_LATITUDE - 0.0036, 18f);
        // 65 km/h, 400 m before the 60 km/h camera: no warning yet.
        assertEquals("", distance.getText().toString());
        // 72 km/h: the warning, not yet red.
        drive(CAMERA_LATITUDE - 0.0027, 20f);
        assertTrue(distance.getText().length() > 0);
        assertEquals(R.drawable.radar_gradient, shadowOf(ride.background.getBackground()).getCreatedFromResId());
        // 76 km/h: red.
        drive(CAMERA_LATITUDE - 0.0018, 21f);
        assertEquals(R.drawable.red_gradient, shadowOf(ride.background.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aRideWithAnEmptyLocalBaseShowsNoBaseUpdatedToast() throws Exception {
        startRide((MainActivity) Start.launch().get());
        for (int i = 0; i < 3; i++) {
            drive(START_LATITUDE + i * STEP, 25f);
        }
        // Each fix asked the local base for an update; they end on other threads.
        for (int i = 0; i < 100 && LocationTracker.baseUpdating; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        idle();
        assertFalse(ShadowToast.showedToast(app.getString(R.string.radar_toast_baseUpdated)));
    }

    /** Runs off the main thread, as the program runs its database and network calls. */
    private static void inBackground(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The raw sounds the players are asked to play, by their place in the resource file. */
    private static List<Long> recordSounds() {
        List<Long> offsets = Collections.synchronizedList(new ArrayList<>());
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            offsets.add(offset);
            return "sound" + offset;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        return offsets;
    }

    private static long rawOffset(Application app, int sound) throws Exception {
        try (AssetFileDescriptor file = app.getResources().openRawResourceFd(sound)) {
            return file.getStartOffset();
        }
    }
}
