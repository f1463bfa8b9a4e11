/*
 * Turns each location fix of a ride into radar warnings, ride statistics and point-base updates.
 * onLocationChanged is the hub. It first checks whether the stored base needs reloading, through
 * updateBaseIfNeeded and updateBase on a worker thread, which end in finishBaseUpdate and
 * onBaseUpdateFinished. It then keeps a set of nearest points within 8_000 of a cached position
 * and picks an active point, either through the native road engine or through the beam test in
 * findPointsInBeam. The chosen point goes through pair-speed handling and alertHelper.checkAlert,
 * and the warning is shown or hidden through alertNotifier, while trackRide and logSavedFines feed
 * ride start, duration milestones, fines saved and speed exceeds into the ride statistics. State
 * carried between fixes lives in instance fields, and baseUpdating is static, so every tracker
 * shares it; resumeTracking starts the native engine and pauseTracking stops it and closes the
 * ride's report.
 */
package app.ray.smartdriver.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.smartdriver.antiradar.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.general.DetectorApplication;
import app.ray.smartdriver.general.RegionManager;
import app.ray.smartdriver.server.Server;
import app.ray.smartdriver.server.mobile.MobilePoints;
import app.ray.smartdriver.server.user.GenerationFix;
import app.ray.smartdriver.server.user.UserOld;
import com.appspot.rph_sd_users.users.model.ReferralStatusResponse;
import app.ray.smartdriver.tracking.model.PositionInfo;
import app.ray.smartdriver.ui.CurrentUiState;
import app.ray.smartdriver.tracking.statistics.Economy;
import app.ray.smartdriver.tracking.statistics.RideReport;
import app.core.Track;
import common.BatteryInfo;

import o.EventLogger;
import common.Logger;
import common.RecommendedBase;
import common.ActivityCallbacks;
import common.BaseLoader;
import o.AlertHelper;
import app.ray.smartdriver.tracking.gui.PointType;
import app.ray.smartdriver.database.Storage;
import common.DeviceIdProvider;
import common.UserStorage;
import o.ViewModeListener;
import o.RecorderErrorReporter;
import o.Bootstrap;
import app.core.AppPreferences;
import common.PreferenceStore;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import common.GeoZoneChecker;
import common.PointActionListener;
import app.ray.smartdriver.tracking.model.LocationStatus;
import o.DrivingDetector;
import common.ActivationHelper;
import org.joda.time.DateTime;
import common.ServiceLocator;
import o.UiConfig;
import o.AppUtils;
import common.RadarWarning;
import o.PremiumPrefs;
import org.joda.time.Duration;
import util.SpeedUnits;
import common.CurrencyUtils;
import o.BaseUpdateReceiver;

import static java.util.Locale.ENGLISH;

public class LocationTracker implements PointActionListener, GeoZoneChecker, ActivityCallbacks {

    /**
     * Static, so there is one flag for the whole process. updateBase sets it and finishBaseUpdate
     * clears it; while it is true, updateBaseIfNeeded returns without checking anything.
     */
    public static boolean baseUpdating = false;

    public AlertHelper alertHelper;
    public final ViewModeListener alertNotifier;
    /**
     * The first fix that trackRide accepted since the last reset. onLocationChanged nulls it when
     * the GPS status is Start or Stop.
     */
    public PositionInfo lastPosition;

    /**
     * Points within 8_000 of lastCachedPosition, fetched in onLocationChanged. addNearestPoint,
     * editNearestPoint and removeNearestPoint change this list in place and do nothing while it is
     * null; a refetch replaces the whole list.
     */
    public List<RadarPoint> nearestPoints;
    /**
     * The position the nearest points were fetched around. A new fetch happens when it is null,
     * when vacuum has finished after waitingVacuum was set, or when the fix is more than 5_000
     * away from it.
     */
    public AtomicReference<PositionInfo> lastCachedPosition = new AtomicReference<>();

    /**
     * Filled by findPointsInBeam with points keyed by distance. Its ordering makes firstKey the
     * nearest point, and of two points at exactly the same distance only the later one stays.
     * Access is guarded by synchronizing on the map itself.
     */
    public final TreeMap<Float, RadarPoint> pointsInBeam = new TreeMap<>();
    /**
     * The point the current warning is about. It is cleared when road mode finds the point beyond
     * alert distance or missing from the list, when no beam point qualifies, or by
     * resetActivePoint.
     */
    public AtomicReference<RadarPoint> activePoint = new AtomicReference<>();
    /**
     * The last point chosen in beam mode. It is kept after activePoint clears, so
     * onLocationChanged can decide from bearing and deadCount when to hide the warning.
     */
    public AtomicReference<RadarPoint> lastActiveRef = new AtomicReference<>();
    /**
     * Null until trackRide accepts a moving fix; getRideDuration and isRideStarted are derived
     * from it.
     */
    public DateTime rideStartTime;

    /**
     * Milestone flags. Each is set once so that trackRide logs each duration event at most once;
     * nothing in this class clears them.
     */
    public boolean ride3MinNotified;
    public boolean ride15MinNotified;
    public boolean ride30MinNotified;
    public boolean ride1HourNotified;
    public boolean ride3HoursNotified;
    public boolean ride8HoursNotified;
    public boolean ride24hNotified;
    /**
     * Set to 100 when a beam point is chosen. On each later fix without one it drops by
     * timestampDifference × speed / 3.6, and the warning is hidden once it reaches 0 or less.
     */
    public long deadCount;
    /**
     * Pair measurement state. It starts at a PairBegin warning within 300 or at a PairEnd point
     * met first. It ends after a warning about a PairEnd point is hidden, or when the odometer
     * moves more than 20_000 past pairStartOdometer. A pairStartOdometer of 0 counts as no
     * measurement in calcPairSpeed.
     */
    public boolean pairActive;
    public double pairStartOdometer;
    public DateTime pairStartTime;
    public final String trackName;

    public final String trackId;
    public LocationStatus gpsStatus;
    /**
     * True while the background thread waits to play the lost-GPS sound; clearing it makes that
     * thread stop at its next check.
     */
    public boolean gpsLostPending;
    /**
     * Set once the lost sound has played. The found sound then plays on the next UseGps, and a
     * later LostGps status does not start another wait.
     */
    public boolean gpsWasLost;
    /**
     * The last warning shown. It is compared by point id to count new warnings and is passed to
     * hideAlert.
     */
    public RadarWarning lastResult;
    /**
     * Passing-detection state for the current active point, set when lastActivePointId changes:
     * the side from SpeedUnits.isSameSide and the first distance seen.
     */
    public boolean initialDirection;
    /**
     * The point whose speed exceed was last counted, so a point adds at most one exceed in a row.
     */
    public long lastSpeedExceedPointId = -1;
    /**
     * True when the nearest points were fetched while vacuum ran. The first fix after vacuum ends
     * refetches them so that road data can be loaded.
     */
    public boolean waitingVacuum;
    /**
     * Road-mode record of the point the native engine returned on the previous fix. -1 and
     * Float.MIN_VALUE mean none; Float.MIN_VALUE is the smallest positive float, not a negative
     * one.
     */
    public long previousPointId = -1;
    public float previousDistance = Float.MIN_VALUE;
    public boolean passedPoint;
    public float initialDistance;
    public long lastActivePointId;
    /**
     * True when the point list changed and the native engine has not yet received it. It stays
     * true until updateStreetsAndCameras has been called.
     */
    public boolean pointsChanged;
    /**
     * The beam-mode point chosen at a speed of 110 or more. It is passed to the alert-distance,
     * beam and alert checks, and is reset to -1 in road mode and when no point qualifies.
     */
    public long highSpeedPointId = -1;

    /**
     * The road speed limit from the third element of the native result. It is also written into
     * points that have no limit of their own.
     */
    public int osmSpeedLimit = 0;
    public int activeSpeed;
    /**
     * The highest speed over the limit while approaching lastLoggedPointId outside its alert zone,
     * and the highest within 300 of it. -1000 marks that nothing has been recorded since a reset;
     * logSavedFines turns both into the fine saved.
     */
    public int maxExceedBeforeAlert;
    public int maxExceedInControlZone = -1;
    public long lastLoggedPointId = -1;
    /**
     * Road mode as seen on the last fix; null after resume or pause.
     */
    public Boolean lastRoadMode = null;
    public MobilePoints mobilePoints;
    public int counter = 0;
    /**
     * The connectivity receiver that updateBase stores through setReceiver when it has to fall
     * back offline. The online update path and pauseTracking unregister it.
     */
    public BroadcastReceiver connectivityReceiver;

