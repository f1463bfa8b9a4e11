/*
 * Drives the in-ride screen: it shows the current speed, the speed limit and radar warnings, and
 * switches between a points radar, a native road view and a camera recorder preview. It also lets
 * the driver rate, edit and add points. Setup runs first: onCreate binds the layout, runs
 * afterViews and initRoad, and registers the broadcast receivers. onResumeSyncedWithAfterViews
 * then registers this activity as the GPS and alert listener through ServiceLocator. It can also
 * start the ride from the launch intent. The callbacks onLocationChanged, onGpsStatusChanged,
 * showAlert and hideAlert post their view work to the UI thread, where they share currentWarning,
 * tempPosition, addTime and the point panel flags. onPause removes the listeners and sets the
 * Background state. onConfigurationChanged inflates the layout again and reruns afterViews and the
 * resume logic in that order.
 */
package app.ray.smartdriver.tracking.gui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.camera2.CameraAccessException;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.smartdriver.antiradar.R;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.BaseActivity;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.general.DetectorApplication;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.server.Server;
import app.ray.smartdriver.server.mobile.MobilePoints;
import app.ray.smartdriver.sound.VolumeAdjustActivity;
import app.ray.smartdriver.tracking.Algorithm;
import app.ray.smartdriver.tracking.model.LocationStatus;
import app.ray.smartdriver.tracking.model.PositionInfo;
import app.ray.smartdriver.tracking.gui.controls.RadarView;
import app.ray.smartdriver.settings.Theme;
import app.ray.smartdriver.ui.CurrentUiState;

import core.ServiceController;
import o.AddPointCountdown;
import o.AddPointReceiver;
import app.core.AppPreferences;
import o.AppUtils;
import o.CameraAudioHelper;
import o.CameraIndicator;
import o.CameraSizes;
import o.ConfirmDialog;
import o.ConfirmationAnimationListener;
import common.CurrencyUtils;
import common.DeviceIdProvider;
import common.GeoZoneChecker;
import o.GpsListener;
import common.Logger;
import o.MiuiPermissions;
import common.PointActionListener;
import o.PointOperation;
import o.PointPanelHideListener;
import common.PreferenceStore;
import common.RadarWarning;
import o.RecorderCallback;
import o.ErrorReporter;
import o.RecorderHandle;
import o.RecordingStopReceiver;
import common.ServiceLocator;
import o.SettingsNavigator;
import util.SpeedUnits;
import core.SpeedLimits;
import o.StopRecordingReceiver;
import o.SurfaceListener;
import o.UiConfig;
import o.ViewModeListener;
import o.WarningChecker;

/**
 * Activity that receives GPS and warning callbacks through PointActionListener and view-mode
 * callbacks through ViewModeListener. It exposes its state through public fields and static
 * accessors, so helper listener and receiver classes that are given this instance can read and
 * change it.
 */
public class RideActivity extends VolumeAdjustActivity implements PointActionListener, ViewModeListener {
    private static final String TAG = "RideActivity";

    /**
     * Id of the last point whose delayed warning was logged by showWarningIcon. It is static, so
     * it is shared by every instance of this activity. It is reset to 0 whenever a ride or the
     * recorder starts, so the first warning after that is logged again.
     */
    public static long lastPointId;

    public AlertDialog permissionDialog;
    /**
     * Set by setTexture to its fixedSize argument. While it is true, the recorder callback knows a
     * fixed-size retry is already under way: a second failure with code 2 then turns the recorder
     * off instead of retrying, and a success stores true in PREVIEW_FIXED_SIZE.
     */
    public boolean recorderRestartPending;
    /**
     * Night flag last applied to the road view. It stays null until the first successful
     * road.setNight. It is only updated when setNight returns true, so a failed apply is tried
     * again on the next location update.
     */
    public Boolean nightMode;
    /**
     * State of the add-point flow. A non-null addTime means the add panel is open:
     * onLocationChanged and onGpsStatusChanged then keep tempPosition frozen at the place where
     * adding started, and showPointPanel stays closed. resetAddPanel clears all three fields.
     */
    public CountDownTimer addTimer;
    public DateTime addTime;
    public PointType addType;
    /**
     * Private copy of the ACTION_DOWN event on the recorder preview, made with MotionEvent.obtain
     * because the framework reuses the original event. longPressRunnable sets it back to null when
     * it fires, and the ACTION_UP handler uses that to tell a long press from a tap.
     */
    public MotionEvent longPressEvent;
    public Runnable longPressRunnable;

    /**
     * These views are replaced whenever onConfigurationChanged sets the layout again. Listeners,
     * animations and the camera indicator helper are attached to them again by afterViews, so any
     * new per-view setup belongs there.
     */
    public View addAmbush;
    public View addCamera;
    public TextView addConfirmTimer;
    public View addPanel;
    public ImageView additionalSign;
    public View alert;
    public View alertsDisabled;
    public TextView algorithmDebug;
    public View background;
    public View cameraIndicator;
    public TextView confirm;
    public View control;
    public View currentSpeed;
    public View currentSpeedBg;
    public TextView currentSpeedText;
    public TextView currentSpeedUnits;
    public TextView debugInfo;
    public View detectLocation;
    public View edit;
    public View fullscreenConfirm;
    public Button fullscreenConfirmClose;
    public View fullscreenConfirmImage;
    public View fullscreenConfirmNo;
    public View fullscreenConfirmThanks;
    public View fullscreenConfirmTitle;
    public View fullscreenConfirmYes;
    public View gpsLost;
    public TextView gpsLostButton;
    public ImageView gpsLostIcon;
    public TextView gpsLostSubtitle;
    public TextView gpsLostText;
    public LinearLayout layerBackground;
    public ProgressBar loading;
    public View notification;
    public ImageView notificationIcon;
    public ImageView notificationIconBackground;
    public TextView notificationText;
    public RadarView pointsView;
    public View rating;
    public MyTextureView recorderPreview;
    public View recordingMark;
    public View recordingSwitch;
    public Switch recordingSwitchButton;
    public GLES3JNIView road;
    public View speedLimitLayout;
    public TextView speedLimitText;
    public Button start;
    public View startArea;
    public View startDriving;
    public TextView startDrivingButton;
    public View switchViewLearn;
    public View thumbDown;
    public TextView thumbDownText;
    public View thumbUp;
    public ImageView thumbUpImage;
    public TextView thumbUpText;
    public View weakGps;

    /**
     * True while the rating panel is moved off screen. hidePointPanel returns at once when it is
     * already true, and showPointPanel only acts while it is true.
     */
    public boolean pointPanelHidden;
    public PositionInfo tempPosition;
    public CameraIndicator cameraIndicatorHelper;
    public int currentSpeedValue;
    /**
     * Id of a point whose panel the driver dismissed, or 0 for none. While repeated showAlert
     * calls come for that same id, showPointPanel with a non-zero duration will not reopen the
     * panel. A warning for a different point resets it to 0.
     */
    public long hidePointPanelId;
    /**
     * Id of the warning shown when the panel last opened, or -1 if there was none. showAlert keeps
     * the panel text up to date while warnings keep coming for this id, even when the panel is
     * already visible.
     */
    public long pointPanelId;
    /**
     * Warning now in force. It is set by showAlert and cleared by hideAlert.
     */
    public RadarWarning currentWarning;
    /**
     * Last warning shown. It is kept after hideAlert, so a thumb or edit tap on a panel that is
     * still visible can still reach the point.
     */
    public RadarWarning lastWarning;
    /**
     * Ambush warning that the fullscreen vote is about. Only showVoteThanks clears it, once the
     * rating has been sent.
     */
    public RadarWarning confirmWarning;
    /** Identifies the newest ambush vote countdown; older countdowns leave the vote alone. */
    private int confirmCountdownId;
    public Animation fadeAnimation;
    /**
     * Set to true just before another screen is opened (settings, point editing, recorder
     * permission) and set back to false in onResumeSyncedWithAfterViews while the lock is held.
     */
    public boolean locationRequested;
    /**
     * Orientation that onConfigurationChanged last rebuilt the layout for. It starts at 0, which
     * is not a Configuration orientation constant, so the first orientation change always counts
     * as a change.
     */
    public int savedOrientation;
    public BroadcastReceiver stopReceiver;
    public BroadcastReceiver addReceiver;
    public BroadcastReceiver recordingStopReceiver;
    /**
     * startDrivingPressed hides the start-driving hint for the rest of this activity's life once
     * the driver taps it.
     */
    public boolean startPending;
    public boolean gpsLostButtonPressed;
    public boolean startDrivingPressed;
    /**
     * Time in milliseconds when the start-driving hint first qualified to be shown. It stays 0
     * until then, and it starts the grace period in updateStartDriving.
     */
    public long startDrivingTime;

    /**
     * Guards the listener registration in onResumeSyncedWithAfterViews and the matching removal in
     * onPause, so these two blocks never overlap.
     */
    public final Object lock = new Object();
    /**
     * True while onConfigurationChanged is rebuilding the layout. It stops a nested orientation
     * change from starting a second rebuild.
     */
    public AtomicBoolean configChanging = new AtomicBoolean();
    /**
     * Round-trips through the instance state under the key "locationsSave". The restore in
     * onCreate only runs when this key is present.
     */
    public boolean saveLocations = true;
    /**
     * Set after a thumb vote on the point panel. The next hideAlert then skips the fullscreen
     * ambush vote and resets this flag.
     */
    public boolean confirmShown = false;
    public boolean wakeEnabled = true;
    public boolean active = true;
    public final Handler handler = new Handler();
    /**
     * Surface listener that receives this activity. updateViewSelection installs it on the
     * recorder preview when the texture is not ready yet or no listener is set.
     */
    public TextureView.SurfaceTextureListener surfaceListener = new SurfaceListener(this);

    /**
     * Called when a ride or the recorder starts, so that the next warning is logged as new by
     * showWarningIcon.
     */
    public static void resetLastPointId() {
        lastPointId = 0;
    }

    // Accessors used by the listener and receiver classes.
    public static PositionInfo getTempPosition(RideActivity activity) {
        return activity.tempPosition;
    }

    /**
     * Each setter returns the value it stored, so a caller can assign and test in one expression.
     */
    public static PositionInfo setTempPosition(RideActivity activity, PositionInfo position) {
        activity.tempPosition = position;
        return position;
    }

    public static boolean setStartPending(RideActivity activity, boolean startPending) {
        activity.startPending = startPending;
        return startPending;
    }

    public static void showThumbButtonsOf(RideActivity activity) {
        activity.showThumbButtons();
    }

    public static boolean setLocationRequested(RideActivity activity, boolean locationRequested) {
        activity.locationRequested = locationRequested;
        return locationRequested;
    }

    public static int displayRotationOf(RideActivity activity) {
        return activity.getDisplayRotation();
    }

    public static void setStartButtonOf(RideActivity activity, boolean showStart) {
        activity.setStartButton(showStart);
    }

    public static void setPreviewClickListenersOf(RideActivity activity) {
        activity.setPreviewClickListeners();
    }

    public static void setStartVisibleOf(RideActivity activity, boolean showStart) {
        activity.setStartVisible(showStart);
    }

    public static void handleRecordingStartedOf(RideActivity activity, boolean cameraStarted) {
        activity.handleRecordingStarted(cameraStarted);
    }

    /**
     * Sets up the native road renderer. The condition reads as pending play OR (road enabled AND
     * road supported), so a pending play sets it up even where the road is not enabled. Only a
     * pending play also starts it at once and then clears the pending flag, so it does not start
     * again on the next create.
     */
    public void initRoad(Context context) {
        boolean playIsRunning = Algorithm.isPlayPending();
        if (playIsRunning || Algorithm.isRoadEnabled(context, PreferenceStore.get(context))
                && Algorithm.isRoadSupported(AppPreferences.getInstance(context))) {
            // The native side gets a "planet" folder under the app cache. The folder is created
            // first when it is missing, because the native init receives only the path string.
            String cacheDir = context.getCacheDir().getAbsolutePath() + File.separator + "planet";
            File cachePath = new File(cacheDir);
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
            Logger.info(TAG, "init road");
            init(cacheDir, CurrencyUtils.getCountry(context));
            if (playIsRunning) {
                Logger.info(TAG, "start road");
                start();
                Algorithm.setPlayPending(false);
            }
        }
    }

    /**
     * Native entry point that receives the cache folder path and the country name from
     * CurrencyUtils. initRoad calls it before start.
     */
    public native void init(String path, String countryName);

    /**
     * Native entry point. initRoad only calls it when a play was pending.
     */
    public native void start();

    /**
     * Configures views that were just inflated. It must run after each setContentView, in onCreate
     * and in onConfigurationChanged, because listeners, the fade animation and the camera
     * indicator attach to view instances that the new layout replaces.
     */
    public void afterViews() {
        Logger.debug(TAG, "afterViews");
        Context context = getApplicationContext();
        PreferenceStore prefs = PreferenceStore.get(context);
        AppPreferences appPrefs = AppPreferences.getInstance(context);

        // The hint for switching views is only shown while learn steps remain and the recorder is
        // on, because with the recorder off there is no second view to switch to.
        switchViewLearn.setVisibility(prefs.getSwitchViewLearnCount() != 0 && appPrefs.isRecorderEnabled() ? View.VISIBLE : View.GONE);

        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

        this.cameraIndicatorHelper = new CameraIndicator();
        this.cameraIndicatorHelper.attach(context, cameraIndicator);

        setSpeedUnits(currentSpeedUnits, AppUtils.isMetric(context));

        gpsLostIcon.setAnimation(fadeAnimation);

        recordingSwitch.setVisibility(View.GONE);

        hidePointPanel(0);

        // Both listeners return false, so the view's normal click handling still runs. Only
        // ACTION_DOWN gives the pressed colors; any other action, including MOVE, UP and CANCEL,
        // gives the normal colors back.
        gpsLostButton.setOnTouchListener((view, event) -> {
            updatePressedState((TextView) view, event, context);
            return false;
        });
        startDrivingButton.setOnTouchListener((view, event) -> {
            updatePressedState((TextView) view, event, context);
            return false;
        });

        // Posted by the recorder preview touch listener after the long-press timeout. It passes
        // the saved down event to the recorder and then sets it to null, so the following
        // ACTION_UP does not also perform a click.
        longPressRunnable = () -> {
            Logger.info(TAG, "longPress executed");
            ServiceLocator.recorder().onLongPress(RideActivity.this.getApplicationContext(), recorderPreview, longPressEvent);
            longPressEvent = null;
        };
    }

