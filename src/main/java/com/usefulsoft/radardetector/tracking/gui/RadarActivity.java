/*
 * The main driving screen: a radar view, the current speed, warnings about upcoming enforcement
 * points, votes on those points, quick adding of new points and a camera preview with optional
 * video recording. The location tracker drives it through onLocationChanged and
 * onGpsStatusChanged, and the app mode service drives it through showCameraWarning and
 * hideCameraWarning once this activity is registered as the warning provider. Most callbacks can
 * arrive off the UI thread, so view work is posted with runOnUiThread. Shared fields such as
 * currentWarning, tempPosition, addType and the point panel flags tie the radar, add and vote
 * flows together. The lifecycle depends on order: afterViews and onResume meet in syncOnResume,
 * and skipRecordingRestore must be set before leaving for another screen so onPause leaves
 * recording running.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.smartdriver.antiradar.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.camera.controls.CameraPreview;
import main.java.com.usefulsoft.radardetector.camera.gui.VideoRecorderActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.server.mobile.MobilePoints;
import main.java.com.usefulsoft.radardetector.sound.VolumeAdjustActivity;
import main.java.com.usefulsoft.radardetector.splashscreen.SplashScreenActivity;
import main.java.com.usefulsoft.radardetector.splashscreen.SplashScreenActivity_;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import app.ray.smartdriver.tracking.gui.controls.RadarView;
import main.java.com.usefulsoft.radardetector.ui.Circle;

import common.AbTesting;
import common.AppBootstrap;
import common.AppMode;
import app.ray.smartdriver.general.AppSettings;
import common.CameraHelper;
import common.CircleAngleAnimation;
import common.ColorResolver;
import common.DebugLog;
import common.Detector;
import common.DistanceIndicator;
import common.GeoMath;
import common.GpsState;
import common.LocationTracker;
import common.Navigator;
import common.Notifications;
import common.PermissionsDialog;
import common.PointChange;
import common.PointTracker;
import common.PointType;
import common.PopupDialog;
import common.RadarPoint;
import common.RegionInfo;
import common.Services;
import common.SoundMode;
import common.SoundModeListener;
import common.StringUtils;
import common.TimeSpan;
import common.Timestamp;
import common.TrackerUtils;
import common.TrackingListener;
import common.TrialStateReader;
import common.VideoRecorder;
import common.Warning;
import common.WarningLevel;
import common.WarningProvider;

/**
 * Acts as tracking listener, sound mode listener and warning provider. Tracking registration
 * happens in syncOnResume and is removed in onPause. The sound listener lives from onCreate to
 * onDestroy. The warning provider slot is set in syncOnResume and cleared in onPause.
 */
public class RadarActivity extends VolumeAdjustActivity implements TrackingListener, SoundModeListener, WarningProvider {

    /**
     * Guards syncOnResume and onPause so that adding or removing the tracking listener and setting
     * or clearing the warning provider cannot interleave between the two.
     */
    private final Object stateLock = new Object();
    View touchBlockerView;
    ImageView recordingIndicator;
    ImageView vrIcon;
    FrameLayout cameraPreviewContainer;
    View mainControlsView;
    TextView pressTargetView;
    View gpsProgressView;
    ProgressBar progressSpinner;
    View gpsLostView;
    View gpsStatusView;
    TextView gpsLostTitleText;
    ImageView gpsLostIcon;
    TextView gpsLostHelpView;
    TextView helpText;
    View startDrivingView;
    View noGpsPanel;
    View backgroundView;
    View speedPanel;
    TextView speedText;
    TextView warningDistanceText;
    ImageView cameraWarningIcon;
    View warningLeftView;
    View warningRightView;
    Circle cameraCircle;
    ImageView cameraIcon;
    TextView cameraLabel;
    Circle ambushCircle;
    ImageView ambushIcon;
    TextView ambushLabel;
    Circle dpsCircle;
    ImageView dpsIcon;
    Circle publicTransportCircle;
    ImageView publicTransportIcon;
    Circle stopLineCircle;
    ImageView stopLineIcon;
    Circle pairBeginCircle;
    ImageView pairBeginIcon;
    Circle pairEndCircle;
    ImageView pairEndIcon;
    View addHintView;
    TextView tutorialTitleText;
    TextView tutorialMessageText;
    TextView addMessageText;
    TextView addThanksText;
    Button startButton;
    View addPanel;
    View addOptionsView;
    View addTutorialPanel;
    RadarView radarView;
    ProgressBar progressLoading;
    View pointPanel;
    View confirmButtonsPanel;
    View pointPanelBackground;
    TextView confirmationText;
    View thumbButtonsPanel;
    View voteButtonsPanel;
    TextView pointPanelTitle;
    ImageView pointPanelIcon;
    TextView pointPanelSubtitle;
    TextView speedUnitLabel;
    View fullscreenConfirmPanel;
    View fullscreenYesButtonView;
    View fullscreenNoButtonView;
    View fullscreenCloseView;
    View fullscreenFooterView;
    Button fullscreenCloseButton;
    View fullscreenProgressView;
    ImageView soundModeIcon;
    /**
     * Set while a rotation is being handled. It blocks a second onConfigurationChanged until
     * onOrientationChangeComplete clears it. It also tells onResumeInitPreview to skip building a
     * preview that the rotation path already builds.
     */
    private AtomicBoolean orientationChanging = new AtomicBoolean();
    /**
     * True while the add panel shows the "location saved" message. onAddTypeClick and the
     * five-second timer in initAddPanel clear it, and only after that does selectAddType rewrite
     * the message with the chosen type name.
     */
    boolean locationsSave = true;
    /**
     * Set after a thumb vote from the point panel. It suppresses the next fullscreen ambush vote
     * in hideCameraWarning, which resets it at its end whether or not a vote panel was shown.
     */
    boolean pendingAdd = false;
    /**
     * Tri-state value: null means not decided yet, and initAddPanel decides it once per add
     * session. resetAddButton sets it back to null. It survives recreation through the saved
     * instance state.
     */
    Boolean showTutorial = null;
    /**
     * Warning currently announced. showCameraWarning sets it, hideCameraWarning clears it, and the
     * point panel, vote and confirm flows read its point id.
     */
    private Warning currentWarning;
    /**
     * Position used when a point is added. It stops updating while an add type is selected or the
     * tutorial hint is shown, so the added point keeps the place where the driver pressed add, not
     * where the car is seconds later.
     */
    private PositionInfo tempPosition;
    /**
     * When true, onPause leaves the recorder alone because the activity is only stepping aside for
     * its own menu, settings, editor or recorder screen. syncOnResume sets it back to false.
     */
    private boolean skipRecordingRestore;
    /**
     * Ambush warning the fullscreen yes/no panel is asking about. It is set in hideCameraWarning
     * and cleared after the vote is sent.
     */
    private Warning voteWarning;
    /**
     * Moment the add circle started filling. It is handed to AddPointActivity.addPoint and cleared
     * afterwards.
     */
    Timestamp addStartTime;
    private BroadcastReceiver stopReceiver;
    private BroadcastReceiver addReceiver;
    private CameraPreview cameraPreview;
    /**
     * resumeSynced and afterViewsDone form a handshake. Whichever of onResume or afterViews runs
     * second calls syncOnResume, so listeners are not wired before the views exist.
     */
    private boolean resumeSynced;
    private boolean afterViewsDone;
    private Animation fadeAnimation;
    /**
     * Point type currently selected in the quick add panel, or null when no add is in progress.
     * Several callbacks compare against it to find out whether an add session is still active.
     */
    PointType addType;
    /**
     * Warning shown in the point panel. Unlike currentWarning, it is not cleared by
     * hideCameraWarning, so the panel can still be voted on during the seven seconds before it
     * slides away.
     */
    private Warning pointPanelWarning;
    /**
     * Distance indicator attached to gpsProgressView in afterViews. It is shown for each warning,
     * hidden when the warning ends and reset when GPS is regained.
     */
    private DistanceIndicator pointPanelAdapter;
    private boolean tempPositionFromBackground;
    /**
     * rateUpClicked and rateDownClicked stop a double tap from opening the rating screen twice.
     * onResume clears both flags.
     */
    private boolean rateUpClicked;
    private boolean rateDownClicked;
    // if false, test group 2 shows the sound mode icon instead of the camera preview
    boolean cameraAvailable = true;

    /**
     * Starts false, so the hidePointPanel(0) call in afterViews really runs and parks the panel
     * off screen on the first layout.
     */
    private boolean pointPanelHidden;
    // moment the start driving hint first became due; it is shown only after five seconds
    private long delayedStartTime;
    /**
     * Id of a point whose panel the driver has dismissed, or 0 for none. While it matches the
     * current warning, showPointPanel will not reopen the panel unless called with duration 0.
     */
    private long hidePointPanelId;
    /**
     * Id of the point last shown in the panel, or -1 when shown with no warning. showCameraWarning
     * keeps refreshing the panel while the same point repeats.
     */
    private long lastPanelPointId;
    /**
     * Set in onCreate when the A/B variant is Test2. It decides whether the sound mode icon
     * replaces the preview container when the video recorder is disabled.
     */
    boolean testMode;
    /**
     * Starts at 0, which is neither portrait nor landscape, so the first orientation change is
     * always handled.
     */
    private int lastOrientation;
    /**
     * Last displayed speed, rounded up. It is sent along with point ratings.
     */
    private int currentSpeed;

    private void onCameraUnavailable() {

    }

    /**
     * Removes the pending blink callback from the indicator view and clears the field, so a later
     * startBlinking can schedule a fresh one. Calling it when not blinking does nothing.
     */
    private void stopBlinking() {
        if (blinkRunnable != null) {
            recordingIndicator.removeCallbacks(blinkRunnable);
            blinkRunnable = null;
        }
    }

    /**
     * Completes resume work that needs bound views: start button state, GPS lost view or radar
     * status bar, the start driving hint, listener registration and switching the app mode to
     * Radar.
     */
    private void syncOnResume() {
        DebugLog.debug("RadarActivity", "onResumeSyncedWithAfterViews");
        resumeSynced = true;
        synchronized (stateLock) {
            skipRecordingRestore = false;

            // start button follows the detector state
            updateStartButton(!Services.detector().isRunning());

            // With GPS lost, the lost view is shown in its provider-on or provider-off variant;
            // otherwise the status bar is reset to the radar color.
            if (Services.locationTracker().getStatus() == GpsState.LostGps) {
                showGpsLost(isGpsEnabled());
            } else {
                applyRadarStatusBar();
            }
            updateStartDriving(Services.locationTracker().getStatus());

            {
                LocationTracker state = Services.locationTracker();
                if (state != null) {
                    // Registering here pairs with removeListener in onPause, so location callbacks
                    // only arrive while the activity is in the foreground.
                    state.addListener(getApplicationContext(), this);
                }
            }
            // The provider is set before the mode is switched to Radar, so warnings raised by the
            // mode change already have this activity to go to.
            Services.appMode().setWarningProvider(this);
            Services.appMode().setMode(AppMode.Radar);
        }
    }