    /**
     * Stores the alert collaborators and the track labels, which trackRide uses as the event
     * category and action. Each tracker gets its own MobilePoints.
     */
    public LocationTracker(AlertHelper alert,
                           ViewModeListener notifier,
                           String name, String id) {
        alertHelper = alert;
        alertNotifier = notifier;
        trackName = name;
        trackId = id;
        mobilePoints = new MobilePoints();
    }

    /**
     * True while the ride runs behind the background interface for a user without premium; the
     * warning sounds stay silent then.
     */
    public static boolean isFreeBackground(Context context) {
        return UiConfig.current().state() == CurrentUiState.Background
                && !ServiceLocator.premium().isPremium(context);
    }

    public PositionInfo getLastPosition() {
        return lastPosition;
    }

    public PositionInfo lastPosition() {
        return lastPosition;
    }

    /**
     * Sends the first-ride time once, on a new thread. It does so only when the ride is not yet
     * marked as sent and a time is stored, and the time goes out in seconds (milliseconds / 1000).
     * Nothing is sent when the application has no analytics tracker to read the client id from.
     */
    public static void reportFirstRide(final Context context) {
        final PreferenceStore prefs = PreferenceStore.getInstance(context);
        if (!prefs.isFirstRideSent() && prefs.getFirstRideTime() != 0) {
            new Thread(() -> {
                final Tracker tracker = ((DetectorApplication) context.getApplicationContext()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
                if (tracker == null) {
                    Logger.warn("LocationTracker", "Empty GA tracker");
                    return;
                }
                UserOld.INSTANCE.firstRide(context, DeviceIdProvider.getClientId(tracker), UserOld.INSTANCE.getDeviceId(context), prefs.getFirstRideTime() / 1000);
            }).start();
        }
    }

    /**
     * Decides whether the point base should be reloaded for this position and, if so, calls
     * updateBase with a reason label. Location alone triggers when no base centre is stored (both
     * coordinates 0) or the position is more than 800_000 from it by SpeedUnits.distance. Time
     * triggers only when online, not on mobile and not restricted. Example: a base stored 30 h ago
     * and last checked 5 min ago gives 30 h ≥ 24 and 30 h > 5 min, so time triggers.
     */
    public static void updateBaseIfNeeded(Context context, double latitude, double longitude, String from, ActivityCallbacks result, boolean isMobile, String trackId) {
        if (baseUpdating) return;
        final PreferenceStore prefs = PreferenceStore.getInstance(context);
        final float baseLatitude = prefs.getBaseLatitude();
        final float baseLongitude = prefs.getBaseLongitude();
        Duration lastBaseUpdateAge = new Duration(prefs.getBaseUpdateTime(), DateTime.now().getMillis());
        Duration lastTimeUpdateAge = new Duration(prefs.getBaseCheckTime(), DateTime.now().getMillis());
        boolean needBaseUpdateByLocation = (baseLatitude == 0 && baseLongitude == 0) || SpeedUnits.distance(baseLatitude, baseLongitude, latitude, longitude) > 800_000;

        final boolean canUseOnlineBase = !isMobile && AppUtils.isOnline(context, true) && !AppUtils.isRestricted();
        // Both ages run from a stored time up to now. A base age larger than the check age means
        // the last check came after the last base update.
        boolean needBaseByTime = canUseOnlineBase && lastBaseUpdateAge.getStandardHours() >= 24
                && (lastBaseUpdateAge.getMillis() > lastTimeUpdateAge.getMillis() || lastTimeUpdateAge.getStandardMinutes() >= 10);

        if (needBaseUpdateByLocation || needBaseByTime) {
            Logger.log("LocationTracker", "need update base because of: " + "location = " + needBaseUpdateByLocation +
                    ", time = " + needBaseByTime);
            // The label tells analytics whether both conditions, only location or only time caused
            // the update.
            updateBase(context, latitude, longitude, isMobile, result, from, trackId,
                    needBaseUpdateByLocation && needBaseByTime ? "Место и время" : needBaseUpdateByLocation ? "Место" : "Время");
        }
    }

    /**
     * Downloads the base for the position and saves it only when it holds points; an empty or null
     * download is logged, and nothing is saved or reported. An IOException is left to the retry
     * loop in updateBase. attempt counts from 1 and goes into the analytics report.
     */
    public static void downloadBase(Context context, double latitude, double longitude, ActivityCallbacks result,
                                    long updateStart, String from, int attempt, String tag, String calledFrom) throws IOException {
        Logger.debug(tag, "Start base update");
        RecommendedBase data = BaseLoader.download(context, result, latitude, longitude);
        if (data != null
                && data.getPoints() != null
                && data.getPoints().size() != 0) {
            Storage.Report loadResult = ServiceLocator.getBaseManager().save(context, data);

            onBaseUpdated(context, updateStart, from, attempt, data, loadResult, "LocationTracker", false, calledFrom);

        } else {
            Logger.warn(tag, "Downloaded base is empty");
        }
    }

    /**
     * Starts an update with no distance or age check and without looking at baseUpdating.
     */
    public static void startBaseUpdate(Context context, double latitude, double longitude, boolean isMobile, ActivityCallbacks receiver, final String from, String trackId, String calledFrom) {
        updateBase(context, latitude, longitude, isMobile, receiver, from, trackId, calledFrom);
    }

    /**
     * Reports a finished base save to analytics. The report holds the time since updateStartTime,
     * the minutes since the ride statistics' last update (0 when there is none), the region code,
     * the point count, the attempt number and a fresh Check snapshot. result must hold a point
     * list, which both callers check before calling.
     */
    public static void onBaseUpdated(Context context,
                                     long updateStartTime,
                                     String from,
                                     int attempt,
                                     RecommendedBase result,
                                     Storage.Report loadResult,
                                     final String tag,
                                     boolean isMobile,
                                     String calledFrom) {
        DateTime dbUpdateStart = ServiceLocator.getRideStats().getLastUpdateTime();
        long dbUpdateTime = 0;
        if (dbUpdateStart != null) {
            final Duration dbUpdateSpan = new Duration(dbUpdateStart, DateTime.now());
            dbUpdateTime = dbUpdateSpan.getStandardMinutes();
        }
        Check testObject = Snapshot(context);
        Logger.debug(tag, "Base updated, test object " + testObject.testObject());
        final Duration updateSpan = new Duration(updateStartTime, DateTime.now().getMillis());
        AnalyticsHelper.INSTANCE.reportBaseUpdate(context,
                updateSpan,
                dbUpdateTime,
                RegionManager.get(context).code(),
                result.getPoints().size(),
                attempt,
                testObject,
                loadResult, from, isMobile,
                result,
                calledFrom);
    }

    /**
     * Activates premium for a ride with the stored code, on a new thread, only when a code exists
     * and premium is not yet marked active. ACTIVATED is stored only when the server answers with
     * error code 0, so after a failed call trackRide tries again at the next ride start.
     */
    public static void activateRide(final Context context, String purchaser) {
        PremiumPrefs premiumPrefs = PremiumPrefs.getInstance(context);
        boolean isPremium = premiumPrefs.isActivated();
        final String code = premiumPrefs.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!isPremium) {
            new Thread(() -> {
                final ReferralStatusResponse result = UserOld.INSTANCE.activate(context, UserStorage.loadUserId(context), UserOld.INSTANCE.getDeviceId(context),
                        code, GenerationFix.Activation.Ride, true, purchaser, "");
                if (result != null && result.getErrorCode().longValue() == 0) {
                    premiumPrefs.edit().putBoolean(PremiumPrefs.ACTIVATED, true).apply();
                }
            }).start();
        }
    }

    /**
     * Ends every updateBase run. It clears baseUpdating so the next check can start an update,
     * refreshes the overlay only after a successful save, and tells the callback. It runs on the
     * worker thread, which is why onBaseUpdateFinished posts its toast to the main looper.
     */
    public static void finishBaseUpdate(ActivityCallbacks result, Context context, boolean success) {
        baseUpdating = false;

        if (success && ServiceLocator.getOverlay() != null) {
            ServiceLocator.getOverlay().refresh();
        }

        if (result != null) {
            result.onBaseUpdateFinished(context, success);
        }
    }

