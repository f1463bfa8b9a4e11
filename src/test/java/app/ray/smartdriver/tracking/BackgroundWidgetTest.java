package app.ray.smartdriver.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import app.ray.smartdriver.account.repository.AccountPrefs;
import app.ray.smartdriver.general.RideService;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.settings.BackgroundMode;
import app.ray.smartdriver.tracking.gui.BackgroundUi;
import app.ray.smartdriver.tracking.gui.RideActivity;
import app.ray.smartdriver.tracking.statistics.RideReport;
import com.smartdriver.antiradar.R;
import common.ServiceLocator;
import common.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWidgetTest {
    private Application app;

    @Before
    public void signedInWithOverlaysAllowed() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        // The account as a sign-in keeps it.
        AccountPrefs.Companion.get(app).edit().putString("email", "driver@example.com").putLong("creationDate", 1_700_000_000_000L).apply();
    }

    @Test
    public void rideGoingToTheBackgroundShowsTheWidgetOverOtherAppsUntilItsScreenIsBack() throws Exception {
        ActivityController<RideActivity> ride = startRide();
        ServiceController<RideService> service = startService();
        assertNull(ServiceLocator.getOverlay().getView());

        ride.pause().stop();
        View widget = ServiceLocator.getOverlay().getView();
        assertNotNull(widget);
        assertEquals(R.id.backgroundWidget, widget.getId());
        assertTrue(windowViews().contains(widget));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) widget.getLayoutParams()).type);

        ride.start().resume();
        assertNull(ServiceLocator.getOverlay().getView());
        assertFalse(windowViews().contains(widget));
        service.destroy();
    }

    @Test
    public void noWidgetWithTheBackgroundModeOffOrSignedOut() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(UserSettings.KEY_BACKGROUND_MODE, BackgroundMode.Off.getOrd()).apply();
        ActivityController<RideActivity> ride = startRide();
        ServiceController<RideService> service = startService();
        ride.pause().stop();
        assertNull(ServiceLocator.getOverlay().getView());

        ride.start().resume();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(UserSettings.KEY_BACKGROUND_MODE, BackgroundMode.Always.getOrd()).apply();
        AccountPrefs.Companion.get(app).edit().putLong("creationDate", 0L).apply();
        ride.pause().stop();
        assertNull(ServiceLocator.getOverlay().getView());
        service.destroy();
    }

    @Test
    public void theWidgetFollowsTheRideBehindOtherAppsAndItsReportStaysAfterIt() throws Exception {
        RideTest.storeCamera(app);
        ActivityController<RideActivity> ride = startRide();
        ServiceController<RideService> service = startService();
        ride.pause().stop();
        View widget = ServiceLocator.getOverlay().getView();
        TextView speed = widget.findViewById(R.id.backgroundSpeed);
        TextView warning = widget.findViewById(R.id.backgroundWarning);
        TextView state = widget.findViewById(R.id.backgroundState);

        // 90 km/h towards the camera of the stored base (55.759), then past it.
        for (double latitude = 55.75; latitude < 55.7555; latitude += 0.0009) {
            drive(latitude);
        }
        assertEquals("90", speed.getText().toString());
        assertEquals(BackgroundUi.State.Alert.getLabel(), state.getText().toString());
        assertTrue(warning.getText().length() > 0);
        drive(55.7599);
        assertEquals("", warning.getText().toString());
        assertEquals(BackgroundUi.State.Ride.getLabel(), state.getText().toString());
        assertTrue("no vote on the point passed", windowViews().stream().anyMatch(v -> v.findViewById(R.id.backgroundVoteYes) != null));

        service.destroy();
        RideReport report = ServiceLocator.rideReports().lastReport(app);
        String shown = app.getString(R.string.background_report, report.getDistance() / 1000f, report.getWarnings());
        assertTrue("no report", windowViews().stream().anyMatch(v -> v.findViewById(R.id.backgroundReport) != null
                && shown.equals(((TextView) v.findViewById(R.id.backgroundReport)).getText().toString())));
    }

    private long fixTime = 1_700_000_000_000L;

    /** A fix of the GPS heading north at 90 km/h, 4 s after the one before. */
    private void drive(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(37.6);
        location.setSpeed(25f);
        location.setBearing(0f);
        location.setAccuracy(5f);
        location.setTime(fixTime += 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<RideActivity> startRide() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.start).performClick();
        return Robolectric.buildActivity(RideActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private ServiceController<RideService> startService() {
        return Robolectric.buildService(RideService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private List<View> windowViews() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        return windows.getViews();
    }
}
