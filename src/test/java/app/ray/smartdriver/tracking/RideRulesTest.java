package app.ray.smartdriver.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedList;

import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.sound.WarningSoundPlayer;
import app.ray.smartdriver.tracking.gui.RideActivity;
import app.ray.smartdriver.tracking.model.PositionInfo;
import com.smartdriver.antiradar.R;
import common.RadarWarning;
import o.AlertHelper;
import util.SpeedUnits;

/** The rules a ride's warning rests on: the camera's direction, its warning distance, the speed over its limit. */
@RunWith(RobolectricTestRunner.class)
public class RideRulesTest {
    private static final double LATITUDE = 55.75;
    private static final double LONGITUDE = 37.6;
    /** 100 m of latitude. */
    private static final double HUNDRED_METRES = 0.0009;

    private final Application app = RuntimeEnvironment.getApplication();

    /** A camera of the given direction type facing north, 60 km/h, warned of from 500 m. */
    private static RadarPoint camera(int dirType) {
        return new RadarPoint(3L, LATITUDE, LONGITUDE, 1, 60, 0, dirType, 0, 1f, 500, 0, RadarPoint.Source.Internet, false);
    }

    /** A fix this many metres north of the camera (south when negative), at a heading and speed. */
    private static PositionInfo at(int metres, float bearing, float kmh) {
        return new PositionInfo(LATITUDE + metres / 100.0 * HUNDRED_METRES, LONGITUDE, kmh / 3.6f, 1_700_000_000_000L, 1,
                0, true, bearing, 5f);
    }

    private boolean inBeam(RadarPoint point, PositionInfo position) {
        LocationTracker tracker = new LocationTracker(new AlertHelper(), null, "Поездка", "ride");
        tracker.findPointsInBeam(app, position, Collections.singletonList(point));
        return tracker.pointsInBeam.containsValue(point);
    }

    @Test
    public void onlyADriverGoingTheWayTheCameraWatchesIsWarned() {
        // 300 m before a north facing camera, heading north: ahead and the same way.
        assertTrue(inBeam(camera(1), at(-300, 0f, 90f)));
        // Coming from the north towards it: ahead, but it watches the other lane.
        assertFalse(inBeam(camera(1), at(300, 180f, 90f)));
        // A camera watching both ways warns both.
        assertTrue(inBeam(camera(2), at(300, 180f, 90f)));
        // A camera behind the driver is not ahead.
        assertFalse(inBeam(camera(1), at(300, 0f, 90f)));
        // A camera for any direction warns whatever way the road is driven to it.
        assertTrue(inBeam(camera(0), at(300, 180f, 90f)));
        // Within 25 m only heading counts: a rear-facing camera by it, a front-facing one never.
        assertTrue(inBeam(camera(3), at(-20, 0f, 90f)));
        assertFalse(inBeam(camera(1), at(-20, 0f, 90f)));
    }

    @Test
    public void aFixWithNoPointNearbyLeavesNoPointInTheBeam() {
        LocationTracker tracker = new LocationTracker(new AlertHelper(), null, "Поездка", "ride");
        tracker.findPointsInBeam(app, at(-300, 0f, 90f), Collections.singletonList(camera(1)));
        assertEquals(1, tracker.pointsInBeam.size());
        // 20 km on, no point is near any more: the camera left behind no longer warns.
        tracker.findPointsInBeam(app, at(20_000, 0f, 90f), Collections.emptyList());
        assertEquals(0, tracker.pointsInBeam.size());
    }

    @Test
    public void theWarningStartsAtTheCamerasDistanceAndEarlierAtHighSpeed() {
        RadarPoint camera = camera(1);
        assertTrue(inBeam(camera, at(-490, 0f, 90f)));
        assertFalse(inBeam(camera, at(-510, 0f, 90f)));
        // From 110 km/h the zone covers 20 s of driving: 120 km/h reaches 667 m.
        assertTrue(inBeam(camera, at(-650, 0f, 120f)));
        assertFalse(inBeam(camera, at(-650, 0f, 100f)));
        // The camera found at such a speed keeps its longer zone when the car slows down.
        assertEquals(500.0, SpeedUnits.alertDistance(app, 100, camera, false, -1), 0.01);
        assertEquals(555.6, SpeedUnits.alertDistance(app, 100, camera, false, camera.getId()), 0.1);
        // How much of the zone is behind: 16 % at 420 m of 500, none before it, all at the camera.
        AlertHelper alerts = new AlertHelper();
        assertEquals(16, alerts.checkAlert(app, camera, at(-420, 0f, 90f), 420, 90, false, false, -1).getPercentOfRoute());
        assertEquals(0, alerts.checkAlert(app, camera, at(-600, 0f, 90f), 600, 90, false, false, -1).getPercentOfRoute());
        assertEquals(100, alerts.checkAlert(app, camera, at(0, 0f, 90f), 0, 90, false, false, -1).getPercentOfRoute());
    }

    @Test
    public void theWarningIsRedOnlyFromTheExcessOverThePointsLimit() {
        ActivityController<RideActivity> screen = Robolectric.buildActivity(RideActivity.class).setup();
        RideActivity ride = screen.get();
        // The speed control's excess is 10 km/h until another is chosen.
        assertEquals(R.drawable.radar_gradient, warn(ride, camera(1), 69));
        assertEquals(R.drawable.red_gradient, warn(ride, camera(1), 70));
        RadarPoint noLimit = camera(1);
        noLimit.setSpeed(0);
        assertEquals(R.drawable.radar_gradient, warn(ride, noLimit, 150));
        screen.pause().stop().destroy();
    }

    @Test
    public void theRearSoundsAreSpokenAsTheDirectionTheyStandFor() {
        assertEquals(app.getString(R.string.voice_rear_and_front),
                WarningSoundPlayer.SoundUtils.buildVoiceText(app, R.raw.rear_and_front_mode, new LinkedList<>()));
        assertEquals(app.getString(R.string.voice_rear),
                WarningSoundPlayer.SoundUtils.buildVoiceText(app, R.raw.rear_mode_2, new LinkedList<>()));
    }

    /** Shows the warning of the point 400 m ahead at this speed; the screen's background. */
    private int warn(RideActivity ride, RadarPoint point, int kmh) {
        PositionInfo position = at(-400, 0f, kmh);
        RadarWarning warning = new AlertHelper().checkAlert(app, point, position, 400, kmh, false, false, -1);
        ride.showAlert(app, kmh, warning, false, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ride.background.getBackground()).getCreatedFromResId();
    }
}