    /**
     * Sets baseUpdating and loads the base on a new thread by one of two paths. On mobile, or when
     * offline, it reloads what is stored, then reads a local base around the position and saves
     * it; when merely offline it also gives the callback a connectivity receiver, once. Otherwise
     * it tries the download twice at most, syncs with the server whatever the outcome, and reloads
     * the stored base if both attempts failed. Both paths end in finishBaseUpdate and stop a
     * Firebase trace whose name includes trackId.
     */
    public static void updateBase(final Context context, final double latitude, final double longitude, boolean isMobile,
                                  final ActivityCallbacks result, final String from, final String trackId, String calledFrom) {
        Logger.log("LocationTracker", "updateBase from " + from + " " + (isMobile ? "offline" : "online"));
        baseUpdating = true;
        if (isMobile || !AppUtils.isOnline(context, true)) {
            // Reloads the stored base first, so points stay available while the local load runs.
            ServiceLocator.getBaseManager().reload(context);
            if (!isMobile) {
                // Registration is skipped when the callback already holds a receiver, so repeated
                // offline updates don't stack receivers.
                if (result != null && result.getReceiver() == null) {
                    final IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    result.setReceiver(new BaseUpdateReceiver(context, latitude, longitude, result, trackId, calledFrom));
                    context.registerReceiver(result.getReceiver(), intentFilter);
                    Logger.debug("LocationTracker", "updateBase: register receiver");
                }
            }
            Trace traceBaseLoad = FirebasePerformance.getInstance().newTrace("base_load_cache" + "_" + trackId);
            traceBaseLoad.start();
            new Thread(() -> {
                boolean saved = false;
                try {
                    Logger.debug("LocationTracker", "Start local base update");
                    final long updateStart = DateTime.now().getMillis();
                    RecommendedBase result1 = BaseLoader.loadLocal(context, latitude, longitude);
                    if (result1 == null
                            || result1.getPoints() == null
                            || result1.getPoints().size() == 0) {
                        Logger.warn("LocationTracker", "Local base is empty for " + latitude + ", " + longitude);
                        // Returning here still runs the finally block, which reports failure
                        // because saved is still false.
                        return;
                    }

                    Storage.Report loadResult = ServiceLocator.getBaseManager().save(context, result1);

                    // saved turns true only after save has returned, so an exception thrown by
                    // save reports failure.
                    saved = true;
                    onBaseUpdated(context, updateStart, from, 1, result1, loadResult, "LocationTracker", true, calledFrom);
                } catch (Exception e) {
                    Logger.error("LocationTracker", "local base update failed", e);
                } finally {
                    // Runs on every path, including after an exception; success only once the base was saved.
                    finishBaseUpdate(result, context, saved);
                    traceBaseLoad.stop();
                }

            }).start();
        } else {
            Logger.debug("LocationTracker", "Start online base update");
            Trace traceBaseUpdate = FirebasePerformance.getInstance().newTrace("base_update" + "_" + trackId);
            traceBaseUpdate.start();
            final long updateStart = DateTime.now().getMillis();
            new Thread(() -> {
                boolean baseDownloaded = false;
                final int maxBaseUpdateAttemptCount = 2;
                // attempts counts from 0 and downloadBase gets attempts + 1, so analytics sees 1
                // or 2.
                for (int attempts = 0; attempts < maxBaseUpdateAttemptCount; attempts++) {
                    try {
                        downloadBase(context, latitude, longitude, result, updateStart, from, attempts + 1, "LocationTracker", calledFrom);
                        Logger.debug("LocationTracker", "updateBase completed");
                        // After a successful online update the offline connectivity receiver is no
                        // longer needed. Android throws IllegalArgumentException for a receiver
                        // that is not registered; that is logged, and the reference is cleared
                        // anyway.
                        if (result != null && result.getReceiver() != null) {
                            try {
                                context.unregisterReceiver(result.getReceiver());
                            } catch (IllegalArgumentException e) {
                                Logger.error("LocationTracker", e.getMessage(), e);
                            }
                            result.setReceiver(null);
                        }
                        baseDownloaded = true;
                        break;
                    } catch (IOException e) {
                        Logger.error("LocationTracker", "Base update on start failed", e);
                    }
                }

                // Runs after the attempts whether or not a download succeeded.
                Server.INSTANCE.sync(context, ServiceLocator.getBaseManager().getSyncData(context), "Обновление базы в поездке");

                // With both attempts failed, the update falls back to the stored base.
                if (!baseDownloaded) {
                    ServiceLocator.getBaseManager().reload(context);
                }
                finishBaseUpdate(result, context, baseDownloaded);
                traceBaseUpdate.stop();
            }).start();
        }
    }

    /**
     * Returns speed unchanged unless a pair measurement is running, the ride has started, and the
     * point ends or repeats the pair. Example: 2_000 over 100_000 ms → 2_000 / 100_000 * 3600 =
     * 72.
     */
    public final int calcPairSpeed(int realSpeed, int speed, RadarPoint ambushInfo, DateTime clock) {
        if (pairActive && pairStartOdometer != 0 && pairStartTime != null && isRideStarted()) {
            PointType pointType = ambushInfo.getType();
            if (pointType == PointType.PairEnd || pointType == PointType.PairRepeat) {
                float distanceMeter = (float) (ServiceLocator.getRideStats().getOdometer() - pairStartOdometer);
                // The span is in milliseconds; metres per millisecond × 3600 gives the figure in
                // the example above.
                long pairTimeSec = new Duration(pairStartTime, clock).getMillis();
                speed = (int) Math.round(distanceMeter / pairTimeSec * 3600);
                Logger.debug("Pair", "average speed = " + speed + ", " + distanceMeter + "m, " + (pairTimeSec * 1. / 1000) +
                        "s");
                Logger.debug("Pair", "current speed = " + realSpeed);
            }
        }
        return speed;
    }

    /**
     * Road mode counts every point as passed, so the passing test in onLocationChanged runs only
     * in beam mode.
     */
    public final boolean isPassedPoint(boolean isInRoadMode) {
        return isInRoadMode || passedPoint;
    }

    @Override
    public BroadcastReceiver getReceiver() {
        return connectivityReceiver;
    }

    @Override
    public void removeNearestPoint(long pointId) {
        Logger.debug("LocationTracker", "removeNearestPoint " + pointId);
        if (nearestPoints == null) {
            return;
        }

        for (RadarPoint ambushInfo : nearestPoints) {
            if (ambushInfo.getId() == pointId) {
                nearestPoints.remove(ambushInfo);
                pointsChanged = true;
                break;
            }
        }
    }

    @Override
    public void editNearestPoint(long pointId, PointType newType, Integer newSpeed) {
        Logger.debug("LocationTracker", "editNearestPoint " + pointId);
        if (nearestPoints == null) {
            return;
        }

        for (RadarPoint ambushInfo : nearestPoints) {
            if (ambushInfo.getId() == pointId) {
                ambushInfo.setType(newType);
                ambushInfo.setSpeed(newSpeed);
                pointsChanged = true;
                break;
            }
        }
    }

    @Override
    public void setReceiver(BroadcastReceiver broadcastReceiver) {
        this.connectivityReceiver = broadcastReceiver;
    }

