package app.ray.smartdriver.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.general.RideService;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.server.mobile.MobilePoints;
import app.ray.smartdriver.tracking.gui.PointType;
import app.ray.smartdriver.tracking.gui.RideActivity;
import app.ray.smartdriver.tracking.gui.WarningLevel;
import app.ray.smartdriver.tracking.gui.controls.CameraIndicator;
import app.ray.smartdriver.tracking.statistics.RideReport;
import com.smartdriver.antiradar.R;
import common.RecommendedBase;
import common.ServiceLocator;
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
    private ServiceController<RideService> service;

    @Test
    public void rideFromTheStartButtonWarnsOfTheCameraAheadAndStoresItsReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeCamera(app);
        List<Long> sounds = recordSounds();
        long alertSound = rawOffset(app, R.raw.alert);

        RideActivity ride = startRide(app);
        assertEquals(ride.getString(R.string.radar_stop), ride.start.getText().toString());

        TextView distance = ride.findViewById(R.id.warningDistance);
        double latitude = START_LATITUDE;
        // Driving at 90 km/h: 100 m between fixes, 4 s apart; 600 m before the camera no warning yet.
        for (; latitude < CAMERA_LATITUDE - 0.0054; latitude += STEP) {
            drive(app, latitude, 25f);
        }
        assertEquals(View.VISIBLE, ride.cameraIndicator.getVisibility());
        assertFalse(distance.getText().length() > 0);
        assertFalse(sounds.contains(alertSound));

        // 420 m before the camera: inside its 500 m.
        latitude = CAMERA_LATITUDE - 0.0038;
        drive(app, latitude, 25f);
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
        drive(app, latitude, 16f);
        assertEquals(WarningLevel.HighLevel, leds.getWarningLevel());
        assertEquals(R.drawable.radar_gradient, shadowOf(ride.background.getBackground()).getCreatedFromResId());

        // Past the camera the warning ends.
        drive(app, CAMERA_LATITUDE + 0.0009, 25f);
        assertEquals("", distance.getText().toString());
        assertEquals(View.INVISIBLE, ride.speedLimitLayout.getVisibility());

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
        Application app = RuntimeEnvironment.getApplication();
        storeCamera(app);
        Start.startServers();
        // Another driver's app reports an ambush on the road 80 km on, 900 m from where this ride starts.
        double start = 56.5;
        PointsServer.PointRecord ambush = reportAmbush(app, start + 0.008);

        RideActivity ride = startRide(app);
        double latitude = start;
        for (; latitude < start + 0.006; latitude += STEP) {
            drive(app, latitude, 16f);
        }
        assertEquals(ambush.id, ride.getCurrentWarning().getPoint().getId());
        assertTrue("the alert did not reach the points server", waitFor(() -> ambush.alerts == 1));
        ride.findViewById(R.id.thumbUp).performClick();
        assertTrue("the rating did not reach the points server", waitFor(() -> ambush.confirmations == 1));

        // One more, reported while this ride runs, 900 m further on.
        PointsServer.PointRecord next = reportAmbush(app, start + 0.016);
        for (; latitude < start + 0.014; latitude += STEP) {
            drive(app, latitude, 16f);
        }
        assertEquals(next.id, ride.getCurrentWarning().getPoint().getId());
        ride.findViewById(R.id.thumbDown).performClick();
        assertTrue("the rejection did not reach the points server", waitFor(() -> next.rejections == 1));
        service.destroy();
    }

    /** An ambush as another driver's app reports it to the points server. */
    private static PointsServer.PointRecord reportAmbush(Application app, double latitude) {
        MobilePoints.Companion.addPoint(app, new RadarPoint(-1, latitude, LONGITUDE, PointType.Ambush.getOrd(), 60, 0,
                RadarPoint.PointDirectionType.Front, 0, 0f, 1000, 18, RadarPoint.Source.User, true),
                "other", "aSM_other_FREE", 60, 0, 0, 0, 0, -1);
        List<PointsServer.PointRecord> reported = Start.pointsServer().getPoints();
        return reported.get(reported.size() - 1);
    }

    /** A fixed camera, 60 km/h, warned of from 500 m, for drivers heading north, in the stored base. */
    static void storeCamera(Application app) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<RadarPoint> points = new ArrayList<>();
        points.add(new RadarPoint(7L, CAMERA_LATITUDE, LONGITUDE, 1, 60, 0, 1, 0, 1f, 500, 0, RadarPoint.Source.Internet, false));
        // Stored as a downloaded base is: off the main thread.
        Thread store = new Thread(() -> ServiceLocator.getBaseManager().save(app, new RecommendedBase(START_LATITUDE, LONGITUDE,
                1_700_000_000_000L, "test", 1, AnalyticsHelper.DataSource.values()[0], points)));
        store.start();
        store.join();
    }

    /** From the main screen's start button: the ride screen, and the ride's service started. */
    private RideActivity startRide(Application app) throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        // The main screen's own service (the push registration) is not the ride's.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.start).performClick();
        Intent rideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(RideActivity.class.getName(), rideIntent.getComponent().getClassName());
        RideActivity ride = Robolectric.buildActivity(RideActivity.class, rideIntent).setup().get();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(RideService.class.getName(), serviceIntent.getComponent().getClassName());
        service = Robolectric.buildService(RideService.class, serviceIntent).create().startCommand(0, 1);
        return ride;
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private void drive(Application app, double latitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(LONGITUDE);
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
