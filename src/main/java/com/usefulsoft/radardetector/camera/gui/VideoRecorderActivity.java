/*
 * Drives the video recorder screen: it opens the camera, shows the preview, starts and stops
 * recording through the shared recording service, and overlays speed and warning data from the
 * PositionListener and WarningListener callbacks. Warnings feed a rating panel for voting on the
 * nearby point, a passed ambush opens a fullscreen vote with a countdown, and an inline add panel
 * marks a new point by type. onPause moves recording to background mode unless the screen is left
 * through its own buttons, onResume carries recording back into the preview, and an orientation
 * change stops, re-inflates and restarts it.
 */
package main.java.com.usefulsoft.radardetector.camera.gui;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import main.java.com.usefulsoft.radardetector.camera.controls.CameraPreview;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.sound.VolumeAdjustActivity;
import main.java.com.usefulsoft.radardetector.splashscreen.SplashScreenActivity;
import main.java.com.usefulsoft.radardetector.splashscreen.SplashScreenActivity_;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity;
import main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.RadarActivity;
import main.java.com.usefulsoft.radardetector.tracking.gui.RadarActivity_;
import main.java.com.usefulsoft.radardetector.ui.Circle;

import core.AppBootstrap;
import core.AppMode;
import core.CircleAnimation;
import core.ColorResolver;
import core.DebugLog;
import core.GpsState;
import core.LocationTracker;
import core.PointChange;
import core.PointType;
import core.PositionListener;
import core.Preferences;
import core.RecorderUnavailableDialog;
import core.RecorderUtils;
import core.RegionSettings;
import core.Screens;
import core.Services;
import core.StatusIndicator;
import core.Strings;
import core.Timestamp;
import core.VideoRecorder;
import core.Warning;
import core.WarningLevel;
import core.WarningListener;

/**
 * Registers itself with the location tracker and the mode manager in onResume and removes itself
 * in onPause, so position and warning callbacks only reach the screen while it is resumed.
 */
public class VideoRecorderActivity extends VolumeAdjustActivity implements PositionListener, WarningListener {
    ImageView addPairFinishImage;
    View addTutorial;
    TextView addTutorialTitle;
    TextView addTutorialMessage;
    View fullscreenConfirm;
    View fullscreenConfirmTitle;
    View fullscreenConfirmImage;
    View fullscreenConfirmNo;
    View fullscreenConfirmYes;
    Button fullscreenConfirmClose;
    View fullscreenConfirmThanks;
    /**
     * Point type picked in the add panel, or null when none. While it is set, onPositionChanged
     * stops updating tempPosition, and a tap on the preview closes the add panel instead of moving
     * the rating panel.
     */
    PointType selectedAddType;
    /**
     * Time the selection countdown started. startPointAnimation sets it, finishAddingPoint passes
     * it to AddPointActivity.addPoint, and it is cleared after each finished add.
     */
    Timestamp pendingTask;

    private View cameraIndicator;
    private StatusIndicator indicatorController;
    /**
     * Last orientation handled; onConfigurationChanged only rebuilds the screen when the new
     * configuration differs from it.
     */
    private int orientation;
    private View currentSpeedLayout;
    private TextView currentSpeedText;
    private TextView limitText;
    private ImageView additionalSignImage;
    public Button startButton;
    private View backSignBlock;
    private View speedLimitLayout;
    private FrameLayout previewLayout;
    /**
     * True once the screen navigates elsewhere through its own controls, so onPause skips its own
     * switch of recording to background mode; onResume resets it.
     */
    private boolean leavingForOtherScreen;
    private CameraPreview cameraPreview;
    private ProgressBar loadingBar;
    public View startArea;
    public View detectorButton;
    public View addPointButton;
    public View controls;
    private View ratingPanel;
    private View thumbUpButton;
    private View thumbDownButton;
    private View editButton;
    private TextView confirmText;
    private ImageView thumbUpImage;
    private TextView thumbUpText;
    private TextView thumbDownText;
    /**
     * Id of the point whose rating panel the driver dismissed or voted on, 0 for none. While it
     * matches the current warning, hidePointPanel with a nonzero duration refuses to bring the
     * panel back.
     */
    private long currentPointId;
    /**
     * Id of the point shown when the rating panel last came in; onWarning keeps refreshing the
     * panel for this id even while the panel is already visible.
     */
    private long pendingPointId;

    /**
     * True while the rating panel is out of view and the start, add and detector buttons are
     * clickable; showPointPanel only acts when it is false and hidePointPanel only when it is
     * true.
     */
    private boolean panelShown;
    /**
     * Warning in force, or null after onWarningEnded. lastPoint is not cleared there, so votes
     * from a still-visible rating panel target the last warned point.
     */
    private Warning currentPoint;
    private Warning lastPoint;
    /**
     * Ambush point the fullscreen vote refers to; set in onWarningEnded and cleared after a vote
     * is sent.
     */
    private Warning ambushPoint;
    /**
     * Latest position used for adding and editing points. It becomes null when GPS is lost or only
     * network location is in use, and stays frozen while an add flow is open.
     */
    private PositionInfo tempPosition;
    private BroadcastReceiver stopReceiver;
    private BroadcastReceiver addReceiver;
    /**
     * Speed rounded up to a whole number and sent with every vote; only updated while GPS is in
     * use.
     */
    private int currentSpeed;
    /**
     * Set while an orientation change is rebuilding the screen; initPreviewOnResume reads it to
     * avoid opening the camera a second time.
     */
    private AtomicBoolean orientationChanging = new AtomicBoolean();
    /**
     * Makes the listener and recording work of onPause and onResume run one at a time.
     */
    private final Object stateLock = new Object();
    /**
     * Identifies the newest ambush countdown; older countdowns leave the overlay alone.
     */
    private int ambushCountdownId;
    /**
     * While true, the add panel still shows the location-saved message; once false, each type
     * selection replaces it with the per-type message.
     */
    boolean locationsSave = true;
    /**
     * Set after a thumb vote so that the next ended ambush warning does not also open the
     * fullscreen vote; onWarningEnded resets it.
     */
    boolean ambushVotePending = false;
    /**
     * Three states: null means not yet decided. onAddPointClicked computes it, resetAddTypeButtons
     * sets it back to null, and it survives recreation through the saved instance state.
     */
    Boolean showTutorial = null;
    View addPanel;
    View addMainButtons;
    View addOtherTypes;
    TextView addMessageText;
    TextView addThanksText;
    View addCancelButton;
    Circle addAmbushCircle;
    ImageView addAmbushImage;
    TextView addAmbushText;
    Circle addCameraCircle;
    ImageView addCameraImage;
    TextView addCameraText;
    Circle addDpsCircle;
    ImageView addDpsImage;
    Circle addStopCircle;
    ImageView addStopImage;
    Circle addLineCircle;
    ImageView addLineImage;
    Circle addPairStartCircle;
    ImageView addPairStartImage;
    Circle addPairFinishCircle;