    @Override
    public synchronized void onLocationChanged(Context context, PositionInfo positionInfo) {
        long startTime = DateTime.now().getMillis();
        CurrencyUtils.updateRegion(context, positionInfo.getLatitude(), positionInfo.getLongitude(), Duration.standardMinutes(30), "Поездка");
        boolean isMobile = ServiceLocator.getNetworkState().isMobile(context);

        double latitude1 = positionInfo.getLatitude();
        double longitude1 = positionInfo.getLongitude();
        // Each fix may start a base update; baseUpdating keeps a running one from being doubled.
        // This tracker is the callback that keeps the connectivity receiver and shows the finish
        // toast.
        updateBaseIfNeeded(context, latitude1, longitude1, "В поездке", this, isMobile, "ride");
        mobilePoints.updateLocation(context, positionInfo);

        LocationStatus gpsStatus = ServiceLocator.getGpsMonitor().getStatus();
        // Start or Stop clears the ride start and the first position, so trackRide begins a new
        // ride on the next moving fix.
        if (gpsStatus == LocationStatus.Start || gpsStatus == LocationStatus.Stop) {
            rideStartTime = null;
            lastPosition = null;
        }
        if (gpsStatus != LocationStatus.UseGps) {
            Logger.log("LocationTracker", "Not GPS location status, do nothing");
            return;
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        Trace traceRoad = null;
        if (Algorithm.isRoadMode(context, prefs, appPreferences)) {
            traceRoad = FirebasePerformance.getInstance().newTrace("ride_road_location_update");
            traceRoad.start();
        }
        // Ride statistics get the fix before the validity check, so invalid fixes still reach
        // them.
        ServiceLocator.getRideStats().updatePosition(context, positionInfo);
        if (!positionInfo.isValid()) {
            return;
        }

        if (positionInfo.getSpeed() >= 20) {
            DrivingDetector.onDriving();
        }

        // A pair with no end camera for more than 20_000 of odometer is dropped.
        if (pairActive && pairStartOdometer != 0 && pairStartTime != null
                && ServiceLocator.getRideStats().getOdometer() - pairStartOdometer > 20_000) {
            pairActive = false;
            pairStartOdometer = 0;
            pairStartTime = null;
            Logger.debug("LocationTracker", "no pair end camera long time");
        }

        boolean cacheUpdateNeeded = false;
        if (lastCachedPosition.get() == null) {
            Logger.debug("LocationTracker", "last cached position is null");
            cacheUpdateNeeded = true;
        } else if (waitingVacuum && !Algorithm.isVacuumRunning(context)) {
            cacheUpdateNeeded = true;
            waitingVacuum = false;
            Logger.debug("LocationTracker", "need recache to use road after vacuum complete");
        } else if (SpeedUnits.distance(lastCachedPosition.get().getLatitude(), lastCachedPosition.get().getLongitude(), positionInfo.getLatitude(),
                positionInfo.getLongitude()) > 5_000) {
            cacheUpdateNeeded = true;
            Logger.debug("LocationTracker", "last cached position too far");
        }
        // Fetches points within 8_000 around the newly cached fix. While vacuum runs, the street
        // load waits through waitingVacuum; otherwise streets load, with the online state passed
        // as the last argument.
        if (cacheUpdateNeeded) {
            lastCachedPosition.set(positionInfo);
            double lat = lastCachedPosition.get().getLatitude();
            double longt = lastCachedPosition.get().getLongitude();
            logMemory("before get nearest points");
            nearestPoints = ServiceLocator.getBaseManager().getNearestPoints(context, lat, longt, 8_000);
            logMemory("after get nearest points");
            if (Algorithm.isVacuumRunning(context)) {
                waitingVacuum = true;
                Logger.debug("LocationTracker", "need wait to vacuum complete");
            } else if (Algorithm.isRoadEnabled(context, prefs) && Algorithm.isRoadSupported(appPreferences)) {
                loadStreets(lat, longt, 8000, AppUtils.isOnline(context, true));
                pointsChanged = true;
            }
        }
        // Points go to the native engine only when road is enabled and supported, vacuum is idle
        // and streets around the cached position are loaded. Otherwise pointsChanged stays true
        // and the push is tried again on a later fix.
        if (pointsChanged) {
            if (Algorithm.isRoadEnabled(context, prefs)
                    && Algorithm.isRoadSupported(appPreferences)) {
                if (!Algorithm.isVacuumRunning(context)
                        && isStreetsLoaded(lastCachedPosition.get().getLatitude(), lastCachedPosition.get().getLongitude(), 8_000)) {
                    // Parallel arrays: index i of each one describes nearestPoints.get(i).
                    int size = nearestPoints.size();
                    long[] ids = new long[size];
                    double[] lats = new double[size];
                    double[] lons = new double[size];
                    int[] dirTypes = new int[size];
                    int[] types = new int[size];
                    int[] directions = new int[size];
                    int[] distances = new int[size];
                    int[] speeds = new int[size];
                    for (int i = 0; i < size; i++) {
                        RadarPoint pointInfo = nearestPoints.get(i);
                        ids[i] = pointInfo.getId();
                        lats[i] = pointInfo.getLatitude();
                        lons[i] = pointInfo.getLongitude();
                        // Sends the enum ordinal, so reordering RadarPoint.PointDirectionType changes the
                        // values the native engine receives.
                        dirTypes[i] = pointInfo.getDirType().ordinal();
                        types[i] = pointInfo.getType().getOrd();
                        directions[i] = pointInfo.getDirection();
                        distances[i] = pointInfo.getDistance();
                        speeds[i] = pointInfo.getSpeed();
                    }
                    updateStreetsAndCameras(ids, lats, lons, dirTypes, types, directions,
                            distances, speeds, lastCachedPosition.get().getLatitude(), lastCachedPosition.get().getLongitude(), 8_000);
                    pointsChanged = false;
                }
            }
        }

        boolean isInRoadMode = Algorithm.isRoadMode(context, prefs, appPreferences);
        lastRoadMode = isInRoadMode;

        float finalDistToPoint = 0;

        // Holds the fix's speed rounded up by roundedAccuracy. calcPairSpeed may replace it with
        // the pair's average, and the camera gate, checkAlert and showAlert all use it.
        int accuracy = roundedAccuracy(positionInfo);
        if (isInRoadMode) {
            highSpeedPointId = -1;

            long currentPointId = activePoint.get() == null ? -1 : activePoint.get().getId();
            float speed = positionInfo.getSpeed();
            // result: [0] point id, [1] distance to it, [2] road speed limit, [3] 1 when a point was found
            long[] data = getActivePoint(positionInfo.getLatitude(), positionInfo.getLongitude(), positionInfo.getBearing(),
                    currentPointId, speed, UiConfig.current().state() == CurrentUiState.Radar);
            // When the native result has no point, activePoint and the previous-point state are
            // left as they were.
            boolean hasNewPoint = data[3] == 1;
            if (hasNewPoint) {
                osmSpeedLimit = (int) data[2];
                long nearestPointId = data[0];
                // A linear search for the returned id; an id missing from nearestPoints clears the
                // active point.
                int nearestPointIndex = -1;
                for (int i = 0; i < nearestPoints.size(); i++) {
                    if (nearestPoints.get(i).getId() == nearestPointId) {
                        nearestPointIndex = i;
                        break;
                    }
                }
                if (nearestPointIndex != -1) {
                    float distToPoint = data[1];
                    finalDistToPoint = distToPoint;
                    final RadarPoint ambushInfo = nearestPoints.get(nearestPointIndex);
                    // A point with no own limit takes the OSM limit. This writes into the shared
                    // RadarPoint, so the value stays for later fixes.
                    if (ambushInfo.getSpeed() == 0) {
                        ambushInfo.setSpeed(osmSpeedLimit);
                        Logger.debug("LocationTracker", "set speed " + osmSpeedLimit + " from OSM for camera " + ambushInfo.getId());
                    }

                    accuracy = calcPairSpeed(accuracy, accuracy, ambushInfo, new DateTime(positionInfo.getTimestamp()));
                    // Starts from the base alert distance, with two exclusive overrides. A Back
                    // point met in the same direction warns 250 later but never under 400 (700
                    // gives 450, 600 gives 400). Any point that isn't Front, met in the opposite
                    // direction, gets a fixed 250.
                    double alertDistance = SpeedUnits.alertDistance(context, accuracy, ambushInfo, true, highSpeedPointId);
                    boolean sameDirection = SpeedUnits.isSameDirection(ambushInfo, positionInfo);
                    if (ambushInfo.getDirType() == RadarPoint.PointDirectionType.Back && sameDirection) {
                        alertDistance = Math.max(alertDistance - 250, 400);
                    }
                    if (ambushInfo.getDirType() != RadarPoint.PointDirectionType.Front && !sameDirection) {
                        alertDistance = 250;
                    }
                    Logger.debug("road", String.format(ENGLISH,
                            "distance to %d %.0f (%.0f to alert, %d point, %.0f speed)",
                            ambushInfo.getId(), distToPoint, alertDistance, ambushInfo.getDistance(),
                            positionInfo.getSpeed()));
                    if (distToPoint <= alertDistance) {
                        activePoint.set(ambushInfo);
                        activeSpeed = ambushInfo.getSpeed();
                    } else {
                        activePoint.set(null);
                        previousPointId = -1;
                        previousDistance = Float.MIN_VALUE;
                    }

                    // Uses the previous fix's values before they are replaced below. When the
                    // point has just left the alert distance, previousPointId is already -1, so
                    // nothing is logged.
                    if (previousPointId == nearestPointId && previousPointId != -1
                            && ((distToPoint - previousDistance > 0 && sameDirection)
                            || (distToPoint - previousDistance < 0 && !sameDirection))) {
                        Logger.warn("road", String.format(ENGLISH,
                                "distance increase for point %d: from %f to %f", nearestPointId,
                                previousDistance, distToPoint));
                    }
                } else {
                    activePoint.set(null);
                    previousPointId = -1;
                    previousDistance = Float.MIN_VALUE;
                }
                // Stored for the next fix; finalDistToPoint is 0 when the id was not found in the
                // list.
                previousPointId = nearestPointId;
                previousDistance = finalDistToPoint;
            }
        } else {
            findPointsInBeam(context, positionInfo, nearestPoints);
            // The nearest beam point becomes active, and the dead count starts again at 100.
            if (pointsInBeam.size() != 0) {
                finalDistToPoint = pointsInBeam.firstKey();
                final RadarPoint ambushInfo = pointsInBeam.get(finalDistToPoint);
                activePoint.set(ambushInfo);
                // At 110 or more this point becomes highSpeedPointId for the alert and beam checks
                // of later fixes.
                if (accuracy >= 110) {
                    highSpeedPointId = ambushInfo.getId();
                }
                activeSpeed = ambushInfo.getSpeed();
                deadCount = 100;
                lastActiveRef.set(ambushInfo);
                Logger.debug("LocationTracker", "set new active point: " + ambushInfo.getId() + ", type = " + ambushInfo.getType().name());

                for (Float distance : pointsInBeam.keySet()) {
                    Logger.debug("LocationTracker", "possible point distance: " + distance);
                }

                accuracy = calcPairSpeed(accuracy, accuracy, ambushInfo, new DateTime(positionInfo.getTimestamp()));
            } else {
                activePoint.set(null);
                highSpeedPointId = -1;
                // Example: deadCount 100, timestampDifference 2 and speed 36 give 100 − 2 × 36 /
                // 3.6 = 80.
                if (deadCount > 0 && positionInfo.isValid()) {
                    deadCount = (long) (deadCount - positionInfo.getTimestampDifference() * positionInfo.getSpeed() / 3.6F);
                    Logger.debug("LocationTracker", "no suitable points, reset all counters, dead count = "
                            + deadCount);
                }
                finalDistToPoint = 0;
            }
        }

        // Runs before the warning gate because isRideStarted depends on the rideStartTime that
        // trackRide sets.
        trackRide(context, positionInfo, trackName, trackId);

        final RadarWarning result;
        RadarPoint activePoint = this.activePoint.get();
        // A camera warns from the speed that the speed control settings' camera option names.
        if (activePoint != null && isRideStarted() && (!activePoint.getType().isCamera()
                || accuracy >= appPreferences.getSpeedCameraOption().fromSpeed(activePoint.getSpeed()))) {
            // First fix for a new active point: records where the approach started, for the
            // passing test.
            if (lastActivePointId != activePoint.getId()) {
                lastActivePointId = activePoint.getId();
                initialDistance = finalDistToPoint;
                final boolean sameDirection = SpeedUnits.isSameSide(activePoint, positionInfo);
                initialDirection = sameDirection;
                passedPoint = false;
                Logger.debug("DistanceToPoint", "initialDistanceToPoint = " + initialDistance);
            }
            // Example: initial 500 on the same side and 440 now give |500 − 440| = 60 > 50, so
            // passed. After a change of side at 20, |500 + 20| = 520 > 50.
            if (!isPassedPoint(isInRoadMode)) {
                boolean sameDirection = initialDirection == SpeedUnits.isSameSide(activePoint, positionInfo);
                float diff = finalDistToPoint;
                float passedDistanceToPoint = Math.abs(initialDistance - (sameDirection ? 1 : -1) * diff);
                Logger.debug("DistanceToPoint", String.format(ENGLISH, "minDistance = %.1f, passedDistanceToPoint = %.1f%s",
                        finalDistToPoint, passedDistanceToPoint, !sameDirection ? ", not same direction" : ""));
                passedPoint = passedDistanceToPoint > initialDistance / 10;
                if (passedPoint) {
                    Logger.debug("DistanceToPoint", "passed");
                }
            }

            boolean isPairedEnd = activePoint.getType() == PointType.PairEnd;
            // Meeting a PairEnd with no measurement running starts one there, timed from the fix
            // timestamp.
            if (isPairedEnd && !pairActive) {
                pairActive = true;
                pairStartOdometer = ServiceLocator.getRideStats().getOdometer();
                pairStartTime = new DateTime(positionInfo.getTimestamp());
                Logger.debug("Pair", "begin at end");
            }
            result = alertHelper.checkAlert(context, activePoint, positionInfo, (int) finalDistToPoint,
                    accuracy, isPairedEnd, isInRoadMode, highSpeedPointId);
        } else {
            result = null;
        }
        if (result != null) {
            alertNotifier.showAlert(context, accuracy, result, isPassedPoint(isInRoadMode), positionInfo);

            // The point panel shows only while the warned point is closer than 300.
            if (result.getDistanceToObject() < 300) {
                ServiceLocator.getRecorderReporter().setState(context, RecorderErrorReporter.PanelState.ShowPointPanel);
            } else {
                ServiceLocator.getRecorderReporter().setState(context, RecorderErrorReporter.PanelState.UseGps);
            }
            // A warning about another point than the one shown counts as one more in the ride.
            if (lastResult == null || lastResult.getPoint().getId() != result.getPoint().getId()) {
                ServiceLocator.getRideStats().addWarning(context);
            }
            lastResult = result;
            // A PairBegin warning within 300 starts the measurement, timed from the device clock
            // rather than from the fix timestamp.
            if (!pairActive && result.getPoint().getType() == PointType.PairBegin && result.getDistanceToObject() <= 300) {
                pairActive = true;
                pairStartOdometer = ServiceLocator.getRideStats().getOdometer();
                pairStartTime = DateTime.now();
                Logger.debug("Pair", "begin");
            }
        } else {
            // Road mode hides at once. Beam mode hides when deadCount is used up, or when the
            // bearing has turned more than 60° from the last point's direction after deadCount
            // fell below 70 (100 − deadCount > 30).
            boolean needHideAlert = deadCount <= 0;
            if (!isInRoadMode && lastActiveRef.get() != null) {
                double diff = SpeedUnits.angleDifference(lastActiveRef.get().getDirection(), positionInfo.getBearing());
                needHideAlert = needHideAlert || (diff > 60 && 100 - deadCount > 30);
                Logger.debug("LocationTracker", String.format(ENGLISH, "dead point bearingDifference = %d, dead count " +
                        "= %d, dead = %s", (int) diff, deadCount, needHideAlert));
            }

            if (isInRoadMode || needHideAlert) {
                alertNotifier.hideAlert(context, lastResult);
                ServiceLocator.getRecorderReporter().setState(context, RecorderErrorReporter.PanelState.UseGps);
                if (!isInRoadMode) {
                    lastActiveRef.set(null);
                }
                // A pair ends here only when the hidden warning was about a PairEnd point.
                if (pairActive && lastResult != null && lastResult.getPoint().getType() == PointType.PairEnd) {
                    pairActive = false;
                    pairStartOdometer = 0;
                    pairStartTime = null;
                    Logger.debug("Pair", "end");
                }
                lastResult = null;
            }
        }

        // The last argument is isPassedPoint(isInRoadMode), which logSavedFines receives as its
        // isInRoadMode parameter; in road mode it is always true.
        logSavedFines(context, positionInfo, activePoint, activeSpeed, finalDistToPoint, result, isPassedPoint(isInRoadMode));
        // The running ride's report goes to the ride reports with every fix.
        if (isRideStarted()) {
            ServiceLocator.rideReports().update(ServiceLocator.getRideStats().report(context, getRideDuration()));
        }
        if (traceRoad != null) {
            traceRoad.stop();
        }
        Logger.debug("LocationTracker", "update location costs " + (DateTime.now().getMillis() - startTime) + " ms");
    }

    /**
     * Logs maxMemory, totalMemory and freeMemory in MiB, using integer division by 1024 × 1024,
     * under the labels available, used and free.
     */
    public final void logMemory(String message) {
        Runtime runtime = Runtime.getRuntime();
        Logger.log("LocationTracker", message + " ram available " + runtime.maxMemory() / (1024 * 1024)
                + ", used " + runtime.totalMemory() / (1024 * 1024)
                + ", free " + runtime.freeMemory() / (1024 * 1024));
    }

    /**
     * Starts the ride on the first fix that shows real movement, and logs duration milestones
     * afterwards. Fixes under 20 in rounded speed are ignored. The first fast fix becomes
     * lastPosition, and a later one counts only when it lies farther from it than the two
     * accuracies added. This method never moves lastPosition afterwards, so the distance is always
     * measured from that first fix.
     */
    public final void trackRide(Context context, PositionInfo location, String category, String action) {
        if (roundedAccuracy(location) < 20) {
            return;
        }

        if (lastPosition == null) {
            lastPosition = location;
        } else {
            float distance = SpeedUnits.distance(
                    lastPosition.getLatitude(),
                    lastPosition.getLongitude(),
                    location.getLatitude(),
                    location.getLongitude());
            float minDistance = lastPosition.getAccuracy() + location.getAccuracy();
            if (distance < minDistance) {
                Logger.info("LocationTracker",
                        String.format(ENGLISH, "driving distance %.1f lower than accuracy " +
                                "%.1f", distance, minDistance));
                return;
            }
        }
        final DateTime currentTime = DateTime.now();

        // The preference edits are collected in one editor and applied together after the ride
        // statistics and the GPS monitor have been told.
        if (rideStartTime == null) {
            EventLogger.logEvent(context, "Поездка/Начали", category, action);
            rideStartTime = currentTime;
            playTripStartSound(context);

            final PreferenceStore prefs = PreferenceStore.getInstance(context);
            SharedPreferences.Editor editor = prefs.edit();
            if (prefs.getFirstTripTime() == 0) {
                editor.putLong(PreferenceStore.FIRST_TRIP_TIME, currentTime.getMillis());
            }
            // The trip count grows by one per ride start, counted from the stored value.
            editor.putInt(PreferenceStore.TRIP_COUNT, prefs.getTripCount() + 1);

            ServiceLocator.getRideStats().startRide(context, location);
            ServiceLocator.getGpsMonitor().onRideStart();
            if (prefs.isFirstTripPending()) {
                editor.putBoolean(PreferenceStore.FIRST_TRIP_PENDING, false).putLong(PreferenceStore.FIRST_TRIP_MARK_TIME, currentTime.getMillis());
            }
            editor.putBoolean(PreferenceStore.LAST_TRIP_ONLINE, AppUtils.isOnline(context, false));
            editor.apply();

            activateRide(context, "В поездке");
            reportFirstRide(context);

            Logger.info("LocationTracker", "driving start");
        } else {
            // Once the 24 h event has fired, no milestone is checked again.
            if (ride24hNotified) {
                return;
            }

            // The chain tests the longest span first and logs at most one milestone per fix. A
            // milestone whose range passes between two fixes is therefore skipped: if the first
            // fix after the start comes at 1 h 10 min, only the 1 h event fires, and the 3, 15 and
            // 30 min ones never do.
            Duration timeSinceRideStart = new Duration(rideStartTime.getMillis(), currentTime.getMillis());
            if (timeSinceRideStart.getStandardHours() >= 24) {
                EventLogger.logEvent(context, "Поездка/Больше 24 часов", category, action);

                ride24hNotified = true;
            } else if (timeSinceRideStart.getStandardHours() >= 8) {
                if (!ride8HoursNotified) {
                    ride8HoursNotified = true;
                    EventLogger.logEvent(context, "Поездка/8 часов", category, action);
                }
            } else if (timeSinceRideStart.getStandardHours() >= 3) {
                if (!ride3HoursNotified) {
                    ride3HoursNotified = true;
                    EventLogger.logEvent(context, "Поездка/3 часа", category, action);

                }
            } else if (timeSinceRideStart.getStandardHours() >= 1) {
                if (!ride1HourNotified) {
                    ride1HourNotified = true;
                    EventLogger.logEvent(context, "Поездка/1 час", category, action);
                }
            } else if (timeSinceRideStart.getStandardMinutes() >= 30) {
                if (!ride30MinNotified) {
                    ride30MinNotified = true;
                    EventLogger.logEvent(context, "Поездка/30 минут", category, action);
                }
            } else if (timeSinceRideStart.getStandardMinutes() >= 15) {
                if (!ride15MinNotified) {
                    ride15MinNotified = true;
                    EventLogger.logEvent(context, "Поездка/15 минут", category, action);

                    try {
                        Bootstrap.getInstance(context).logAction("ride");
                    } catch (Exception e) {
                        Logger.error("LocationTracker", "Log ride to Branch", e);
                    }
                }
            } else if (timeSinceRideStart.getStandardMinutes() >= 3) {
                if (!ride3MinNotified) {
                    ride3MinNotified = true;

                    // The activation event is sent once, guarded by the flag that ActivationHelper
                    // stores.
                    if (!ActivationHelper.isRideLogged(context)) {
                        ActivationHelper.setRideLogged(context);
                        AnalyticsHelper.logActivation(context, ActivationHelper.getInstallSource(context),
                                ActivationHelper.getCampaign(context));
                    }

                    EventLogger.logEvent(context, "Поездка/3 минуты", category, action);
                }
            }
        }
    }

    /**
     * Rebuilds pointsInBeam for this fix by testing each point. Beyond 25, SpeedUnits.isInBeam
     * decides. Within 25 only direction is tested, except for a user-added point while the overlay
     * is off, closer than 15 and at a speed below 5, which is taken as it is. DontStop points are
     * dropped at a speed of 20 or more.
     */
    public final void findPointsInBeam(Context context, PositionInfo positionInfo, List<RadarPoint> ambushInfos) {
        // On a null or empty list pointsInBeam is cleared and nothing else is done.
        if (ambushInfos == null || ambushInfos.size() == 0) {
            synchronized (pointsInBeam) {
                pointsInBeam.clear();
            }
            return;
        }
        synchronized (pointsInBeam) {
            pointsInBeam.clear();

            PreferenceStore prefs = PreferenceStore.getInstance(context);
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            // Iterates over a copy, so changes made to nearestPoints during the loop don't disturb
            // it.
            List<RadarPoint> pointsCopy = new ArrayList<>(ambushInfos);
            for (RadarPoint ambushInfo : pointsCopy) {
                float[] results = new float[3];
                SpeedUnits.distanceBetween(positionInfo.getLatitude(), positionInfo.getLongitude(),
                        ambushInfo.getLatitude(), ambushInfo.getLongitude(), results);
                // distanceBetween fills results, and element 0 is read as the distance; the same
                // array is also handed to isInBeam.
                float distance = results[0];

                boolean pointInBeam;
                if (distance > 25) {
                    pointInBeam = SpeedUnits.isInBeam(context, positionInfo, ambushInfo, results,
                            Algorithm.isRoadMode(context, prefs, appPreferences), highSpeedPointId, prefs);
                } else if (ambushInfo.getSource() == RadarPoint.Source.User && !ServiceLocator.getOverlay().isEnabled()
                        && distance < 15
                        && positionInfo.getSpeed() < 5) {

                    Logger.debug("LocationTracker", "coach");
                    pointInBeam = true;
                } else {
                    // Close to a Back or FrontAndBack point, the point counts when the bearing is
                    // within the beam angle of the point's direction.
                    if (ambushInfo.getDirType() == RadarPoint.PointDirectionType.Back
                            || ambushInfo.getDirType() == RadarPoint.PointDirectionType.FrontAndBack) {
                        double difference = SpeedUnits.angleDifference(ambushInfo.getDirection(), positionInfo.getBearing());
                        Logger.debug("LocationTracker", String.format(ENGLISH, "point %d: %d, position %.1f, " +
                                "diff %.1f", ambushInfo.getId(), ambushInfo.getDirection(), positionInfo.getBearing(), difference));
                        pointInBeam = difference < prefs.getBeamAngle();
                        if (pointInBeam) {
                            Logger.debug("LocationTracker", "back");
                        }
                    } else if (ambushInfo.getDirType() == RadarPoint.PointDirectionType.TwoFronts) {
                        // A TwoFronts point counts when the bearing is within the beam angle of
                        // either its direction or the opposite direction.
                        double difference = SpeedUnits.angleDifference(ambushInfo.getDirection(), positionInfo.getBearing());
                        float beamAngle = prefs.getBeamAngle();
                        double difference1 = SpeedUnits.angleDifference(ambushInfo.getDirection() + 180, positionInfo.getBearing());
                        pointInBeam = difference < beamAngle || difference1 < beamAngle;
                        if (pointInBeam) {
                            Logger.debug("LocationTracker", "front and back");
                        }
                    } else {
                        // Other direction types close by are not in the beam.
                        pointInBeam = false;
                    }
                }
                if (pointInBeam) {
                    if (ambushInfo.getType() == PointType.DontStop && positionInfo.getSpeed() >= 20) {
                        pointInBeam = false;
                    }
                }
                if (pointInBeam) {
                    Logger.debug("LocationTracker", String.format(ENGLISH, "In beam of point %d, dirType = %s, distance = %.0f",
                            ambushInfo.getId(), ambushInfo.getDirType().name(), distance));
                    pointsInBeam.put(distance, ambushInfo);
                }
            }
        }
    }

    /**
     * Carries per-point state from one fix to the next: the fine saved once the driver slowed, the
     * count of speed exceeds, and the highest exceeds before and inside the control zone. accuracy
     * here is the rounded speed, not the pair average that the alert used. The last parameter gets
     * isPassedPoint from the caller.
     */
    public final void logSavedFines(Context context, PositionInfo locationInfo, RadarPoint ambushInfo, int
            activePointSpeed, float distanceToPoint, RadarWarning detectedObject,
                                    boolean isInRoadMode) {

        int accuracy = roundedAccuracy(locationInfo);
        Logger.debug("logSavedFines", String.format(ENGLISH, "Min distance = %.0f, lastLogSavedFinesPointId = %d, " +
                        "currentPointMaxExceedBeforeAlertZone = %d, point id = %d, point limit = %d, dirType = %s, " +
                        "speed = %d%s", distanceToPoint, lastLoggedPointId, maxExceedBeforeAlert, (ambushInfo == null
                        ? 0 : ambushInfo.getId()), ambushInfo == null ? -1 : ambushInfo.getSpeed(), ambushInfo == null
                        ? "" : ambushInfo.getDirType().name(),
                accuracy, detectedObject != null ? ", warning" : ""));
        // Closes the record for lastLoggedPointId when it had an exceed of 20 or more before the
        // alert zone and that point is no longer the warned one. The saving is computed from both
        // maxima and activePointSpeed, added to the ride statistics and reported, and the state is
        // then reset to -1 and -1000.
        if (lastLoggedPointId != -1 && maxExceedBeforeAlert >= 20 && (ambushInfo == null || (ambushInfo.getId() !=
                lastLoggedPointId || detectedObject == null))) {
            final Economy savedFineAmount = Economy.between(context,
                    maxExceedBeforeAlert, maxExceedInControlZone, activePointSpeed);
            ServiceLocator.getRideStats().addEconomy(context, savedFineAmount);

            AnalyticsHelper.INSTANCE.trackSpeedDrop(context, maxExceedBeforeAlert, maxExceedInControlZone, savedFineAmount,
                    lastLoggedPointId, activePointSpeed);
            Logger.debug("logSavedFines", String.format(ENGLISH, "Log point %d, exceedBeforeAlertZone = %d, exceedInControlZone = %d, " +
                            "savedFineAmount = %d",
                    lastLoggedPointId, maxExceedBeforeAlert, maxExceedInControlZone, savedFineAmount.getPoints()));
            lastLoggedPointId = -1;
            maxExceedBeforeAlert = -1000;
            maxExceedInControlZone = -1000;
        }
        if (detectedObject != null && isInRoadMode && ambushInfo != null) {
            final int ambushInfoSpeed = ambushInfo.getSpeed();
            // Example: limit 60 and speed 85 give an exceed of 25 ≥ 20. A Back point counts only
            // from the same side and at a distance other than 0.
            if (ambushInfoSpeed > 0 && (accuracy - ambushInfoSpeed) >= 20) {
                if (lastSpeedExceedPointId != ambushInfo.getId()) {
                    if (ambushInfo.getDirType() != RadarPoint.PointDirectionType.Back
                            || (SpeedUnits.isSameSide(ambushInfo, locationInfo) && distanceToPoint != 0)) {
                        lastSpeedExceedPointId = ambushInfo.getId();
                        ServiceLocator.getRideStats().addSpeedExceed(context);

                        Logger.debug("logSavedFines", String.format(ENGLISH, "New speed exceed, point %d", lastSpeedExceedPointId));
                    }
                }
            }
        }

        if (detectedObject != null && isInRoadMode && ambushInfo != null) {
            int ambushInfoSpeed = ambushInfo.getSpeed();

            if (ambushInfoSpeed > 0 && (accuracy - ambushInfoSpeed) >= 20) {
                if (ambushInfo.getDirType() == RadarPoint.PointDirectionType.Front
                        || (SpeedUnits.isSameDirection(ambushInfo, locationInfo) && distanceToPoint != 0)) {
                    // The zone before the point is 500, or the point's own distance if that is
                    // smaller, and 0 for Back points. Only speed measured farther out than this
                    // counts as before the alert zone, and a new point resets both maxima first.
                    final int alertZone = ambushInfo.getDirType() == RadarPoint.PointDirectionType.Back ? 0 : Math.min(500, ambushInfo.getDistance());
                    Logger.debug("logSavedFines", String.format(ENGLISH, "alertZone = %d", alertZone));
                    if (distanceToPoint > alertZone) {
                        if (lastLoggedPointId != ambushInfo.getId()) {
                            lastLoggedPointId = ambushInfo.getId();
                            maxExceedBeforeAlert = -1000;
                            maxExceedInControlZone = -1000;

                            Logger.debug("logSavedFines",
                                    String.format(ENGLISH, "New point %d, reset max exceed", lastLoggedPointId));
                        }

                        maxExceedBeforeAlert = Math.max(accuracy - ambushInfo.getSpeed(), maxExceedBeforeAlert);
                        Logger.debug("logSavedFines", String.format(ENGLISH, "Max exceed for point %d is %d", lastLoggedPointId,
                                maxExceedBeforeAlert));

                    }
                }
            }
        }

        if (detectedObject != null && isInRoadMode && ambushInfo != null) {
            int ambushInfoSpeed = ambushInfo.getSpeed();

            if (ambushInfoSpeed > 0 && (ambushInfo.getDirType() != RadarPoint.PointDirectionType.Back
                    || (SpeedUnits.isSameSide(ambushInfo, locationInfo) && distanceToPoint != 0))) {
                // Within 300 the highest exceed is kept. Farther out it returns to -1000, so only
                // the latest approach inside 300 counts.
                if (distanceToPoint < 300) {
                    maxExceedInControlZone = Math.max(accuracy - ambushInfo.getSpeed(), maxExceedInControlZone);
                } else {
                    maxExceedInControlZone = -1000;
                }
            }
        }
    }

    /**
     * Returns the fix's speed rounded up, so 59.2 gives 60; trackRide, the warning gate and
     * logSavedFines compare their speed thresholds with this value.
     */
    public final int roundedAccuracy(PositionInfo locationInfo) {
        return (int) Math.ceil(locationInfo.getSpeed());
    }

    @Override
    public void onGpsStatusChanged(Context context, LocationStatus newStatus) {
        if (gpsStatus == newStatus) {
            return;
        }
        gpsStatus = newStatus;
        if (newStatus == LocationStatus.UseGps) {
            ServiceLocator.getRecorderReporter().setState(context, RecorderErrorReporter.PanelState.UseGps);
            gpsLostPending = false;
            if (gpsWasLost) {
                gpsWasLost = false;
                Logger.info("LocationTracker", "play gps found");
                ServiceLocator.getSoundPlayer()
                        .playSoundResource(context, R.raw.gps_found);
                AnalyticsHelper.INSTANCE.logGpsSignalFound();
            }
        }
        if (newStatus == LocationStatus.UseNetwork) {
            ServiceLocator.getRecorderReporter()
                    .setState(context, RecorderErrorReporter.PanelState.UseGps);
        }
        if (newStatus == LocationStatus.LostGps) {
            ServiceLocator.getRecorderReporter()
                    .setState(context, RecorderErrorReporter.PanelState.LostGps);
        }
        if ((newStatus == LocationStatus.Start || (newStatus == LocationStatus.LostGps && !gpsWasLost))
                && !gpsLostPending) {
            gpsLostPending = true;
            new Thread(() -> {
                Logger.debug("LocationTracker", "start wait to play gps lost sound");
                // Waits at most 15 one-minute steps and returns early once GPS is back, the wait
                // was cancelled or the tracking service has stopped. An interrupt is logged and
                // the count goes on, so it doesn't shorten the wait.
                for (int i = 0; i < 15; i++) {
                    try {
                        Thread.sleep(60_000);
                        if (gpsStatus == LocationStatus.UseGps
                                || !gpsLostPending
                                || !ServiceLocator.getTrackingService()
                                .isRunning()) {

                            Logger.debug("LocationTracker", "end wait to play gps lost sound");
                            return;
                        }
                    } catch (InterruptedException e) {
                        Logger.error("LocationTracker", "Gps lost waiting interrupted", e);
                    }
                }

                // Reached only when all 15 steps passed without any of those conditions.
                Logger.info("LocationTracker", "play gps lost");
                ServiceLocator.getSoundPlayer().playSoundResource(context, R.raw.gps_lost);
                AnalyticsHelper.INSTANCE.logGpsLost(gpsWasLost, gpsLostPending, newStatus, gpsStatus,
                        AppUtils.getLocationMode(context));

                gpsWasLost = true;
                gpsLostPending = false;
            }).start();
        }
    }

    @Override
    public void onBaseUpdateFinished(Context context, boolean success) {
        if (!success) {
            return;
        }
        new Handler(Looper.getMainLooper())
                .post(() -> Toast.makeText(context, R.string.radar_toast_baseUpdated, Toast.LENGTH_SHORT)
                        .show());
    }

    @Override
    public void addNearestPoint(RadarPoint ambushInfo) {
        Logger.debug("LocationTracker", "addNearestPoint " + ambushInfo.getId());
        List<RadarPoint> points = this.nearestPoints;
        if (points == null) {
            return;
        }
        points.add(ambushInfo);
        pointsChanged = true;
    }

    @Override
    public boolean isMapReadyAt(double latitude, double longitude) {
        return isMapReady(latitude, longitude);
    }

    @Override
    public boolean isSimulation() {
        return false;
    }

    @Override
    public synchronized List<RadarPoint> getNearestPoints() {
        return nearestPoints;
    }

    /**
     * Plays the trip-start sound only while the pending flag is stored, then clears the flag, so
     * the sound plays once until something sets the flag again.
     */
    public final void playTripStartSound(Context context) {
        final PreferenceStore prefs = PreferenceStore.getInstance(context);
        if (!prefs.isTripStartSoundPending()) {
            return;
        }

        ServiceLocator.getSoundPlayer().playSoundResource(context, R.raw.trip_start);
        prefs.edit().putBoolean(PreferenceStore.TRIP_START_SOUND_PENDING, false).apply();
        AnalyticsHelper.logTripStartSound();
    }

    /**
     * Reloads the base, stores the tracking start time and starts the native engine when road is
     * enabled and supported. It clears the road-mode state, so points reach the native engine
     * again only after the next fetch or list change.
     */
    public synchronized void resumeTracking(Context context) {
        ServiceLocator.getBaseManager().reload(context);
        final PreferenceStore p = PreferenceStore.getInstance(context);
        p.edit().putLong(PreferenceStore.TRACKING_START_TIME, DateTime.now().getMillis()).apply();

        if (Algorithm.isRoadEnabled(context, p)
                && Algorithm.isRoadSupported(AppPreferences.getInstance(context))) {
            start();
        }
        lastRoadMode = null;
        pointsChanged = false;
        waitingVacuum = false;
    }

    @Override
    public boolean isRideStarted() {
        // Compares by reference: getRideDuration returns the Duration.ZERO constant itself when no
        // ride has started, and a new span otherwise.
        return getRideDuration() != Duration.ZERO;
    }

    @Override
    public synchronized void resetActivePoint() {
        Logger.debug("LocationTracker", "reset active point");
        activePoint.set(null);
        highSpeedPointId = -1;
    }

    @Override
    public RadarPoint getCurrentPoint() {
        return activePoint.get();
    }

    @Override
    public Duration getRideDuration() {
        // A start time of 0 ms also counts as no ride.
        if (rideStartTime == null || rideStartTime.getMillis() == 0) {
            return Duration.ZERO;
        }
        return new Duration(rideStartTime.getMillis(), DateTime.now().getMillis());
    }

    @Override
    public int getOsmSpeedLimit() {
        return osmSpeedLimit;
    }

    /**
     * Ends tracking. It unregisters the connectivity receiver, stops mobile points, stops the
     * native engine when road is enabled and supported, and clears the road-mode state;
     * rideStartTime is left as it is.
     */
    public synchronized void pauseTracking(Context context) {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            // Dropped once unregistered, so a later offline base update registers it again.
            connectivityReceiver = null;
        }
        mobilePoints.stop(context);

        final PreferenceStore prefs = PreferenceStore.getInstance(context);
        if (Algorithm.isRoadEnabled(context, prefs)
                && Algorithm.isRoadSupported(AppPreferences.getInstance(context))) {
            stop();
        }
        lastRoadMode = null;
        pointsChanged = false;
        waitingVacuum = false;
        // Tracking stops with the ride: a ride that started leaves its report as the last ride's.
        if (isRideStarted()) {
            Duration duration = getRideDuration();
            RideReport report = ServiceLocator.getRideStats().report(context, duration);
            ServiceLocator.rideReports().update(report);
            ServiceLocator.rideReports().finish();
            // The ride joins the account screen's history, off the main thread as the database asks.
            Track track = new Track(null, rideStartTime, rideStartTime.plus(duration));
            new Thread(() -> ServiceLocator.getDatabase().getTrackDao().insert(track)).start();
            AnalyticsHelper.INSTANCE.logRideEnded(context, ServiceLocator.getGpsListener().getLaunchSource(), duration,
                    BatteryInfo.isCharging(context), AppPreferences.getInstance(context).isRecorderEnabled(), report, UiConfig.current().state());
        }
    }

