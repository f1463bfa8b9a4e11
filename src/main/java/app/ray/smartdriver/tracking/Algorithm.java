/*
 * Gates the road tracking algorithm and drives a test harness that replays recorded tracks.
 * canStartTracking checks the recording state, the algorithm name, the native library, the launch
 * count and isUnitAllowed. shouldStartRecording and isRoadMode build on those checks with the map
 * setting and the native vacuum check, and shouldStartRecording also checks map readiness at the
 * last position. For replay, loadConfig reads config.json from Downloads, replayTrack picks a unit
 * folder and feeds its points to a listener, and addTrackPoint collects warnings into trackPoints.
 * finishUnit then writes those warnings as a report and advances unitIndex. All of this state is
 * static and shared across calls.
 */
package app.ray.smartdriver.tracking;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ray.smartdriver.general.DetectorApplication;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.tracking.model.PositionInfo;

import app.core.AppPreferences;
import o.AppUtils;
import common.GeoZoneChecker;
import common.Logger;
import common.PreferenceStore;
import common.RadarWarning;
import common.ServiceLocator;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Algorithm {

    public static String TAG = "Algorithm";
    /**
     * Name of the active algorithm. loadConfig sets it from config.json, and it names report files
     * as report_<name>_....
     */
    public static String algorithmName = "road";
    /**
     * Unit folders in Downloads whose names start with "and" or "ios". They are listed on the
     * first replay and the same array is kept for later replays.
     */
    public static File[] unitDirs;
    /**
     * Index in unitDirs of the folder being replayed or checked next; finishUnit and every skip in
     * replayTrack advance it.
     */
    public static int unitIndex;
    /**
     * Unit number from config. When it is 0, replayTrack restarts from the first folder and does
     * not skip folders that already have a report.
     */
    public static int unit;
    /**
     * When nonzero, the folder at index i is played only by the unit numbered i % unitCount + 1.
     */
    public static int unitCount;
    /**
     * Warnings collected during the current replay. It is null before loadConfig and after
     * finishUnit, and addTrackPoint does nothing while it is null.
     */
    public static List<TrackRecord> trackPoints;
    public static boolean recording;
    /**
     * Set by finishUnit; the replay loop checks it before each point so playback can end early.
     */
    public static boolean stopped;

    public static String getAlgorithmName() {
        return algorithmName;
    }

    public static void copyDataFiles(Context context) {
        String dataDir = AppUtils.getDataDir(context);
        // Both copies run before the flag is computed, so a failed atlas copy does not prevent the
        // database copy.
        boolean atlas = copyAssetFile(context, "texture_atlas.png", dataDir);
        boolean db = copyAssetFile(context, "storage.db", dataDir);
        // The ready flag is true only when both files were copied or already existed.
        PreferenceStore.getInstance(context)
                .edit()
                .putBoolean(PreferenceStore.DATA_FILES_READY, atlas && db)
                .apply();
    }

    /**
     * Tracking also needs at least 3 launches and an algorithm name other than "algorithm".
     */
    public static boolean canStartTracking(Context context, PreferenceStore preferenceStore) {
        return !isRecording()
                && !getAlgorithmName().equals("algorithm")
                && DetectorApplication.isNativeLoaded()
                && AppUtils.getLaunchCount(context, preferenceStore) >= 3
                && isUnitAllowed(context);
    }

    public static boolean shouldStartRecording(Context context, PreferenceStore preferenceStore, AppPreferences prefs) {
        if (!canStartTracking(context, preferenceStore)) return false;

        if (!isSettingEnabled(prefs)) return false;

        if (isVacuumInProgress()) return false;

        GeoZoneChecker checker = ServiceLocator.getLocationTracker();
        PositionInfo positionInfo = ServiceLocator.getLocationTracker().getLastPosition();

        // True only when a tracker and a last position both exist and the map is ready at that
        // point.
        boolean needRecord = checker != null && positionInfo != null && checker.isMapReadyAt(positionInfo.getLatitude(), positionInfo.getLongitude());

        if (needRecord) {
            // TRACKING_DONE is written only on a true result.
            setDoneFlag(preferenceStore);
        }

        return needRecord;
    }

    /**
     * Whether the road algorithm may run on this device: tracking can start (see
     * canStartTracking).
     */
    public static boolean isRoadEnabled(Context context, PreferenceStore preferenceStore) {
        return canStartTracking(context, preferenceStore);
    }

    /**
     * Whether the user's settings let the road algorithm run.
     */
    public static boolean isRoadSupported(AppPreferences prefs) {
        return isSettingEnabled(prefs);
    }

    /**
     * Whether the road data is being vacuumed now, so the road algorithm must wait.
     */
    public static boolean isVacuumRunning(Context context) {
        return shouldWaitForVacuum(context);
    }

    /**
     * Whether the ride runs in road mode now: the road algorithm is enabled and supported and no
     * vacuum runs.
     */
    public static boolean isRoadMode(Context context, PreferenceStore preferenceStore, AppPreferences prefs) {
        return isRoadEnabled(context, preferenceStore) && isRoadSupported(prefs) && !isVacuumRunning(context);
    }

    /**
     * True only when the unit is allowed and the native vacuum check reports work in progress.
     */
    public static boolean shouldWaitForVacuum(Context context) {
        if (!isUnitAllowed(context)) return false;
        if (isVacuumInProgress()) return true;
        return false;
    }

    public static boolean isUnitAllowed(Context context) {
        return false;
    }

    public static boolean isSettingEnabled(AppPreferences pref) {
        return pref.isMapEnabled();
    }

    public static void setDoneFlag(PreferenceStore preferenceStore) {
        preferenceStore
                .edit()
                .putBoolean(PreferenceStore.TRACKING_DONE, true)
                .apply();
    }

    public static boolean copyAssetFile(Context context, String fileName, String dir) {
        String fullName = dir + "/" + fileName;
        File destFile = new File(fullName);
        // An existing destination counts as success and is never overwritten, so an older copy
        // stays until it is deleted.
        if (destFile.exists()) return true;

        return AppUtils.copyAsset(context.getAssets(), fileName, fullName, destFile);
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void setRecording(boolean recording) {
        Algorithm.recording = recording;
    }

    public static File getDownloadsDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean hasMoreUnits() {
        // unitDirs stays null until replayTrack has listed the folders.
        return unitDirs != null && unitIndex < unitDirs.length;
    }

    public static String getCurrentUnitName() {
        if (unitDirs != null && unitIndex < unitDirs.length) {
            return unitDirs[unitIndex].getName();
        }

        // An empty name is returned, for the logs, when no folder is current.
        return "";
    }

    public static int getUnit() {
        return unit;
    }

    /**
     * The order matters. stopped halts the replay loop, the report is saved while unitIndex still
     * points at the finished folder, and then the points are dropped and the index moves to the
     * next folder.
     */
    public static void finishUnit() {
        Logger.debug(TAG, "stop " + getCurrentUnitName());
        stopped = true;
        saveReport(trackPoints, algorithmName);
        trackPoints = null;
        unitIndex++;
    }

    /**
     * Joins the lines of Downloads/config.json with newlines and reads algorithm, unit and
     * unitsSize from it. A missing file resets the name to road. Other read or JSON errors keep
     * earlier values, and because the fields are assigned one by one, a JSON error can leave only
     * some of them updated.
     */
    public static void loadConfig() {
        String configPath = getDownloadsDir().getAbsolutePath() + "/config.json";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(configPath)))){
            StringBuilder sb = new StringBuilder();
            String line;
            Boolean firstLine = true;
            while ((line = br.readLine()) != null) {
                if (firstLine) {
                    sb.append(line);
                    firstLine = false;
                } else {
                    sb.append("\n").append(line);
                }
            }
            br.close();
            JSONObject jObj = new JSONObject(sb.toString());
            algorithmName = jObj.getString("algorithm");
            unit = jObj.getInt("unit");
            unitCount = jObj.getInt("unitsSize");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            algorithmName = "road";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whatever happened above, so collected points are always discarded and collection
        // restarts empty.
        trackPoints = new ArrayList<>();
    }

    // replays the first pending recorded track from the downloads folder
    public static void replayTrack(Context context, LocationListener listener) {
        // Every call reloads the config and clears the points collected so far.
        loadConfig();
        stopped = false;

        if (unit == 0) unitIndex = 0;

        File dir = getDownloadsDir();
        // listFiles returns null when the Downloads folder cannot be listed, and that ends the
        // loop below.
        if (unitDirs == null) unitDirs = dir.listFiles((dir1, name) -> name.matches("^(and|ios).*"));

        while (unitDirs != null && unitIndex < unitDirs.length) {
            File unitDir = unitDirs[unitIndex];
            // Matches reports that saveReport wrote for the current algorithm. They are only
            // honoured when unit is nonzero.
            File[] reports = unitDir.listFiles((unitFolder, name) -> name.startsWith("report_" + algorithmName) && name.endsWith("2127462.json"));
            if (reports != null && reports.length > 0 && unit != 0) {
                Logger.debug(TAG, "skip " + unitDir.getName() + ": have report already");
                unitIndex++;
                continue;
            }

            if (unitCount != 0) {
                // Example: with unitCount 3 and unit 2, index 1 gives 1 % 3 + 1 = 2 and is played,
                // while index 0 gives 1 and is skipped; so indexes 1, 4, 7 belong to this unit.
                if (unitIndex % unitCount + 1 != unit) {
                    Logger.debug(TAG, "skip " + unitDir.getName() + ": not for this unit");
                    unitIndex++;
                    continue;
                }
            }

            String message = "start " + unitDir.getName();
            Logger.debug(TAG, message);

            // A Toast has to be shown from the main looper, while the replay itself blocks the
            // calling thread with sleeps.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            });

            try (FileReader fileReader = new FileReader(unitDir.getAbsolutePath() + "/track.txt")) {

                // track.txt holds a JSON array of Coordinate objects, which Gson fills by
                // reflection.
                List<Coordinate> coordinateList = new GsonBuilder().create().fromJson(new JsonReader(fileReader), new TypeToken<List<Coordinate>>() {}.getType());

                for (Coordinate coordinate : coordinateList) {
                    if (stopped) break;
                    listener.onLocationChanged(coordinate.toLocation());
                    try {
                        // Points arrive every 500 ms, so a 600-point track plays in about five
                        // minutes. An interrupt is only logged, and playback goes on.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Logger.debug(TAG, "end");
                try {
                    // Once the track has played or been stopped, a broadcast for the stop action
                    // is sent through a PendingIntent with request code 2004.
                    PendingIntent.getBroadcast(context, 2004, new Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP"), 0).send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable track ends the call without advancing unitIndex, so the next call
                // retries the same folder.
                return;
            }

            // Each call replays at most one folder.
            return;
        }

        // Reached only when no folder is left to play.
        Logger.log(TAG, "No tracks for tests");
    }

    public static void saveReport(List<TrackRecord> trackPoints, String algName) {
        // finishUnit may run before any folders are listed or after all of them are used; the
        // index check keeps the array access in range.
        if (unitDirs == null || unitIndex >= unitDirs.length) {
            Logger.error(TAG, "skip save report: out of bounds");
            return;
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, and the folder's File
        // is formatted as its path.
        String fileName = String.format(Locale.ENGLISH, "%s/report_%s_%d.json", unitDirs[unitIndex], algName, 2127462);

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName))) {
            Writer writer = new OutputStreamWriter(bos, StandardCharsets.UTF_8);
            new GsonBuilder().create().toJson(trackPoints, new TypeToken<List<TrackRecord>>() {}.getType(), writer);
            // The writer buffers characters and is never closed itself, so this flush must come
            // before the try closes bos, or the JSON is lost.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addTrackPoint(RadarWarning detectedObject, long timeToMoveMeter, PositionInfo positionInfo) {
        // Points are only recorded while a replay is collecting them.
        if (trackPoints != null) {
            RadarPoint info = detectedObject.getPoint();
            // Coordinates are narrowed to float and timeToMoveMeter to int. The three boolean
            // flags are always true, false, false.
            trackPoints.add(new TrackRecord(
                    positionInfo.getLocalTimestamp(),
                    info.getDistance(),
                    detectedObject.getPointType(),
                    true,
                    false,
                    false,
                    (float) info.getLatitude(),
                    (float) info.getLongitude(),
                    detectedObject.getPercentOfRoute(),
                    (int) timeToMoveMeter,
                    info.getId(),
                    info.getSource(),
                    info.getDirType()
            ));
        }
    }

    /**
     * Set while a recorded track waits for the ride screen's road view to start playing it.
     */
    public static boolean playPending;

    public static boolean isPlayPending() {
        return playPending;
    }

    public static void setPlayPending(boolean pending) {
        playPending = pending;
    }

    /**
     * The warnings recorded in this replay so far, as JSON (empty when none are recorded).
     */
    public static String getDebugLog() {
        // The static field is read once, so the null check and the serialisation see the same
        // list.
        List<TrackRecord> points = trackPoints;
        return points == null ? "" : new GsonBuilder().create().toJson(points);
    }

    public static String getDebugState() {
        return algorithmName;
    }

    public static int getDebugCount() {
        List<TrackRecord> points = trackPoints;
        // Returns 0 when no replay is collecting points.
        return points == null ? 0 : points.size();
    }

    public static native boolean isVacuumInProgress();
}