    /**
     * Picks the controls background and status bar color. The lost-GPS colors are used when the
     * start driving hint is enabled and visible, or when the GPS lost view is visible; otherwise
     * the normal radar colors are used.
     */
    private void refreshStartDrivingState() {
        Context context = getApplicationContext();
        // && binds tighter than ||, so a visible GPS lost view alone is enough to choose the lost
        // colors, whatever the hint setting.
        if ((((Boolean) (new TrialStateReader(context).startDrivingHintEnabled().get())) &&
                this.startDrivingView.getVisibility() == View.VISIBLE) ||
                gpsLostView.getVisibility() == View.VISIBLE) {
            DebugLog.debug("RadarActivity", "start driving visible");
            this.mainControlsView.setBackgroundColor(ColorResolver.getColor(context, R.color.gpsLostBackground));
            setStatusBarColor2(ColorResolver.getColor(context, R.color.gpsLostStatusBar));
        } else {
            // neither the start driving hint nor the GPS lost view is shown
            DebugLog.debug("RadarActivity", "start driving gone");
            applyRadarStatusBar();
            this.mainControlsView.setBackgroundColor(ColorResolver.getColor(context, R.color.main_control_background_normal));
        }
    }

    /**
     * Resets the point panel to its resting layout: the panel is hidden and the three button rows
     * return in place of the confirmation text. It runs when the hide animation ends.
     */
    private void showDefaultControls() {
        pointPanel.setVisibility(View.GONE);
        confirmationText.setVisibility(View.GONE);
        confirmButtonsPanel.setVisibility(View.VISIBLE);
        voteButtonsPanel.setVisibility(View.VISIBLE);
        thumbButtonsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the warning to act on. While the panel is visible its own warning wins, because
     * currentWarning may already be null after hideCameraWarning.
     */
    private Warning getVisiblePointWarning() {
        Warning warning;
        if (pointPanel.getVisibility() == View.VISIBLE)
            warning = pointPanelWarning;
        else
            warning = currentWarning;
        return warning;
    }

    /**
     * Builds the add prompt with the selected type's name. In landscape the text is made vertical
     * by putting a newline before every character.
     */
    private void updateAddMessageText() {
        String s = getString(R.string.add_message, getAddPointName(addType));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int l = s.length();
            // Each pass inserts a newline at index 2*i, which lands just before the i-th original
            // character. For example "AB" becomes "\nAB" on the first pass and "\nA\nB" on the
            // second.
            for (int i = 0; i < l; i++) {
                s = s.subSequence(0, i * 2) + "\n" + s.subSequence(i * 2, s.length());
            }
        }
        // The English locale keeps upper-casing independent of the device locale.
        addMessageText.setText(s.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Leaves add mode: the main controls come back, the add panel and hint are hidden, and the
     * selected button is reset, which also nulls addType.
     */
    private void resetAddMode() {
        mainControlsView.setVisibility(View.VISIBLE);
        addPanel.setVisibility(View.GONE);
        addHintView.setVisibility(View.GONE);
        resetAddButton(getApplicationContext(), addType);
    }

    private void applyRadarStatusBar() {
        setStatusBarColor2(ColorResolver.getColor(getApplicationContext(), R.color.radarStatusBar));
    }

    /**
     * Hides the lost view and stops its fade animation if it is running, then recomputes the
     * background and status bar colors, since they depend on that view's visibility.
     */
    private void hideGpsLostView() {
        gpsLostView.setVisibility(View.GONE);
        if (gpsLostIcon.getAnimation() != null && gpsLostIcon.getAnimation().hasStarted()) {
            gpsLostIcon.getAnimation().cancel();
            gpsLostIcon.getAnimation().reset();
        }
        refreshStartDrivingState();
    }

    /**
     * Reports whether the GPS provider is switched on in system settings, not whether a fix
     * exists.
     */
    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens system location settings. The skip flag keeps onPause from touching recording, and the
     * Background mode marks the activity as not in front.
     */
    private void openLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        skipRecordingRestore = true;
        Services.appMode().setMode(AppMode.Background);
    }

    /**
     * Maps a point type to the highlighted add button drawable, with a separate DPS icon when the
     * Russia variant is requested. PairBegin and PairEnd keep the initial pair start drawable, and
     * any type without a case throws.
     */
    public static int getAddButtonIcon(PointType type, boolean isRussiaDps) {
        int imageId = R.drawable.add_pair_start;
        switch (type) {
            case Camera:
            case CameraWithoutLimit: {
                imageId = R.drawable.add_camera;
                break;
            }
            case DPS:
                imageId = isRussiaDps ? R.drawable.add_dps_russia : R.drawable.add_dps;
                break;
            case PublicTransport:
                imageId = R.drawable.line;
                break;
            case Ambush:
                imageId = R.drawable.add_zasada;
                break;
            case StopLine:
                imageId = R.drawable.add_stop;
                break;
            case PairBegin:
            case PairEnd:
                break;
            default:
                throw new IllegalStateException("unknown point type: " + type.name());
        }
        return imageId;
    }

    /**
     * Null-safe id lookup that returns -1 when there is no warning. Logs and
     * hidePointPanelForPoint use -1 to mean "no warning".
     */
    public static long getWarningId(Warning warning) {
        return warning != null ? warning.point.id : -1;
    }

    /**
     * Handles the three buttons of the fullscreen ambush vote. A vote that fails, through a null
     * warning or a refused rating, just closes the panel without the progress feedback.
     */
    void onFullscreenConfirmClick(View view) {
        Context context = getApplicationContext();
        switch (view.getId()) {
            case R.id.fullscreenConfirmNo:
                if (thumbDownWarning(context, voteWarning, getScreenName())) {
                    // A rejected point is dropped from warnings by asking the tracker to reload
                    // its points, and its announcement is silenced.
                    Services.pointTracker().setNeedsReload(true);
                    Services.sound().stop();
                    showFullscreenVoteResult(false);
                } else {
                    fullscreenConfirmPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.fullscreenConfirmYes:
                if (thumbUpWarning(context, voteWarning, getScreenName())) {
                    showFullscreenVoteResult(true);
                } else {
                    fullscreenConfirmPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.fullscreenConfirmClose:
                fullscreenConfirmPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the confirmation line from a point noun (camera by default, ambush or post) and a
     * verb for added or deleted. Operations other than Add and Delete are logged and keep the
     * "added" verb.
     */
    public static String getConfirmationText(Context context, PointType type, PointChange.Operation action) {
        String result = context.getString(R.string.radar_confirmation_camera);
        String verb = context.getString(R.string.radar_confirmation_added);
        switch (action) {
            case Add: {
                verb = context.getString(R.string.radar_confirmation_added);
                break;
            }
            case Delete: {
                verb = context.getString(R.string.radar_confirmation_deleted);
                break;
            }
            default: {
                // Logged as an exception but not thrown, so the caller still gets a message.
                DebugLog.exception("RadarActivity", "Unknown operation " + action.name(), new IllegalStateException());
            }
        }
        if (type == PointType.Ambush) {
            result = context.getString(R.string.radar_confirmation_ambush);
        }
        if (type == PointType.DPS) {
            result = context.getString(R.string.radar_confirmation_post);
            if (ColorResolver.isRussianLocale(context)) {
                // remove period from the end
                verb = verb.substring(0, verb.length() - 1);
            }
        }
        // Portrait joins the two parts with a space and landscape with a newline, to fit the
        // narrow landscape panel.
        return result + (isPortrait(context) ? " " : "\n") + verb;
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Confirms a point through the ratings service and tracks it only on success. It returns false
     * for a null warning, after isWarningNull has already shown an error toast, or when the
     * service does not accept the confirmation.
     */
    public static boolean thumbUpWarning(Context context, Warning warning, String origin) {
        boolean success = !isWarningNull(context, warning);
        if (success) {
            success = Services.pointRatings().confirm(warning.point.id);
        }
        if (success) {
            AppBootstrap.trackThumbUp(context, warning, Services.session().getId(), origin);
        }
        return success;
    }

    // Returns true when no point should be added: there is no GPS fix, or a known point lies close ahead.
    public static boolean checkPointNearby(BaseActivity activity, PositionInfo position) {
        // In the background a toast is used instead of a dialog, because no dialog can be shown
        // while the activity is not in front.
        Context context = activity.getApplicationContext();
        boolean result;
        boolean background = Services.appMode().getMode() == AppMode.Background;
        // Only a GPS fix counts; network positioning or a missing position blocks adding.
        if (Services.locationTracker().getStatus() != GpsState.UseGps || position == null) {
            if (background) {
                Toast.makeText(activity, activity.getString(R.string.radar_point_dialog_noLocationTitle), Toast.LENGTH_LONG).show();
            } else {
                new PopupDialog.Builder(activity)
                        .setTitleRes(R.string.radar_point_dialog_noLocationTitle)
                        .setMessage(R.string.radar_point_dialog_noLocationMessage)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            AppBootstrap.trackNoLocation(activity.getScreenName());
            result = true;
        } else {
            // A null list from the tracker is treated like no nearby points.
            List<RadarPoint> points = Services.pointTracker().getNearbyPoints();
            if (points != null) {
                for (RadarPoint point : points) {
                    double angle;
                    final float distance;
                    // The angle is the difference between the driver's bearing and the point's
                    // direction. For two-way points the smaller of the forward and reversed
                    // differences is used. Unknown direction types get angle 0, so only distance
                    // decides for them.
                    switch (point.dirType) {
                        case Front:
                            angle = GeoMath.angleDifference(position.getBearing(), point.direction);
                            break;
                        case FrontAndBack:
                            angle = Math.min(GeoMath.angleDifference(position.getBearing(), point.direction),
                                    GeoMath.angleDifference(position.getBearing() + 180, point.direction));
                            break;
                        case Back:
                            angle = GeoMath.angleDifference(position.getBearing(), point.direction);
                            break;
                        default:
                            angle = 0;
                    }
                    distance = GeoMath.distance(position.getLatitude(), position.getLongitude(), point.latitude, point.longitude);
                    // Two zones count as nearby: closer than 250 with under 40 degrees, or closer
                    // than 100 with under 60 degrees. For example, 180 at 30 degrees matches the
                    // first zone, while 150 at 50 degrees matches neither.
                    if ((distance < 250 && angle < 40) ||
                            (distance < 100 && angle < 60)) {
                        String cameraText = context.getString(R.string.radar_confirmation_camera);
                        // The dialog title uses ambush wording for type 5, post wording for type 2
                        // and camera wording otherwise.
                        if (point.type == 5)
                            cameraText = context.getString(R.string.radar_confirmation_ambush);
                        cameraText = activity.getString(R.string.radar_point_dialog_otherPointNearbyTitle,
                                point.type == 2 ?
                                        context.getString(R.string.radar_confirmation_post) :
                                        cameraText
                        );
                        if (background) {
                            Toast.makeText(activity, cameraText, Toast.LENGTH_LONG).show();
                        } else {
                            final PopupDialog dialog =
                                    new PopupDialog.Builder(activity)
                                            .setTitle(cameraText)
                                            .setMessage(R.string.radar_point_dialog_otherPointNearbyMessage)
                                            .setPositiveButton(R.string.dialog_ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                            ).show();

                            // Closes the dialog automatically after five seconds, so a driver does
                            // not have to tap it. Errors from dismissing a dialog whose window is
                            // gone are logged and ignored.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (dialog != null)
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                    } catch (Exception e) {
                                        DebugLog.exception("RadarActivity", "Dismiss dialog", e);
                                    }
                                }
                            }, 5000);
                        }
                        AppBootstrap.trackPointNearby(activity.getScreenName());
                        // Returns at the first matching point, so only one dialog or toast is
                        // shown.
                        return true;
                    }
                }
            }
            AppBootstrap.trackNoPointNearby(activity.getScreenName());
            result = false;
        }
        return result;
    }

    /**
     * Used from onPause while the detector runs. The mode becomes Background, and if recording is
     * enabled the blinking stops and the camera is released or recording restarted. The callback
     * always ends up called, directly when there is nothing to restart.
     */
    private void stopRecordingIfNeeded(final VideoRecorder.Callback callback) {
        Services.appMode().setMode(AppMode.Background);
        final VideoRecorder recorder = Services.recorder();
        final Context appContext = getApplicationContext();
        boolean recordVideo = (boolean) new AppSettings(appContext).recordingEnabled().get();
        if (recordVideo) {
            stopBlinking();
            // Recording enabled but idle: only the camera is released, and the callback reports
            // success.
            if (!recorder.isRecording()) {
                recorder.releaseCamera();
                if (callback != null)
                    callback.onComplete(true);
            } else {
                // An active recording is stopped and then started again with the current display
                // rotation. The caller's callback is handed to that restart, so it fires only
                // after recording resumes.
                recorder.stopRecording(appContext,
                        new VideoRecorder.Callback() {
                            @Override
                            public void onComplete(boolean success) {
                                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                                recorder.startRecording(appContext, false, rotation, callback);
                            }
                        }
                );
            }
        } else {
            if (callback != null)
                callback.onComplete(true);
        }
    }

    /**
     * Decides whether the "start driving" hint shows. It needs the trip not yet driving, the hint
     * enabled and a network or GPS location. A newly due hint is held back for five seconds.
     */
    private void updateStartDriving(GpsState status) {
        PointTracker trip = Services.pointTracker();
        boolean driving = false;
        if (trip != null) {
            driving = trip.isDriving();
        }
        boolean startVisible = !driving &&
                ((Boolean) (new TrialStateReader(getApplicationContext()).startDrivingHintEnabled().get())) &&
                (status == GpsState.UseNetwork || status == GpsState.UseGps);
        int visibility = startVisible ? View.VISIBLE : View.GONE;

        if (visibility == View.VISIBLE) {
            // On the first time the hint is due, the moment is stored and a check is scheduled six
            // seconds later, so the hint can appear even if no location update arrives. The
            // re-check only runs while the detector is running.
            if (delayedStartTime == 0) {
                delayedStartTime = Timestamp.now().getMillis();
                new Handler().postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          DebugLog.debug("RadarActivity", "start driving delayed");
                                                          if (Services.detector().isRunning())
                                                              updateStartDriving(Services.locationTracker().getStatus());
                                                      }
                                                  });
                                              }
                                          }, 6000
                );
            }
            // Example: first due at t=0, an update at t=3 s gives 3 ≤ 5 and the hint stays hidden;
            // the check at t=6 s gives 6 and shows it. delayedStartTime is never reset in this
            // class, so later appearances are not delayed.
            long delayedSec = new TimeSpan(delayedStartTime, Timestamp.now().getMillis()).getSeconds();
            if (delayedSec <= 5) {
                DebugLog.debug("RadarActivity", "start driving delayed " + delayedSec);
                visibility = View.GONE;
            }
        }
        DebugLog.debug("RadarActivity", "start driving updateStartDriving status = " + status);
        // Views are only touched on a real change, so the colors are recomputed and the shown
        // event tracked once per transition, not on every location update.
        if (startDrivingView.getVisibility() != visibility) {
            startDrivingView.setVisibility(visibility);
            DebugLog.debug("RadarActivity", "start driving updateStartDriving set visibility = " + visibility);
            refreshStartDrivingState();
            if (visibility == View.VISIBLE) {
                AppBootstrap.trackStartDrivingShown(getApplicationContext());
            }
        }
    }

    /**
     * Fills the selected type's circle over 20 seconds. If the driver neither taps again nor picks
     * another type, the end of the animation submits the point with a negative flag through
     * showAddThanks(false).
     */
    private void startCircleAnimation(final PointType type) {
        if (type != null) {
            final Circle circle = getAddCircle(type);
            circle.setAngle(0);
            addStartTime = Timestamp.now();
            CircleAngleAnimation anim = new CircleAngleAnimation(circle, 360);
            anim.setDuration(20000);
            anim.setInterpolator(getApplicationContext(),
                    android.R.anim.linear_interpolator);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The type check stops an animation left over from a previously selected type
                    // from submitting the new selection.
                    if (addType == type) {
                        showAddThanks(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            circle.startAnimation(anim);
        }
    }

    /**
     * Returns the circle view for a type. Types without a case fall back to the ambush circle
     * instead of throwing.
     */
    private Circle getAddCircle(PointType type) {
        Circle circle = ambushCircle;
        switch (type) {
            case Camera:
            case CameraWithoutLimit: {
                circle = cameraCircle;
                break;
            }
            case DPS:
                circle = dpsCircle;
                break;
            case PublicTransport:
                circle = publicTransportCircle;
                break;
            case Ambush:
                circle = ambushCircle;
                break;
            case StopLine:
                circle = stopLineCircle;
                break;
            case PairBegin:
                circle = pairBeginCircle;
                break;
            case PairEnd:
                circle = pairEndCircle;
                break;
        }
        return circle;
    }

    /**
     * Shows a type icon and the point's speed limit, hiding the speed view when the limit is 0.
     * The direction view is shown only for rear-facing points.
     */
    private static void showPointIcon(Warning warning, ImageView imageView, View directionView, View speedView, TextView speedTextView, int iconId) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(iconId);
        if (warning.point.speed == 0) {
            speedView.setVisibility(View.INVISIBLE);
        } else {
            speedView.setVisibility(View.VISIBLE);
            speedTextView.setText(String.valueOf(warning.point.speed));
        }
        directionView.setVisibility((RadarPoint.Direction.Back == warning.point.dirType) ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Hides controls and shows the spinner while the detector starts or stops, or restores them
     * afterwards. Without the video recorder, test mode toggles the sound icon instead of the
     * preview container. The loading bar is always hidden here.
     */
    private void setControlsVisible(boolean visible) {
        pointPanelBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (cameraAvailable) {
            cameraPreviewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            if (testMode) {
                soundModeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                cameraPreviewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
        touchBlockerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressLoading.setVisibility(View.GONE);
        progressSpinner.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Needs both the video recorder and recording settings enabled; otherwise it does nothing. The
     * camera is opened asynchronously and configured on the callback's thread. The preview is then
     * built on the UI thread, and recording starts once the preview reports ready, if requested.
     */
    private void initCameraAndPreview(final boolean needStartRecording, final int rotation) {
        DebugLog.verbose("RadarActivity", "needStartRecording is: " + needStartRecording);
        final Context context = getApplicationContext();
        AppSettings settings = new AppSettings(context);
        if ((boolean) settings.videoRecorderEnabled().get() && (boolean) settings.recordingEnabled().get()) {
            DebugLog.info("RadarActivity", "init camera and preview");
            Services.recorder().openCamera(
                    new VideoRecorder.CameraCallback() {
                        @Override
                        public void onCameraOpened(final Camera camera) {
                            // A null camera means opening failed. The error is shown on the UI
                            // thread and no preview is built.
                            if (camera == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DebugLog.exception("RadarActivity", "camera not available", new Exception());
                                        ColorResolver.showCameraError(RadarActivity.this);
                                        onCameraUnavailable();
                                    }
                                });
                            } else {
                                try {
                                    // A configuration failure is logged but does not stop the
                                    // preview being built below.
                                    CameraHelper.configureCamera(context, camera, CameraHelper.wrapCallback(RadarActivity.this, new VideoRecorder.Callback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                            onCameraUnavailable();
                                        }
                                    }));
                                } catch (Exception e) {
                                    DebugLog.exception("RadarActivity", "Set camera parameters: " + e.getMessage(), e);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // create the preview and put it into the preview container
                                        cameraPreview =
                                                new CameraPreview(RadarActivity.this, camera, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Once the preview is ready, recording starts only
                                                        // when the caller asked for it, using the rotation
                                                        // captured by the caller. Success or failure then
                                                        // restores the start button, starts blinking and
                                                        // reports a failed start.
                                                        if (needStartRecording) {
                                                            Services.recorder().startRecording(context, false, rotation,
                                                                    CameraHelper.wrapCallback(RadarActivity.this,
                                                                            new VideoRecorder.Callback() {
                                                                                        @Override
                                                                                        public void onComplete(final boolean success) {
                                                                                            startBlinking();
                                                                                            setRecordButtonVisible(true);
                                                                                            reportRecordError(success);
                                                                                        }
                                                                                    }));
                                                        } else {
                                                            onCameraUnavailable();
                                                        }
                                                    }
                                                }, false);
                                        cameraPreview.startPreview();
                                        // A view cannot be added to a second parent, so any
                                        // existing parent is detached first.
                                        ViewParent parent = cameraPreview.getParent();
                                        if (parent != null) {
                                            ((ViewGroup) parent).removeView(cameraPreview);
                                        }
                                        cameraPreviewContainer.addView(cameraPreview);

                                        // Keeps the recording indicator drawn above the newly
                                        // added preview.
                                        bringRecordingToFront();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Rejects a point through the ratings service, the counterpart of thumbUpWarning, with the
     * same null check and the same success-only tracking.
     */
    public static boolean thumbDownWarning(Context context, Warning warning, String origin) {
        boolean success = !isWarningNull(context, warning);
        if (success) {
            success = Services.pointRatings().reject(warning.point.id);
        }
        if (success) {
            AppBootstrap.trackThumbDown(context, warning, Services.session().getId(), origin);
        }
        return success;
    }

    /**
     * Checks for null and, on null, logs and shows a fixed error toast. A true result means the
     * caller must stop.
     */
    public static boolean isWarningNull(Context context, Warning warning) {
        boolean isNull = warning == null;
        if (isNull) {
            DebugLog.exception("AddPoint", "warning is null", new NullPointerException());
            Toast.makeText(context, "Ошибка, операция не выполнена.", Toast.LENGTH_LONG)
                    .show();
        }
        return isNull;
    }

    /**
     * Localized name of the type for the add prompt. Camera wording is the fallback for every type
     * without its own case.
     */
    private String getAddPointName(PointType type) {
        String name;
        switch (type) {
            case DPS:
                name = getString(R.string.add_post_name);
                break;
            case PublicTransport:
                name = getString(R.string.add_line_name);
                break;
            case Ambush:
                name = getString(R.string.add_ambush_name);
                break;
            case StopLine:
                name = getString(R.string.add_stop_name);
                break;
            case PairBegin:
                name = getString(R.string.add_pair_start);
                break;
            case PairEnd:
                name = getString(R.string.add_pair_finish);
                break;
            default:
                name = getString(R.string.add_camera_name);
                break;
        }
        return name;
    }

    /**
     * Slides the panel in only when it is hidden, no add is in progress and no tutorial hint is
     * shown. The current warning must also not be one the driver dismissed, unless duration is 0,
     * which forces it open after an edit or add result.
     */
    private void showPointPanel(int duration) {
        if (pointPanelHidden && addType == null
                && addHintView.getVisibility() != View.VISIBLE &&
                (currentWarning == null ||
                        hidePointPanelId == 0 || hidePointPanelId != currentWarning.point.id ||
                        duration == 0)) {
            DebugLog.debug("RadarActivity", "showPointPanel");
            pointPanel.setVisibility(View.VISIBLE);
            pointPanelHidden = false;
            // While the panel is up, the start button and the views behind it stop taking clicks,
            // so taps on the panel do not stop the detector or open the recorder.
            startButton.setClickable(false);
            // Before Lollipop the touch blocker's listener is removed while the panel is shown;
            // hidePointPanel reinstalls it through initStartButton.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                touchBlockerView.setOnTouchListener(null);
            }
            pointPanelBackground.setClickable(false);
            cameraPreviewContainer.setClickable(false);
            hidePointPanelId = 0;
            DebugLog.debug("RadarActivity", String.format(Locale.ENGLISH, "showPointPanel, hidePointPanelId = %d, warning.point.id = %d", hidePointPanelId, getWarningId(currentWarning)));
            lastPanelPointId = getWarningId(currentWarning);
            // The panel slides to coordinate 0 on the axis that matches the orientation. On very
            // old SDKs only visibility changes.
            if (Build.VERSION.SDK_INT > 11) {
                ViewPropertyAnimator animator =
                        pointPanel.animate().setDuration(duration).setListener(null);
                if (isPortrait(getApplicationContext())) {
                    animator.y(0);
                } else {
                    animator.x(0);
                }
            }
        } else {
            DebugLog.debug("RadarActivity", String.format(Locale.ENGLISH, "don't showPointPanel, pointPanelHided = %d, hidePointPanelId = %d, warning.point.id = %d", pointPanelHidden ? 1 : 0, hidePointPanelId, getWarningId(currentWarning)));
        }
    }

    /**
     * Slides the panel out by the controls view's height in portrait or width in landscape, then
     * restores the default controls. Calling it when already hidden does nothing.
     */
    private void hidePointPanel(int duration) {
        if (pointPanelHidden) {
            DebugLog.debug("RadarActivity", "point panel hidden already");
        } else {
            DebugLog.debug("RadarActivity", "hidePointPanel");
            pointPanelHidden = true;
            startButton.setClickable(true);
            // Reinstalls the start button handlers that showPointPanel disabled.
            SplashScreenActivity.initStartButton(getApplicationContext(), startButton, touchBlockerView);
            pointPanelBackground.setClickable(true);
            cameraPreviewContainer.setClickable(true);
            if (Build.VERSION.SDK_INT > 11) {
                ViewPropertyAnimator animator =
                        pointPanel.animate().setDuration(duration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // showDefaultControls runs only after the slide ends, so the
                                // button rows do not flash back before the panel has left the
                                // screen.
                                showDefaultControls();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                if (isPortrait(getApplicationContext())) {
                    animator.y(mainControlsView.getHeight());
                } else {
                    animator.x(mainControlsView.getWidth());
                }
            } else {
                showDefaultControls();
            }
        }
    }

    /**
     * Opens the full recorder screen and finishes this one. It passes whether recording will
     * continue, and sets the skip flag so onPause does not stop recording on the way out.
     */
    private void startVideoRecorder(boolean recordingWillBeInProgress) {
        DebugLog.info("NearestPoints", "starting video recorder");
        bringRecordingToFront();
        skipRecordingRestore = true;
        Intent intent = new Intent(RadarActivity.this, VideoRecorderActivity.class);
        intent.addFlags(131072);
        intent.putExtra("recordingWillBeInProgress", recordingWillBeInProgress);
        startActivity(intent);
        finish();
    }

    /**
     * Routes the add panel buttons. Cancel leaves add mode; the others select or resubmit a type.
     * The tutorial texts switch to their second step after any tap.
     */
    void onAddTypeClick(View view) {
        Context context = getApplicationContext();
        // Cleared before selectAddType so the prompt is rewritten with the newly chosen type's
        // name.
        locationsSave = false;
        switch (view.getId()) {
            case R.id.addCancel:
                resetAddMode();
                break;
            case R.id.addAmbush:
                selectAddType(context, PointType.Ambush);
                break;
            case R.id.addCamera:
                selectAddType(context, PointType.Camera);
                break;
            case R.id.addDps:
                selectAddType(context, PointType.DPS);
                break;
            case R.id.addStop:
                selectAddType(context, PointType.StopLine);
                break;
            case R.id.addLine:
                selectAddType(context, PointType.PublicTransport);
                break;
            case R.id.addPairStart:
                selectAddType(context, PointType.PairBegin);
                break;
            case R.id.addPairFinish:
                selectAddType(context, PointType.PairEnd);
                break;
        }
        tutorialTitleText.setText(R.string.addTutorialTitle2);
        tutorialMessageText.setText(R.string.addTutorialMessage2);
    }

    /**
     * A second tap on the selected type submits at once as a positive add. Otherwise the old
     * button is reset, the new one highlighted, its 20-second circle started and the prompt
     * updated.
     */
    private void selectAddType(Context context, PointType type) {
        if (addType != null && addType == type) {
            showAddThanks(true);
        } else {
            AppBootstrap.trackAddTypeSelected(type, showTutorial, getScreenName());
            // resetAddButton nulls addType, so the new type is assigned only after the reset.
            resetAddButton(context, addType);
            addType = type;
            getAddIcon(type).setImageResource(
                    getAddButtonIcon(type, RegionInfo.isRussia(context) && ColorResolver.isRussianLocale(context)));
            getAddButtonView(type).setBackgroundColor(ColorResolver.getColor(context, R.color.addSelected));
            startCircleAnimation(addType);
            // Only the camera and ambush buttons have text labels to recolor.
            if (addType == PointType.Camera) {
                cameraLabel.setTextColor(ColorResolver.getColor(context, R.color.my_primary_text_default_material_light));
            } else if (addType == PointType.Ambush) {
                ambushLabel.setTextColor(ColorResolver.getColor(context, R.color.my_primary_text_default_material_light));
            }
            if (!locationsSave) {
                updateAddMessageText();
            }
        }
    }

    /**
     * Icon view of each add button. Unlisted types throw, so a new point type needs a case here.
     */
    private ImageView getAddIcon(PointType type) {
        ImageView icon;
        switch (type) {
            case Camera:
            case CameraWithoutLimit:
                icon = cameraIcon;
                break;
            case DPS:
                icon = dpsIcon;
                break;
            case PublicTransport:
                icon = publicTransportIcon;
                break;
            case Ambush:
                icon = ambushIcon;
                break;
            case StopLine:
                icon = stopLineIcon;
                break;
            case PairBegin:
                icon = pairBeginIcon;
                break;
            case PairEnd:
                icon = pairEndIcon;
                break;
            default:
                throw new IllegalStateException("unknown point type: " + type.name());
        }
        return icon;
    }

    /**
     * Circle view behind each add button, used to color the selected one. Unlisted types throw.
     */
    private View getAddButtonView(PointType type) {
        Circle buttonView;
        switch (type) {
            case Camera:
            case CameraWithoutLimit:
                buttonView = cameraCircle;
                break;
            case DPS:
                buttonView = dpsCircle;
                break;
            case PublicTransport:
                buttonView = publicTransportCircle;
                break;
            case Ambush:
                buttonView = ambushCircle;
                break;
            case StopLine:
                buttonView = stopLineCircle;
                break;
            case PairBegin:
                buttonView = pairBeginCircle;
                break;
            case PairEnd:
                buttonView = pairEndCircle;
                break;
            default:
                throw new IllegalStateException("unknown point type: " + type.name());
        }
        return buttonView;
    }

    /**
     * Returns a button to its gray, unselected look and stops its circle animation, then clears
     * addType and showTutorial. A null type clears only showTutorial.
     */
    private void resetAddButton(Context context, PointType type) {
        showTutorial = null;
        if (type != null) {
            switch (type) {
                case Camera:
                case CameraWithoutLimit:
                    cameraCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    cameraIcon.setImageResource(R.drawable.add_camera_gray);
                    cameraLabel.setTextColor(ColorResolver.getColor(context, R.color.my_secondary_text_default_material_light));
                    break;
                case DPS:
                    dpsCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    dpsIcon.setImageResource(
                            RegionInfo.isRussia(context) ? R.drawable.add_dps_russia_gray : R.drawable.add_dps_gray);
                    break;
                case PublicTransport:
                    publicTransportCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    publicTransportIcon.setImageResource(R.drawable.line_gray);
                    break;
                case Ambush:
                    ambushCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    ambushIcon.setImageResource(R.drawable.add_zasada_gray);
                    ambushLabel.setTextColor(ColorResolver.getColor(context, R.color.my_secondary_text_default_material_light));
                    break;
                case StopLine:
                    stopLineCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    stopLineIcon.setImageResource(R.drawable.add_stop_gray);
                    break;
                case PairBegin:
                    pairBeginCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    pairBeginIcon.setImageResource(R.drawable.add_pair_start_gray);
                    break;
                case PairEnd:
                    pairEndCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    pairEndIcon.setImageResource(R.drawable.add_pair_finish_gray);
                    break;
            }
            // Clearing the animation also keeps its end listener from firing, so a reset button
            // cannot submit a point later.
            getAddCircle(type).clearAnimation();
            getAddCircle(type).setAngle(0);
            addType = null;
        }
    }

    /**
     * Hides the panel. For any operation other than Add it remembers the point id, so repeat
     * warnings for the same point do not pop the panel back up. An id of -1 records nothing.
     */
    private void hidePointPanelForPoint(long pointId, PointChange.Operation action) {
        DebugLog.debug("RadarActivity", "hidePointPanelForThisPoint");
        hidePointPanel(300);
        if (pointId == -1) {
            DebugLog.debug("RadarActivity", String.format(
                    Locale.ENGLISH, "hidePointPanelForThisPoint, hidePointPanelId = %d, warning is null", hidePointPanelId));
        } else {
            // After adding a new point the panel may reappear for that point, since the id belongs
            // to a different, existing warning.
            if (action != PointChange.Operation.Add) {
                hidePointPanelId = pointId;
            }
            DebugLog.debug("RadarActivity", String.format(
                    Locale.ENGLISH, "hidePointPanelForThisPoint, hidePointPanelId = %d, warning.point.id = %d)", hidePointPanelId, pointId));
        }
    }

    /**
     * The button shows the start state when showStart is true and the stop state otherwise.
     */
    private void updateStartButton(boolean showStart) {
        DebugLog.debug("RadarActivity", "setStartButton, showStart = " + showStart);
        VideoRecorderActivity.setStartButtonState(getApplicationContext(), startButton, showStart);
    }

    /**
     * Sends the driver to location settings when the GPS provider is off, then shows the lost view
     * in the matching variant.
     */
    void checkGpsOnStart() {
        boolean isEnabled = isGpsEnabled();
        if (!isEnabled) {
            openLocationSettings();
        }
        showGpsLost(isEnabled);
    }

    /**
     * Rejects the point on screen, reloads points, stops its sound, shows the deleted message and
     * sends the rating in the background. pendingAdd then suppresses the next fullscreen vote.
     */
    void onThumbDownClick() {
        DebugLog.debug("RadarActivity", "thumbDownClicked");
        Context context = getApplicationContext();
        Warning warning = getVisiblePointWarning();
        if (thumbDownWarning(context, warning, getScreenName())) {
            Services.pointTracker().setNeedsReload(true);
            Services.sound().stop();

            showConfirmationMessage(getConfirmationText(context, warning.getType(), PointChange.Operation.Delete), PointChange.Operation.Delete);
            sendPointRating((DetectorApplication) getApplication(), warning.point.id, warning.getType(), warning.point.source, currentSpeed, false);
            pendingAdd = true;
        }
    }

    /**
     * Confirms the point on screen, shows the thank-you message and sends the rating. pendingAdd
     * is set as in the thumb-down case.
     */
    void onThumbUpClick() {
        Context context = getApplicationContext();
        Warning warning = getVisiblePointWarning();
        if (thumbUpWarning(context, warning, getScreenName())) {
            showConfirmationMessage(getString(R.string.radar_point_toast_afterAdd), PointChange.Operation.Confirm);
            sendPointRating((DetectorApplication) getApplication(), warning.point.id, warning.getType(), warning.point.source, currentSpeed, true);
            pendingAdd = true;
        }
    }

    /**
     * Fills the warning area for a point type. Cameras show their limit, with a rear icon if
     * rear-facing; limitless cameras show only an icon. Other types go through showPointIcon.
     * Unknown types throw.
     */
    public static void showWarningDetails(Context context, Warning warning, ImageView imageView,
                                          View directionView, View speedView, TextView speedTextView,
                                          boolean played, AppMode appMode) {
        // Shrinks the speed text for three-digit limits: 90 gets 50 sp, 120 gets 40 sp.
        speedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                (warning.point.speed < 100) ? 50 : 40);
        switch (warning.getType()) {
            case Camera:
                // A rear-facing camera shows its rear icon and hides the direction view. Otherwise
                // the icon is hidden but keeps its space.
                if (RadarPoint.Direction.Back == warning.point.dirType) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.camera_back);
                    directionView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                if (warning.point.speed == 0) {
                    speedView.setVisibility(View.INVISIBLE);
                } else {
                    speedView.setVisibility(View.VISIBLE);
                    speedTextView.setText(String.valueOf(warning.point.speed));
                }
                break;
            case CameraWithoutLimit:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource((warning.point.dirType == RadarPoint.Direction.Back)
                        ? R.drawable.camera_back : R.drawable.camera_no_limit);
                directionView.setVisibility(View.GONE);
                speedView.setVisibility(View.INVISIBLE);
                break;
            case DPS:
                showPointIcon(warning, imageView, directionView, speedView, speedTextView, R.drawable.dps);
                break;
            case PublicTransport:
                showPointIcon(warning, imageView, directionView, speedView, speedTextView, R.drawable.line);
                break;
            case Ambush:
                showPointIcon(warning, imageView, directionView, speedView, speedTextView, R.drawable.zasada);
                break;
            case StopLine:
                showPointIcon(warning, imageView, directionView, speedView, speedTextView, R.drawable.stop_line);
                break;
            case PairBegin:
                showPointIcon(warning, imageView, directionView, speedView, speedTextView, R.drawable.pair_start);
                break;
            case PairEnd:
                showPointIcon(warning, imageView, directionView, speedView, speedTextView, R.drawable.pair_stop);
                break;
            default:
                throw new RuntimeException("Unhanded warning object in SpeedDisplay");
        }

        // A warning is tracked as played once per point id. The static lastWarningId outlives
        // activity instances and is cleared by resetLastWarningId when the detector starts.
        if (played) {
            if (warning.point.id != lastWarningId) {
                lastWarningId = warning.point.id;
                AppBootstrap.trackWarningPlayed(context, warning,
                        ((Integer) (new AppSettings(context).warningVolume().get())), appMode, Services.session().getId());
            }
        }
    }

    /**
     * Shows the pressed colors only during ACTION_DOWN; every other action, such as move or up,
     * restores the normal colors.
     */
    private void updateTouchColors(final TextView button, MotionEvent v, Context context) {
        boolean pressed = MotionEvent.ACTION_DOWN == v.getAction();
        button.setTextColor(ColorResolver.getColor(context,
                pressed ? R.color.my_secondary_text_default_material_dark : R.color.my_primary_text_default_material_dark));
        button.setBackgroundColor(ColorResolver.getColor(context,
                pressed ? R.color.main_control_background_pressed : R.color.main_control_background_normal));
    }

    /**
     * Replaces the button rows with a message that fades in over 300 ms and then, two seconds
     * later, hides the panel for the point. On old SDKs the text is not shown and only the delayed
     * hide runs.
     */
    private void showConfirmationMessage(String text, final PointChange.Operation action) {
        confirmButtonsPanel.setVisibility(View.GONE);
        voteButtonsPanel.setVisibility(View.GONE);
        thumbButtonsPanel.setVisibility(View.GONE);
        // The id is captured now, so the later hide targets this point even if another warning
        // arrives meanwhile.
        final long pointId = getWarningId(currentWarning);
        if (Build.VERSION.SDK_INT > 11) {
            confirmationText.setText(text);
            confirmationText.setVisibility(View.VISIBLE);
            confirmationText.setAlpha(0f);
            DebugLog.debug("RadarActivity", "showConfirmation");
            confirmationText.animate()
                    .alpha(1.0f)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            DebugLog.debug("RadarActivity", "onAnimationEnd");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hidePointPanelForPoint(pointId, action);
                                }
                            }, 2000);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePointPanelForPoint(pointId, action);
                }
            }, 2000);
        }
    }

    private void setStatusBarColor2(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Called by the warning source for each update and possibly off the UI thread. The fields are
     * set at once and the views updated on the UI thread: distance, speed, details, red or normal
     * colors and the point panel.
     */
    @Override
    public void showCameraWarning(final Context context, final int speed, final Warning warning,
                                  final boolean playWarning) {
        DebugLog.debug("RadarActivity", String.format(Locale.ENGLISH, "showCameraWarning, hidePointPanelId = %d (%d)", hidePointPanelId, warning.point.id));
        currentWarning = warning;
        pointPanelWarning = warning;
        // A warning for a different point cancels an earlier dismissal, so hidePointPanelId only
        // ever blocks the point it was set for.
        if (hidePointPanelId != warning.point.id) {
            hidePointPanelId = 0;
            DebugLog.debug("RadarActivity", "showCameraWarning, hidePointPanelId = 0");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pointPanelAdapter.show(warning);

                speedText.setText(String.valueOf(speed));

                showWarningDetails(context, warning, cameraWarningIcon,
                        warningLeftView, warningRightView, warningDistanceText, playWarning, AppMode.Radar);

                boolean defaultColor = warning.level == WarningLevel.Default;

                backgroundView.setBackgroundResource(defaultColor ?
                        R.drawable.radar_gradient : R.drawable.red_gradient);

                if (defaultColor) {
                    applyRadarStatusBar();
                } else {
                    setStatusBarColor2(ColorResolver.getColor(context, R.color.red700));
                }

                // The panel is refreshed when it is hidden or already shows this point. If it is
                // up for another point it is hidden, so it never shows stale text between two
                // points.
                if ((pointPanelHidden && pointPanel.getVisibility() != View.VISIBLE) ||
                        lastPanelPointId == warning.point.id) {
                    // The panel opens only within 300 of the point.
                    if (warning.distance < 300) {
                        pointPanelTitle.setText(getPointPanelText(context, warning, true));
                        pointPanelSubtitle.setText(getPointPanelText(context, warning, false));

                        pointPanelIcon.setImageResource(
                                warning.confirmed ? R.drawable.point_panel_thumb_up_marked :
                                        R.drawable.rate_plus_icon);
                        pointPanel.setBackgroundResource(warning.level == WarningLevel.Red ?
                                R.drawable.point_panel_background_alert :
                                R.drawable.point_panel_background);
                        showPointPanel(300);
                    }
                } else {
                    DebugLog.debug("RadarActivity", "showCameraWarning, hidePointPanel between to point");
                    hidePointPanel(300);
                }
            }
        });
    }

    /**
     * Picks the panel line: confirmed wording for the thumb-up line of a confirmed point,
     * otherwise ambush, post or camera wording for the thumb-up or thumb-down line.
     */
    public static String getPointPanelText(Context context, Warning warning, boolean thumbUp) {
        String result;
        if (warning.confirmed && thumbUp) {
            result = context.getString(R.string.radar_pointPanel_confirmed);
        } else
        if (warning.getType() == PointType.Ambush) {
            result = context.getString(
                    thumbUp ? R.string.radar_pointPanel_thumbUpAmbush :
                            R.string.radar_pointPanel_thumbDownAmbush);
        } else if (warning.getType() == PointType.DPS) {
            result = context.getString(
                    thumbUp ? R.string.radar_pointPanel_thumbUpPost :
                            R.string.radar_pointPanel_thumbDownPost);
        } else {
            result = context.getString(
                    thumbUp ? R.string.radar_pointPanel_thumbUpCamera :
                    R.string.radar_pointPanel_thumbDownCamera);
        }
        return result;
    }

    /**
     * Id of the last warning tracked as played, shared by all instances. 0 means none.
     */
    private static long lastWarningId;

    /**
     * Stores the add position when no add is in progress, feeds the radar and then, on the UI
     * thread, shows the speed while driving on GPS and updates the start driving hint.
     */
    @Override
    public void onLocationChanged(Context context, final PositionInfo position) {
        DebugLog.debug("RadarActivity", "onLocationChanged");
        // Frozen during add mode so the added point uses the position from when add began.
        if (addType == null && addHintView.getVisibility() != View.VISIBLE) {
            tempPosition = position;
            DebugLog.info("RadarActivity", "tempPosition = " + tempPosition.getLatitude() + ", " + tempPosition.getLongitude());
        }
        radarView.updatePosition(context, position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                radarView.invalidate();
                GpsState status = Services.locationTracker().getStatus();
                if ((status == GpsState.UseGps &&
                        Services.pointTracker().isDriving())) {
                    if (speedPanel.getVisibility() != View.VISIBLE) {
                        speedPanel.setVisibility(View.VISIBLE);
                    }
                    // Speed is rounded up, so 12.1 shows as 13 and only a speed of exactly 0 shows
                    // 0.
                    currentSpeed = (int) Math.ceil(position.getSpeed());
                    speedText.setText(String.valueOf(currentSpeed));
                    DebugLog.debug("RadarActivity", "onLocationChanged: set speed to " + currentSpeed);
                }
                updateStartDriving(status);
            }
        });
    }

    /**
     * Switches the warning area layout for each GPS state on the UI thread. The radar and start
     * hint are then updated, and the last known position is replayed once a location source is
     * active.
     */
    @Override
    public void onGpsStatusChanged(final Context context, final GpsState status) {
        DebugLog.debug("RadarActivity", "onGpsStatusChanged: " + status.name());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int transparent = ColorResolver.getColor(context, android.R.color.transparent);
                switch (status) {
                    case Start:
                        noGpsPanel.setVisibility(View.GONE);
                        cameraWarningIcon.setVisibility(View.GONE);
                        warningLeftView.setVisibility(View.GONE);
                        speedPanel.setVisibility(View.GONE);
                        warningRightView.setVisibility(View.GONE);
                        gpsStatusView.setVisibility(View.VISIBLE);
                        gpsProgressView.setVisibility(View.GONE);
                        hideGpsLostView();
                        applyRadarStatusBar();
                        // Start, network and lost states drop the stored add position, so only a
                        // GPS-era position can be used for adding.
                        tempPosition = null;
                        break;
                    case UseNetwork:
                        tempPosition = null;
                        noGpsPanel.setVisibility(View.GONE);
                        cameraWarningIcon.setVisibility(View.INVISIBLE);
                        warningLeftView.setVisibility(View.INVISIBLE);
                        speedPanel.setVisibility(View.INVISIBLE);
                        warningRightView.setVisibility(View.INVISIBLE);
                        gpsStatusView.setVisibility(View.GONE);
                        gpsProgressView.setVisibility(View.GONE);
                        hideGpsLostView();
                        applyRadarStatusBar();
                        break;
                    case UseGps:
                        noGpsPanel.setVisibility(View.GONE);
                        cameraWarningIcon.setVisibility(View.INVISIBLE);
                        warningLeftView.setVisibility(View.INVISIBLE);
                        speedPanel.setVisibility(View.INVISIBLE);
                        warningRightView.setVisibility(View.INVISIBLE);
                        gpsStatusView.setVisibility(View.GONE);
                        gpsProgressView.setVisibility(View.VISIBLE);
                        gpsProgressView.setBackgroundColor(transparent);
                        // Regaining GPS clears the distance indicator.
                        pointPanelAdapter.reset();
                        hideGpsLostView();
                        applyRadarStatusBar();
                        break;
                    case LostGps:
                        noGpsPanel.setVisibility(View.GONE);
                        cameraWarningIcon.setVisibility(View.GONE);
                        warningLeftView.setVisibility(View.GONE);
                        speedPanel.setVisibility(View.GONE);
                        warningRightView.setVisibility(View.GONE);
                        gpsStatusView.setVisibility(View.GONE);
                        gpsProgressView.setVisibility(View.GONE);
                        gpsLostView.setVisibility(View.VISIBLE);
                        // Losing GPS also ends any shown warning and schedules the panel to hide.
                        hideCameraWarning(context, null);
                        boolean gpsEnabled = isGpsEnabled();
                        showGpsLost(gpsEnabled);
                        tempPosition = null;
                        break;
                    default:
                        break;
                }
                radarView.setGpsState(context, status);
                updateStartDriving(status);
                // Replaying the last position fills in the speed and radar right away, instead of
                // waiting for the next update.
                if (status == GpsState.UseNetwork || status == GpsState.UseGps) {
                    PositionInfo position = Services.locationTracker().getLastPosition();
                    if (position != null) {
                        onLocationChanged(context, position);
                    } else {
                        DebugLog.debug("RadarActivity", "Location is not restored, position is null");
                    }
                }
            }
        });
    }

    /**
     * Opens the point editor for an existing point, prefilled with its id, type, limit and the
     * stored position. The result returns with request code 15.
     */
    public static void openAddPoint(BaseActivity activity, Warning warning, PositionInfo position) {
        AddPointActivity_.intentFor(activity)
                .editMode(true)
                .pointId(warning.point.id)
                .position(position)
                .pointType(warning.getType())
                .speed(warning.point.speed)
                .startForResult(15);
        AppBootstrap.trackEditPointOpened(activity.getScreenName());
    }

    /**
     * Runs on a new thread: a server sync, then a mobile point rating only for ambush points whose
     * source is 2, and only when an analytics tracker exists to supply a client id.
     */
    public static void sendPointRating(final DetectorApplication app, final long pointId, final PointType pointType, final int source, final int speed, final boolean thumbUp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = app.getApplicationContext();
                Server.sync(context);
                if (pointType == PointType.Ambush && source == 2) {
                    Tracker tracker = app.getTracker(DetectorApplication.TrackerName.APP_TRACKER);
                    if (tracker != null) {
                        String clientId = TrackerUtils.getClientId(tracker);
                        MobilePoints.ratePoint(context, pointId, clientId, Server.getDeviceId(context), speed, thumbUp);
                    }
                }
            }
        }).start();
    }

    /**
     * Submits the quick-add point. A thanks text is shown for three seconds before returning to
     * the main controls. The point is added with the stored position, k-factor and start time, and
     * the button is reset. positive is true when the driver tapped twice and false on timeout.
     */
    private void showAddThanks(boolean positive) {
        Context context = getApplicationContext();
        String cameraText = getString(R.string.radar_confirmation_camera);
        if (addType == PointType.Ambush) {
            cameraText = getString(R.string.radar_confirmation_ambush);
        }
        if (addType == PointType.DPS) {
            cameraText = getString(R.string.radar_confirmation_post);
        }
        int addThanks = R.string.addThanks;
        if (addType == PointType.DPS && ColorResolver.isRussianLocale(context)) {
            addThanks = R.string.addThanksPost;
        }
        addThanksText.setText(getString(addThanks, cameraText).toUpperCase(Locale.ENGLISH));
        addThanksText.setVisibility(View.VISIBLE);
        addHintView.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addThanksText.setVisibility(View.GONE);
                addPanel.setVisibility(View.GONE);
                mainControlsView.setVisibility(View.VISIBLE);
            }
        }, 3000);
        // The k-factor is looked up for the position's key and passed for both k-factor arguments.
        // With no position nothing is added.
        if (tempPosition != null) {
            int kFactor = (Integer) AddPointActivity.getKFactors(context)
                    .get(AddPointActivity.getKFactorKey(context, tempPosition));
            AddPointActivity.addPoint((DetectorApplication) getApplication(),
                    context, tempPosition, addType, kFactor, kFactor, addStartTime, positive);
        } else {
            // A missing position during the tutorial hint is expected, so only other cases are
            // logged.
            if (addHintView.getVisibility() != View.VISIBLE)
                DebugLog.error("RadarActivity", "null position to add new point");
        }
        resetAddButton(context, addType);
        addStartTime = null;
    }

    /**
     * Lets the next played warning be tracked again, even for the same point.
     */
    public static void resetLastWarningId() {
        lastWarningId = 0;
    }

    /**
     * Shows the lost-GPS colors and title. A running fade restarts when the provider is on and
     * stops when it is off. The help text appears only when the provider is on, since then waiting
     * for a fix may help.
     */
    private void showGpsLost(boolean gpsEnabled) {
        if (gpsLostIcon.getAnimation() != null && gpsLostIcon.getAnimation().hasStarted()) {
            if (gpsEnabled) {
                gpsLostIcon.startAnimation(fadeAnimation);
            } else {
                gpsLostIcon.getAnimation().cancel();
                gpsLostIcon.getAnimation().reset();
            }
        }
        mainControlsView.setBackgroundColor(
                ColorResolver.getColor(getApplicationContext(), R.color.gpsLostBackground));
        setStatusBarColor2(
                ColorResolver.getColor(getApplicationContext(), R.color.gpsLostStatusBar));
        gpsLostTitleText.setText(gpsEnabled ?
                R.string.radar_gpsLostTitle : R.string.radar_gpsLostAndOff);
        gpsLostHelpView.setVisibility(gpsEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * After a successful edit the panel is forced open with duration 0 to show the edited message,
     * then hides itself two seconds later.
     */
    void onEditResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            showPointPanel(0);
            showConfirmationMessage(getString(R.string.radar_point_afterEdit),
                    PointChange.Operation.Edit);
        }
    }

    /**
     * After a successful add the panel is forced open to show the added message for the returned
     * type.
     */
    void onAddResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            DebugLog.debug("RadarActivity", "onResult");
            showPointPanel(0);
            // valueOf throws if the result lacks a valid type name.
            PointType type = PointType.valueOf(data.getStringExtra("typeName"));
            showConfirmationMessage(getConfirmationText(getApplicationContext(), type, PointChange.Operation.Add), PointChange.Operation.Add);
        }
    }

    /**
     * Puts the recording indicator above the preview and forces the container to relayout and
     * redraw.
     */
    private void bringRecordingToFront() {
        recordingIndicator.bringToFront();
        cameraPreviewContainer.requestLayout();
        cameraPreviewContainer.invalidate();
    }

    /**
     * Sets the preview area from settings. With the video recorder enabled, a tap on the preview
     * stops recording and opens the recorder screen, and the VR icon shows only while recording is
     * off. Without it, test mode shows the sound icon and other variants show a disabled VR icon.
     */
    private void setupVrButton() {
        AppSettings settings = new AppSettings(getApplicationContext());
        cameraAvailable = (boolean) settings.videoRecorderEnabled().get();
        if (cameraAvailable) {
            cameraPreviewContainer.setVisibility(View.VISIBLE);
            soundModeIcon.setVisibility(View.GONE);
            if (((boolean) settings.recordingEnabled().get())) {
                vrIcon.setVisibility(View.GONE);
            } else {
                vrIcon.setImageResource(R.drawable.vr);
                vrIcon.setVisibility(View.VISIBLE);
            }
            cameraPreviewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skip flag is set before the stop, so onPause does not try to stop
                    // recording again as the activity leaves.
                    skipRecordingRestore = true;
                    final boolean recordingWillBeInProgress = Services.recorder().isRecording();
                    Services.recorder().stopRecording(
                            getApplicationContext(),
                            new VideoRecorder.Callback() {
                                @Override
                                public void onComplete(boolean success) {
                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    startVideoRecorder(recordingWillBeInProgress);
                                                }
                                            }
                                    );
                                }
                            });
                }
            });
        } else {
            if (testMode) {
                cameraPreviewContainer.setVisibility(View.GONE);
                soundModeIcon.setVisibility(View.VISIBLE);
            } else {
                cameraPreviewContainer.setVisibility(View.VISIBLE);
                vrIcon.setImageResource(R.drawable.vr_disabled);
                vrIcon.setVisibility(View.VISIBLE);
                soundModeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs once views are bound. It sets up animations, the distance indicator, buttons and icons,
     * completes the resume handshake, parks the point panel and restores an add panel that was
     * open before recreation.
     */
    void afterViews() {
        DebugLog.debug("RadarActivity", "afterViews");
        final Context context = getApplicationContext();
        Services.appMode().setMode(AppMode.Radar);
        fadeAnimation =
                AnimationUtils.loadAnimation(context, R.anim.fade);
        pointPanelAdapter = new DistanceIndicator();
        pointPanelAdapter.attach(gpsProgressView);
        gpsLostIcon.setAnimation(fadeAnimation);
        SplashScreenActivity.initStartButton(context, startButton, touchBlockerView);
        setupVrButton();
        updateSoundModeIcon();
        afterViewsDone = true;
        // If onResume came first, the deferred syncOnResume runs now.
        if (resumeSynced) {
            syncOnResume();
        }
        hidePointPanel(0);
        // Parsed as addType != null || (showTutorial != null && showTutorial), so a restored
        // selection or a restored tutorial reopens the add panel.
        if (addType != null ||
                showTutorial != null && showTutorial) {
            addPanel.setVisibility(View.VISIBLE);
            mainControlsView.setVisibility(View.GONE);
            initAddPanel();
        }
        pressTargetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateTouchColors((TextView) v, event, context);
                // Returning false leaves the event to the view, so clicks still fire after the
                // colors change.
                return false;
            }
        });
        helpText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateTouchColors((TextView) v, event, context);
                AppBootstrap.trackStartDrivingHelpTouched();
                return false;
            }
        });
    }

    /**
     * Toggles the detector. Stopping returns to the splash screen when done. Starting first checks
     * permissions, then restores the controls and shows errors when the start callback runs.
     */
    void onStartButtonClick() {
        Detector detector = Services.detector();
        if (detector.isRunning()) {
            stopBlinking();
            setControlsVisible(false);
            // Controls were hidden above; the splash screen replaces this activity once the stop
            // completes.
            detector.stop(getScreenName(), new VideoRecorder.Callback() {
                @Override
                public void onComplete(boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashScreenActivity_.intentFor(RadarActivity.this).flags(131072).start();
                            finish();
                        }
                    });
                }
            });
        } else if (!CameraHelper.hasPermissions(getApplicationContext())) {
            // Without the needed permissions a dialog is shown and nothing starts.
            new PermissionsDialog().show(getSupportFragmentManager(), PermissionsDialog.class.getName());
            AppBootstrap.trackPermissionsDialogShown("Радар");
        } else {
            setControlsVisible(false);
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            detector.start(getScreenName(), true, "Вручную", rotation, new VideoRecorder.Callback() {
                @Override
                public void onComplete(final boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed start keeps the start state on the button.
                            updateStartButton(!success);
                            resetLastWarningId();
                            setControlsVisible(true);
                            if (!success) {
                                ColorResolver.showStartError(RadarActivity.this);
                            }
                            reportRecordError(success);
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens the menu with the skip flag set, so recording continues while the menu is in front.
     */
    void onMenuClick() {
        Navigator.openMenu(this);
        skipRecordingRestore = true;
        Services.appMode().setMode(AppMode.Background);
        AppBootstrap.trackMenuOpened();
    }

    /**
     * Toggles between device sound and off. Any other mode is passed back unchanged.
     */
    void onSoundModeClick() {
        SoundMode mode = Services.sound().getMode();
        if (mode == SoundMode.Device) {
            mode = SoundMode.Off;
        } else if (mode == SoundMode.Off) {
            mode = SoundMode.Device;
        }
        Services.sound().setMode(getApplicationContext(), mode);
    }

    /**
     * Starts an add session. The tutorial shows when quick add is on and there is no GPS fix.
     * Without the tutorial, a nearby point aborts it. With quick add the inline panel opens;
     * otherwise AddPointActivity is opened with request code 16.
     */
    void initAddPanel() {
        final Context context = getApplicationContext();
        // Decided once; a restored or reused value is kept until resetAddButton clears it.
        if (showTutorial == null) {
            showTutorial = DetectorApplication.isQuickAddEnabled(context) &&
                    (Services.locationTracker().getStatus() != GpsState.UseGps);
        }
        if (showTutorial) {
            addHintView.setVisibility(View.VISIBLE);
            tutorialTitleText.setText(R.string.addTutorialTitle1);
            tutorialMessageText.setText(R.string.addTutorialMessage1);
            AppBootstrap.trackAddTutorialShown(getScreenName());
        } else {
            // checkPointNearby also covers a missing fix or position, showing its own message
            // before this returns.
            if (checkPointNearby(this, tempPosition)) {
                return;
            }
        }
        if (DetectorApplication.isQuickAddEnabled(context)) {
            mainControlsView.setVisibility(View.GONE);
            addPanel.setVisibility(View.VISIBLE);
            addMessageText.setText(
                    (showTutorial) ? R.string.addMessageSelectType : R.string.addMessageLocationSave);
            dpsIcon.setImageResource(
                    RegionInfo.isRussia(context) && ColorResolver.isRussianLocale(context) ?
                            R.drawable.add_dps_russia_gray : R.drawable.add_dps_gray);
            if (!showTutorial) {
                if (addType == null) {
                    // Ambush is the default type, so a single tap on add already starts the
                    // 20-second timer.
                    selectAddType(context, PointType.Ambush);
                } else {
                    // addType is cleared first, so selectAddType treats the restored type as a new
                    // pick, not a second tap that would submit immediately.
                    PointType type = addType;
                    addType = null;
                    selectAddType(context, type);
                }
                // After five seconds the "location saved" text gives way to the prompt naming the
                // type, if an add is still active.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (addType != null) {
                            updateAddMessageText();
                            locationsSave = false;
                        }
                    }
                }, 5000);
            } else if (addType != null) {
                PointType type = addType;
                addType = null;
                selectAddType(context, type);
            }
        } else {
            // The skip flag keeps recording running while the full add screen is in front.
            skipRecordingRestore = true;
            AddPointActivity_.intentFor(this).position(tempPosition).startForResult(16);
        }
    }

    /**
     * Opens the rating flow once per resume.
     */
    void onRateUpClick(View view) {
        if (!rateUpClicked) {
            rateUpClicked = true;
            Navigator.openRateUp(this);
        }
    }

    void onRateDownClick(View view) {
        if (!rateDownClicked) {
            rateDownClicked = true;
            Navigator.openRateDown(this);
        }
    }

    /**
     * Fixed screen name used as the origin in tracking and dialogs.
     */
    @Override
    public String getScreenName() {
        return "Радар";
    }

    @Override
    public Warning getCurrentWarning() {
        return currentWarning;
    }

    /**
     * Shows a progress view for 1.5 seconds, then restores the vote panel's buttons and closes it.
     * The rating is sent at once. voteWarning must be set here, which the thumb checks in
     * onFullscreenConfirmClick ensure.
     */
    private void showFullscreenVoteResult(boolean thumbUp) {
        fullscreenNoButtonView.setVisibility(View.INVISIBLE);
        fullscreenYesButtonView.setVisibility(View.INVISIBLE);
        fullscreenCloseView.setVisibility(View.INVISIBLE);
        fullscreenFooterView.setVisibility(View.INVISIBLE);
        fullscreenCloseButton.setVisibility(View.INVISIBLE);
        fullscreenProgressView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fullscreenNoButtonView.setVisibility(View.VISIBLE);
                fullscreenYesButtonView.setVisibility(View.VISIBLE);
                fullscreenCloseView.setVisibility(View.VISIBLE);
                fullscreenFooterView.setVisibility(View.VISIBLE);
                fullscreenCloseButton.setVisibility(View.VISIBLE);
                fullscreenProgressView.setVisibility(View.GONE);
                fullscreenConfirmPanel.setVisibility(View.GONE);
            }
        }, 1500);
        sendPointRating((DetectorApplication) getApplication(), voteWarning.point.id, voteWarning.getType(), voteWarning.point.source, currentSpeed, thumbUp);
        voteWarning = null;
    }

    void hideFullscreenConfirm() {
        fullscreenConfirmPanel.setVisibility(View.GONE);
    }

    /**
     * In add mode it cancels the add. Otherwise it dismisses the panel and remembers the current
     * point, so the panel stays closed for it.
     */
    void onRetryClick() {
        if (addType != null) {
            resetAddMode();
        } else {
            hidePointPanelForPoint(getWarningId(currentWarning), PointChange.Operation.Undefined);
        }
    }

    /**
     * Opens the editor for the point on screen, with the skip flag set so recording continues.
     */
    void onEditClick() {
        Warning warning = getVisiblePointWarning();
        if (!isWarningNull(getApplicationContext(), warning)) {
            skipRecordingRestore = true;
            openAddPoint(this, warning, tempPosition);
        }
    }

    /**
     * Ends a warning: colors and the warning area reset, currentWarning is cleared and the panel
     * hides after seven seconds. For an ambush warning outside add mode, with no vote just made, a
     * fullscreen yes/no panel opens with a countdown.
     */
    @Override
    public void hideCameraWarning(Context context, Warning warning) {
        DebugLog.debug("RadarActivity", "hideCameraWarning");
        backgroundView.setBackgroundResource(R.drawable.radar_gradient);
        pointPanelAdapter.hide();
        // Views keep their space while location is available and collapse when GPS is lost.
        int visibility = (Services.locationTracker().getStatus() != GpsState.LostGps) ? View.INVISIBLE : View.GONE;
        cameraWarningIcon.setVisibility(visibility);
        warningLeftView.setVisibility(visibility);
        warningRightView.setVisibility(visibility);
        pointPanel.setBackgroundResource(R.drawable.point_panel_background);
        // The panel stays for seven seconds, so the driver can still vote on the point just
        // passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePointPanel(300);
            }
        }, 7000);
        currentWarning = null;
        applyRadarStatusBar();
        if (warning != null
                && warning.getType() == PointType.Ambush
                && (addType == null && addHintView.getVisibility() != View.VISIBLE
                && !pendingAdd)) {
            voteWarning = warning;
            fullscreenConfirmPanel.setVisibility(View.VISIBLE);
            int closeDelay = 9;
            fullscreenCloseButton.setText(getString(R.string.vote_close, closeDelay));
            // A background thread ticks once a second and posts the remaining seconds: 9, 8 and so
            // on, closing the panel on the tick for 0, about ten seconds after opening. Ticks do
            // nothing once the panel is already closed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int closeDelay = 9;
                    while (closeDelay >= 0) {
                        try {
                            Thread.sleep(1000);
                            final int seconds = closeDelay;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fullscreenConfirmPanel.getVisibility() == View.VISIBLE) {
                                        if (seconds > 0) {
                                            fullscreenCloseButton.setText(
                                                    getString(R.string.vote_close, seconds));
                                        } else {
                                            fullscreenConfirmPanel.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                        closeDelay -= 1;
                    }
                }
            }).start();
        }
        // Cleared whether or not a vote panel opened, so pendingAdd only suppresses one vote.
        pendingAdd = false;
    }

    @Override
    public void onSoundModeChanged(SoundMode mode) {
        updateSoundModeIcon();
    }

    /**
     * Shows the device-sound or muted icon in its color. Other modes are logged and leave the icon
     * as is.
     */
    void updateSoundModeIcon() {
        Context context = getApplicationContext();
        switch (Services.sound().getMode()) {
            case Device:
                soundModeIcon.setImageResource(R.drawable.ic_volume_up_black_72dp);
                soundModeIcon.setColorFilter(ColorResolver.getColor(context, R.color.soundModeDevice));
                break;
            case Off:
                soundModeIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
                soundModeIcon.setColorFilter(ColorResolver.getColor(context, R.color.soundModeOff));
                break;
            default:
                DebugLog.error("RadarActivity", "unknown sound mode");
        }
    }

    /* basic life cycle */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Handles each real orientation change once. The orientation is locked, the preview
        // released and any recording stopped; onOrientationChangeComplete then rebuilds the layout
        // and preview and unlocks to the sensor.
        if (newConfig.orientation != lastOrientation && !orientationChanging.get()) {
            orientationChanging.set(true);
            // The lock keeps another rotation from arriving mid-rebuild.
            setRequestedOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lastOrientation = newConfig.orientation;
            DebugLog.info("RadarActivity", "onConfigurationChanged start");
            // The preview is detached from its parent so the old surface is not left in the layout
            // that is about to be replaced.
            if (cameraPreview != null) {
                cameraPreview.release(true);
                ViewParent parent = cameraPreview.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(cameraPreview);
                }
                cameraPreview = null;
            }
            if (cameraAvailable) {
                bringRecordingToFront();
            }

            final Context appContext = getApplicationContext();
            // Recording restarts after the rotation only if it was running and enabled and the
            // stop succeeded.
            if (Services.recorder().isRecording() &&
                    ((boolean) new AppSettings(appContext).recordingEnabled().get())) {
                Services.recorder().stopRecording(appContext,
                        CameraHelper.wrapCallback(this, new VideoRecorder.Callback() {
                            @Override
                            public void onComplete(final boolean success) {
                                DebugLog.verbose("RadarActivity", "recorder stop success is: " + success);
                                onOrientationChangeComplete(success);
                                stopBlinking();
                                setRecordButtonVisible(false);
                            }
                        })
                );
            } else {
                onOrientationChangeComplete(false);
                DebugLog.verbose("RadarActivity", "calling orientationChangeComplete with false");
            }
        }
    }

    /**
     * Repeating callback for the recording indicator, or null when not blinking.
     */
    public Runnable blinkRunnable;

    /**
     * Toggles the indicator's visibility every second. It does nothing if already blinking, so
     * repeated calls never stack callbacks.
     */
    private void startBlinking() {
        if (blinkRunnable == null) {
            blinkRunnable = new Runnable() {
                @Override
                public void run() {
                    if (recordingIndicator.getVisibility() != View.VISIBLE) {
                        recordingIndicator.setVisibility(View.VISIBLE);
                    } else {
                        recordingIndicator.setVisibility(View.INVISIBLE);
                    }
                    recordingIndicator.postDelayed(this, 1000);
                }
            };
            recordingIndicator.postDelayed(blinkRunnable, 1000);
        }
    }

    /**
     * Restores add state from a saved bundle and registers the two notification receivers, the
     * stop action and the add action. It also subscribes to sound mode changes, keeps the screen
     * on and tracks an opening from a notification once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DetectorApplication.ensureInitialized();
        super.onCreate(savedInstanceState);
        testMode = AbTesting.getVariant(getApplicationContext()) == AbTesting.Variant.Test2;
        // Add state is restored only when both keys are present, so a bundle without them leaves
        // the defaults.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("locationsSave") &&
                savedInstanceState.containsKey("addSelected")) {
            locationsSave = savedInstanceState.getBoolean("locationsSave");
            int addTypeIndex = savedInstanceState.getInt("addSelected");
            // -1 stands for no type; other values are PointType ordinals, so reordering the enum
            // breaks restored state.
            addType = (addTypeIndex == -1) ? null : PointType.values()[addTypeIndex];
            if (savedInstanceState.containsKey("tempPosition"))
                tempPosition = (PositionInfo) savedInstanceState.getParcelable("tempPosition");
            if (savedInstanceState.containsKey("showTutorial"))
                showTutorial = savedInstanceState.getBoolean("showTutorial");
        }

        // handles the notification "stop" action
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.info("RadarActivity", "onStopReceive");
                finish();
            }
        };
        // Handles the notification's add action. In the background the current tracker position is
        // captured first. Unless a point is nearby, the full add screen opens.
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.info("RadarActivity", "onAddReceive");
                if (Services.appMode().getMode() == AppMode.Background) {
                    tempPosition = Services.locationTracker().getCurrentPosition();
                    DebugLog.info("RadarActivity", "tempPosition = " + (tempPosition == null ? "null" :
                            tempPosition.getLatitude() + ", " + tempPosition.getLongitude()));
                    tempPositionFromBackground = true;
                }
                if (!checkPointNearby(RadarActivity.this, tempPosition)) {
                    skipRecordingRestore = true;
                    AddPointActivity_.intentFor(RadarActivity.this).position(tempPosition).startForResult(16);
                }
            }
        };
        // Each receiver registered here is unregistered in onDestroy.
        registerAppReceiver(stopReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP"));
        registerAppReceiver(addReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD"));

        Services.sound().addListener((SoundModeListener) this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String notification = getIntent().getStringExtra("notification");
        // The extra is cleared after tracking, so a re-delivered intent is not counted twice.
        if (!StringUtils.isEmpty(notification)) {
            getIntent().putExtra("notification", "");
            AppBootstrap.trackNotificationOpened("Уведомление о работе", notification);
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
     * app reach it.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Undoes the registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        DebugLog.info("RadarActivity", "onDestroy");
        unregisterReceiver(stopReceiver);
        unregisterReceiver(addReceiver);
        Services.sound().removeListener((SoundModeListener) this);
        super.onDestroy();
    }

    /**
     * Back is swallowed while the detector runs, so the radar screen cannot be left by accident.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (Services.detector().isRunning())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.debug("RadarActivity", "onNewIntent");
    }

    /**
     * Under the lock, stops location updates and clears the warning provider. When the skip flag
     * is not set and the detector runs, recording is adjusted for the background and the detection
     * notification is shown afterwards.
     */
    @Override
    protected void onPause() {
        synchronized (stateLock) {
            Services.locationTracker().removeListener((TrackingListener) this);
            // The skip flag marks that another screen of this app is opening, and recording is
            // then left untouched.
            if (!skipRecordingRestore) {
                if (Services.detector().isRunning()) {
                    stopRecordingIfNeeded(new VideoRecorder.Callback() {
                        @Override
                        public void onComplete(boolean success) {
                            Services.detector().showNotification(Notifications.Type.RadarDetection);
                        }
                    });
                }
            }
            Services.appMode().setWarningProvider((WarningProvider) null);
        }
        super.onPause();
    }

    /**
     * Switches to Radar mode and runs or defers syncOnResume. A "start" extra is handled once by
     * starting the detector and quick launch; otherwise the preview is rebuilt, pausing any active
     * recording until the new preview is ready.
     */
    @Override
    protected void onResume() {
        super.onResume();

        DebugLog.debug("RadarActivity", "onResume");
        Services.appMode().setMode(AppMode.Radar);
        if (afterViewsDone) {
            syncOnResume();
        } else {
            resumeSynced = true;
        }

        final Context context = getApplicationContext();
        // recordStopped is true when recording is disabled in settings.
        final boolean recordStopped = !(boolean) new AppSettings(context).recordingEnabled().get();
        // Clearing the extra makes the auto-start run once per intent.
        if (getIntent() != null && getIntent().getBooleanExtra("start", false)) {
            getIntent().putExtra("start", false);
            if ((boolean) new AppSettings(context).videoRecorderEnabled().get()) {
                onResumeInitPreview(true);
            }
            final String quickLaunch = getIntent().getStringExtra("quickLaunch");
            // If the detector already runs, only the preview is initialized and the quick launch
            // handled.
            if (!Services.detector().isRunning()) {
                setRecordButtonVisible(false);
                Services.detector().start(
                        getScreenName(), recordStopped, quickLaunch, getWindowManager().getDefaultDisplay().getRotation(),
                        new VideoRecorder.Callback() {
                            @Override
                            public void onComplete(final boolean success) {
                                runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                updateStartButton(!Services.detector().isRunning());
                                                resetLastWarningId();
                                                setRecordButtonVisible(true);
                                                if (!recordStopped) {
                                                    reportRecordError(success);
                                                }
                                            }
                                        });
                            }
                        });
            }
            handleQuickLaunch(this);
        } else {
            if ((boolean) new AppSettings(context).videoRecorderEnabled().get()) {
                // With recording disabled only the preview is built, and the method returns here
                // after clearing the rate flags.
                if (recordStopped) {
                    setRecordButtonVisible(true);
                    onResumeInitPreview(false);
                    rateUpClicked = false;
                    rateDownClicked = false;
                    return;
                }
                // The old preview is released before a new one is built.
                if (cameraPreview != null) {
                    cameraPreview.release(true);
                }
                final VideoRecorder recorder = Services.recorder();
                boolean recordingWillBeInProgress = recorder.isRecording();
                DebugLog.info("RadarActivity", "onResume recordingWillBeInProgress:" + recordingWillBeInProgress);
                // An active recording is stopped and restarted by the new preview only if the stop
                // succeeded.
                if (recordingWillBeInProgress) {
                    setRecordButtonVisible(false);
                    recorder.stopRecording(
                            context,
                            CameraHelper.wrapCallback(this,
                                    new VideoRecorder.Callback() {
                                        @Override
                                        public void onComplete(final boolean success) {
                                            onResumeInitPreview(success);
                                        }
                                    }
                            )
                    );
                } else {
                    onResumeInitPreview(false);
                }
            }
        }
        // Reached by every path except the early return above, which clears the same flags itself.
        rateUpClicked = false;
        rateDownClicked = false;
    }

    /**
     * Handles the quick launch extra once. "background" goes to the home screen, "foreground"
     * stays here, and any other value is treated as a package to launch.
     */
    public static void handleQuickLaunch(BaseActivity activity) {
        final String quickLaunch = activity.getIntent().getStringExtra("quickLaunch");
        if (!StringUtils.isEmpty(quickLaunch)) {
            // Clearing the extra keeps a re-delivered intent from launching again.
            activity.getIntent().putExtra("quickLaunch", "");
            if ("background".equals(quickLaunch)) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(startMain);
            } else if (!"foreground".equals(quickLaunch)) {
                Intent myIntent =
                        activity.getPackageManager().getLaunchIntentForPackage(quickLaunch);
                try {
                    DebugLog.debug("RadarActivity", "start activity: " + quickLaunch);
                    // A package without a launch intent is turned into the same exception as a
                    // failed start, so one catch logs both.
                    if (myIntent == null) throw new ActivityNotFoundException(quickLaunch);
                    activity.startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    DebugLog.exception("RadarActivity", "Quick launch failed", e);
                }
            }
        }
    }

    /**
     * Shows a record start error notification when success is false.
     */
    private void reportRecordError(boolean success) {
        if (!success) {
            Services.notifications().showError(getApplicationContext(), Notifications.Error.RecordStartError);
        }
    }

    /**
     * Toggles the start button and the loading bar against each other; INVISIBLE keeps the layout
     * stable.
     */
    private void setRecordButtonVisible(boolean visible) {
        startButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        progressLoading.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Finishes a rotation: the layout is re-inflated, the preview rebuilt at the new rotation, the
     * rotation passed to the orientation service, the flag cleared and the orientation unlocked.
     */
    private void onOrientationChangeComplete(boolean needStartRecording) {
        DebugLog.info("RadarActivity", "orientationChangeComplete needStartRecording " + needStartRecording);
        // A new layout is inflated for the new orientation.
        setContentView(R.layout.radar_activity);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        initCameraAndPreview(needStartRecording, rotation);
        Services.orientation().setRotation(rotation);
        orientationChanging.set(false);
        // unlock orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        DebugLog.info("RadarActivity", "onConfigurationChanged complete");
    }

    /**
     * Builds the preview unless a rotation is in progress. In that case the rotation path builds
     * it, and this call only clears the flag.
     */
    private void onResumeInitPreview(final boolean recordingWillBeInProgress) {
        if (orientationChanging.get()) {
            DebugLog.info("RadarActivity", "onResume skip init preview, this handled in onConfigurationChange");
            orientationChanging.set(false);
        } else{
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            initCameraAndPreview(recordingWillBeInProgress,
                    rotation);
        }
    }

    /**
     * Saves the add state under the keys onCreate reads. The position and tutorial flag are
     * written only when set.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("locationsSave", locationsSave);
        outState.putInt("addSelected", addType != null ? addType.ordinal() : -1);
        if (tempPosition != null) {
            outState.putParcelable("tempPosition", tempPosition);
        }
        if (showTutorial != null) {
            outState.putBoolean("showTutorial", showTutorial);
        }
    }
}