    /**
     * Holds the result of the reference-point check. status holds one of three labels, and the
     * coordinates stay null when the point is missing. loadNearestPoint fills it and returns the
     * same object.
     */
    public static class Check {
        public String status;
        public Double latitude;
        public Double longitude;

        public Double testLatitude() {
            return latitude;
        }

        // Checks whether the reference point with id 4 is still at its expected place
        public Check loadNearestPoint(final Context context) {
            RadarPoint point = ServiceLocator.getBaseManager().getPoint(context, 4L);
            status = "Не найден";
            latitude = null;
            longitude = null;

            if (point != null) {
                // A latitude outside 54.723–54.727 or a longitude outside 56.0021–56.0061 gives
                // one status, and a position inside both ranges the other; either way the
                // coordinates are stored.
                if (point.getLatitude() < 54.723 || point.getLatitude() > 54.727 || point.getLongitude() < 56.0021
                        || point.getLongitude() > 56.0061) {
                    status = "Уехал";
                } else {
                    status = "На месте";
                }
                latitude = point.getLatitude();
                longitude = point.getLongitude();
            }
            return this;
        }

        public Double testLongitude() {
            return longitude;
        }

        public String testObject() {
            return status;
        }
    }

    /**
     * The reference point's state now.
     */
    public static Check Snapshot(final Context context) {
        return new Check().loadNearestPoint(context);
    }

    /**
     * Implemented in native code; the layout of the result is given where onLocationChanged calls
     * it. previousPoint is the current active id or -1, and the last flag is true while the UI
     * state is Radar.
     */
    public native long[] getActivePoint(double latitude, double longitude, float bearing,
                                        long previousPoint, float speed, boolean emulator);

    public native boolean isMapReady(double latitude, double longitude);

    public native void start();

    public native void stop();

    /**
     * Every array must have the same length, with index i describing one point. The centre and
     * radius give the area, and onLocationChanged passes the cached position and 8_000.
     */
    public native void updateStreetsAndCameras(long[] ids, double[] lats, double[] lons,
                                               int[] dirTypes, int[] types, int[] directions, int[] distances,
                                               int[] speeds, double center_lat, double center_lon,
                                               int radius);

    public native boolean loadStreets(double latitude, double longitude, int distance, boolean fast);

    /**
     * Checked before each push of points, with the same cached centre and 8_000 radius that the
     * street load used.
     */
    public native boolean isStreetsLoaded(double latitude, double longitude, int radius);
}
