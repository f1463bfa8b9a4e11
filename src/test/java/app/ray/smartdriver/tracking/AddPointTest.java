package app.ray.smartdriver.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.smartdriver.antiradar.R;
import com.yandex.metrica.YandexMetrica;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.server.mobile.MobilePoints;
import app.ray.smartdriver.server.Server;
import app.ray.smartdriver.tracking.gui.AddPointActivity;
import app.ray.smartdriver.tracking.gui.PointType;
import app.ray.smartdriver.tracking.gui.RideActivity;
import app.ray.smartdriver.tracking.model.LocationStatus;
import app.ray.smartdriver.tracking.model.PositionInfo;
import common.DeviceIdProvider;
import common.RadarWarning;
import common.ServiceLocator;
import o.ViewModeListener;
import server.points.PointsServer;
import server.radarbase.RadarBaseServer;

/**
 * The add-point screen during a ride, opened with the extras the ride screen gives it (RideActivity
 * of the older version: "position" to add, "edit"/"id"/"type"/"speedLimit" to edit): the point goes
 * to the radar base store the ride warns from and to the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPointTest {
    /**
     * Everyone may send: the levels of the radar base as its remote config gives them (with the
     * mobile radar's cell size, which every ride fix reads).
     */
    private Context context;
    private LocationTracker tracker;
    private final List<RadarWarning> alerts = new ArrayList<>();
    private long time = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        Start.launch();
        context = RuntimeEnvironment.getApplication();
        tracker = ServiceLocator.getLocationTracker();
        ServiceLocator.setAlertListener(new ViewModeListener() {
            @Override
            public void showAlert(Context c, int speed, RadarWarning warning, boolean passed, PositionInfo position) {
                alerts.add(warning);
            }

            @Override
            public void hideAlert(Context c, RadarWarning warning) {
            }
        });
        stopRide();
        ServiceLocator.getGpsMonitor().setStatus(LocationStatus.UseGps);
    }

    @After
    public void tearDown() {
        stopRide();
        ServiceLocator.setAlertListener(null);
    }

    private void stopRide() {
        ServiceLocator.getGpsMonitor().setStatus(LocationStatus.Stop);
        tracker.onLocationChanged(context, fix(1, 1, 0));
    }

    /** A GPS fix heading north at the speed in km/h. */
    private PositionInfo fix(double latitude, double longitude, float kmh) {
        time += 10_000;
        return new PositionInfo(latitude, longitude, kmh / 3.6f, time, 10_000, time, true, 0f, 5f);
    }

    /** Two fixes 110 m apart at 60 km/h start the ride. */
    private PositionInfo drive(double latitude, double longitude) {
        tracker.onLocationChanged(context, fix(latitude, longitude, 60));
        PositionInfo here = fix(latitude + 0.001, longitude, 60);
        tracker.onLocationChanged(context, here);
        assertTrue(tracker.isRideStarted());
        return here;
    }

    /** Opens the add screen as the ride screen does, picks the sign and saves. */
    private void add(PositionInfo position, int sign) {
        Intent intent = new Intent(context, AddPointActivity.class).putExtra("position", position);
        Activity screen = Robolectric.buildActivity(AddPointActivity.class, intent).setup().get();
        screen.findViewById(sign).performClick();
        screen.findViewById(R.id.saveButton).performClick();
        assertTrue(screen.isFinishing());
    }

    private static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = found.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The changes that wait for the radar base (the store refuses the main thread). */
    private List<MergePoint> pending() throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> ServiceLocator.getBaseManager().getSyncData(context).getPoints()).get();
    }

    private RadarPoint storedAt(PositionInfo position) {
        for (RadarPoint point : ServiceLocator.getBaseManager().getNearestPoints(context,
                position.getLatitude(), position.getLongitude(), 10)) {
            if (point.getSource() != RadarPoint.Source.Firebase) {
                return point;
            }
        }
        return null;
    }

    /** Opens the screen on a point as the ride does to edit it, makes it a police post and saves. */
    private void editToPost(RadarPoint point, PositionInfo position) {
        Intent edit = new Intent(context, AddPointActivity.class)
                .putExtra("edit", true)
                .putExtra("id", point.getId())
                .putExtra("type", point.getType().getOrd())
                .putExtra("speedLimit", point.getSpeed())
                .putExtra("position", position);
        Activity screen = Robolectric.buildActivity(AddPointActivity.class, edit).setup().get();
        screen.findViewById(R.id.post).performClick();
        screen.findViewById(R.id.saveButton).performClick();
    }

    private static PointsServer.PointRecord reportedAt(PositionInfo position) {
        for (PointsServer.PointRecord point : Start.pointsServer().getPoints()) {
            JsonObject location = point.added.getAsJsonObject("pointLocation");
            if (Math.abs(location.get("lat").getAsDouble() - position.getLatitude()) < 1e-6) {
                return point;
            }
        }
        return null;
    }

    private static JsonObject mergedAt(RadarBaseServer server, PositionInfo position) {
        for (JsonObject point : server.getPoints()) {
            JsonObject location = point.getAsJsonObject("location");
            if (location != null && location.toString().contains(String.valueOf((float) position.getLatitude()))) {
                return point;
            }
        }
        return null;
    }

    @Test
    public void aCameraAddedDuringARideReachesTheRadarBaseAndWarnsOnTheRide() throws Exception {
        PositionInfo here = drive(55.70, 37.60);
        add(here, R.id.camera);

        RadarPoint point = waitFor(() -> {
            RadarPoint stored = storedAt(here);
            return stored != null && stored.getId() >= 0 ? stored : null;
        });
        assertNotNull("the point did not get its id from the radar base", point);
        assertEquals(PointType.Camera, point.getType());
        assertNull("only ambushes go to the points API", reportedAt(here));

        // Back 500 m and north again: the new point lies ahead.
        tracker.onLocationChanged(context, fix(here.getLatitude() - 0.0045, here.getLongitude(), 60));
        assertEquals(1, alerts.size());
        assertEquals(PointType.Camera, alerts.get(0).getPoint().getType());
    }

    @Test
    public void anAmbushAddedDuringARideReachesThePointsApiAndItsRatingToo() throws Exception {
        PositionInfo here = drive(55.80, 37.60);
        add(here, R.id.ambush);

        PointsServer.PointRecord reported = waitFor(() -> reportedAt(here));
        assertNotNull("the points API did not get the ambush", reported);
        assertEquals("Ambush", reported.type);

        // The ride rates a mobile point by the id it has on the points API.
        MobilePoints.Companion.ratePoint(context, reported.id, DeviceIdProvider.getInstance(context).getId(),
                Server.INSTANCE.getDeviceId(context), 60, true);
        assertEquals(1, reported.confirmations);
        assertEquals(0, reported.rejections);
    }

    @Test
    public void twoPointsAndAnEditReachTheRadarBaseWithTheirOwnIdsAndAVoteWithTheNextSync() throws Exception {
        RadarBaseServer radarBase = Start.radarBaseServer();
        PositionInfo camera = drive(56.10, 37.60);
        // The local id the camera takes until its sync: one below the lowest in the base.
        long cameraLocalId = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            Long lowest = ServiceLocator.getDatabase().getPointDao().minId();
            return Math.min(-1L, lowest == null ? 0L : lowest) - 1;
        }).get();
        add(camera, R.id.camera);
        assertNotNull(waitFor(() -> storedAt(camera) != null && storedAt(camera).getId() >= 0 ? true : null));
        // 110 m on an ambush, half a minute before the next sync is due: it waits under a local id of its own.
        PositionInfo ambush = fix(camera.getLatitude() + 0.001, camera.getLongitude(), 60);
        tracker.onLocationChanged(context, ambush);
        add(ambush, R.id.ambush);
        assertNotEquals("a local id given twice", cameraLocalId, waitFor(() -> storedAt(ambush)).getId());

        // Back 500 m and north again: the ride warns of the camera under the id the sync gave it.
        tracker.onLocationChanged(context, fix(camera.getLatitude() - 0.0045, camera.getLongitude(), 60));
        RadarWarning warning = alerts.get(alerts.size() - 1);
        assertEquals(storedAt(camera).getId(), warning.getPoint().getId());
        assertTrue(RideActivity.confirmPoint(context, warning, "Поездка"));
        DateTimeUtils.setCurrentMillisOffset(31_000);
        try {
            editToPost(warning.getPoint(), camera);
            JsonObject edited = waitFor(() -> {
                JsonObject point = mergedAt(radarBase, camera);
                return point != null && point.get("type").getAsInt() == PointType.Police.getOrd()
                        && point.get("rank").getAsFloat() == 1f ? point : null;
            });
            assertNotNull("the edit and the vote did not reach the camera", edited);
            JsonObject sentAmbush = waitFor(() -> mergedAt(radarBase, ambush));
            assertEquals(PointType.Ambush.getOrd(), sentAmbush.get("type").getAsInt());
            assertEquals(sentAmbush.get("cid").getAsLong(), (long) waitFor(() -> storedAt(ambush).getId() >= 0 ? storedAt(ambush).getId() : null));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void aPointAddedOutsideARideStaysOnTheDeviceWithTheReasonWhy() throws Exception {
        PositionInfo here = fix(55.90, 37.60, 5);
        tracker.onLocationChanged(context, here);
        int before = YandexMetrica.getReports().size();
        add(here, R.id.ambush);

        RadarPoint point = waitFor(() -> storedAt(here));
        assertNotNull(point);
        String event = waitFor(() -> {
            List<Object> reports = YandexMetrica.getReports();
            for (Object report : reports.subList(before, reports.size())) {
                if (report.toString().startsWith("Объект/Добавление/Добавил")) {
                    return report.toString();
                }
            }
            return null;
        });
        assertNotNull(event);
        assertTrue(event, event.contains("Не в поездке"));
        assertTrue(point.getId() < 0);
        for (MergePoint change : pending()) {
            assertTrue(change.cid != point.getId());
        }
        assertNull(reportedAt(here));
    }

    @Test
    public void aPointWhoseSyncFailedIsSentAgainWithTheNextSync() throws Exception {
        RadarBaseServer radarBase = Start.radarBaseServer();
        int port = radarBase.getPort();
        radarBase.stop();
        boolean up = false;
        try {
            PositionInfo here = drive(56.00, 37.60);
            add(here, R.id.camera);
            RadarPoint pending = waitFor(() -> storedAt(here));
            assertNotNull(pending);
            Thread.sleep(500);
            assertTrue("kept with its local id", storedAt(here).getId() < 0);
            assertEquals(1, pending().size());

            radarBase.listen(port);
            up = true;
            // The ride opens the screen on a warned point to edit it; its save syncs what waits.
            editToPost(pending, here);

            JsonObject merged = waitFor(() -> mergedAt(radarBase, here));
            assertNotNull("the kept point was not sent again", merged);
            assertEquals(PointType.Police.getOrd(), merged.get("type").getAsInt());
            assertNotNull(waitFor(() -> storedAt(here).getId() >= 0 ? true : null));
        } finally {
            if (!up) {
                radarBase.listen(port);
            }
        }
    }
}