    /**
     * Brings the rating panel into view by sliding it to offset zero (y in portrait, x in
     * landscape) and makes the main buttons unclickable. It refuses while the tutorial is open or
     * a type is selected, and also when the panel was dismissed for this same point, unless the
     * duration is 0. Example: after hidePointPanelForPoint(42) sets currentPointId to 42, a later
     * warning for point 42 calls hidePointPanel(300) and nothing happens; a warning for point 43
     * first resets currentPointId to 0, so the panel comes back.
     */
    private void hidePointPanel(int animationDurationMillis) {
        if (panelShown && addTutorial.getVisibility() != View.VISIBLE && selectedAddType == null &&
                (currentPoint == null || currentPointId == 0 || currentPointId != currentPoint.point.id || animationDurationMillis == 0)) {
            hideAddPanel();
            ratingPanel.setVisibility(View.VISIBLE);
            panelShown = false;
            startButton.setClickable(false);
            // Below Lollipop the start area also loses its touch handling; showPointPanel calls
            // setupStartButton again when the panel leaves.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                startArea.setOnTouchListener(null);
            }
            addPointButton.setClickable(false);
            detectorButton.setClickable(false);
            // Clearing the dismissed id and remembering the shown point lets onWarning keep
            // updating this panel for the same point.
            currentPointId = 0;
            pendingPointId = RadarActivity.getPointId(currentPoint);
            // On API levels up to Honeycomb the panel is only made visible and is not moved.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ViewPropertyAnimator animator = ratingPanel.animate()
                        .setDuration(animationDurationMillis)
                        .setListener(null);
                if (isPortrait()) {
                    animator.y(0);
                } else {
                    animator.x(0);
                }
            }
        }
    }

    /**
     * Moves the rating panel away and records the id so that hidePointPanel will not bring it back
     * for the same point. With -1, currentPointId keeps its previous value and only the log line
     * differs.
     */
    private void hidePointPanelForPoint(final long hidePointPanelId) {
        DebugLog.debug("VideoRecorderActivity", "hidePointPanelForThisPoint");
        showPointPanel(300);
        if (hidePointPanelId == -1) {
            DebugLog.debug("VideoRecorderActivity", String.format(Locale.ENGLISH, "hidePointPanelForThisPoint, hidePointPanelId = %d, warning is null", currentPointId));
        } else {
            currentPointId = hidePointPanelId;
            DebugLog.debug("VideoRecorderActivity", String.format(Locale.ENGLISH, "hidePointPanelForThisPoint, hidePointPanelId = %d, warning.point.id = %d)", currentPointId, hidePointPanelId));
        }
    }

    /**
     * Choosing the type that is already selected completes the add at once as a user action. Any
     * other choice moves the highlight to the new type and restarts its twenty-second countdown
     * circle.
     */
    private void selectAddType(Context context, final PointType pointType) {
        if (selectedAddType != null && selectedAddType == pointType) {
            finishAddingPoint(true);
        } else {
            // Tracking runs before resetAddTypeButtons, which sets showTutorial back to null, so
            // it still receives the current tutorial flag.
            AppBootstrap.trackAddType(pointType, showTutorial, getRecorderName());
            // Resets the previous type's button, which also clears selectedAddType, before the new
            // type is stored.
            resetAddTypeButtons(context, selectedAddType);
            selectedAddType = pointType;
            getPointImageView(pointType).setImageResource(RadarActivity.getSelectedImage(pointType, RegionSettings.isRussia(context) && ColorResolver.isRussianLocale(context)));
            getAddTypeView(pointType).setBackgroundColor(ColorResolver.getColor(context, R.color.addSelected));
            startPointAnimation(selectedAddType);

            if (selectedAddType == PointType.Camera) {
                addCameraText.setTextColor(ColorResolver.getColor(context, R.color.my_primary_text_default_material_light));
            } else if (selectedAddType == PointType.Ambush) {
                addAmbushText.setTextColor(ColorResolver.getColor(context, R.color.my_primary_text_default_material_light));
            }

            // While the location-saved message is still up it is left in place; otherwise the
            // per-type message replaces it.
            if (!locationsSave) {
                showAddMessage();
            }
        }
    }

    /**
     * Puts the app in background mode and, when recording is running, stops it and starts it again
     * with the current display rotation, handing false and the caller's callback to
     * startRecording. When nothing is recording, the camera is only closed and the callback gets
     * true at once. onPause and the edit and add paths call it before leaving the screen.
     */
    private void toggleRecordingAsync(final VideoRecorder.Callback callback) {
        Services.getModeManager().setMode(AppMode.Background);
        final VideoRecorder recorder = Services.getVideoRecorder();
        if (!recorder.isRecording()) {
            recorder.closeCamera();
            if (callback != null) {
                callback.onComplete(true);
            }
            return;
        }
        final Context appContext = getApplicationContext();
        recorder.stopRecording(appContext, new VideoRecorder.Callback() {
            @Override
            public void onComplete(boolean success) {
                // Rotation is read when the stop completes, so it reflects the display at restart
                // time.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                recorder.startRecording(appContext, false, rotation, callback);
            }
        });
    }

    /**
     * Moves the rating panel off by the controls' height in portrait or their width in landscape,
     * then hides it and resets its content through showRatingPanel when the animation ends. It
     * also makes the start, add and detector buttons clickable again. Repeated calls, such as the
     * delayed one from onWarningEnded, do nothing while panelShown is already true.
     */
    private void showPointPanel(int animationDurationMillis) {
        if (!panelShown) {
            panelShown = true;
            startButton.setClickable(true);
            SplashScreenActivity.setupStartButton(getApplicationContext(), startButton, startArea);
            addPointButton.setClickable(true);
            detectorButton.setClickable(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ViewPropertyAnimator animator = ratingPanel.animate()
                        .setDuration(animationDurationMillis)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Hiding happens only after the slide, so the panel visibly leaves
                                // before it is removed.
                                showRatingPanel();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                if (isPortrait()) {
                    animator.y(controls.getHeight());
                } else {
                    animator.x(controls.getWidth());
                }
            } else {
                // Without animation support the panel is hidden at once.
                showRatingPanel();
            }
        }
    }

    /**
     * Sweeps the type's circle from 0 to 360 degrees over 20,000 ms at a linear rate. When the
     * sweep ends and the same type is still selected, the point is added automatically as a
     * non-user action. A null type does nothing.
     */
    private void startPointAnimation(final PointType pointType) {
        if (pointType != null) {
            Circle circle = getPointCircle(pointType);
            circle.setAngle(0);
            // The start time of the countdown is what finishAddingPoint later passes along with
            // the new point.
            pendingTask = Timestamp.now();
            CircleAnimation animation = new CircleAnimation(circle, 360);
            animation.setDuration(1000 * 20);
            animation.setInterpolator(getApplicationContext(), android.R.anim.linear_interpolator);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Prevents finishing after the driver switched type or cancelled, both of
                    // which change selectedAddType.
                    if (selectedAddType == pointType) {
                        finishAddingPoint(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            circle.startAnimation(animation);
        }
    }

    /**
     * Binds every view of the freshly inflated layout and attaches all listeners. It must run
     * after each setContentView, because onOrientationChangeComplete re-inflates the layout and
     * the old references then point to detached views. startImmediately chooses whether the button
     * first reads stop (true) or start (false).
     */
    private void initViews(final boolean startImmediately) {
        indicatorController = new StatusIndicator();
        cameraIndicator = findViewById(R.id.cameraIndicator);
        indicatorController.attach(cameraIndicator);
        cameraIndicator.setVisibility(View.VISIBLE);
        currentSpeedLayout = findViewById(R.id.currentSpeed);
        currentSpeedText = (TextView) findViewById(R.id.currentSpeedText);
        limitText = (TextView) findViewById(R.id.limitText);
        additionalSignImage = (ImageView) findViewById(R.id.additionalSign);
        backSignBlock = findViewById(R.id.backSignBlock);
        speedLimitLayout = findViewById(R.id.speedLimitLayout);
        previewLayout = (FrameLayout) findViewById(R.id.preview_layout);
        startButton = (Button) findViewById(R.id.start);
        startArea = findViewById(R.id.startArea);
        controls = findViewById(R.id.controls);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        addPointButton = findViewById(R.id.addPoint);
        detectorButton = findViewById(R.id.btn_detector);
        addPanel = findViewById(R.id.addPanel);
        addMainButtons = findViewById(R.id.addMainButtons);
        addOtherTypes = findViewById(R.id.addOtherTypes);
        addMessageText = (TextView) findViewById(R.id.addMessage);
        addThanksText = (TextView) findViewById(R.id.addThanks);
        addCancelButton = findViewById(R.id.addCancel);
        addAmbushCircle = (Circle) findViewById(R.id.addAmbush);
        addAmbushImage = (ImageView) findViewById(R.id.addAmbushImage);
        addAmbushText = (TextView) findViewById(R.id.addAmbushText);
        addCameraCircle = (Circle) findViewById(R.id.addCamera);
        addCameraImage = (ImageView) findViewById(R.id.addCameraImage);
        addCameraText = (TextView) findViewById(R.id.addCameraText);
        addDpsCircle = (Circle) findViewById(R.id.addDps);
        addDpsImage = (ImageView) findViewById(R.id.addDpsImage);
        addStopCircle = (Circle) findViewById(R.id.addStop);
        addStopImage = (ImageView) findViewById(R.id.addStopImage);
        addLineCircle = (Circle) findViewById(R.id.addLine);
        addLineImage = (ImageView) findViewById(R.id.addLineImage);
        addPairStartCircle = (Circle) findViewById(R.id.addPairStart);
        addPairStartImage = (ImageView) findViewById(R.id.addPairStartImage);
        addPairFinishCircle = (Circle) findViewById(R.id.addPairFinish);
        addPairFinishImage = (ImageView) findViewById(R.id.addPairFinishImage);
        addTutorial = findViewById(R.id.addTutorial);
        addTutorialTitle = (TextView) findViewById(R.id.addTutorialTitle);
        addTutorialMessage = (TextView) findViewById(R.id.addTutorialMessage);
        // All type circles and the cancel button share onAddTypeClicked, which switches on the
        // view id.
        addCameraCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        addCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        addAmbushCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        addDpsCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        addStopCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        addLineCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        addPairStartCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        addPairFinishCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTypeClicked(v);
            }
        });
        ratingPanel = findViewById(R.id.rating);
        thumbUpButton = findViewById(R.id.thumbUp);
        thumbDownButton = findViewById(R.id.thumbDown);
        editButton = findViewById(R.id.edit);
        confirmText = (TextView) findViewById(R.id.confirm);
        thumbUpImage = (ImageView) findViewById(R.id.thumbUpImage);
        thumbUpText = (TextView) findViewById(R.id.thumbUpText);
        thumbDownText = (TextView) findViewById(R.id.thumbDownText);
        fullscreenConfirm = findViewById(R.id.fullscreenConfirm);
        fullscreenConfirmImage = findViewById(R.id.fullscreenConfirmImage);
        fullscreenConfirmTitle = findViewById(R.id.fullscreenConfirmTitle);
        fullscreenConfirmNo = findViewById(R.id.fullscreenConfirmNo);
        fullscreenConfirmYes = findViewById(R.id.fullscreenConfirmYes);
        fullscreenConfirmClose = (Button) findViewById(R.id.fullscreenConfirmClose);
        fullscreenConfirmThanks = findViewById(R.id.fullscreenConfirmThanks);

        // Controls stay disabled and the loading bar visible until the camera preview reports
        // ready through onPreviewReady.
        setControlsEnabled(false);

        // A tap on the preview cancels an open add selection; otherwise it moves the rating panel
        // away for the current point.
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAddType != null) {
                    hideAddPanel();
                } else {
                    hidePointPanelForPoint(RadarActivity.getPointId(currentPoint));
                }
            }
        });

        updateStartButton(!startImmediately);

        // When the recording service is active, the start button stops it and returns to the
        // splash screen. Otherwise it checks that recording is possible and then starts it.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Services.getRecordingService().isActive()) {
                    setControlsEnabled(false);
                    Services.getRecordingService().stop(getRecorderName(), new VideoRecorder.Callback() {
                        @Override
                        public void onComplete(boolean success) {
                            // Navigation and finish touch activities and views, so they are posted
                            // to the UI thread from the recorder callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SplashScreenActivity_.intent(VideoRecorderActivity.this).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).start();
                                    RadarActivity_.refreshState();
                                    finish();
                                }
                            });
                        }
                    });
                } else if (!RecorderUtils.isRecordingPossible(getApplicationContext())) {
                    new RecorderUnavailableDialog().show(getSupportFragmentManager(), RecorderUnavailableDialog.class.getName());
                    AppBootstrap.trackRecorderUnavailable("Регистратор");
                } else {
                    // Shows the waiting indicator and disables controls until the start result
                    // arrives; on failure the button goes back to start and an error is shown.
                    indicatorController.showWaiting(VideoRecorderActivity.this);
                    cameraIndicator.setVisibility(View.VISIBLE);
                    setControlsEnabled(false);
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    Services.getRecordingService().start(getRecorderName(), true, "Вручную", rotation, new VideoRecorder.Callback() {
                        @Override
                        public void onComplete(final boolean success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateStartButton(!success);
                                    RadarActivity_.refreshState();
                                    setControlsEnabled(true);
                                    if (!success) {
                                        ColorResolver.showStartError(VideoRecorderActivity.this);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        SplashScreenActivity.setupStartButton(getApplicationContext(), startButton, startArea);

        addPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPointClicked();
            }
        });

        // Leaving for the radar screen sets leavingForOtherScreen so that onPause does not move
        // recording to background itself. When recording is active, the radar screen receives the
        // switchRecordingToBackground extra instead.
        detectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.info("VideoRecorderActivity", "Radar clicked");
                leavingForOtherScreen = true;
                setControlsEnabled(false);

                if (Services.getRecordingService().isActive()) {
                    Intent intent = new Intent(VideoRecorderActivity.this, RadarActivity_.class);
                    intent.putExtra("switchRecordingToBackground", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    SplashScreenActivity_.intent(VideoRecorderActivity.this).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).start();
                }

                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPointClicked();
            }
        });

        thumbUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThumbUpClicked();
            }
        });

        thumbDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThumbDownClicked();
            }
        });

        // A tap anywhere on the fullscreen overlay closes it without voting.
        fullscreenConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenConfirm.setVisibility(View.GONE);
            }
        });

        // A no vote also marks point data dirty and requests an upload before the vote is sent;
        // when voting is not allowed, the overlay just closes.
        fullscreenConfirmNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RadarActivity.canVoteDown(getApplicationContext(), ambushPoint, getRecorderName())) {
                    Services.getPointsState().setDirty(true);
                    Services.getUploader().requestUpload();
                    submitAmbushVote(false);
                } else {
                    fullscreenConfirm.setVisibility(View.GONE);
                }
            }
        });

        fullscreenConfirmYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RadarActivity.canVoteUp(getApplicationContext(), ambushPoint, getRecorderName())) {
                    submitAmbushVote(true);
                } else {
                    fullscreenConfirm.setVisibility(View.GONE);
                }
            }
        });

        fullscreenConfirmClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenConfirm.setVisibility(View.GONE);
            }
        });

        // showPointPanel only acts when the flag is false, so clearing it first forces the new
        // layout into the panel-away state with no animation.
        panelShown = false;
        showPointPanel(0);
    }

    /**
     * Opens the camera asynchronously; on failure an error is shown and onPreviewReady still runs
     * so the controls come back. Otherwise the camera parameters are set and a new CameraPreview
     * replaces whatever the preview layout holds. Once the preview reports ready, recording starts
     * with the given rotation if requested. onPreviewReady can therefore be reached from both the
     * parameter callback and the preview's ready callback.
     */
    private void initCameraPreview(final boolean startRecording, final int rotation) {
        DebugLog.info("VideoRecorderActivity", "init camera and preview");
        Services.getVideoRecorder().openCamera(new VideoRecorder.CameraCallback() {
            @Override
            public void onCameraOpened(final Camera camera) {
                if (camera == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.debug("VideoRecorderActivity", "camera not available", new Exception());
                            ColorResolver.showCameraError(VideoRecorderActivity.this);
                            onPreviewReady();
                        }
                    });
                } else {
                    // A failure while setting parameters is only logged, and the preview is still
                    // built.
                    try {
                        RecorderUtils.setCameraParameters(getApplicationContext(), camera,
                                RecorderUtils.wrapCallback(VideoRecorderActivity.this, new VideoRecorder.Callback() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        onPreviewReady();
                                    }
                                }));
                    } catch (Exception e) {
                        DebugLog.debug("VideoRecorderActivity", "Set camera parameters: " + e.getMessage(), e);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing old children first keeps a single preview view in the
                            // layout after re-initialisation.
                            previewLayout.removeAllViews();
                            cameraPreview = new CameraPreview(VideoRecorderActivity.this, camera, new Runnable() {
                                @Override
                                public void run() {
                                    if (startRecording) {
                                        Services.getVideoRecorder().startRecording(getApplicationContext(), false, rotation,
                                                RecorderUtils.wrapCallback(VideoRecorderActivity.this, new VideoRecorder.Callback() {
                                                    @Override
                                                    public void onComplete(boolean success) {
                                                        onPreviewReady();
                                                    }
                                                }));
                                    } else {
                                        onPreviewReady();
                                    }
                                }
                            }, true);
                            previewLayout.addView(cameraPreview);
                        }
                    });
                }
            }
        });
    }

    /**
     * Camera shares its label with the default branch, so any type not listed, such as
     * CameraWithoutLimit, gets the camera label.
     */
    private String getAddTypeName(PointType addType) {
        String addTypeText;
        switch (addType) {
            case Camera:
            default:
                addTypeText = getString(R.string.add_camera_name);
                break;
            case Ambush:
                addTypeText = getString(R.string.add_ambush_name);
                break;
            case PublicTransport:
                addTypeText = getString(R.string.add_line_name);
                break;
            case DPS:
                addTypeText = getString(R.string.add_post_name);
                break;
            case StopLine:
                addTypeText = getString(R.string.add_stop_name);
                break;
            case PairBegin:
                addTypeText = getString(R.string.add_pair_start);
                break;
            case PairEnd:
                addTypeText = getString(R.string.add_pair_finish);
                break;
        }
        return addTypeText;
    }

    /**
     * Returns the given type's button to its gray, unselected look, stops its countdown circle and
     * clears selectedAddType. showTutorial is cleared for any argument; a null type changes
     * nothing else.
     */
    private void resetAddTypeButtons(Context context, PointType addType) {
        showTutorial = null;

        if (addType != null) {
            switch (addType) {
                case Camera:
                case CameraWithoutLimit:
                    addCameraCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    addCameraImage.setImageResource(R.drawable.add_camera_gray);
                    addCameraText.setTextColor(ColorResolver.getColor(context, R.color.my_secondary_text_default_material_light));
                    break;
                case Ambush:
                    addAmbushCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    addAmbushImage.setImageResource(R.drawable.add_zasada_gray);
                    addAmbushText.setTextColor(ColorResolver.getColor(context, R.color.my_secondary_text_default_material_light));
                    break;
                case PublicTransport:
                    addLineCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    addLineImage.setImageResource(R.drawable.line_gray);
                    break;
                case DPS:
                    addDpsCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    // The DPS icon variant depends on both the region setting and a Russian
                    // locale; onAddPointClicked makes the same choice.
                    addDpsImage.setImageResource(RegionSettings.isRussia(context) && ColorResolver.isRussianLocale(context) ? R.drawable.add_dps_russia_gray : R.drawable.add_dps_gray);
                    break;
                case StopLine:
                    addStopCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    addStopImage.setImageResource(R.drawable.add_stop_gray);
                    break;
                case PairBegin:
                    addPairStartCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    addPairStartImage.setImageResource(R.drawable.add_pair_start_gray);
                    break;
                case PairEnd:
                    addPairFinishCircle.setBackgroundColor(ColorResolver.getColor(context, R.color.addBackground));
                    addPairFinishImage.setImageResource(R.drawable.add_pair_finish_gray);
                    break;
                default:
                    break;
            }

            // getPointCircle falls back to the ambush circle for unlisted types, so this step does
            // not throw where getAddTypeView would.
            getPointCircle(addType).clearAnimation();
            getPointCircle(addType).setAngle(0);
            selectedAddType = null;
        }
    }

    /**
     * Replaces the vote buttons with a confirmation text that fades in over 300 ms. A further 2000
     * ms later, the panel is moved away for the point shown when the confirmation started. Below
     * API 12 the text is not shown and only the delayed move happens.
     */
    private void showConfirmation(String confirmation) {
        thumbDownButton.setVisibility(View.GONE);
        thumbUpButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        // Captured now so the delayed call targets this point even if currentPoint changes in the
        // meantime.
        final long pointId = RadarActivity.getPointId(currentPoint);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            confirmText.setText(confirmation);
            confirmText.setVisibility(View.VISIBLE);
            confirmText.setAlpha(0f);
            DebugLog.debug("VideoRecorderActivity", "showConfirmation");
            confirmText.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            DebugLog.debug("VideoRecorderActivity", "onAnimationEnd");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hidePointPanelForPoint(pointId);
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
                    hidePointPanelForPoint(pointId);
                }
            }, 2000);
        }
    }

    /**
     * Swaps the overlay content for a thanks message for 1500 ms. It then restores the question
     * layout and hides the overlay, so the next ambush opens in its normal state. The vote carries
     * the ambush point's id, type and source, plus currentSpeed.
     */
    private void submitAmbushVote(boolean isConfirmed) {
        fullscreenConfirmImage.setVisibility(View.INVISIBLE);
        fullscreenConfirmTitle.setVisibility(View.INVISIBLE);
        fullscreenConfirmNo.setVisibility(View.INVISIBLE);
        fullscreenConfirmYes.setVisibility(View.INVISIBLE);
        fullscreenConfirmClose.setVisibility(View.INVISIBLE);
        fullscreenConfirmThanks.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fullscreenConfirmImage.setVisibility(View.VISIBLE);
                fullscreenConfirmTitle.setVisibility(View.VISIBLE);
                fullscreenConfirmNo.setVisibility(View.VISIBLE);
                fullscreenConfirmYes.setVisibility(View.VISIBLE);
                fullscreenConfirmClose.setVisibility(View.VISIBLE);
                fullscreenConfirmThanks.setVisibility(View.GONE);
                fullscreenConfirm.setVisibility(View.GONE);
            }
        }, 1500);
        RadarActivity.sendVote((DetectorApplication) getApplication(), ambushPoint.point.id, ambushPoint.getType(),
                ambushPoint.point.source, currentSpeed, isConfirmed);
        // Cleared only after sendVote has read the point's fields.
        ambushPoint = null;
    }

    /**
     * Unlike getAddTypeView and getPointImageView, unlisted types return the ambush circle instead
     * of throwing.
     */
    private Circle getPointCircle(PointType pointType) {
        Circle circle = addAmbushCircle;
        switch (pointType) {
            case DPS:
                circle = addDpsCircle;
                break;
            case Camera:
            case CameraWithoutLimit:
                circle = addCameraCircle;
                break;
            case PublicTransport:
                circle = addLineCircle;
                break;
            case Ambush:
                circle = addAmbushCircle;
                break;
            case StopLine:
                circle = addStopCircle;
                break;
            case PairBegin:
                circle = addPairStartCircle;
                break;
            case PairEnd:
                circle = addPairFinishCircle;
                break;
        }
        return circle;
    }

    private void updateStartButton(boolean isStart) {
        setStartButtonState(getApplicationContext(), startButton, isStart);
    }

    /**
     * isStart true gives the start label, background and text colour; false gives the stop set.
     * Static, so it needs the context and button passed in.
     */
    public static void setStartButtonState(Context context, Button button, boolean isStart) {
        button.setText(isStart ? R.string.radar_start : R.string.radar_stop);
        button.setBackgroundResource(isStart ? R.drawable.start_ripple_selector : R.drawable.stop_ripple_selector);
        button.setTextColor(ColorResolver.getColor(context, isStart ? R.color.startButtonText : R.color.stopButtonText));
    }

    /**
     * Maps a point type to its circle in the add panel. CameraWithoutLimit shares the camera
     * circle, and any other unlisted type throws IllegalStateException.
     */
    private View getAddTypeView(PointType pointType) {
        View view;
        switch (pointType) {
            case DPS:
                view = addDpsCircle;
                break;
            case Camera:
            case CameraWithoutLimit:
                view = addCameraCircle;
                break;
            case PublicTransport:
                view = addLineCircle;
                break;
            case Ambush:
                view = addAmbushCircle;
                break;
            case StopLine:
                view = addStopCircle;
                break;
            case PairBegin:
                view = addPairStartCircle;
                break;
            case PairEnd:
                view = addPairFinishCircle;
                break;
            default:
                throw new IllegalStateException("unknown point type: " + pointType.name());
        }
        return view;
    }

    /**
     * Disabled means the loading bar replaces the start area and the detector and add buttons,
     * which also become unclickable; enabled reverses this. It blocks input during each
     * asynchronous camera or recording step.
     */
    private void setControlsEnabled(boolean enabled) {
        loadingBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
        startArea.setVisibility(enabled ? View.VISIBLE : View.GONE);
        detectorButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        addPointButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        startButton.setEnabled(enabled);
        detectorButton.setEnabled(enabled);
        addPointButton.setEnabled(enabled);
    }

    /**
     * Same mapping as getAddTypeView but for the icon, with the same exception for unlisted types.
     */
    private ImageView getPointImageView(PointType pointType) {
        ImageView imageView;
        switch (pointType) {

            case DPS:
                imageView = addDpsImage;
                break;
            case Camera:
            case CameraWithoutLimit:
                imageView = addCameraImage;
                break;
            case PublicTransport:
                imageView = addLineImage;
                break;
            case Ambush:
                imageView = addAmbushImage;
                break;
            case StopLine:
                imageView = addStopImage;
                break;
            case PairBegin:
                imageView = addPairStartImage;
                break;
            case PairEnd:
                imageView = addPairFinishImage;
                break;
            default:
                throw new IllegalStateException("unknown point type: " + pointType.name());
        }
        return imageView;
    }

    /**
     * Second half of an orientation change: re-inflates the layout, rebinds views and reopens the
     * camera for the new rotation, restarting recording when needStartRecording is true. The flag
     * is cleared and sensor orientation restored only at the end, so the locked orientation holds
     * while the screen is rebuilt.
     */
    private void onOrientationChangeComplete(boolean needStartRecording) {
        DebugLog.info("VideoRecorderActivity", "orientationChangeComplete needStartRecording " + needStartRecording);
        setContentView(R.layout.recorder_activity);
        initViews(needStartRecording);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        initCameraPreview(needStartRecording, rotation);
        Services.getRotationTracker().setRotation(rotation);
        orientationChanging.set(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        DebugLog.info("VideoRecorderActivity", "onConfigurationChanged complete");
    }

    /**
     * While an orientation change is in progress, that path opens the camera, so this call only
     * clears the flag; otherwise it opens the preview for the current rotation.
     */
    private void initPreviewOnResume(boolean startRecording) {
        if (orientationChanging.get()) {
            DebugLog.info("VideoRecorderActivity", "onResume skip init preview, this handled in onConfigurationChange");
            orientationChanging.set(false);
        } else {
            initCameraPreview(startRecording, getWindowManager().getDefaultDisplay().getRotation());
        }
    }

    /**
     * Shows a thanks text for 3000 ms and then closes the add panel. It adds the point at
     * tempPosition with the selected type and the countdown start time, then resets the type
     * buttons. isByUserAction is true when the driver tapped the selected type again and false
     * when the countdown ran out.
     */
    private void finishAddingPoint(boolean isByUserAction) {
        Context applicationContext = getApplicationContext();

        // The three-step choice yields the post text for DPS, the ambush text for Ambush and the
        // camera text for every other type.
        String firstPart = getString(R.string.radar_confirmation_camera);
        String secondPart = selectedAddType == PointType.Ambush ? getString(R.string.radar_confirmation_ambush) : firstPart;
        String thirdPart = selectedAddType == PointType.DPS ? getString(R.string.radar_confirmation_post) : secondPart;

        // The post-specific thanks text is used only for DPS under a Russian locale.
        int resourceId = (selectedAddType == PointType.DPS && ColorResolver.isRussianLocale(applicationContext)) ? R.string.addThanksPost : R.string.addThanks;
        addThanksText.setText(getString(resourceId, thirdPart).toUpperCase(Locale.ENGLISH));
        addThanksText.setVisibility(View.VISIBLE);
        addTutorial.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addThanksText.setVisibility(View.GONE);
                addPanel.setVisibility(View.GONE);
                controls.setVisibility(View.VISIBLE);
            }
        }, 3000);
        if (tempPosition != null) {
            // The speed limit looked up for the saved position is passed for both limit arguments.
            int selectedSpeedLimit = AddPointActivity.getSpeedLimits(applicationContext).get(AddPointActivity.getSpeedLimitKey(applicationContext, tempPosition));
            AddPointActivity.addPoint((DetectorApplication) getApplication(), applicationContext, tempPosition, selectedAddType, selectedSpeedLimit,
                    selectedSpeedLimit, pendingTask, isByUserAction);
        } else if (addTutorial.getVisibility() != View.VISIBLE) {
            DebugLog.error("VideoRecorderActivity", "null position to add new point");
        }
        // Reset runs last because the texts and addPoint above still read selectedAddType.
        resetAddTypeButtons(applicationContext, selectedAddType);
        pendingTask = null;
    }

    /**
     * Sets the button from the recorder's actual state, so it reads stop only when recording
     * really runs, and re-enables the controls.
     */
    private void onPreviewReady() {
        updateStartButton(!Services.getVideoRecorder().isRecording());
        setControlsEnabled(true);
        RadarActivity.afterPreviewReady(this);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Hides the rating panel and restores its content to vote mode, so the next time
     * hidePointPanel brings it in, the vote buttons show instead of an old confirmation.
     */
    private void showRatingPanel() {
        ratingPanel.setVisibility(View.GONE);
        confirmText.setVisibility(View.GONE);
        thumbDownButton.setVisibility(View.VISIBLE);
        thumbUpButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
    }

    /**
     * Votes and edits from a visible panel use lastPoint, which outlives the warning; otherwise
     * currentPoint is used, which can be null after onWarningEnded.
     */
    private Warning getActivePoint() {
        return ratingPanel.getVisibility() == View.VISIBLE ? lastPoint : currentPoint;
    }

    /**
     * Unless editing is blocked for the point, disables controls, moves recording to background
     * and then opens the point editor with the saved position. leavingForOtherScreen is set so
     * that onPause does not switch recording again.
     */
    private void onEditPointClicked() {
        DebugLog.info("VideoRecorderActivity", "Edit point clicked");
        final Warning point = getActivePoint();
        if (!RadarActivity.isEditBlocked(getApplicationContext(), point)) {
            setControlsEnabled(false);
            toggleRecordingAsync(RecorderUtils.wrapCallback(this, new VideoRecorder.Callback() {
                @Override
                public void onComplete(boolean success) {
                    DebugLog.info("VideoRecorderActivity", "go background complete");
                    leavingForOtherScreen = true;
                    RadarActivity.openPointEditor(VideoRecorderActivity.this, point, tempPosition);
                }
            }));
        }
    }

    /**
     * showTutorial is computed once per flow: it is true when inline add is enabled and GPS is not
     * in use, and it skips the add-blocked check. With inline add, the add panel replaces the
     * controls and, outside the tutorial, the earlier type or Ambush is preselected. Without
     * inline add, recording moves to background and the add screen opens with request code 16.
     */
    private void onAddPointClicked() {
        final Context applicationContext = getApplicationContext();
        if (showTutorial == null) {
            showTutorial = DetectorApplication.isInlineAddEnabled(applicationContext) && Services.getLocationTracker().getStatus() != GpsState.UseGps;
        }
        if (showTutorial) {
            addTutorial.setVisibility(View.VISIBLE);
            addTutorialTitle.setText(R.string.addTutorialTitle1);
            addTutorialMessage.setText(R.string.addTutorialMessage1);

            AppBootstrap.trackAddTutorial(getRecorderName());
        } else if (RadarActivity.isAddBlocked(this, tempPosition)) {
            return;
        }

        if (DetectorApplication.isInlineAddEnabled(applicationContext)) {
            controls.setVisibility(View.GONE);
            addPanel.setVisibility(View.VISIBLE);
            addMessageText.setText(showTutorial ? R.string.addMessageSelectType : R.string.addMessageLocationSave);

            addDpsImage
                    .setImageResource(RegionSettings.isRussia(applicationContext) && ColorResolver.isRussianLocale(applicationContext) ? R.drawable.add_dps_russia_gray : R.drawable.add_dps_gray);
            if (!showTutorial) {
                // With no earlier choice, Ambush is preselected. Otherwise the earlier type is
                // reselected after clearing the field, so selectAddType does not treat it as a
                // second tap.
                if (selectedAddType == null) {
                    selectAddType(applicationContext, PointType.Ambush);
                } else {
                    PointType currentType = selectedAddType;
                    selectedAddType = null;
                    selectAddType(applicationContext, currentType);
                }

                // After 5000 ms, if a type is still selected, the location-saved message gives way
                // to the type message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedAddType != null) {
                            showAddMessage();
                            locationsSave = false;
                        }
                    }
                }, 5000);
            } else if (selectedAddType != null) {
                PointType currentType = selectedAddType;
                selectedAddType = null;
                selectAddType(applicationContext, currentType);
            }
        } else {
            setControlsEnabled(false);

            toggleRecordingAsync(RecorderUtils.wrapCallback(this, new VideoRecorder.Callback() {
                @Override
                public void onComplete(boolean success) {
                    DebugLog.info("VideoRecorderActivity", "go background complete");
                    leavingForOtherScreen = true;
                    AddPointActivity_.intent(VideoRecorderActivity.this).position(tempPosition).startForResult(16);
                }
            }));
        }
    }

    /**
     * Fills the add message with the selected type's name and uppercases it; in landscape each
     * character gets its own line.
     */
    private void showAddMessage() {
        String text = getString(R.string.add_message, getAddTypeName(selectedAddType));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the message is shown vertically, one character per line
            for (int i = 0, count = text.length(); i < count; i++) {
                // Each pass inserts a newline at i*2, which is just before the i-th original
                // character because every earlier pass added one character. Example: for AB, pass
                // 0 gives newline+AB and pass 1 gives newline+A+newline+B.
                text = text.subSequence(0, i * 2) + "\n" + text.subSequence(i * 2, text.length());
            }
        }
        addMessageText.setText(text.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Closes the add panel and tutorial, shows the controls and resets the selected type without
     * adding a point.
     */
    private void hideAddPanel() {
        controls.setVisibility(View.VISIBLE);
        addPanel.setVisibility(View.GONE);
        addTutorial.setVisibility(View.GONE);
        resetAddTypeButtons(getApplicationContext(), selectedAddType);
    }

    /**
     * The point fields are updated on the calling thread, and view work is posted to the UI
     * thread. A new point id clears the dismissed id, so its rating panel may show again. Within a
     * distance below 300, the panel is styled, with the alert background for a red level, and
     * brought in through hidePointPanel(300). In the other branch, for example while the panel
     * shows another point, showPointPanel moves it away.
     */
    @Override
    public void onWarning(final Context context, final int currentSpeedLimit, final Warning point, final boolean fromLastPoint) {
        currentPoint = point;
        lastPoint = point;
        if (currentPointId != point.point.id) {
            currentPointId = 0;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                indicatorController.showWarning(point);
                currentSpeedText.setText(String.valueOf(currentSpeedLimit));

                RadarActivity_.showSpeedLimit(getApplicationContext(), point, additionalSignImage, backSignBlock, speedLimitLayout, limitText, fromLastPoint,
                        AppMode.Recorder);
                if ((panelShown && ratingPanel.getVisibility() != View.VISIBLE) || pendingPointId == point.point.id) {
                    if (point.distance < 300) {
                        ratingPanel.setBackgroundResource(point.level == WarningLevel.Red ? R.drawable.point_panel_background_alert : R.drawable.point_panel_background);

                        thumbUpText.setText(RadarActivity.getVoteText(context, point, true));
                        thumbDownText.setText(RadarActivity.getVoteText(context, point, false));
                        thumbUpImage.setImageResource(point.liked ? R.drawable.point_panel_thumb_up_marked : R.drawable.rate_plus_icon);
                        hidePointPanel(300);
                    }
                    // While the loading bar shows, setControlsEnabled owns the button's
                    // visibility, so it is left alone here.
                    if (loadingBar.getVisibility() != View.VISIBLE) {
                        addPointButton.setVisibility(View.INVISIBLE);
                    }

                } else {
                    DebugLog.debug("VideoRecorderActivity", "showCameraWarning, hidePointPanel between to point");

                    showPointPanel(300);
                }
            }
        });
    }

    /**
     * tempPosition freezes while a type is selected or the tutorial shows, so a point is added
     * where the flow began. Speed is shown only while GPS is in use and is rounded up: 12.1
     * becomes 13.
     */
    @Override
    public void onPositionChanged(final Context context, final PositionInfo position) {
        if (selectedAddType == null && addTutorial.getVisibility() != View.VISIBLE) {
            tempPosition = position;
        }

        if (Services.getLocationTracker().getStatus() == GpsState.UseGps) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentSpeedLayout.getVisibility() != View.VISIBLE) {
                        currentSpeedLayout.setVisibility(View.VISIBLE);
                    }

                    currentSpeed = (int) Math.ceil(position.getSpeed());
                    currentSpeedText.setText(String.valueOf((int) Math.ceil(position.getSpeed())));
                }
            });
        }
    }

    /**
     * Start and UseNetwork hide the signs, show waiting if recording is active and drop
     * tempPosition. UseGps hides the signs and shows ready. LostGps removes the signs with GONE,
     * shows waiting, ends any warning and drops tempPosition. onConfigurationChanged also calls it
     * to reapply visibility.
     */
    @Override
    public void onGpsStatusChanged(final Context context, final GpsState status) {
        DebugLog.debug("VideoRecorderActivity", "onGpsStatusChanged: " + status.name());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case Start:
                    case UseNetwork:
                        additionalSignImage.setVisibility(View.INVISIBLE);
                        backSignBlock.setVisibility(View.INVISIBLE);
                        currentSpeedLayout.setVisibility(View.INVISIBLE);
                        speedLimitLayout.setVisibility(View.INVISIBLE);

                        if (Services.getRecordingService().isActive()) {
                            indicatorController.showWaiting(VideoRecorderActivity.this);
                        }

                        tempPosition = null;
                        break;
                    case UseGps:
                        additionalSignImage.setVisibility(View.INVISIBLE);
                        backSignBlock.setVisibility(View.INVISIBLE);
                        currentSpeedLayout.setVisibility(View.INVISIBLE);
                        speedLimitLayout.setVisibility(View.INVISIBLE);
                        indicatorController.showReady();
                        break;
                    case LostGps:
                        additionalSignImage.setVisibility(View.GONE);
                        backSignBlock.setVisibility(View.GONE);
                        currentSpeedLayout.setVisibility(View.GONE);
                        speedLimitLayout.setVisibility(View.GONE);
                        indicatorController.showWaiting(VideoRecorderActivity.this);
                        // Passing null skips the ambush vote check in onWarningEnded.
                        onWarningEnded(getApplicationContext(), null);
                        tempPosition = null;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Clears the warning display and currentPoint, and schedules showPointPanel(300) after 7000 ms
     * so that the rating panel leaves later. For an ended ambush, with no add flow open and no
     * recent thumb vote, the fullscreen vote opens with a countdown.
     */
    @Override
    public void onWarningEnded(final Context context, final Warning point) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                indicatorController.hideWarning();
                additionalSignImage.setVisibility(View.INVISIBLE);
                backSignBlock.setVisibility(View.INVISIBLE);
                speedLimitLayout.setVisibility(View.INVISIBLE);
                ratingPanel.setBackgroundResource(R.drawable.point_panel_background_recorder);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPointPanel(300);
                    }
                }, 7000);
                currentPoint = null;
                if (loadingBar.getVisibility() != View.VISIBLE) {
                    addPointButton.setVisibility(View.VISIBLE);
                }

                if (point != null && point.getType() == PointType.Ambush &&
                        selectedAddType == null && addTutorial.getVisibility() != View.VISIBLE &&
                        !ambushVotePending) {
                    ambushPoint = point;
                    fullscreenConfirm.setVisibility(View.VISIBLE);
                    fullscreenConfirmClose.setText(getString(R.string.vote_close, 9));
                    // Incrementing the id stops any earlier countdown thread from touching the
                    // overlay.
                    final int countdownId = ++ambushCountdownId;
                    (new Thread(new Runnable() {
                        public void run() {
                            // Runs on its own thread and ticks once per second. The first tick
                            // rewrites 9 and later ones show 8 down to 1. The tenth tick, about 10
                            // seconds after opening, closes the overlay if it is still visible and
                            // this countdown is the newest.
                            for (int i = 9; i >= 0; i--) {
                                try {
                                    Thread.sleep(1000);
                                    final int i1 = i;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (countdownId == ambushCountdownId && fullscreenConfirm.getVisibility() == View.VISIBLE) {
                                                if (i1 > 0) {
                                                    fullscreenConfirmClose.setText(getString(R.string.vote_close, i1));
                                                } else {
                                                    fullscreenConfirm.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                    break;
                                }
                            }
                        }
                    })).start();
                }
                // Reset for every ended warning, so a thumb vote suppresses at most one ambush
                // vote.
                ambushVotePending = false;
            }
        });
    }

    /**
     * Clearing locationsSave first makes selectAddType show the type message at once. After any
     * click, the tutorial switches to its second-step texts.
     */
    void onAddTypeClicked(View v) {
        final Context context = getApplicationContext();
        locationsSave = false;
        switch (v.getId()) {
            case R.id.addCamera:
                selectAddType(context, PointType.Camera);
                break;
            case R.id.addAmbush:
                selectAddType(context, PointType.Ambush);
                break;
            case R.id.addLine:
                selectAddType(context, PointType.PublicTransport);
                break;
            case R.id.addDps:
                selectAddType(context, PointType.DPS);
                break;
            case R.id.addStop:
                selectAddType(context, PointType.StopLine);
                break;
            case R.id.addPairStart:
                selectAddType(context, PointType.PairBegin);
                break;
            case R.id.addPairFinish:
                selectAddType(context, PointType.PairEnd);
                break;
            case R.id.addCancel:
                hideAddPanel();
                break;
        }
        addTutorialTitle.setText(R.string.addTutorialTitle2);
        addTutorialMessage.setText(R.string.addTutorialMessage2);
    }

    /**
     * Fixed name passed to tracking, the recording service and the vote permission checks.
     */
    @Override
    public String getRecorderName() {
        return "Видеорегистратор";
    }

    @Override
    public Warning getCurrentPoint() {
        return currentPoint;
    }

    /**
     * Sends an up vote for the active point when allowed, shows the after-add confirmation and
     * sets ambushVotePending.
     */
    void onThumbUpClicked() {
        final Context context = getApplicationContext();
        final Warning point = getActivePoint();
        if (RadarActivity.canVoteUp(context, point, getRecorderName())) {
            showConfirmation(getString(R.string.radar_point_toast_afterAdd));
            RadarActivity.sendVote((DetectorApplication) getApplication(), point.point.id, point.getType(),
                    point.point.source, currentSpeed, true);
            ambushVotePending = true;
        }
    }

    /**
     * Marks point data dirty and requests an upload before showing the delete message and sending
     * a down vote.
     */
    void onThumbDownClicked() {
        DebugLog.debug("VideoRecorderActivity", "thumbDownClicked");
        final Context context = getApplicationContext();
        final Warning point = getActivePoint();
        if (RadarActivity.canVoteDown(context, point, getRecorderName())) {
            Services.getPointsState().setDirty(true);
            Services.getUploader().requestUpload();
            showConfirmation(RadarActivity.getChangeMessage(context, point.getType(), PointChange.Kind.Delete));
            RadarActivity.sendVote((DetectorApplication) getApplication(), point.point.id, point.getType(),
                    point.point.source, currentSpeed, false);
            ambushVotePending = true;
        }
    }

    /**
     * Request code 15 with RESULT_OK shows the after-edit confirmation. Code 16, the add screen
     * opened by onAddPointClicked, reads the typeName extra, and valueOf throws if it matches no
     * PointType. hidePointPanel(0) brings the panel in first, since a zero duration bypasses the
     * dismissed-point check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 15) {
            if (resultCode == RESULT_OK) {
                hidePointPanel(0);
                showConfirmation(getString(R.string.radar_point_afterEdit));
            }
        } else if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                DebugLog.debug("VideoRecorderActivity", "onResult");
                hidePointPanel(0);
                PointType addType = PointType.valueOf(data.getStringExtra("typeName"));
                showConfirmation(RadarActivity.getChangeMessage(getApplicationContext(), addType, PointChange.Kind.Add));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles each rotation once. While orientationChanging is true, the screen is locked to the
     * sensor variant of the new side; the preview is released and the controls disabled. If
     * recording, it is stopped first, and onOrientationChangeComplete restarts it only when the
     * stop succeeded; otherwise the rebuild starts at once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation && !orientationChanging.get()) {
            orientationChanging.set(true);
            setRequestedOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            orientation = newConfig.orientation;
            DebugLog.info("VideoRecorderActivity", "onConfigurationChanged start");
            if (cameraPreview != null) {
                cameraPreview.release(true);
            }
            cameraPreview = null;
            setControlsEnabled(false);
            // Reapplies GPS-dependent visibility; the work is posted to the UI thread.
            onGpsStatusChanged(getApplicationContext(), Services.getLocationTracker().getStatus());
            if (Services.getVideoRecorder().isRecording()) {
                Services.getVideoRecorder().stopRecording(getApplicationContext(), RecorderUtils.wrapCallback(this, new VideoRecorder.Callback() {
                    @Override
                    public void onComplete(boolean success) {
                        onOrientationChangeComplete(success);
                    }
                }));
            } else {
                onOrientationChangeComplete(false);
            }
            // An open add flow or tutorial is reopened so the add panel shows again after the
            // rotation.
            if (selectedAddType != null || showTutorial != null && showTutorial) {
                addPanel.setVisibility(View.VISIBLE);
                controls.setVisibility(View.GONE);
                onAddPointClicked();
            }
        }
    }

    /**
     * Restores the add flow only when both the locationsSave and addSelected keys exist.
     * addSelected holds the type's ordinal, or -1 for none, so it relies on the PointType order
     * staying the same between save and restore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("locationsSave") && savedInstanceState.containsKey("addSelected")) {
            locationsSave = savedInstanceState.getBoolean("locationsSave");
            int addSelectedOrdinal = savedInstanceState.getInt("addSelected");
            selectedAddType = addSelectedOrdinal == -1 ? null : PointType.values()[addSelectedOrdinal];

            if (savedInstanceState.containsKey("tempPosition")) {
                tempPosition = savedInstanceState.getParcelable("tempPosition");
            }
            if (savedInstanceState.containsKey("showTutorial")) {
                showTutorial = savedInstanceState.getBoolean("showTutorial");
            }
        }

        orientation = getResources().getConfiguration().orientation;
        setContentView(R.layout.recorder_activity);

        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.info("VideoRecorderActivity", "onStopReceive");
                finish();
            }
        };

        // In background mode, onPause has removed the location listener, so the last known
        // position is fetched before the add flow opens.
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.info("VideoRecorderActivity", "onAddReceive");
                if (Services.getModeManager().getMode() == AppMode.Background) {
                    tempPosition = Services.getLocationTracker().getLastPosition();
                }
                onAddPointClicked();
            }
        };
        registerReceiver(stopReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP"));
        registerReceiver(addReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD"));

        // Keeps the display on while the recorder screen is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.recordStatusBar));
        }

        Services.getModeManager().setMode(AppMode.Recorder);

        // The button starts as stop when the recording service is already active.
        initViews(Services.getRecordingService().isActive());

        // A non-empty notification extra selects a fixed screen label for tracking, and the extra
        // is then overwritten in the intent.
        String notification = getIntent().getStringExtra("notification");
        String screenName = "";
        if (!Strings.isEmpty(notification)) {
            getIntent().putExtra("notification", "");
            screenName = "Уведомление о работе";
        }
        AppBootstrap.trackScreenOpen(screenName, notification);
    }

    /**
     * Unregisters the two receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        DebugLog.info("VideoRecorderActivity", "onDestroy");
        unregisterReceiver(stopReceiver);
        unregisterReceiver(addReceiver);
        super.onDestroy();
    }

    /**
     * Back is consumed while the recording service is active, so the screen can then only be left
     * through the start or detector buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && Services.getRecordingService().isActive()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.debug("VideoRecorderActivity", "onNewIntent");
    }

    /**
     * Stops listener callbacks to the paused screen. Unless the screen is being left through its
     * own controls, it also moves recording to background mode and marks this screen as the
     * background source.
     */
    @Override
    protected void onPause() {
        super.onPause();

        synchronized (stateLock) {
            DebugLog.info("VideoRecorderActivity", "onPause()");
            Services.getLocationTracker().removeListener(this);
            Services.getModeManager().setWarningListener(null);
            if (!leavingForOtherScreen) {
                toggleRecordingAsync(new VideoRecorder.Callback() {
                    @Override
                    public void onComplete(boolean success) {
                        Services.getRecordingService().setBackgroundSource(Screens.Screen.VideoRecorder);
                    }
                });
            }
        }
    }

    /**
     * Finishes when the recorder is disabled in preferences. Otherwise it registers listeners,
     * sets recorder mode, and either starts recording from a start request or reopens the preview,
     * carrying over a background recording.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final Context context = getApplicationContext();

        if (!new Preferences(context).recorderEnabled().get()) {
            finish();
        } else {
            synchronized (stateLock) {
                leavingForOtherScreen = false;

                LocationTracker locationListener = Services.getLocationTracker();
                if (locationListener != null) {
                    locationListener.addListener(Services.getAppContext(), this);
                }

                Services.getModeManager().setWarningListener(this);
                Services.getModeManager().setMode(AppMode.Recorder);

                // The start extra is consumed so a later resume of the same intent does not start
                // again; the return skips the normal preview path below.
                if (getIntent() != null && getIntent().getBooleanExtra("start", false)) {
                    getIntent().putExtra("start", false);
                    if (!Services.getRecordingService().isActive()) {
                        setControlsEnabled(false);

                        final String launchSource = getIntent().getStringExtra("quickLaunch");
                        initPreviewOnResume(true);
                        int rotation = getWindowManager().getDefaultDisplay().getRotation();
                        Services.getRecordingService().start(getRecorderName(), false, launchSource, rotation, new VideoRecorder.Callback() {
                            @Override
                            public void onComplete(final boolean success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setControlsEnabled(success);
                                        updateStartButton(!success);
                                        RadarActivity_.refreshState();
                                        // A failed start stops the service again and then
                                        // re-enables controls.
                                        if (!success) {
                                            Services.getRecordingService().stop(getRecorderName(), new VideoRecorder.Callback() {
                                                @Override
                                                public void onComplete(boolean stopped) {
                                                    setControlsEnabled(true);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                        return;
                    }
                }

                final VideoRecorder recorder = Services.getVideoRecorder();
                boolean recordingInProgress = recorder.isRecording();
                // The recordingWillBeInProgress extra overrides the recorder's own state once and
                // is then removed.
                if (getIntent() != null && getIntent().hasExtra("recordingWillBeInProgress")) {
                    recordingInProgress = getIntent().getBooleanExtra("recordingWillBeInProgress", false);
                    getIntent().removeExtra("recordingWillBeInProgress");
                }
                DebugLog.info("VideoRecorderActivity", "onResume recordingWillBeInProgress:" + recordingInProgress);
                // A running recording is stopped and restarted in the preview only if that stop
                // succeeded.
                if (recordingInProgress) {
                    recorder.stopRecording(context, RecorderUtils.wrapCallback(this, new VideoRecorder.Callback() {
                        @Override
                        public void onComplete(boolean success) {
                            initPreviewOnResume(success);
                        }
                    }));
                } else {
                    initPreviewOnResume(false);
                }
            }
        }
    }

    /**
     * Writes the keys that onCreate reads. tempPosition and showTutorial are written only when
     * set, so their absence restores them as null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("locationsSave", locationsSave);
        outState.putInt("addSelected", selectedAddType != null ? selectedAddType.ordinal() : -1);
        if (tempPosition != null) {
            outState.putParcelable("tempPosition", tempPosition);
        }
        if (showTutorial != null) {
            outState.putBoolean("showTutorial", showTutorial);
        }
    }
}