    /**
     * Paints the text and background in their pressed colors on ACTION_DOWN, and in their normal
     * colors for every other action.
     */
    public final void updatePressedState(TextView view, MotionEvent event, Context context) {
        boolean pressed = event.getAction() == MotionEvent.ACTION_DOWN;
        view.setTextColor(AppUtils.getColor(context, pressed ? R.color.my_secondary_text_default_material_dark : R.color.my_primary_text_default_material_dark));
        view.setBackgroundColor(AppUtils.getColor(context, pressed ? R.color.main_control_background_pressed : R.color.main_control_background_normal));
    }

    /**
     * A result of 0 from checkSelfPermission is PERMISSION_GRANTED, so any other result adds the
     * permission to the list.
     */
    public final void addPermissionIfMissing(Context context, List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != 0)
            permissions.add(permission);
    }

    /**
     * Returns true only when camera, storage and, if audio is on, record-audio permissions are all
     * granted. Otherwise it starts a request with code 101 and returns false.
     * onRequestPermissionsResult then continues the flow, so callers should stop on false and wait
     * for that result.
     */
    public final boolean checkPermissions() {
        Context context = getApplicationContext();

        List<String> permissions = new ArrayList<>();
        addPermissionIfMissing(context, permissions, Manifest.permission.CAMERA);
        if (CameraAudioHelper.isAudioEnabled(context)) {
            addPermissionIfMissing(context, permissions, Manifest.permission.RECORD_AUDIO);
        }
        addPermissionIfMissing(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // True when at least one permission is missing. The method returns the inverse of this
        // flag.
        boolean recordWithAudio = permissions.size() > 0;
        if (recordWithAudio) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The rationale is only checked for the first missing permission, and its message
                // is picked by that permission. The request itself runs from the dismiss listener,
                // so closing the dialog in any way still asks for the whole list.
                if (shouldShowRequestPermissionRationale(permissions.get(0))) {
                    int messageView;
                    switch (permissions.get(0)) {
                        case Manifest.permission.CAMERA:
                            messageView = R.string.start_dialog_permissionCamera;
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            messageView = R.string.start_dialog_permissionRecordAudio;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            AppPreferences.getInstance(context).isRecorderEnabled();
                            messageView = R.string.start_dialog_permissionWriteStorage;
                            break;
                        default:
                            messageView = R.string.start_dialog_permissionLocation;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(messageView);
                    builder.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) (dialog, which) ->
                            dialog.dismiss());
                    builder.setOnDismissListener((DialogInterface.OnDismissListener) (dialog) -> requestPermissionList(permissions, 101));
                    builder.show();

                    AnalyticsHelper.INSTANCE.logPermissionRationaleShown(getString(messageView));
                } else {
                    requestPermissionList(permissions, 101);
                }
            } else {
                // Below API 23 nothing is requested, yet the method still returns false, so the
                // recorder flow stops here.
                Logger.error(TAG, "Don't have permission and version < M");
            }
        }
        return !recordWithAudio;
    }

    /**
     * Turns the list into an array for the framework request. It also records the requested
     * permissions for analytics, to be matched later with saveGrantedPermissions.
     */
    @TargetApi(23)
    public final void requestPermissionList(List<String> permissions, int requestCode) {
        String[] list = new String[permissions.size()];
        permissions.toArray(list);
        this.requestPermissions(list, requestCode);
        AnalyticsHelper.INSTANCE.saveRequestedPermissions(this, permissions);
    }

    /**
     * A denied READ_PHONE_STATE does not block the recorder. It only stores the preference as
     * false. Any other denial, or an interrupted request with empty results, stops the 101 flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts as false for an empty result array. For example, results [GRANTED, DENIED] with
        // the second entry being READ_PHONE_STATE leave this true and only store the preference,
        // while a denied CAMERA makes it false.
        boolean allPermissionsGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    PreferenceStore.get(getApplicationContext()).edit()
                            .putBoolean(PreferenceStore.READ_PHONE_STATE_ALLOWED, false)
                            .apply();
                } else {
                    allPermissionsGranted = false;
                }
            }
        }
        switch (requestCode) {
            // On a full grant for code 101 the recorder switch logic runs again, and then the
            // recorder opens. The case falls through to an empty default, so other request codes
            // only reach the analytics call below.
            case 101:
                if (allPermissionsGranted) {
                    CameraAudioHelper.onPermissionsGranted(getApplicationContext());
                    recordingSwitchButtonClicked();
                    grantedOpenRecorder();
                }
            default:
        }
        // Runs for every request code, so each result is reported whether or not it was handled
        // above.
        AnalyticsHelper.INSTANCE.saveGrantedPermissions(this, permissions, grantResults);
    }

    /**
     * A tap on the warning area with no warning toggles the view mode, like a tap on the main
     * view. With a warning, it dismisses the point panel for that point.
     */
    public void alertClicked() {
        long pointId = warningPointId(currentWarning);
        if (pointId == -1) {
            mainViewClicked();
        } else {
            hidePointPanelForThisPoint(pointId, PointOperation.PointOperationType.Undefined);
        }
    }

    /**
     * Returns -1 as the "no warning" id. hidePointPanelForThisPoint relies on this value to skip
     * the suppression.
     */
    public static long warningPointId(RadarWarning warning) {
        return warning != null ? warning.getPoint().getId() : -1;
    }

    public static void hidePanelForPoint(RideActivity activity, long id, PointOperation.PointOperationType operation) {
        activity.hidePointPanelForThisPoint(id, operation);
    }

    /**
     * Always starts a 300 ms hide. With an id of -1 it stops there. Otherwise it remembers the id,
     * so repeated warnings for that point do not reopen the panel. An Add operation is left out,
     * so a point just added can still show its panel.
     */
    public final void hidePointPanelForThisPoint(long id, PointOperation.PointOperationType operation) {
        Logger.debug(TAG, "hidePointPanelForThisPoint");

        hidePointPanel(300);
        if (id == -1) {
            Logger.debug(TAG, String.format(Locale.ENGLISH, "hidePointPanelForThisPoint, hidePointPanelId = %d, warning is null", hidePointPanelId)
            );
            return;
        }
        // After adding a point the panel should reappear for new warnings, so only operations
        // other than Add store the suppression id.
        if (operation != PointOperation.PointOperationType.Add) {
            hidePointPanelId = id;
        }
        Logger.debug(TAG, String.format(Locale.ENGLISH, "hidePointPanelForThisPoint, hidePointPanelId = %d, warning.getPoint().getId() = %d)", hidePointPanelId, id));
    }

    /**
     * A confirmed point tapped thumbs-up gets the "confirmed" text. Otherwise Ambush and Police
     * have their own texts, and every other point type gets the camera text.
     */
    public static String pointPanelText(Context context, RadarWarning warning, boolean thumpUp) {
        if (warning.getPoint().getConfirmed() && thumpUp) {
            return context.getString(R.string.radar_pointPanel_confirmed);
        }
        if (warning.getPointType() == PointType.Ambush) {
            return context.getString(thumpUp ? R.string.radar_pointPanel_thumbUpAmbush : R.string.radar_pointPanel_thumbDownAmbush);
        } else if (warning.getPointType() == PointType.Police) {
            return context.getString(thumpUp ? R.string.radar_pointPanel_thumbUpPost : R.string.radar_pointPanel_thumbDownPost);
        } else {
            return context.getString(thumpUp ? R.string.radar_pointPanel_thumbUpCamera : R.string.radar_pointPanel_thumbDownCamera);
        }
    }

    /**
     * Stores the warning on the calling thread and posts all view work to the UI thread. The speed
     * shown comes from the warning rather than from speedValue, which is only passed on to
     * showWarningIcon for logging.
     */
    @Override
    public void showAlert(Context context, int speedValue, RadarWarning warning, boolean withDelay, PositionInfo position) {
        Logger.debug(TAG, String.format(Locale.ENGLISH, "showCameraWarning, hidePointPanelId = %d (%d)", hidePointPanelId, warning.getPoint().getId()));
        currentWarning = warning;
        lastWarning = warning;
        // A warning for another point clears the suppression. For example, if the driver dismissed
        // point 42 and a warning for 57 arrives, hidePointPanelId becomes 0 and the panel may open
        // for 57.
        if (hidePointPanelId != warning.getPoint().getId()) {
            hidePointPanelId = 0;
            Logger.debug(TAG, "showCameraWarning, hidePointPanelId = 0");
        }
        // Everything that touches views runs inside this block, because the callback may arrive on
        // a thread other than the UI thread.
        runOnUiThread(() -> {
            updateSpeedText(context, currentSpeedText, currentSpeedUnits, warning, warning.getCurrentSpeed());

            showWarningIcon(context, warning, additionalSign, speedLimitLayout, speedLimitText, withDelay, UiConfig.current().state(), speedValue, position);
            boolean speeding = WarningChecker.isSpeeding(context, warning.getCurrentSpeed(), warning.getPoint().getSpeed());
            // The warning turns the screen red while the driver is over the point's limit.
            WarningBackgroundColor level = speeding ? WarningBackgroundColor.Red : WarningBackgroundColor.Default;
            boolean showWarning = level != WarningBackgroundColor.Default;

            // In road mode the red warning goes to the native road view; otherwise it goes to the
            // background gradient. The same flag picks the colors of the camera indicator and the
            // status bar.
            boolean recordingStarted = Algorithm.isRoadMode(context, PreferenceStore.get(context), AppPreferences.getInstance(context));

            if (recordingStarted) {
                road.setRedBackground(showWarning);
            } else {
                updateBackground(context, showWarning);
            }
            // Road mode: red700 while speeding, otherwise road_sky. Outside road mode the
            // indicator background is transparent.
            cameraIndicator.setBackgroundColor(AppUtils.getColor(context, recordingStarted ? speeding ? R.color.red700 : R.color.road_sky : android.R.color.transparent));
            cameraIndicatorHelper.show(context, warning);

            if (showWarning) {
                setStatusBarColor(AppUtils.getColor(context, R.color.red700));
            } else {
                updateStatusBar(context, recordingStarted);
            }
            // Reads as (panel hidden AND rating not visible) OR (panel already shows this point).
            // The second case refreshes the texts of an open panel, and a warning for any other
            // point while the panel is up hides it.
            if (pointPanelHidden && rating.getVisibility() != View.VISIBLE || pointPanelId == warning.getPoint().getId()) {

                // The panel only opens once the point is closer than 300 in the units of
                // getDistanceToObject. Farther warnings leave the panel as it is.
                if (warning.getDistanceToObject() < 300) {
                    thumbUpText.setText(pointPanelText(context, warning, true));
                    thumbDownText.setText(pointPanelText(context, warning, false));
                    thumbUpImage.setImageResource(warning.getPoint().getConfirmed() ? R.drawable.point_panel_thumb_up_marked : R.drawable.rate_plus_icon);

                    rating.setBackgroundResource(level == WarningBackgroundColor.Red ? R.drawable.point_panel_background_alert : R.drawable.point_panel_background);
                    showPointPanel(300);
                }
            } else {
                Logger.debug(TAG, "showCameraWarning, hidePointPanel between to point");
                hidePointPanel(300);
            }
        });
    }

    public RadarWarning getCurrentWarning() {
        return currentWarning;
    }

    /**
     * Accepts a null warning; onGpsStatusChanged passes null on GPS loss only to clear the
     * display. The point panel is not hidden at once but 7 seconds later, so the driver can still
     * vote. During that time getSelectedWarning falls back to lastWarning.
     */
    @Override
    public void hideAlert(Context context, RadarWarning warning) {
        runOnUiThread(() -> {
            Logger.debug(TAG, "hideCameraWarning");

            boolean recordingStarted = Algorithm.isRoadMode(context, PreferenceStore.get(context), AppPreferences.getInstance(context));

            updateStatusBar(context, recordingStarted);
            cameraIndicator.setBackgroundColor(AppUtils.getColor(context, resolveStatusColor(android.R.color.transparent, recordingStarted)));
            cameraIndicatorHelper.hide(context);
            if (recordingStarted) {
                road.setRedBackground(false);
            } else {
                updateBackground(context, false);
            }
            // With GPS lost the sign and limit are removed from layout (GONE). Otherwise they are
            // kept as INVISIBLE placeholders.
            int visibility = ServiceLocator.getGpsListener().getStatus() != LocationStatus.LostGps ? View.INVISIBLE : View.GONE;
            additionalSign.setVisibility(visibility);

            // The speed-limit box is left alone while a map speed limit is known, because
            // onLocationChanged shows that limit once no warning is in force.
            if (ServiceLocator.getLocationTracker() != null && ServiceLocator.getLocationTracker().getOsmSpeedLimit() == 0)
                speedLimitLayout.setVisibility(visibility);

            rating.setBackgroundResource(R.drawable.point_panel_background);

            // A new warning within these 7 seconds does not cancel this hide, because
            // hidePointPanel does not check the current warning.
            getThemeHelper().runDelayed(() -> {
                hidePointPanel(300);
            }, 7000);
            currentWarning = null;

            // The fullscreen vote appears only for an ambush that was passed with no add in
            // progress and no thumb vote just given on the panel.
            if (warning != null && warning.getPointType() == PointType.Ambush && addTime == null && !confirmShown) {
                confirmWarning = warning;
                fullscreenConfirm.setVisibility(View.VISIBLE);
                fullscreenConfirmClose.setText(getString(R.string.vote_close, 9));
                final int countdownId = ++confirmCountdownId;
                // Counts the close button down once per second and hides the vote when it reaches zero.
                new Thread(() -> {
                    // Ten one-second steps. The first step re-sets 9, steps i = 8..1 show the
                    // remaining seconds, and at i = 0, about 10 seconds after the start, the vote
                    // panel is hidden.
                    for (int i = 9; i >= 0; i--) {
                        try {
                            Thread.sleep(1000);
                            int finalI = i;
                            runOnUiThread(() -> {
                                // A newer countdown increments confirmCountdownId, and closing the
                                // panel changes its visibility. Either one makes every later step
                                // of this thread do nothing.
                                if (countdownId != confirmCountdownId || fullscreenConfirm.getVisibility() != View.VISIBLE) return;

                                if (finalI > 0) {
                                    fullscreenConfirmClose.setText(getString(R.string.vote_close, finalI));
                                } else {
                                    fullscreenConfirm.setVisibility(View.GONE);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }).start();
            }
            // Reset on every hideAlert, so a thumb vote only suppresses the next fullscreen vote.
            confirmShown = false;
        });
    }

    /**
     * A warning gives the red gradient. Without one, the Black theme gets a flat black background
     * and every other theme gets the radar gradient.
     */
    public final void updateBackground(Context context, boolean showWarning) {
        if (showWarning) {
            background.setBackgroundResource(R.drawable.red_gradient);
        } else {
            if (AppPreferences.getInstance(context).getTheme() == Theme.Black) {
                background.setBackgroundColor(AppUtils.getColor(context, R.color.black));
            } else {
                background.setBackgroundResource(R.drawable.radar_gradient);
            }
        }
    }

    public final void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * Posts everything to the UI thread. It refreshes the debug line, the radar or road choice,
     * the speed, the night mode and, when no warning is in force, the map speed limit.
     */
    @Override
    public void onLocationChanged(Context context, PositionInfo position) {
        runOnUiThread(() -> {
            Logger.debug(TAG, "onLocationChanged");

            // While adding a point the position stays frozen, so addConfirmClicked sends the place
            // where the driver pressed add, not where the car is when they confirm.
            if (addTime == null) {
                tempPosition = position;
                Logger.debug(TAG, "tempPosition = " + tempPosition.getLatitude() + ", " + tempPosition.getLongitude());
            }
            if (AppUtils.isDebug()) {
                algorithmDebug.setVisibility(View.VISIBLE);
                // Shows at most the first 20 characters of the debug log, followed by the debug
                // state and count, and the warning's point id when there is one.
                String text = String.format("%s %s %s", Algorithm.getDebugLog().substring(0, Math.min(Algorithm.getDebugLog().length(), 20)), Algorithm.getDebugState(), Algorithm.getDebugCount());
                if (currentWarning != null) text += " " + currentWarning.getPoint().getId();
                algorithmDebug.setText(text);
            }

            boolean recordingStarted = Algorithm.isRoadMode(context, PreferenceStore.get(context), AppPreferences.getInstance(context));

            if (UiConfig.current().state() == CurrentUiState.Radar)
                showRoad(recordingStarted);

            if (pointsView.getVisibility() == View.VISIBLE) {
                pointsView.onLocationChanged(context, position);
            }

            // Rounded up, so 47.2 becomes 48. This value is also the speed sent with ratings.
            currentSpeedValue = (int) Math.ceil(position.getSpeed());
            updateStartDriving(ServiceLocator.getGpsListener().getStatus());
            if (currentSpeed.getVisibility() != View.VISIBLE) {
                currentSpeed.setVisibility(View.VISIBLE);
            }

            // The night setting is only pushed to the road view when it differs from the one last
            // applied, so each location update does not reapply it.
            if (recordingStarted) {
                boolean nightMode = AppUtils.isNightMode(context);
                if (this.nightMode == null || this.nightMode != nightMode) {
                    if (road.setNight(nightMode)) {
                        this.nightMode = nightMode;
                    }
                }
            }

            // While a warning is in force, showAlert owns the speed text and the speed limit. This
            // branch only updates them when there is no warning.
            RadarWarning warning = currentWarning;
            if (warning == null) {
                updateSpeedText(context, currentSpeedText, currentSpeedUnits, warning, currentSpeedValue);
                alert.invalidate();

                int speedLimit = ServiceLocator.getLocationTracker().getOsmSpeedLimit();
                if (speedLimit != 0) {
                    speedLimit = SpeedLimits.INSTANCE.toSpeedLimit(speedLimit, AppUtils.isMetric(context));
                    // A limit of 100 or more has three digits, so the text shrinks from 50sp to
                    // 40sp to fit. For example, 90 shows at 50sp and 110 at 40sp.
                    speedLimitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, speedLimit < 100 ? 50 : 40);
                    speedLimitText.setText(String.valueOf(speedLimit));
                    speedLimitLayout.setVisibility(View.VISIBLE);
                } else {
                    speedLimitLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * With a warning, the speed comes from the warning and the speed argument is ignored. The unit
     * label is refreshed on every call, so a change between metric and imperial takes effect at
     * once.
     */
    public static void updateSpeedText(Context context, TextView speedText, TextView speedUnits, RadarWarning warning, int speed) {
        boolean kmh = AppUtils.isMetric(context);
        if (warning != null) {
            // Pair end and pair repeat points get a leading "≈" before the converted speed.
            speedText.setText(String.format(Locale.ENGLISH, "%s%d", (warning.getPointType() == PointType.PairEnd || warning.getPointType() == PointType.PairRepeat) ? "\u2248" : "", SpeedLimits.INSTANCE.toSpeedLimit(warning.getCurrentSpeed(), kmh)));
        } else {
            speedText.setText(String.valueOf(SpeedLimits.INSTANCE.toSpeedLimit(speed, kmh)));
        }
        setSpeedUnits(speedUnits, kmh);
    }

    public static void setSpeedUnits(TextView currentSpeedUnits, boolean kmh) {
        currentSpeedUnits.setText(kmh ? R.string.radar_speedUnits : R.string.radar_speedUnitsMiles);
    }

    /**
     * Applies a view mode. It returns early when the mode is unchanged, unless forceUpdate is set.
     * Radar chooses between the road and the points view. Recorder shows the full preview or the
     * switch that turns the recorder on. Any other mode except Background gets either a small
     * preview or a recorder with no preview.
     */
    public void updateViewSelection(Context context, CurrentUiState state, boolean forceUpdate) {
        Logger.info(TAG, "updateViewSelection: " + state.name());
        // The early return compares with UiConfig before it is updated, so callers that need the
        // views rebuilt in the same mode, such as after a layout change, must pass true.
        if (UiConfig.current().state() == state && !forceUpdate) {
            return;
        }
        PreferenceStore prefs = PreferenceStore.get(context);
        AppPreferences appPrefs = AppPreferences.getInstance(context);

        UiConfig.current().set(context, state);

        layerBackground.setVisibility(View.GONE);

        boolean recorderEnabled = ServiceLocator.recorder().isEnabled();

        // Only the Radar branch decides between the road view and the points view. The Recorder
        // branch below hides both.
        if (state == CurrentUiState.Radar) {
            recordingSwitch.setVisibility(View.GONE);
            cameraIndicatorHelper.update(context, getCurrentWarning(), R.color.my_primary_text_default_material_dark);

            boolean algorithmStarted = Algorithm.isRoadMode(context, prefs, appPrefs);
            showRoad(algorithmStarted);
        }

        int rotation = getDisplayRotation();

        // In Recorder mode a recorder that is on gets the full preview. A recorder that is off
        // shows the switch instead, and the switch starts unchecked.
        if (state == CurrentUiState.Recorder) {
            pointsView.setVisibility(View.GONE);
            road.setVisibility(View.GONE);

            if (recorderEnabled) {
                cameraIndicatorHelper.update(context, getCurrentWarning(), R.color.my_primary_text_default_material_dark);

                recordingSwitch.setVisibility(View.GONE);

                setTexture(prefs.isPreviewFixedSize());

                recorderPreview.setVisibility(View.VISIBLE);

                // ACTION_DOWN returns true so this view keeps getting the events that follow, and
                // it posts the long press. ACTION_UP cancels a long press that has not fired yet
                // and turns the touch into a click only while the saved event remains, which means
                // the long press did not run.
                recorderPreview.setOnTouchListener((view, event) -> {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN && state == CurrentUiState.Recorder) {
                        longPressEvent = MotionEvent.obtain(event);
                        handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                        return true;
                    } else if (action == MotionEvent.ACTION_UP) {
                        handler.removeCallbacks(longPressRunnable);
                        if (longPressEvent != null) {
                            view.performClick();
                        }
                    }
                    return false;
                });

                // With a recorder already open, the preview surface is attached once it is ready.
                // Without one, the recorder is opened now if the texture is ready, or later
                // through the surface listener.
                if (ServiceLocator.recorder().getHandle() != null) {
                    if (recorderPreview.getSurfaceTextureListener() == null) {
                        recorderPreview.setSurfaceTextureListener(surfaceListener);
                    }
                    if (recorderPreview.isAvailable() && !ServiceLocator.recorder().isSurfaceAttached()) {
                        ServiceLocator.recorder().attachSurface(recorderPreview.getSurfaceTexture(), recorderPreview.getWidth(), recorderPreview.getHeight());
                    }
                } else if (!recorderPreview.isAvailable()) {
                    recorderPreview.setSurfaceTextureListener(surfaceListener);
                } else {
                    ServiceLocator.recorder().open(context, recorderPreview.getSurfaceTexture(), recorderPreview.getWidth(), recorderPreview.getHeight(), rotation);
                }
                background.invalidate();

            } else {
                recordingSwitch.setVisibility(View.VISIBLE);
                recordingSwitchButton.setChecked(false);
            }
        } else if (recorderEnabled && state != CurrentUiState.Background) {
            recordingSwitch.setVisibility(View.GONE);
            if (appPrefs.isPreviewInRadar()) {
                recorderPreview.setLayoutParams(smallPreviewLayoutParams(context));
                recorderPreview.setVisibility(View.VISIBLE);

                ServiceLocator.recorder().setPreview(recorderPreview);
                setPreviewClickListeners();
                background.invalidate();

                if (ServiceLocator.recorder().getHandle() != null) {
                    if (recorderPreview.getSurfaceTextureListener() == null) {
                        recorderPreview.setSurfaceTextureListener(surfaceListener);
                    }
                    if (recorderPreview.isAvailable() && !ServiceLocator.recorder().isSurfaceAttached()) {
                        ServiceLocator.recorder().attachSurface(recorderPreview.getSurfaceTexture(), recorderPreview.getWidth(), recorderPreview.getHeight());
                    }
                } else if (!recorderPreview.isAvailable()) {
                    recorderPreview.setSurfaceTextureListener(surfaceListener);
                } else {
                    ServiceLocator.recorder().open(context, recorderPreview.getSurfaceTexture(), recorderPreview.getWidth(), recorderPreview.getHeight(), rotation);
                }
            } else {
                // Without a preview the recorder is still opened, with a null surface and a size
                // of 0x0, but only when no handle exists yet.
                recorderPreview.setSurfaceTextureListener(null);
                recorderPreview.setVisibility(View.GONE);
                ServiceLocator.recorder().setPreview((TextureView) null);
                if (ServiceLocator.recorder().getHandle() == null) {
                    ServiceLocator.recorder().open(context, null, 0, 0, rotation);
                }
            }
        }

        // With the recorder off, the preview is hidden and loses its listener in every mode, so
        // the surface callbacks cannot open the camera.
        if (!recorderEnabled) {
            recorderPreview.setSurfaceTextureListener(null);
            recorderPreview.setVisibility(View.GONE);
        }

        // The speed badge gets a background only over the full camera preview, where it has to
        // stand out from the video.
        currentSpeedBg.setBackgroundResource(recorderEnabled && state == CurrentUiState.Recorder ? R.drawable.speed_bg : 0);

        // The GPS-lost overlay only appears in Radar mode.
        gpsLost.setVisibility(ServiceLocator.getGpsListener().getStatus() == LocationStatus.LostGps && state == CurrentUiState.Radar ? View.VISIBLE : View.GONE);

        updateControls();
        updateStartDriving(ServiceLocator.getGpsListener().getStatus());

        updateRecordingMark(appPrefs, ServiceLocator.recorder().isEnabled());
    }

    /**
     * Marks the screen as Background before the system settings cover it. The flag records that
     * the activity left on purpose.
     */
    public final void openLocationSettings() {
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(callGPSSettingIntent);
        locationRequested = true;

        UiConfig.current().set(this, CurrentUiState.Background);
    }

    /**
     * Puts a 9:16 preview in the bottom left corner. For portrait 1080x1920 the height is 360 and
     * the width 360*9/16 = 202, and the left margin is (360-202)/2 = 79, which centers the preview
     * in the left third. For landscape 1920x1080 the size is 360x202 and the bottom margin is
     * (360-202-32)/2 = 63.
     */
    public final FrameLayout.LayoutParams smallPreviewLayoutParams(Context context) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recorderPreview.getLayoutParams();
        Point windowSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(windowSize);

        boolean portrait = windowSize.x <= windowSize.y;

        params.bottomMargin = 0;
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        // Portrait sits above the control bar by controlsMinSize. Landscape uses the fixed
        // viewfinderLandLeft offset instead.
        if (portrait) {
            params.height = windowSize.x / 3;
            params.width = params.height * 9 / 16;
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.leftMargin = (int) (windowSize.x / 3.0F - params.width) / 2;
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.controlsMinSize);
        } else {
            params.width = windowSize.y / 3;
            params.height = params.width * 9 / 16;
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.viewfinderLandLeft);
            params.bottomMargin = (int) (windowSize.y / 3.0F - params.height - 32.0F) / 2;
        }
        return params;
    }

    /**
     * Sets the preview size and hands the preview to the recorder. It stores fixedSize in
     * recorderRestartPending, so the recorder callback can tell whether this attempt is the
     * fixed-size retry.
     */
    public final void setTexture(boolean fixedSize) {
        Logger.info(TAG, "setTexture: fixedSize = " + fixedSize);
        recorderPreview.setLayoutParams(previewLayoutParams(fixedSize));
        ServiceLocator.recorder().setPreview(recorderPreview);
        setPreviewClickListeners();
        recorderRestartPending = fixedSize;
    }

    /**
     * Sizes the preview at 16:9 so that it covers the whole screen and runs past it along one
     * axis; Gravity.CENTER crops it evenly. For example, 1080x2340 is longer than 16:9, so the
     * result is 1316x2340. 1080x1920 is exactly 16:9, so it fills the screen as 1080x1920.
     */
    public final FrameLayout.LayoutParams previewLayoutParams(boolean isCamera) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recorderPreview.getLayoutParams();
        Point windowSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(windowSize);

        Logger.info("Sizes", "screen: " + windowSize.x + "x" + windowSize.y);

        int max = Math.max(windowSize.x, windowSize.y);
        int min = Math.min(windowSize.x, windowSize.y);

        boolean portrait = windowSize.x <= windowSize.y;
        // Compares the long-to-short ratio with 16/9 to decide which side sets the size: the long
        // side for tall screens, the short side for the others.
        boolean longAspect = (float) max / min > 16f / 9;
        if (longAspect) {
            params.height = portrait ? max : max * 9 / 16;
            params.width = portrait ? max * 9 / 16 : max;
        } else {
            params.height = portrait ? min * 16 / 9 : min;
            params.width = portrait ? min : min * 16 / 9;
        }

        params.gravity = Gravity.CENTER;

        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;

        // For the fixed-size case, the 16:9 size is replaced by a real camera preview size. If no
        // size fits, or the camera cannot be reached, the 16:9 size is kept.
        if (isCamera) {
            try {
                Size[] cameraSizes = CameraSizes.getPreviewSizes(getApplicationContext());

                // Picks the camera size closest to 1.2x the screen without exceeding it.
                int min2 = Integer.MAX_VALUE;
                // For landscape 1920x1080 the bounds are 2304x1296. A 1920x1080 size leaves
                // 384*216 = 82944, and 1280x720 leaves 1024*576 = 589824, so 1920x1080 wins. Sizes
                // larger than the bounds on either side are skipped.
                for (Size cameraSize : cameraSizes) {
                    int differenceWidth = (int) (windowSize.x * 1.2f) - cameraSize.getWidth();
                    int differenceHeight = (int) (windowSize.y * 1.2f) - cameraSize.getHeight();
                    if (differenceWidth >= 0 && differenceHeight >= 0 && differenceWidth * differenceHeight < min2) {
                        min2 = differenceWidth * differenceHeight;
                        params.width = cameraSize.getWidth();
                        params.height = cameraSize.getHeight();
                    }
                }
            } catch (CameraAccessException e) {
                Logger.exception(TAG, "Camera has been disconnected", e);
            }
        }
        return params;
    }

    /**
     * true shows the start style and text; false shows the stop style and text.
     */
    public final void setStartButton(boolean showStart) {
        Logger.debug(TAG, "setStartButton, showStart = " + showStart);
        start.setText(showStart ? R.string.radar_start : R.string.radar_stop);
        start.setBackgroundResource(showStart ? R.drawable.start_ripple_selector : R.drawable.stop_ripple_selector);
        start.setTextColor(AppUtils.getColor(getApplicationContext(), showStart ? R.color.startButtonText : R.color.stopButtonText));
    }

    /**
     * The start button and the loading spinner swap places. INVISIBLE keeps the button's space in
     * the layout, so the spinner does not shift it.
     */
    public final void setStartVisible(boolean showStart) {
        if (showStart) {
            start.setVisibility(View.VISIBLE);
        } else {
            start.setVisibility(View.INVISIBLE);
        }
        loading.setVisibility(showStart ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Does nothing when no recorder handle is open, so stopping a ride without the recorder is
     * fine.
     */
    public final void applyRecording(boolean needStartRecording) {
        if (ServiceLocator.recorder().getHandle() == null) return;
        ServiceLocator.recorder().setRecording(needStartRecording);
    }

    /**
     * Road mode is read on the calling thread; the visibility changes are posted. Each status sets
     * its own mix of views. After the switch, a network or GPS status replays the last known
     * position, so the speed comes back without waiting for the next fix.
     */
    @Override
    public void onGpsStatusChanged(Context context, LocationStatus status) {
        Logger.debug(TAG, "onGpsStatusChanged: " + status.name());
        // Computed once before posting and used by every branch for the status bar and indicator
        // colors.
        boolean recordingStarted = Algorithm.isRoadMode(context, PreferenceStore.get(context), AppPreferences.getInstance(context));
        runOnUiThread(() -> {
            switch (status) {
                // Start: only the "detecting location" view is shown, and the unfrozen position is
                // dropped.
                case Start:
                    alertsDisabled.setVisibility(View.GONE);
                    additionalSign.setVisibility(View.GONE);

                    currentSpeed.setVisibility(View.GONE);
                    speedLimitLayout.setVisibility(View.GONE);

                    detectLocation.setVisibility(View.VISIBLE);
                    weakGps.setVisibility(View.GONE);
                    cameraIndicator.setVisibility(View.GONE);

                    hideGpsLost();
                    updateStatusBar(context, recordingStarted);
                    if (addTime == null)
                        tempPosition = null;
                    break;
                // Network only: weakGps is shown before updateStatusBar, because
                // resolveStatusColor reads that visibility and then picks the weak-GPS color.
                case UseNetwork:
                    if (addTime == null)
                        tempPosition = null;
                    alertsDisabled.setVisibility(View.GONE);

                    additionalSign.setVisibility(View.INVISIBLE);

                    currentSpeed.setVisibility(View.INVISIBLE);
                    speedLimitLayout.setVisibility(View.INVISIBLE);

                    detectLocation.setVisibility(View.GONE);
                    weakGps.setVisibility(View.VISIBLE);
                    cameraIndicator.setVisibility(View.GONE);

                    hideGpsLost();
                    updateStatusBar(context, recordingStarted);
                    break;
                // GPS fix: weakGps is hidden before the indicator color is resolved, so the
                // weak-GPS color does not carry over.
                case UseGps:
                    alertsDisabled.setVisibility(View.GONE);

                    additionalSign.setVisibility(View.INVISIBLE);

                    currentSpeed.setVisibility(View.INVISIBLE);
                    speedLimitLayout.setVisibility(View.INVISIBLE);

                    detectLocation.setVisibility(View.GONE);
                    weakGps.setVisibility(View.GONE);
                    cameraIndicator.setVisibility(View.VISIBLE);
                    cameraIndicator.setBackgroundColor(AppUtils.getColor(context, resolveStatusColor(android.R.color.transparent, recordingStarted)));
                    cameraIndicatorHelper.reset(context);

                    hideGpsLost();
                    updateStatusBar(context, recordingStarted);
                    break;
                // GPS lost: every speed and warning view is removed. hideAlert(null) posts its own
                // cleanup, so that cleanup runs after this block.
                case LostGps:
                    alertsDisabled.setVisibility(View.GONE);

                    additionalSign.setVisibility(View.GONE);

                    currentSpeed.setVisibility(View.GONE);
                    speedLimitLayout.setVisibility(View.GONE);

                    detectLocation.setVisibility(View.GONE);
                    cameraIndicator.setVisibility(View.GONE);
                    weakGps.setVisibility(View.GONE);
                    recordingSwitch.setVisibility(View.GONE);

                    if (UiConfig.current().state() == CurrentUiState.Radar)
                        gpsLost.setVisibility(View.VISIBLE);
                    // A null warning cannot start the fullscreen ambush vote, so this call only
                    // clears the warning display.
                    hideAlert(context, null);
                    showGpsLost(isGpsEnabled(), recordingStarted);

                    if (addTime == null)
                        tempPosition = null;
                    break;
                default:
                    break;
            }

            pointsView.onGpsStatusChanged(context, status);
            updateStartDriving(status);

            // The listener's stored position may be null right after a status change, and then the
            // speed stays hidden until the next update.
            if (status == LocationStatus.UseNetwork || status == LocationStatus.UseGps) {
                PositionInfo position = ServiceLocator.getGpsListener().getPosition();
                if (position != null) {
                    onLocationChanged(context, position);
                } else {
                    Logger.debug(TAG, "Location is not restored, position is null");
                }
            }
        });
    }

    /**
     * Only changes the fade animation once it has started: it restarts the fade while the GPS
     * provider is on and stops it while it is off. The texts switch between "GPS lost" and "GPS
     * lost and turned off".
     */
    public final void showGpsLost(boolean gpsLostEnabled, boolean recordingStarted) {
        // afterViews sets the animation on the icon without starting it, so it only runs after an
        // earlier start.
        if (gpsLostIcon.getAnimation() != null && gpsLostIcon.getAnimation().hasStarted()) {
            if (gpsLostEnabled) {
                gpsLostIcon.startAnimation(fadeAnimation);
            } else {
                gpsLostIcon.getAnimation().cancel();
                gpsLostIcon.getAnimation().reset();
            }
        }

        Context context = getApplicationContext();
        control.setBackgroundColor(AppUtils.getColor(context, R.color.gpsLostBackground));
        setStatusBarColor(AppUtils.getColor(context, resolveStatusColor(R.color.gpsLostStatusBar, recordingStarted)));

        gpsLostText.setText(gpsLostEnabled ? R.string.radar_gpsLostTitle : R.string.radar_gpsLostAndOff);
        gpsLostSubtitle.setVisibility(gpsLostEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Visible weak-GPS wins. Next comes road mode with road_sky. Otherwise the caller's color is
     * used. Because it reads weakGps visibility, callers must set weakGps first.
     */
    public final int resolveStatusColor(int color, boolean status) {
        if (weakGps.getVisibility() == View.VISIBLE) {
            return R.color.weakGps;
        } else {
            return status ? R.color.road_sky : color;
        }
    }

    public final int getDisplayRotation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * A failed start is sent to the error reporter with an empty JSON payload. The recording mark
     * follows the actual result, not the saved preference.
     */
    public final void handleRecordingStarted(boolean cameraStarted) {
        Context context = getApplicationContext();
        if (!cameraStarted)
            ErrorReporter.report("Видеорегистратор/Ошибка запуска", new JSONObject(), true, TAG, "Recorder start failed");
        updateRecordingMark(AppPreferences.getInstance(context), cameraStarted);
    }

    /**
     * Toggles the ride. A running ride is stopped and the app goes back to MainActivity, which is
     * brought to the front. A stopped ride starts only when a recorder is available; otherwise a
     * dialog is shown and nothing starts.
     */
    public void startClicked() {
        Context context = getApplicationContext();
        ServiceController riderEngine = ServiceLocator.rideEngine();
        // In debug builds the algorithm debug log is copied to the clipboard before stopping, so
        // it is not lost with the ride.
        if (riderEngine.isRunning()) {
            setButtonsVisible(false);
            if (AppUtils.isDebug()) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("RideActivity", Algorithm.getDebugLog());
                clipboard.setPrimaryClip(clip);
            }
            riderEngine.stop(getAnalyticsScreenName(), (success, errorCode) -> runOnUiThread(() -> {
                applyRecording(false);
                Intent intent = new Intent(RideActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }));
        } else {

            // The start is cancelled here, before the buttons hide or RIDE_STARTED is stored.
            if (!CameraAudioHelper.isRecorderAvailable(context)) {
                new ConfirmDialog().show(getSupportFragmentManager(), ConfirmDialog.class.getName());
                AnalyticsHelper.INSTANCE.logNoCameraDialogShown(context, getAnalyticsScreenName());
                return;
            }

            setButtonsVisible(false);
            PreferenceStore.get(context).edit().putBoolean(PreferenceStore.RIDE_STARTED, true).apply();
            // The callback resets the button to start when the ride did not start, and passes the
            // result to handleRecordingStarted, which reports a failure.
            riderEngine.startRide(getAnalyticsScreenName() + ", вручную", true, null, getDisplayRotation(), (playStarted, code) -> {
                runOnUiThread(() -> {
                    setStartButton(!playStarted);
                    resetLastPointId();
                    setButtonsVisible(true);
                    if (!playStarted) AppUtils.handleStartFailure(RideActivity.this);
                    handleRecordingStarted(playStarted);
                });
            });
        }
    }

    /**
     * While the rating panel is visible, lastWarning is used, because hideAlert may already have
     * cleared currentWarning during its 7-second delay.
     */
    public final RadarWarning getSelectedWarning() {
        return rating.getVisibility() == View.VISIBLE ? lastWarning : currentWarning;
    }

    /**
     * A delete vote that is accepted also drops the point from the tracker's active and nearby
     * sets and refreshes the overlay, so the point does not warn again. The rating is sent on a
     * background thread.
     */
    public void thumbDownClicked() {
        Logger.debug(TAG, "thumbDownClicked");
        Context context = getApplicationContext();
        RadarWarning warning = getSelectedWarning();
        if (deletePoint(context, warning, getAnalyticsScreenName())) {
            ServiceLocator.getLocationTracker().resetActivePoint();
            ServiceLocator.getLocationTracker().removeNearestPoint(warning.getPoint().getId());
            ServiceLocator.getOverlay().refresh();

            showConfirmation(buildConfirmationText(context, warning.getPointType(), PointOperation.PointOperationType.Delete), PointOperation.PointOperationType.Delete);
            sendRating((DetectorApplication) getApplication(), warning.getPoint().getId(), warning.getPointType(), warning.getPoint().getSource(), currentSpeedValue, false);
            confirmShown = true;
        }
    }

    /**
     * Builds "<type> <operation>". Types other than Ambush, Danger and Police fall back to the
     * camera text. An operation other than Add or Delete is logged and keeps the "added" text.
     * Portrait joins the two parts with a space, landscape with a line break.
     */
    public static String buildConfirmationText(Context context, PointType type1, PointOperation.PointOperationType operationType) {
        String pointType = context.getString(R.string.radar_confirmation_camera);
        String operationDescription = context.getString(R.string.radar_confirmation_added);
        switch (operationType) {
            case Add:
                operationDescription = context.getString(R.string.radar_confirmation_added);
                break;
            case Delete:
                operationDescription = context.getString(R.string.radar_confirmation_deleted);
                break;
            default:
                Logger.error(TAG, "Unknown operation " + operationType.name());
        }
        if (type1 == PointType.Ambush) {
            pointType = context.getString(R.string.radar_confirmation_ambush);
        }
        if (type1 == PointType.Danger) {
            pointType = context.getString(R.string.radar_confirmation_danger);
        }
        if (type1 == PointType.Police) {
            pointType = context.getString(R.string.radar_confirmation_post);
            // For Police in Russian, the last character of the operation text is dropped before
            // joining.
            if (AppUtils.isRussianLanguage(context)) {
                operationDescription = operationDescription.substring(0, operationDescription.length() - 1);
            }
        }
        // Orientation is read from the context's resources, which is the same check isPortrait
        // makes.
        return pointType + (isPortrait(context) ? " " : "\n") + operationDescription;
    }

    /**
     * Sends a confirm vote for the selected warning. Only when the vote is accepted does it show
     * the thanks text, send the rating and suppress the next fullscreen vote.
     */
    public void thumbUpClicked() {
        Context context = getApplicationContext();
        RadarWarning warning = getSelectedWarning();

        if (confirmPoint(context, warning, getAnalyticsScreenName())) {

            showConfirmation(getString(R.string.radar_point_toast_afterAdd), PointOperation.PointOperationType.Confirm);
            sendRating((DetectorApplication) getApplication(), warning.getPoint().getId(), warning.getPointType(), warning.getPoint().getSource(), currentSpeedValue, true);
            confirmShown = true;
        }
    }

    /**
     * Opens the editor for the selected warning with the current frozen or last position. Its
     * result comes back as request code 15.
     */
    public void editClicked() {
        RadarWarning warning = getSelectedWarning();
        if (isWarningNull(getApplicationContext(), warning)) return;

        locationRequested = true;
        openEditPoint(this, warning, tempPosition);

    }

    /**
     * 15 is a finished edit and 16 a finished add. Both reopen the panel with a zero duration,
     * which gets past the suppression, to show the confirmation. 105 returns from the overlay
     * settings. Other codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 15) {
            if (resultCode != Activity.RESULT_OK) return;

            showPointPanel(0);
            String confirmationText = getString(R.string.radar_point_afterEdit);
            showConfirmation(confirmationText, PointOperation.PointOperationType.Edit);
        } else if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.debug(TAG, "onResult");

                showPointPanel(0);

                // The "typeName" extra must match a PointType constant name, or valueOf will
                // throw.
                PointType type = PointType.valueOf(intent.getStringExtra("typeName"));

                String confirmationText = buildConfirmationText(getApplicationContext(), type, PointOperation.PointOperationType.Add);
                showConfirmation(confirmationText, PointOperation.PointOperationType.Add);
            }

        } else if (requestCode == 105) {
            // The result code is only logged; the choice depends on canDrawOverlays, which reads
            // the actual permission.
            Logger.info(TAG, "System alert request result " + resultCode);
            if (AppUtils.canDrawOverlays(this)) {
                grantedOpenRecorder();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Shows an explanation dialog that opens MIUI's permission screen or the standard overlay
     * settings for this package. The result arrives in onActivityResult under requestCode. If the
     * screen cannot be opened, a toast appears and the app's settings open instead.
     */
    @TargetApi(23)
    public final void requestOverlayPermission(int requestCode) {
        Logger.info(TAG, "requestSystemAlertPermission with code " + requestCode);
        boolean useMIUI = MiuiPermissions.isMiui();
        if (!useMIUI && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.error(TAG, "Просим разрешения на наложение в версии до 6.0");
            return;
        }

        // An existing dialog that is still showing blocks a second one, so repeated calls do not
        // stack dialogs.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.start_dialog_permissionOverlayTitle);
            builder.setMessage(R.string.start_dialog_permissionOverlayText);
            builder.setPositiveButton(R.string.start_dialog_permissonOverlayOpen,
                    (dialog, which) -> {
                        String packageName = getPackageName();
                        try {
                            Intent intent = useMIUI ? MiuiPermissions.getPermissionIntent(this, packageName) :
                                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + packageName));
                            startActivityForResult(intent, requestCode);
                            AnalyticsHelper.INSTANCE.logMiuiOverlayOpenClicked(useMIUI, true);
                        } catch (Exception e) {
                            Toast.makeText(this, useMIUI ? R.string.start_toast_permissionOverlayOpenFailedMiui : R.string.start_toast_permissionOverlayOpenFailed, Toast.LENGTH_LONG).show();
                            SettingsNavigator.openAppSettings(this);
                            AnalyticsHelper.INSTANCE.logMiuiOverlayOpenClicked(useMIUI, false);
                        }
                    }
            );
            permissionDialog = builder.create();
            permissionDialog.show();
            Logger.debug(TAG, "System alert request dialog");
            AnalyticsHelper.INSTANCE.logOverlayDialogShown(useMIUI);
        }
    }

    /**
     * Returns false for a null warning (the user also sees a toast) and for a vote that
     * ServiceLocator.votes() rejects. Analytics is only logged on success.
     */
    public static boolean confirmPoint(Context context, RadarWarning warning, String screen) {
        boolean success = false;
        if (!isWarningNull(context, warning)) {
            if (ServiceLocator.votes().confirm(context, warning.getPoint().getId())) {
                AnalyticsHelper.INSTANCE.trackRidePointConfirmed(context, warning, ServiceLocator.rideReports().currentReport(context), screen);
                success = true;
            }
        }
        return success;
    }

    /**
     * Starts AddPointActivity by class name in edit mode with the point's id, type ordinal, speed
     * and the given position. The result uses request code 15.
     */
    public static void openEditPoint(BaseActivity base, RadarWarning warning, PositionInfo position) {
        Intent intent = new Intent().setClassName(base, "app.ray.smartdriver.tracking.gui.AddPointActivity");
        intent.putExtra("edit", true);
        intent.putExtra("id", warning.getPoint().getId());
        intent.putExtra("type", warning.getPointType().getOrd());
        intent.putExtra("position", position);
        intent.putExtra("speedLimit", warning.getPoint().getSpeed());
        base.startActivityForResult(intent, 15);

        AnalyticsHelper.INSTANCE.logObjectEditOpened(base.getApplicationContext(), base.getAnalyticsScreenName());
    }

    /**
     * Same contract as confirmPoint, with a delete vote and the rejection logged.
     */
    public static boolean deletePoint(Context context, RadarWarning warning, String currentScreen) {
        boolean success = false;
        if (!isWarningNull(context, warning)) {
            if (ServiceLocator.votes().delete(context, warning.getPoint().getId())) {
                AnalyticsHelper.INSTANCE.logPointRejected(context, warning, ServiceLocator.rideReports().currentReport(context), currentScreen);
                success = true;
            }
        }
        return success;
    }

    /**
     * Logs the error and shows a toast on null, so callers can simply return.
     */
    public static boolean isWarningNull(Context context, RadarWarning warning) {
        if (warning == null) {
            Logger.error("AddPoint", "warning is null");
            Toast.makeText(context, "Ошибка, операция не выполнена.", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    // Returns true when a new point can't be added here: there is no GPS position or a similar point is nearby.
    public static boolean isAddPointBlocked(BaseActivity activity, PositionInfo position) {
        boolean background = UiConfig.current().state() == CurrentUiState.Background;
        // A block check only happens with a real GPS fix and a known position. A network-only
        // status, GPS loss or a null position falls through to the no-location message below.
        if (ServiceLocator.getGpsListener().getStatus() == LocationStatus.UseGps && position != null) {
            List<RadarPoint> points = ServiceLocator.getLocationTracker().getNearestPoints();
            if (points != null) {
                for (RadarPoint point : points) {
                    double angle;
                    // Front, Back and FrontAndBack compare the heading with the point's direction.
                    // TwoFronts takes the closer of the heading and its reverse. Other direction
                    // types use 0, so any heading matches.
                    switch (point.getDirType()) {
                        case Front:
                        case Back:
                        case FrontAndBack:
                            angle = SpeedUnits.angleDifference(position.getBearing(), point.getDirection());
                            break;
                        case TwoFronts:
                            angle = Math.min(SpeedUnits.angleDifference(position.getBearing(), point.getDirection()),
                                    SpeedUnits.angleDifference(position.getBearing() + 180.0F, point.getDirection()));
                            break;
                        default:
                            angle = 0.0;
                            break;
                    }
                    float distance = SpeedUnits.distance(position.getLatitude(), position.getLongitude(), point.getLatitude(), point.getLongitude());
                    // Near means closer than 150 while within 40 degrees, or closer than 50 while
                    // within 60 degrees. For example, a point 100 away at 45 degrees does not
                    // block, while one 40 away at 45 degrees does.
                    if (distance < 150.0F && angle < 40.0 || distance < 50.0F && angle < 60.0) {
                        Context context = activity.getApplicationContext();
                        String cameraName = context.getString(R.string.radar_confirmation_camera);
                        String pointName = point.getType() == PointType.Ambush
                                ? context.getString(R.string.radar_confirmation_ambush) : cameraName;
                        String title = activity.getString(R.string.radar_point_dialog_otherPointNearbyTitle,
                                point.getType() == PointType.Police ? context.getString(R.string.radar_confirmation_post)
                                        : pointName);
                        // In Background mode only a toast is shown, because a dialog needs the
                        // visible activity. The dialog closes itself after 5 seconds.
                        if (background) {
                            Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(title);
                            builder.setMessage(R.string.radar_point_dialog_otherPointNearbyMessage);
                            builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> dialog.dismiss());
                            AlertDialog dialog = builder.show();
                            activity.getThemeHelper().runDelayed(() -> {
                                try {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    Logger.exception(TAG, "Dismiss dialog", e);
                                }
                            }, 5000L);
                        }
                        AnalyticsHelper.INSTANCE.logObjectNearbyCamera(context, activity.getAnalyticsScreenName());
                        return true;
                    }
                }
            }
            AnalyticsHelper.INSTANCE.logObjectAddAllowed(activity.getApplicationContext(), activity.getAnalyticsScreenName());
            return false;
        }
        // The message tells a network-only fix apart from having no location at all.
        if (background) {
            Toast.makeText(activity, activity.getString(R.string.radar_point_dialog_noLocationTitle), Toast.LENGTH_LONG).show();
        } else {
            int message = ServiceLocator.getGpsListener().getStatus() == LocationStatus.UseNetwork
                    ? R.string.radar_point_dialog_noLocationMessageNetwork
                    : R.string.radar_point_dialog_noLocationMessage;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.radar_point_dialog_noLocationTitle);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        AnalyticsHelper.INSTANCE.logObjectNoCoordinates(activity.getApplicationContext(), activity.getAnalyticsScreenName());
        return true;
    }

    /**
     * Sets the warning sign and speed-limit views for the warning's point type. With withDelay it
     * also logs each point once and notifies the server about Firebase ambush points. Types not
     * listed here throw.
     */
    public static void showWarningIcon(Context context, RadarWarning warning, ImageView warningSignAdditional, View speedLimit, TextView speedLimitText, boolean withDelay, CurrentUiState state, long speedValue, PositionInfo position) {
        PreferenceStore prefs = PreferenceStore.get(context);
        AppPreferences appPrefs = AppPreferences.getInstance(context);

        // A point with no speed of its own falls back to the map speed limit in road mode. The
        // value is then converted to the display units.
        int warningSpeedValue = SpeedLimits.INSTANCE.toSpeedLimit(warning.getPoint().getSpeed() == 0 && Algorithm.isRoadMode(context, prefs, appPrefs)
                ? ServiceLocator.getLocationTracker().getOsmSpeedLimit() : warning.getPoint().getSpeed(), AppUtils.isMetric(context));

        // Three-digit limits get the smaller 40sp text, just as in onLocationChanged.
        speedLimitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, warningSpeedValue < 100 ? 50 : 40);
        boolean backDirection = RadarPoint.PointDirectionType.Back == warning.getPoint().getDirType();
        switch (warning.getPointType()) {
            case Ambush:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_5);
                break;
            case Accident:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_63);
                break;
            case Fake:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_16);
                break;
            case Crosswalk:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_7);
                break;
            case PossibleAmbush:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_105);
                break;
            case Surveillance:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_15);
                break;
            case Stop:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_103);
                break;
            case Danger:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_6);
                break;
            case BadRoad:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_62);
                break;
            case RoadWorks:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_61);
                break;
            case StopLine:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText,
                        backDirection ? R.drawable.type_3_back : R.drawable.type_3);
                break;
            case Pair:
            case PairBegin:
            case PairEnd:
            case PairRepeat:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_4);
                break;
            case CrosswalkCamera:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_107);
                break;
            case Police:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_2);
                break;
            case Line:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText,
                        backDirection ? R.drawable.type_13_back : R.drawable.type_13);
                break;
            case Tunnel:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText,
                        backDirection ? R.drawable.type_14_back : R.drawable.type_14);
                break;
            case Paid:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_17);
                break;
            case DontStop:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText, R.drawable.type_18);
                break;
            case PublicTransport:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText,
                        backDirection ? R.drawable.type_11_back : R.drawable.type_11);
                break;
            case RoadSide:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText,
                        backDirection ? R.drawable.type_12_back : R.drawable.type_12);
                break;
            case AllRules:
                showTypeIcon(warning, warningSignAdditional, speedLimit, speedLimitText,
                        backDirection ? R.drawable.type_10_back : R.drawable.type_10);
                break;
            // A camera uses warningSpeedValue, the converted value that may fall back to the map
            // limit, for both its visibility and its text. The other types go through
            // showTypeIcon.
            case Camera:
                int cameraIconResourceId = R.drawable.type_1_back;
                if (warningSpeedValue == 0) {
                    warningSignAdditional.setVisibility(View.VISIBLE);
                    warningSignAdditional.setImageResource(!backDirection ? R.drawable.type_1 : cameraIconResourceId);
                    speedLimit.setVisibility(View.INVISIBLE);
                } else {
                    if (backDirection) {
                        warningSignAdditional.setVisibility(View.VISIBLE);
                        warningSignAdditional.setImageResource(R.drawable.type_1_back);
                    } else {
                        warningSignAdditional.setImageResource(R.drawable.type_1);
                        warningSignAdditional.setVisibility(View.VISIBLE);
                    }
                    speedLimit.setVisibility(View.VISIBLE);
                    speedLimitText.setText(String.valueOf(warningSpeedValue));
                }
                break;
            // Any type not listed above stops with a RuntimeException, so a new point type needs a
            // case here.
            default:
                throw new RuntimeException("Unhanded warning object in SpeedDisplay");
        }
        // Logging runs once per point: a repeat warning for the id in lastPointId is skipped until
        // resetLastPointId runs.
        if (withDelay) {
            long currentPointId = warning.getPoint().getId();
            if (currentPointId != lastPointId) {
                lastPointId = currentPointId;
                if (AppUtils.isDebug()) {
                    Algorithm.addTrackPoint(warning, speedValue, position);
                }
                AnalyticsHelper.INSTANCE.logRideAlert(context, warning, appPrefs.getSpeedExceedValue(), state, ServiceLocator.rideReports().currentReport(context));

                // Only ambush points from Firebase are reported, with both device ids and the
                // speed, on a new thread, since this method runs on the UI thread.
                if (warning.getPointType() == PointType.Ambush) {
                    RadarPoint warningInfo = warning.getPoint();
                    if (warningInfo.getSource() == RadarPoint.Source.Firebase) {
                        long pointId = warningInfo.getId();
                        new Thread(() -> {
                            MobilePoints.Companion.alert(context, pointId, DeviceIdProvider.Companion.getInstance(context).getId(),
                                    Server.INSTANCE.getDeviceId(context),
                                    speedValue);
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Always shows the icon. It shows the point's speed value as stored, and hides the limit box
     * when that value is 0.
     */
    public static void showTypeIcon(RadarWarning warning, ImageView warningSignAdditional, View speedLimit, TextView speedLimitText, int iconId) {
        warningSignAdditional.setVisibility(View.VISIBLE);
        warningSignAdditional.setImageResource(iconId);
        if (warning.getPoint().getSpeed() == 0) {
            speedLimit.setVisibility(View.INVISIBLE);
        } else {
            speedLimit.setVisibility(View.VISIBLE);
            speedLimitText.setText(String.valueOf(warning.getPoint().getSpeed()));
        }
    }

    /**
     * Resets the background, re-arms the GPS-lost button and runs the resume logic that
     * onConfigurationChanged shares.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        updateBackground(getApplicationContext(), false);
        // gpsLostButtonClicked ignores taps until this reset, so returning from the GPS settings
        // enables the button again.
        gpsLostButtonPressed = false;
        onResumeSyncedWithAfterViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isInMultiWindowMode();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        AnalyticsHelper.INSTANCE.logPictureInPictureMode(isInPictureInPictureMode, UiConfig.current().state());
    }

    /**
     * Closes the add flow and shows the controls again. tempPosition is cleared along with
     * addTime, so the next location update fills it again.
     */
    public final void resetAddPanel() {
        control.setVisibility(View.VISIBLE);
        rating.setVisibility(View.GONE);
        addPanel.setVisibility(View.GONE);
        tempPosition = null;
        addTime = null;
        addType = null;
    }

    /**
     * Does nothing if the panel is already hidden. It re-enables the start and add buttons and
     * slides the rating panel out by the control bar's height in portrait, or by its width in
     * landscape. The listener receives this activity once the animation ends.
     */
    public final void hidePointPanel(int duration) {
        if (pointPanelHidden) {
            Logger.debug(TAG, "point panel hidden already");
            return;
        }

        Logger.debug(TAG, "hidePointPanel");

        pointPanelHidden = true;

        start.setClickable(true);
        addCamera.setClickable(true);
        addAmbush.setClickable(true);

        // setListener replaces the listener that showPointPanel sets to null, so only a hide
        // triggers the end-of-animation callback.
        ViewPropertyAnimator rating = this.rating.animate().setDuration(duration).setListener(new PointPanelHideListener(this));
        if (isPortrait(getApplicationContext())) {
            rating.y(control.getHeight());
        } else {
            rating.x(control.getWidth());
        }
    }

    /**
     * Opens only while the panel is hidden, no add is in progress and the add panel is not shown.
     * It also needs one of these: no warning, no suppression, a different point or a zero
     * duration. For example, after the driver dismisses point 42, showAlert for 42 with a duration
     * of 300 is refused, while onActivityResult with 0 opens the panel.
     */
    public final void showPointPanel(int duration) {
        Context context = getApplicationContext();
        if (pointPanelHidden && addTime == null && addPanel.getVisibility() != View.VISIBLE) {
            // A zero duration is treated as an explicit request and passes the suppression check.
            if (currentWarning == null || hidePointPanelId == 0 || (hidePointPanelId != currentWarning.getPoint().getId()) || duration == 0) {
                Logger.debug(TAG, "showPointPanel");

                rating.setVisibility(View.VISIBLE);

                pointPanelHidden = false;
                start.setClickable(false);
                addCamera.setClickable(false);
                addAmbush.setClickable(false);

                // Opening clears the suppression and records which point the panel shows, so
                // showAlert can refresh it.
                hidePointPanelId = 0;

                Logger.debug(TAG, String.format(Locale.ENGLISH, "showPointPanel, hidePointPanelId = %d, warning.getPoint().getId() = %d", hidePointPanelId, warningPointId(currentWarning)));
                pointPanelId = warningPointId(currentWarning);

                ViewPropertyAnimator rating = this.rating.animate().setDuration(duration).setListener(null);
                if (isPortrait(context)) {
                    rating.y(0);
                } else {
                    rating.x(0);
                }

                return;
            }
        }
        Logger.debug(TAG, String.format(Locale.ENGLISH, "don't showPointPanel, pointPanelHided = %d, hidePointPanelId = %d, warning.getPoint().getId() = %d", pointPanelHidden ? 1 : 0, hidePointPanelId, warningPointId(currentWarning)));
    }

    /**
     * Shared by onResume and onConfigurationChanged. It handles a pending "start" extra, applies
     * the saved view mode and, while holding the lock, registers this activity as the GPS and
     * alert listener, sets the start button and resumes the road view.
     */
    public final void onResumeSyncedWithAfterViews() {
        Logger.info(TAG, "onResumeSyncedWithAfterViews");

        Context context = getApplicationContext();
        AppPreferences appPrefs = AppPreferences.getInstance(context);

        PreferenceStore prefs = PreferenceStore.get(context);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is set to false once read, so later resumes do not start again. A ride
            // that is already running only does the quick launch.
            if (getIntent().getBooleanExtra("start", false)) {
                getIntent().putExtra("start", false);
                String quickLaunchTarget = getIntent().getStringExtra("quickLaunch");
                Logger.info(TAG, "isRunning");
                if (!ServiceLocator.rideEngine().isRunning()) {
                    setStartVisible(false);

                    String tracerName = "ride_init";
                    if (appPrefs.isRecorderEnabled()) {
                        tracerName += "_with_video";
                    }
                    final Trace trace = FirebasePerformance.getInstance().newTrace(tracerName);
                    prefs.edit().putBoolean(PreferenceStore.RIDE_STARTED, true).apply();
                    ServiceLocator.rideEngine().startRide(getAnalyticsScreenName(), true, quickLaunchTarget, getDisplayRotation(), createRecorderCallback(context, quickLaunchTarget, trace));
                } else {
                    quickLaunch(this, quickLaunchTarget);
                }
            }
        }

        // Without forceUpdate, the saved mode only applies when it differs from the current one.
        // onCreate and onPause set Background first, so a normal resume always rebuilds the views.
        updateViewSelection(context, CurrentUiState.valueOf(AppUtils.getViewMode(context)), false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                AnalyticsHelper.INSTANCE.logMultiWindowMode(true, UiConfig.current().state());
            }
            if (isInPictureInPictureMode()) {
                AnalyticsHelper.INSTANCE.logPictureInPictureMode(true, UiConfig.current().state());
            }
        }

        // Registration happens after the views are updated, so the first callbacks find the views
        // in a known state.
        synchronized (lock) {
            locationRequested = false;

            boolean isRunning = Algorithm.isRoadMode(context, prefs, appPrefs);

            if (ServiceLocator.getGpsListener().getStatus() == LocationStatus.LostGps) {
                showGpsLost(isGpsEnabled(), isRunning);
            } else {
                updateStatusBar(context, isRunning);
            }

            updateStartDriving(ServiceLocator.getGpsListener().getStatus());

            GpsListener gpsListener = ServiceLocator.getGpsListener();
            if (gpsListener != null)
                gpsListener.addListener(context, this);
            ServiceLocator.setAlertListener(this);
            setStartButton(!ServiceLocator.rideEngine().isRunning());
            road.onResume();
        }
    }

    /**
     * Undoes the registrations of onResumeSyncedWithAfterViews while holding the same lock. The
     * state the user saw is passed to pauseRide before the mode becomes Background.
     */
    @Override
    public void onPause() {
        synchronized (lock) {
            ServiceLocator.getGpsListener().removeListener((PointActionListener) this);
            ServiceLocator.setAlertListener(null);
            recorderPreview.setSurfaceTextureListener(null);
            // Must be read before the set below, because that set overwrites it with Background.
            CurrentUiState lastState = UiConfig.current().state();
            UiConfig.current().set(this, CurrentUiState.Background);
            ServiceLocator.rideEngine().pauseRide(lastState);
            road.onPause();
        }

        super.onPause();
    }

    /**
     * Turns the recorder view on. If no recorder is available, it asks for permissions first, and
     * a grant re-enters here from onRequestPermissionsResult. Once the permissions are present, a
     * dialog is shown and the switch is unchecked. Otherwise it enables the recorder setting,
     * opens the recorder and moves to the Recorder view.
     */
    public void recordingSwitchButtonClicked() {
        Context context = getApplicationContext();
        AppPreferences appPrefs = AppPreferences.getInstance(context);

        // Missing permissions stop here, and the 101 request continues the flow. Only with every
        // permission granted but still no recorder is the dialog shown.
        if (!CameraAudioHelper.isRecorderAvailable(context)) {
            if (!checkPermissions()) return;

            new ConfirmDialog(() -> {

            }).show(getSupportFragmentManager(), ConfirmDialog.class.getName());
            AnalyticsHelper.INSTANCE.logNoCameraDialogShown(context, getAnalyticsScreenName());
            recordingSwitchButton.setChecked(false);

            return;
        } else {
            // Stored before isRecorderEnabled is read below, so the branch that follows sees the
            // recorder as enabled.
            appPrefs.editor().putBoolean(AppPreferences.RECORDER_ENABLED, true).apply();
        }

        boolean recording = appPrefs.isRecorderEnabled();
        Logger.info(TAG, "switch recorder view " + (recording ? "on" : "off"));
        if (recording) {
            recordingSwitch.setVisibility(View.GONE);
            updateStatusBar(context, Algorithm.isRoadMode(context, PreferenceStore.get(context), appPrefs));
            control.setBackgroundColor(AppUtils.getColor(context, R.color.main_control_background_normal));

            locationRequested = true;
            if (checkPermissions()) {
                grantedOpenRecorder();
            }
        }
        updateViewSelection(context, recording ? CurrentUiState.Recorder : CurrentUiState.Radar, false);
    }

    /**
     * Opens the recorder once the permissions are in place. Where overlay drawing is needed and
     * not granted, it asks for it with code 105, and onActivityResult calls this method again.
     * Otherwise it sets a traced callback and forces the Recorder view, which opens the camera.
     */
    public final void grantedOpenRecorder() {
        Logger.debug(TAG, "grantedOpenRecorder");
        Context context = getApplicationContext();
        // Both checks have to pass: the app's settings decide whether overlay drawing is needed at
        // all.
        if (AppUtils.needsOverlayPermission(context, AppPreferences.getInstance(context)) && !AppUtils.canDrawOverlays(context)) {
            requestOverlayPermission(105);
        } else {
            Logger.info(TAG, "starting video recording");
            String quickLaunchTarget = getIntent().getStringExtra("quickLaunch");
            Trace trace = FirebasePerformance.getInstance().newTrace("ride_recorder_turn_on");
            ServiceLocator.recorder().setCallback(createRecorderCallback(context, quickLaunchTarget, trace));
            updateViewSelection(context, CurrentUiState.Recorder, true);
        }
    }

    /**
     * Runs the quick-launch target once: the extra is cleared first. "background" goes to the home
     * screen, "foreground" stays here, and any other value is used as a package name to launch.
     * Empty or null does nothing.
     */
    public static void quickLaunch(BaseActivity base, String quickLaunch) {
        if (TextUtils.isEmpty(quickLaunch)) return;

        base.getIntent().putExtra("quickLaunch", "");
        Context context = base.getApplicationContext();
        // A package with no launch intent is only logged. Analytics is logged for every non-empty
        // target.
        if (!"background".equals(quickLaunch)) {
            if (!"foreground".equals(quickLaunch)) {
                PackageManager manager = base.getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(quickLaunch);
                try {
                    Logger.debug(TAG, "start activity: " + quickLaunch);
                    if (i != null) {
                        base.startActivity(i);
                    } else {
                        Logger.error(TAG, "No launch intent for " + quickLaunch);
                    }
                } catch (ActivityNotFoundException e) {
                    Logger.exception(TAG, "Quick launch failed", e);
                }
            }
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            base.startActivity(home);
        }

        AnalyticsHelper.INSTANCE.logQuickLaunchUsed(context, "быстрый запуск", "quick_launch");
    }

    /**
     * While a ride is running, Back is consumed and the screen stays; the ride has to be stopped
     * with the start button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ServiceLocator.rideEngine().isRunning()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on a new thread. It first syncs every pending vote to the server, then also rates
     * Firebase ambush points with the device ids, the speed and the vote direction.
     */
    public static void sendRating(DetectorApplication application, long pointId, PointType type, RadarPoint.Source source, int speed, boolean positive) {
        new Thread(() -> {
            Context context = application.getApplicationContext();
            Server.INSTANCE.sync(context, ServiceLocator.votes().getPending(context), "Голосование в поездке");

            if (type == PointType.Ambush && source == RadarPoint.Source.Firebase) {
                MobilePoints.Companion.ratePoint(context, pointId, DeviceIdProvider.Companion.getInstance(context).getId(),
                        Server.INSTANCE.getDeviceId(context),
                        speed, positive);
            }
        }).start();
    }

    /**
     * Only the first tap opens the GPS settings; onResume allows the next one.
     */
    public void gpsLostButtonClicked(View view) {
        if (!gpsLostButtonPressed) {
            gpsLostButtonPressed = true;
            AnalyticsHelper.INSTANCE.logGpsDisabled();
            SettingsNavigator.openGpsSettings((Activity) this);
        }
    }

    public final boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Rebuilds the screen only when the orientation really changed and no rebuild is running. The
     * orientation is locked to the new value, the recorder is closed, the layout is inflated and
     * bound again, afterViews and the resume logic run again, and then the sensor takes over
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != savedOrientation) {
            if (!configChanging.get()) {
                configChanging.set(true);

                // The lock keeps the sensor from rotating again in the middle of the rebuild.
                setRequestedOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                savedOrientation = newConfig.orientation;

                Logger.info(TAG, "orientationChangeComplete needStartRecording false");
                // The open recorder is closed before the preview view is replaced.
                // updateViewSelection then opens it again on the new view.
                RecorderHandle handle = ServiceLocator.recorder().getHandle();
                if (handle != null) {
                    handle.close();
                }

                // New view instances replace the old ones, so afterViews has to run again right
                // after binding.
                setContentView(R.layout.ride_activity);
                ButterKnife.bind(this);
                Context context = getApplicationContext();
                updateBackground(context, false);

                afterViews();
                ServiceLocator.getScreenInfo().setRotation(getDisplayRotation());

                updateViewSelection(context, UiConfig.current().state(), true);
                onResumeSyncedWithAfterViews();

                // Orientation control goes back to the sensor only after the rebuild is complete.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                configChanging.set(false);
                Logger.info(TAG, "onConfigurationChanged complete");
            }
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Поездка";
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        AnalyticsHelper.INSTANCE.logMultiWindowMode(isInMultiWindowMode, UiConfig.current().state());
    }

    /**
     * Hides the start-driving hint for good and logs whether the button or the screen was tapped.
     */
    public void startDrivingClicked(View view) {
        startDrivingPressed = true;
        updateStartDriving(ServiceLocator.getGpsListener().getStatus());
        AnalyticsHelper.INSTANCE.trackStartRideHintRemoved(view.getId() == R.id.startDrivingButton ? "Нажал на кнопку" : "Нажал на экран");
    }

    /**
     * Decides whether to show the start-driving hint. It is hidden once the ride has started,
     * after a tap, when the feature is off, while the recorder switch or the learn hint is
     * showing, or without a network or GPS fix. Otherwise it appears after a grace period of about
     * 5 seconds. Each change of visibility also refreshes the controls.
     */
    public final void updateStartDriving(LocationStatus status) {
        Context context = getApplicationContext();
        GeoZoneChecker zoneChecker = ServiceLocator.getLocationTracker();
        boolean driving = zoneChecker != null && zoneChecker.isRideStarted();
        // Any single condition in this chain hides the hint, so the hint appears only when all of
        // them fail.
        boolean startDriving = driving || startDrivingPressed || !PreferenceStore.get(context).isStartDrivingEnabled() || recordingSwitch.getVisibility() == View.VISIBLE || switchViewLearn.getVisibility() == View.VISIBLE || (status != LocationStatus.UseNetwork && status != LocationStatus.UseGps);
        if (!startDriving) {
            // The first time the hint qualifies, the time is stored and a re-check is scheduled
            // after 6 seconds. That re-check only runs while the ride engine is running.
            if (startDrivingTime == 0) {
                startDrivingTime = DateTime.now().getMillis();
                getThemeHelper().runDelayed(() -> {
                    runOnUiThread(() -> {
                        Logger.debug(TAG, "start driving delayed");
                        if (ServiceLocator.rideEngine().isRunning()) {
                            updateStartDriving(ServiceLocator.getGpsListener().getStatus());
                        }
                    });
                }, 6000);
            }
            // Seconds since the first qualifying call, rounded down. For example, a call at t=0
            // gives 0 and stays hidden, and the re-check at 6 seconds gives 6, which is over 5, so
            // the hint shows. startDrivingTime is never set back to 0 here, so the delay applies
            // once per instance.
            long delTime = new Duration(startDrivingTime, DateTime.now().getMillis()).getStandardSeconds();
            if (delTime <= 5) {
                startDriving = true;
                Logger.debug(TAG, "start driving delayed " + delTime);
            }
        }
        Logger.debug(TAG, "start driving updateStartDriving status = " + status);

        int visibility = startDriving ? View.GONE : View.VISIBLE;
        // Acts only on a real change, so analytics and updateControls do not run on every location
        // update.
        if (this.startDriving.getVisibility() != visibility) {
            this.startDriving.setVisibility(visibility);
            Logger.debug(TAG, "start driving updateStartDriving set visibility = " + visibility);
            updateControls();
            if (visibility == View.VISIBLE) {
                AnalyticsHelper.INSTANCE.logStartDrivingShown(context);
            }
            if (visibility == View.GONE && driving) {
                AnalyticsHelper.INSTANCE.trackStartRideHintRemoved("Начал поездку");
            }
        }
    }

    /**
     * While any hint or overlay covers the screen, the control bar and the status bar use the
     * darker GPS-lost colors; otherwise the normal ones. The add panel's visibility always follows
     * addTime.
     */
    public final void updateControls() {
        Context context = getApplicationContext();
        PreferenceStore prefs = PreferenceStore.get(context);

        boolean recordingStarted = Algorithm.isRoadMode(context, prefs, AppPreferences.getInstance(context));

        // Every view checked here is a hint or overlay that dims the controls. A new overlay needs
        // to be added to this chain.
        boolean showRecording = (prefs.isStartDrivingEnabled() && this.startDriving.getVisibility() == View.VISIBLE) ||
                gpsLost.getVisibility() == View.VISIBLE ||
                recordingSwitch.getVisibility() == View.VISIBLE ||
                switchViewLearn.getVisibility() == View.VISIBLE ||
                layerBackground.getVisibility() == View.VISIBLE;
        if (showRecording) {
            Logger.debug(TAG, "start driving visible");
            control.setBackgroundColor(AppUtils.getColor(context, R.color.gpsLostBackground));
            setStatusBarColor(AppUtils.getColor(context, resolveStatusColor(R.color.gpsLostStatusBar, recordingStarted)));
        } else {
            Logger.debug(TAG, "start driving gone");
            updateStatusBar(context, recordingStarted);
            control.setBackgroundColor(AppUtils.getColor(context, R.color.main_control_background_normal));
        }
        // Keeps the add panel in step with the add state after any change of controls.
        addPanel.setVisibility(addTime == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows "thanks" in place of the vote controls for 1.5 seconds, then restores them and closes
     * the panel. The rating is sent at once, not after the delay, and confirmWarning is cleared so
     * a later vote cannot reuse it.
     */
    public final void showVoteThanks(boolean positive) {
        runOnUiThread(() -> {
            fullscreenConfirmImage.setVisibility(View.INVISIBLE);
            fullscreenConfirmTitle.setVisibility(View.INVISIBLE);
            fullscreenConfirmNo.setVisibility(View.INVISIBLE);
            fullscreenConfirmYes.setVisibility(View.INVISIBLE);
            fullscreenConfirmClose.setVisibility(View.INVISIBLE);
            fullscreenConfirmThanks.setVisibility(View.VISIBLE);

            getThemeHelper().runDelayed(() -> {
                fullscreenConfirmImage.setVisibility(View.VISIBLE);
                fullscreenConfirmTitle.setVisibility(View.VISIBLE);
                fullscreenConfirmNo.setVisibility(View.VISIBLE);
                fullscreenConfirmYes.setVisibility(View.VISIBLE);
                fullscreenConfirmClose.setVisibility(View.VISIBLE);
                fullscreenConfirmThanks.setVisibility(View.GONE);
                fullscreenConfirm.setVisibility(View.GONE);
            }, 1500);
            DetectorApplication application = (DetectorApplication) getApplication();
            RadarWarning warning = confirmWarning;
            // This needs confirmWarning to be non-null; fullscreenClicked only gets here after a
            // successful vote on it.
            sendRating(application, warning.getPoint().getId(), warning.getPointType(), confirmWarning.getPoint().getSource(), currentSpeedValue, positive);
            confirmWarning = null;
        });
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void fullscreenConfirmClicked() {
        fullscreenConfirm.setVisibility(View.GONE);
    }

    /**
     * Handles the fullscreen ambush vote. "No" deletes the point and drops it from the tracker,
     * "Yes" confirms it, and a failed vote or "Close" just closes the panel.
     */
    public void fullscreenClicked(View view) {
        Context context = getApplicationContext();
        switch (view.getId()) {
            case R.id.fullscreenConfirmNo:
                if (deletePoint(context, confirmWarning, getAnalyticsScreenName())) {
                    ServiceLocator.getLocationTracker().resetActivePoint();
                    ServiceLocator.getLocationTracker().removeNearestPoint(confirmWarning.getPoint().getId());
                    ServiceLocator.getOverlay().refresh();

                    showVoteThanks(false);
                }
                else {
                    fullscreenConfirm.setVisibility(View.GONE);
                }
                break;
            case R.id.fullscreenConfirmYes:
                if (confirmPoint(context, confirmWarning, getAnalyticsScreenName())) {
                    showVoteThanks(true);
                }
                else {
                    fullscreenConfirm.setVisibility(View.GONE);
                }
                break;
            case R.id.fullscreenConfirmClose:
                fullscreenConfirm.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Status bar color when nothing overrides it: weak GPS, road sky or the radar color, in that
     * order.
     */
    public final void updateStatusBar(Context context, boolean status) {
        setStatusBarColor(AppUtils.getColor(context, resolveStatusColor(R.color.radarStatusBar, status)));
    }

    /**
     * Hides the overlay and stops its fade animation. updateControls has to follow, because
     * gpsLost visibility feeds its dimming check.
     */
    public final void hideGpsLost() {
        gpsLost.setVisibility(View.GONE);
        if (gpsLostIcon.getAnimation() != null && gpsLostIcon.getAnimation().hasStarted()) {
            gpsLostIcon.getAnimation().cancel();
            gpsLostIcon.getAnimation().reset();
        }
        updateControls();
    }

    /**
     * With GPS off it opens the location settings. In both cases it refreshes the overlay texts
     * and animation for the current provider state.
     */
    public void gpsLostClicked() {
        boolean enabled = isGpsEnabled();
        if (!enabled) {
            openLocationSettings();
        }
        Context context = getApplicationContext();
        showGpsLost(enabled, Algorithm.isRoadMode(context, PreferenceStore.get(context), AppPreferences.getInstance(context)));
    }

    /**
     * Opens the alert settings and marks the screen as Background before leaving it, just as
     * openLocationSettings does.
     */
    public void alertsDisabledClicked() {
        SettingsNavigator.openAlertSettings((Activity) this);
        locationRequested = true;
        UiConfig.current().set(this, CurrentUiState.Background);
        AnalyticsHelper.INSTANCE.logRadarWarningsDisabled();
    }

    /**
     * Toggles Radar and Recorder; any mode other than Radar goes to Radar. The choice is saved as
     * VIEW_MODE, the learn hint is hidden, and with the recorder on one learn step is used up.
     */
    public void mainViewClicked() {
        CurrentUiState state;
        if (UiConfig.current().state() == CurrentUiState.Radar) {
            state = CurrentUiState.Recorder;
        } else {
            state = CurrentUiState.Radar;
        }
        Context context = getApplicationContext();
        PreferenceStore prefs = PreferenceStore.get(context);
        SharedPreferences.Editor editor = prefs.edit().putString(PreferenceStore.VIEW_MODE, state.name());
        boolean recorderEnabled = AppPreferences.getInstance(context).isRecorderEnabled();
        // The count only goes down while it is above 0 and the recorder is on, so it never becomes
        // negative.
        if (recorderEnabled && prefs.getSwitchViewLearnCount() > 0) {
            editor.putInt(PreferenceStore.SWITCH_VIEW_LEARN_COUNT, prefs.getSwitchViewLearnCount() - 1);
        }
        editor.apply();
        switchViewLearn.setVisibility(View.GONE);
        // When the learn count read after the edit is 1, the hint comes back after 3 seconds, but
        // only if the count is still 1 by then.
        if (recorderEnabled && prefs.getSwitchViewLearnCount() == 1) {
            new Handler().postDelayed(() -> {
                if (prefs.getSwitchViewLearnCount() == 1) {
                    switchViewLearn.setVisibility(View.VISIBLE);
                    updateControls();
                }
            }, 3000);
        }
        updateViewSelection(context, state, false);
    }

    /**
     * The road view and the points radar are mutually exclusive.
     */
    public void showRoad(boolean roadShown) {
        if (roadShown) {
            pointsView.setVisibility(View.GONE);
            road.setVisibility(View.VISIBLE);
        } else {
            pointsView.setVisibility(View.VISIBLE);
            road.setVisibility(View.GONE);
        }
    }

    public void addCameraClicked() {
        startAddPoint(PointType.Camera);
    }

    /**
     * Starts adding a point unless isAddPointBlocked refuses. The add panel takes the place of the
     * controls and the rating panel, and a 20-second countdown with one-second ticks begins. A
     * timer still running from an earlier add is cancelled first.
     */
    public final void startAddPoint(PointType pointType) {
        if (isAddPointBlocked(this, tempPosition)) {
            return;
        }
        final Context context = getApplicationContext();
        notificationIcon.setImageResource(R.drawable.ic_baseline_my_location_24px);
        notificationIconBackground.setVisibility(View.VISIBLE);
        int stringId = pointType == PointType.Camera ? R.string.addPointCamera : R.string.addPointAmbush;
        notificationText.setText(context.getString(R.string.addPointLocationSaved, context.getString(stringId)));
        notification.setVisibility(View.VISIBLE);
        control.setVisibility(View.GONE);
        rating.setVisibility(View.GONE);
        addPanel.setVisibility(View.VISIBLE);
        // Setting addTime freezes tempPosition, so the confirmed point keeps the position from the
        // moment of this tap.
        addTime = DateTime.now();
        addType = pointType;

        // Tapping add again restarts the countdown from 20 instead of running two timers.
        if (addTimer != null) {
            addTimer.cancel();
        }
        addConfirmTimer.setText(String.format(Locale.ENGLISH, "%d", 20));
        addTimer = new AddPointCountdown(this, 20000, 1000).start();
    }

    public void addAmbushClicked() {
        startAddPoint(PointType.Ambush);
    }

    /**
     * Sends the frozen position, type and start time, closes the add panel, and shows a thanks
     * notice for 2 seconds. Without a stored position it only logs and returns.
     */
    public void addConfirmClicked() {
        Context context = getApplicationContext();
        if (tempPosition == null) {
            Logger.error(TAG, "null temp position");
            return;
        }
        // The map speed limit is passed in both speed arguments of addPointAsync.
        int speed = ServiceLocator.getLocationTracker().getOsmSpeedLimit();
        Server.INSTANCE.addPointAsync(context, tempPosition, addType, speed, speed, addTime, true, getAnalyticsScreenName());

        int pointTypeRes = addType == PointType.Camera ? R.string.add_camera_name : R.string.add_ambush_name;
        resetAddPanel();
        runOnUiThread(() -> {
            notificationIcon.setImageResource(R.drawable.ic_baseline_check_circle_24px);
            notificationIconBackground.setVisibility(View.GONE);
            notificationText.setText(context.getString(R.string.addThanks, context.getString(pointTypeRes)));
            notification.setVisibility(View.VISIBLE);

            new Handler().postDelayed(() -> runOnUiThread(() -> {
                notification.setVisibility(View.GONE);
            }), 2000);
        });
    }

    /**
     * The notification is hidden at once and again in a posted task, so the posted task also hides
     * a notification shown by work that was posted earlier.
     */
    public void addCancelClicked() {
        notification.setVisibility(View.GONE);
        resetAddPanel();
        runOnUiThread(() -> {
            notification.setVisibility(View.GONE);
        });
    }

    /**
     * Undoes the registrations done in onCreate and onResume before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");

        ServiceLocator.getGpsListener().removeListener((PointActionListener) this);
        ServiceLocator.setAlertListener(null);

        recorderPreview.setSurfaceTextureListener(null);
        // Each receiver registered in onCreate is unregistered with its matching manager: two
        // global and one local.
        unregisterReceiver(stopReceiver);
        unregisterReceiver(addReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(recordingStopReceiver);

        super.onDestroy();
    }

    /**
     * Starts the trace now and returns a listener that reports the recorder result on the UI
     * thread. The first failure with code 2 and a preview that is not fixed-size retries once at a
     * fixed size. A second such failure turns the recorder off. Any other result finishes the
     * start and stops the trace.
     */
    public final RecorderCallback.Listener createRecorderCallback(Context context, String quickLaunchTarget, Trace trace) {
        trace.start();
        return (started, code) -> runOnUiThread(() -> {
            boolean fixedSize = PreferenceStore.get(context).isPreviewFixedSize();
            AppPreferences appPrefs = AppPreferences.getInstance(context);
            SharedPreferences.Editor editor = appPrefs.editor();
            // Retries once with a fixed preview size before giving up on the recorder.
            if (code == 2 && !fixedSize) {
                // First failure: a fresh callback is installed and setTexture(true) marks the
                // retry as pending, then the recorder restarts 200 ms later, after the new layout
                // has been applied.
                if (!recorderRestartPending) {
                    ServiceLocator.recorder().setCallback(createRecorderCallback(context, quickLaunchTarget, trace));
                    setTexture(true);
                    background.invalidate();
                    new Handler().postDelayed(() -> {
                        ServiceLocator.recorder().restart(context);
                    }, 200);
                } else {
                    // The retry has already been tried, so the recorder is turned off and the view
                    // is rebuilt without it.
                    editor.putBoolean(AppPreferences.RECORDER_ENABLED, false).apply();
                    updateViewSelection(context, UiConfig.current().state(), true);
                    Toast.makeText(context, R.string.ride_toast_recorderCantStart, Toast.LENGTH_LONG).show();
                    AnalyticsHelper.INSTANCE.logRecordEvent(context, code);
                }
            } else {
                // Covers success and every other code, including code 2 once the preview is
                // already fixed-size.
                setStartButton(!ServiceLocator.rideEngine().isRunning());
                resetLastPointId();
                setStartVisible(true);
                handleRecordingStarted(started);
                quickLaunch(this, quickLaunchTarget);

                // Stores whether this start came from the fixed-size retry, so later starts use a
                // fixed size straight away.
                PreferenceStore.get(context).edit()
                        .putBoolean(PreferenceStore.PREVIEW_FIXED_SIZE, recorderRestartPending)
                        .apply();

                if (recorderRestartPending) {
                    editor.putBoolean(AppPreferences.PREVIEW_RESIZE, false);
                }

                editor.apply();
                recorderRestartPending = false;
                trace.stop();
            }

            if (appPrefs.isRecorderEnabled()) {
                AnalyticsHelper.INSTANCE.logRecordEvent(context, code);
            }
        });
    }

    /**
     * Binds the layout, prepares the views and the road renderer, and restores a pending add. It
     * registers the stop, add and recording-stop receivers, keeps the screen on, and begins in the
     * Background state, which lets the first resume rebuild the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes before any activity setup.
        DetectorApplication.warmUp();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_activity);
        ButterKnife.bind(this);
        Logger.info(TAG, "onCreate");

        Context context = getApplicationContext();
        updateBackground(context, false);

        afterViews();
        initRoad(context);
        // The add state is only restored when "locationsSave" is present. onSaveInstanceState
        // always writes that key, so a bundle from this activity passes.
        if (savedInstanceState != null && savedInstanceState.containsKey("locationsSave")) {
            this.saveLocations = savedInstanceState.getBoolean("locationsSave");
            if (savedInstanceState.containsKey("tempPosition")) {
                this.tempPosition = savedInstanceState.getParcelable("tempPosition");
            }

            if (savedInstanceState.containsKey("addTime")) {
                this.addTime = new DateTime(savedInstanceState.getLong("addTime"));
            }

            if (savedInstanceState.containsKey("addType")) {
                this.addType = PointType.Companion.fromOrd(savedInstanceState.getInt("addType"));
            }
        }

        // Each receiver receives this activity. onDestroy unregisters all three.
        stopReceiver = new StopRecordingReceiver(this);
        addReceiver = new AddPointReceiver(this);
        recordingStopReceiver = new RecordingStopReceiver(this, context);

        registerAppReceiver(stopReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP"));
        registerAppReceiver(addReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD"));
        LocalBroadcastManager.getInstance(context).registerReceiver(recordingStopReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.ACTION_STOP_RECORDING"));

        // Keeps the display on for as long as this window is visible during the ride.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UiConfig.current().set(this, CurrentUiState.Background);

        // The extra is cleared after it is logged, so the notification is not counted again on the
        // next create from the same intent.
        String notificationExtra = getIntent().getStringExtra("notification");
        if (!TextUtils.isEmpty(notificationExtra)) {
            getIntent().putExtra("notification", "");
            AnalyticsHelper.INSTANCE.logNotificationOpened("Уведомление о работе", notificationExtra);
        }
    }

    /**
     * From API 33, a receiver registered at runtime must say whether it is exported.
     * RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Writes the keys that onCreate reads back. The add type is stored as its ordinal through
     * getOrd and restored with fromOrd.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info(TAG, "onSaveInstanceState");

        super.onSaveInstanceState(outState);
        outState.putBoolean("locationsSave", this.saveLocations);
        if (tempPosition != null) {
            outState.putParcelable("tempPosition", tempPosition);
        }
        if (addTime != null) {
            outState.putLong("addTime", addTime.getMillis());
        }
        if (addType != null) {
            outState.putInt("addType", addType.getOrd());
        }
    }

    /**
     * Replaces the thumbs and edit buttons with a confirmation text that fades in over 300 ms. The
     * listener gets the point id captured now, or -1 without a warning, and the operation.
     */
    public final void showConfirmation(String text, PointOperation.PointOperationType operation) {
        thumbDown.setVisibility(View.GONE);
        thumbUp.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        long pointId = warningPointId(currentWarning);
        confirm.setText(text);
        confirm.setVisibility(View.VISIBLE);
        confirm.setAlpha(0.0F);
        Logger.debug(TAG, "showConfirmation");
        // The id is captured before the animation starts, so a warning that changes during the
        // fade does not affect the listener.
        confirm.animate().alpha(1.0F).setDuration(300L).setListener(new ConfirmationAnimationListener(this, pointId, operation));
    }

    /**
     * The add and start buttons and the loading spinner are shown in turn: one group is visible
     * while the other is gone.
     */
    public final void setButtonsVisible(boolean visible) {
        addCamera.setVisibility(visible ? View.VISIBLE : View.GONE);
        addAmbush.setVisibility(visible ? View.VISIBLE : View.GONE);
        start.setVisibility(visible ? View.VISIBLE : View.GONE);
        loading.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the recording mark only in Radar mode with the recorder on and no small preview. It is
     * placed where smallPreviewLayoutParams would put the preview.
     */
    public final void updateRecordingMark(AppPreferences appPrefs, boolean recorderEnabled) {
        boolean radar = UiConfig.current().state() == CurrentUiState.Radar;
        recordingMark.setVisibility(recorderEnabled && radar && !appPrefs.isPreviewInRadar() ? View.VISIBLE : View.GONE);
        if (recordingMark.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recordingMark.getLayoutParams();
            Point windowSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(windowSize);
            boolean portrait = windowSize.x <= windowSize.y;
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.gravity = Gravity.BOTTOM | Gravity.START;
            Display display = getWindowManager().getDefaultDisplay();
            View mark = findViewById(R.id.recordingMark);
            Point displaySize = new Point();
            display.getSize(displaySize);
            mark.measure(displaySize.x, displaySize.y);
            // Portrait centers the mark in the left third. For example, with a screen 1080 wide
            // and a mark 60 wide, (360-60)/2 = 150. Landscape uses the preview's offsets with the
            // mark's measured height.
            if (portrait) {
                int measuredWidth = mark.getMeasuredWidth();
                params.leftMargin = (int) (windowSize.x / 3.0F - measuredWidth) / 2;
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.controlsMinSize);
            } else {
                int measuredHeight = mark.getMeasuredHeight();
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.viewfinderLandLeft);
                params.bottomMargin = (int) (windowSize.y / 3.0F - measuredHeight - 32.0F) / 2;
            }
        }
    }

    /**
     * Sets the panel back to its voting buttons: the confirmation text is gone and the thumbs and
     * edit buttons are visible again.
     */
    public final void showThumbButtons() {
        rating.setVisibility(View.GONE);
        confirm.setVisibility(View.GONE);
        thumbDown.setVisibility(View.VISIBLE);
        thumbUp.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
    }

    /**
     * A tap on either the camera preview or the road view toggles the view mode through
     * mainViewClicked.
     */
    public final void setPreviewClickListeners() {
        recorderPreview.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recorderPreview.setContextClickable(true);
        }
        recorderPreview.setOnClickListener(view -> mainViewClicked());
        road.setOnClickListener(view -> mainViewClicked());
    }
}
