package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The ride tracker's own settings and marks, kept in the default SharedPreferences: the centre of
 * the loaded radar base ("baseCenterLatitude", "baseCenterLongitude", the keys RideStats reads),
 * when the base was last updated and last checked for an update ("baseUpdateTime",
 * "baseCheckTime", milliseconds), the first ride as the server learns of it ("firstRideTime",
 * "firstRideSent"), the trips ("firstTripTime", "tripCount", "firstTripPending",
 * "firstTripMarkTime", "lastTripOnline", "tripStartSoundPending"), when tracking last resumed
 * ("trackingStartTime"), the beam angle for matching a heading to a point's direction
 * ("beamAngle", degrees), the road algorithm's flags ("dataFilesReady", "trackingDone") and how
 * many times the app was started ("launchCount").
 */
public class PreferenceStore {
    public static final String BASE_LATITUDE = "baseCenterLatitude";
    public static final String BASE_LONGITUDE = "baseCenterLongitude";
    public static final String BASE_UPDATE_TIME = "baseUpdateTime";
    public static final String BASE_CHECK_TIME = "baseCheckTime";
    public static final String FIRST_RIDE_TIME = "firstRideTime";
    public static final String FIRST_RIDE_SENT = "firstRideSent";
    public static final String FIRST_TRIP_TIME = "firstTripTime";
    public static final String TRIP_COUNT = "tripCount";
    public static final String FIRST_TRIP_PENDING = "firstTripPending";
    public static final String FIRST_TRIP_MARK_TIME = "firstTripMarkTime";
    public static final String LAST_TRIP_ONLINE = "lastTripOnline";
    public static final String TRIP_START_SOUND_PENDING = "tripStartSoundPending";
    public static final String TRACKING_START_TIME = "trackingStartTime";
    public static final String BEAM_ANGLE = "beamAngle";
    public static final String DATA_FILES_READY = "dataFilesReady";
    public static final String TRACKING_DONE = "trackingDone";
    public static final String LAUNCH_COUNT = "launchCount";

    /**
     * Degrees a heading may be off a point's direction and still match it.
     */
    public static final float DEFAULT_BEAM_ANGLE = 30f;

    private final SharedPreferences prefs;

    @SuppressWarnings("deprecation")
    private PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public static PreferenceStore get(Context context) {
        return new PreferenceStore(context);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public float getBaseLatitude() {
        return prefs.getFloat(BASE_LATITUDE, 0f);
    }

    public float getBaseLongitude() {
        return prefs.getFloat(BASE_LONGITUDE, 0f);
    }

    /**
     * How many times the app was started (the application counts each start, see countLaunch).
     */
    public int getLaunchCount() {
        return prefs.getInt(LAUNCH_COUNT, 0);
    }

    public void countLaunch() {
        prefs.edit().putInt(LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }

    public long getBaseUpdateTime() {
        return prefs.getLong(BASE_UPDATE_TIME, 0L);
    }

    public long getBaseCheckTime() {
        return prefs.getLong(BASE_CHECK_TIME, 0L);
    }

    public long getFirstRideTime() {
        return prefs.getLong(FIRST_RIDE_TIME, 0L);
    }

    public boolean isFirstRideSent() {
        return prefs.getBoolean(FIRST_RIDE_SENT, false);
    }

    public long getFirstTripTime() {
        return prefs.getLong(FIRST_TRIP_TIME, 0L);
    }

    public int getTripCount() {
        return prefs.getInt(TRIP_COUNT, 0);
    }

    /**
     * True until the first trip has been marked.
     */
    public boolean isFirstTripPending() {
        return prefs.getBoolean(FIRST_TRIP_PENDING, true);
    }

    /**
     * True until the trip start sound has played once.
     */
    public boolean isTripStartSoundPending() {
        return prefs.getBoolean(TRIP_START_SOUND_PENDING, true);
    }

    public float getBeamAngle() {
        return prefs.getFloat(BEAM_ANGLE, DEFAULT_BEAM_ANGLE);
    }

    /* The ride screen's marks. */

    /** How many more times the ride screen shows its "tap to switch the view" hint. */
    public static final String SWITCH_VIEW_LEARN_COUNT = "switchViewLearnCount";
    /** The ride screen's view, a CurrentUiState name (Radar or Recorder). */
    public static final String VIEW_MODE = "viewMode";
    public static final String READ_PHONE_STATE_ALLOWED = "readPhoneStateAllowed";
    /** Set when a ride was started once. */
    public static final String RIDE_STARTED = "rideStarted";
    /** Whether the camera preview needs the camera's own size (found when the screen's size failed). */
    public static final String PREVIEW_FIXED_SIZE = "previewFixedSize";
    /** Holds whether the low volume warning is on; "never again" stores false. */
    public static final String KEY_VOLUME_WARNING_ENABLED = "volumeWarning";
    /** Whether the ride screen prompts to start driving while the car stands. */
    public static final String START_DRIVING_ENABLED = "startDrivingEnabled";

    public int getSwitchViewLearnCount() {
        return prefs.getInt(SWITCH_VIEW_LEARN_COUNT, 3);
    }

    public String getViewMode() {
        return prefs.getString(VIEW_MODE, "Radar");
    }

    public boolean isPreviewFixedSize() {
        return prefs.getBoolean(PREVIEW_FIXED_SIZE, false);
    }

    public boolean isStartDrivingEnabled() {
        return prefs.getBoolean(START_DRIVING_ENABLED, true);
    }

    public boolean isVolumeWarningEnabled() {
        return prefs.getBoolean(KEY_VOLUME_WARNING_ENABLED, true);
    }
}
