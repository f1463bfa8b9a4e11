/*
 * Extends RadarActivity with view binding, click wiring, main-thread hand-off and a launch helper
 * for the radar screen. onCreate installs the instance's own OnViewChangedNotifier around the
 * parent's onCreate and then inflates radar_activity. Every setContentView overload notifies that
 * notifier, and onViewChanged looks up each view by id into the inherited fields, attaches click
 * listeners that forward to RadarActivity methods, and finally calls afterViewsInit. onEvent and
 * updateSoundModeIcon run the parent logic on the main thread through one shared Handler.
 * IntentBuilder_ starts the activity from a fragment, an Activity or a plain Context.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ray.smartdriver.tracking.gui.controls.RadarView;
import main.java.com.usefulsoft.radardetector.ui.Circle;

import lib.ActivityIntentBuilder;
import lib.HasViews;
import lib.OnViewChangedListener;
import lib.OnViewChangedNotifier;
import lib.RadarEvent;
import lib.SdkVersionHelper;

/**
 * Acts both as the HasViews source that onViewChanged searches and as the OnViewChangedListener
 * that injectDependencies registers.
 */
public final class RadarActivity_ extends RadarActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance and created at construction, so it exists before onCreate installs it
     * and before any setContentView override notifies it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Assigned only in the constructor and bound to the main looper, so a Runnable posted from any
     * thread runs on the UI thread.
     */
    private Handler mainHandler;

    public RadarActivity_()
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static entry point for launching this activity. The returned builder keeps the given
     * context, which startForResult uses when no fragment is set.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    /**
     * The bundle is not read. The only step is registering this activity as a view-change
     * listener, and onCreate calls it while injector is the installed notifier.
     */
    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * onEvent always posts, even when it is already called on the main thread, so the parent's
     * handling runs on a later pass of the main loop. Callers cannot assume the event has been
     * handled when this returns.
     */
    @Override
    public void onEvent(final Context context, final RadarEvent event)
    {
        mainHandler.post(new Runnable() {

            @Override
            public void run()
            {
                // The qualified super call reaches RadarActivity.onEvent. A plain onEvent call
                // here would resolve to this override and post again without end.
                RadarActivity_.super.onEvent(context, event);
            }
        });
    }

    /**
     * Runs each time the content view is set. Every field is reassigned from the current
     * hierarchy, so a later setContentView rebinds all of them. Any lookup returns null when the
     * layout lacks that id, and each cast throws ClassCastException if the view under that id is
     * of another type.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each field gets the view found under the id on its line. The listeners below are
        // attached through these fields, so the id, not the field name, decides which view
        // triggers which handler.
        pointPanelBackground = hasViews.findViewById(com.smartdriver.antiradar.R.id.addPoint);
        pointPanelSubtitle = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.thumbDownText);
        cameraCircle = (Circle)hasViews.findViewById(com.smartdriver.antiradar.R.id.addCamera);
        warningRightView = hasViews.findViewById(com.smartdriver.antiradar.R.id.speedLimitLayout);
        fullscreenNoButtonView = hasViews.findViewById(com.smartdriver.antiradar.R.id.fullscreenConfirmImage);
        startButton = (Button)hasViews.findViewById(com.smartdriver.antiradar.R.id.start);
        fullscreenConfirmPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.fullscreenConfirm);
        dpsCircle = (Circle)hasViews.findViewById(com.smartdriver.antiradar.R.id.addDps);
        fullscreenCloseButton = (Button)hasViews.findViewById(com.smartdriver.antiradar.R.id.fullscreenConfirmClose);
        fullscreenProgressView = hasViews.findViewById(com.smartdriver.antiradar.R.id.fullscreenConfirmThanks);
        gpsProgressView = hasViews.findViewById(com.smartdriver.antiradar.R.id.cameraIndicator);
        thumbButtonsPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.edit);
        publicTransportIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addLineImage);
        cameraWarningIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.additionalSign);
        fullscreenCloseView = hasViews.findViewById(com.smartdriver.antiradar.R.id.fullscreenConfirmNo);
        confirmButtonsPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.thumbDown);
        pressTargetView = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.gpsLostButton);
        pointPanelTitle = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.thumbUpText);
        recordingIndicator = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.recordingMark);
        pairEndIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addPairFinishImage);
        addTutorialPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.addOtherTypes);
        addThanksText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addThanks);
        pointPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.rating);
        warningDistanceText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.limitText);
        fullscreenYesButtonView = hasViews.findViewById(com.smartdriver.antiradar.R.id.fullscreenConfirmTitle);
        soundModeIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.soundModeButton);
        progressLoading = (ProgressBar)hasViews.findViewById(com.smartdriver.antiradar.R.id.recorderLoading);
        dpsIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addDpsImage);
        gpsLostHelpView = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.gpsLostSubtitle);
        mainControlsView = hasViews.findViewById(com.smartdriver.antiradar.R.id.control);
        radarView = (RadarView)hasViews.findViewById(com.smartdriver.antiradar.R.id.pointsView);
        cameraIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addCameraImage);
        addMessageText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addMessage);
        tutorialMessageText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addTutorialMessage);
        backgroundView = hasViews.findViewById(com.smartdriver.antiradar.R.id.background);
        confirmationText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.confirm);
        touchBlockerView = hasViews.findViewById(com.smartdriver.antiradar.R.id.startArea);
        publicTransportCircle = (Circle)hasViews.findViewById(com.smartdriver.antiradar.R.id.addLine);
        tutorialTitleText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addTutorialTitle);
        startDrivingView = hasViews.findViewById(com.smartdriver.antiradar.R.id.startDriving);
        helpText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.startDrivingButton);
        cameraLabel = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addCameraText);
        addHintView = hasViews.findViewById(com.smartdriver.antiradar.R.id.addTutorial);
        pairBeginCircle = (Circle)hasViews.findViewById(com.smartdriver.antiradar.R.id.addPairStart);
        speedUnitLabel = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.debugInfo);
        stopLineIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addStopImage);
        pairEndCircle = (Circle)hasViews.findViewById(com.smartdriver.antiradar.R.id.addPairFinish);
        fullscreenFooterView = hasViews.findViewById(com.smartdriver.antiradar.R.id.fullscreenConfirmYes);
        speedText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.currentSpeedText);
        stopLineCircle = (Circle)hasViews.findViewById(com.smartdriver.antiradar.R.id.addStop);
        pairBeginIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addPairStartImage);
        warningLeftView = hasViews.findViewById(com.smartdriver.antiradar.R.id.backSignBlock);
        speedPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.currentSpeed);
        addOptionsView = hasViews.findViewById(com.smartdriver.antiradar.R.id.addMainButtons);
        ambushCircle = (Circle)hasViews.findViewById(com.smartdriver.antiradar.R.id.addAmbush);
        voteButtonsPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.thumbUp);
        vrIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.recorderIcon);
        ambushLabel = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addAmbushText);
        gpsLostView = hasViews.findViewById(com.smartdriver.antiradar.R.id.gpsLost);
        noGpsPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.alertsDisabled);
        gpsStatusView = hasViews.findViewById(com.smartdriver.antiradar.R.id.detectLocation);
        pointPanelIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.thumbUpImage);
        gpsLostTitleText = (TextView)hasViews.findViewById(com.smartdriver.antiradar.R.id.gpsLostText);
        addPanel = hasViews.findViewById(com.smartdriver.antiradar.R.id.addPanel);
        progressSpinner = (ProgressBar)hasViews.findViewById(com.smartdriver.antiradar.R.id.loading);
        cameraPreviewContainer = (FrameLayout)hasViews.findViewById(com.smartdriver.antiradar.R.id.recorder);
        gpsLostIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.gpsLostIcon);
        ambushIcon = (ImageView)hasViews.findViewById(com.smartdriver.antiradar.R.id.addAmbushImage);
        // Listeners are attached only to views that were found. A layout missing an id leaves that
        // view without a handler instead of throwing. For example, the view with id gpsLostButton,
        // held in pressTargetView, forwards to onRateUpClick.
        if(pressTargetView != null)
            pressTargetView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onRateUpClick(view);
                }
            });
        if(soundModeIcon != null)
            soundModeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    cycleSoundMode();
                }
            });
        if(gpsLostView != null)
            gpsLostView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    checkGpsOnStart();
                }
            });
        if(voteButtonsPanel != null)
            voteButtonsPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onThumbUpClick();
                }
            });
        // The camera, ambush, DPS, stop, public-transport and both pair circles, plus the cancel
        // view, all call onAddTypeClick with the clicked view. That one method therefore learns
        // which of them was pressed.
        if(cameraCircle != null)
            cameraCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAddTypeClick(view);
                }
            });
        // The cancel view is held only in this local variable. No field keeps it, so its listener
        // is the only reference this class makes to it.
        View view = hasViews.findViewById(com.smartdriver.antiradar.R.id.addCancel);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onAddTypeClick(view1);
                }
            });
        if(ambushCircle != null)
            ambushCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    onAddTypeClick(view1);
                }
            });
        if(dpsCircle != null)
            dpsCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAddTypeClick(view);
                }
            });
        if(stopLineCircle != null)
            stopLineCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAddTypeClick(view);
                }
            });
        if(publicTransportCircle != null)
            publicTransportCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAddTypeClick(view);
                }
            });
        if(pairBeginCircle != null)
            pairBeginCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAddTypeClick(view);
                }
            });
        if(pairEndCircle != null)
            pairEndCircle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAddTypeClick(view);
                }
            });
        if(radarView != null)
            radarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onRetryClick();
                }
            });
        if(noGpsPanel != null)
            noGpsPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openHelp();
                }
            });
        if(pointPanelBackground != null)
            pointPanelBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    initAddPanel();
                }
            });
        // The views with ids fullscreenConfirmClose, fullscreenConfirmNo and fullscreenConfirmYes
        // share onFullscreenConfirmClick and also pass the clicked view. The enclosing
        // fullscreenConfirm view instead calls hideFullscreenConfirm.
        if(fullscreenCloseButton != null)
            fullscreenCloseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onFullscreenConfirmClick(view);
                }
            });
        if(fullscreenCloseView != null)
            fullscreenCloseView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onFullscreenConfirmClick(view);
                }
            });
        if(fullscreenFooterView != null)
            fullscreenFooterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onFullscreenConfirmClick(view);
                }
            });
        if(startButton != null)
            startButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleDetector();
                }
            });
        if(fullscreenConfirmPanel != null)
            fullscreenConfirmPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    hideFullscreenConfirm();
                }
            });
        if(confirmButtonsPanel != null)
            confirmButtonsPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onThumbDownClick();
                }
            });
        if(thumbButtonsPanel != null)
            thumbButtonsPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onEditClick();
                }
            });
        if(helpText != null)
            helpText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onRateDownClick(view);
                }
            });
        // Called last, so every field is assigned and every listener attached before the parent's
        // post-binding setup runs. It still runs when ids are missing, with those fields left
        // null.
        afterViewsInit();
    }

    /**
     * The parent's handling runs first. Request code 15 passes only the result code to
     * onEditResult, and 16 passes the result code and data Intent to onAddResult. Any other code
     * ends after the parent. For example, a result for request 16 with RESULT_OK reaches
     * onAddResult(RESULT_OK, intent).
     */
    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        switch(i)
        {
        case 15:
            onEditResult(j);
            return;

        case 16:
            onAddResult(j, intent);
            break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier installs injector and returns the previous notifier. Registration and
        // the parent's onCreate run while injector is installed, and the previous notifier is
        // restored before inflation. Keeping this order ties the registration to injector and
        // leaves the global notifier as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after super.onCreate, so views are bound only once the parent's
        // onCreate has finished. Parent code inside onCreate therefore still sees the view fields
        // unset.
        setContentView(com.smartdriver.antiradar.R.layout.radar_activity);
    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. Only the first event of a press (repeat count 0)
     * triggers onBackPressed, so holding the key does not call it repeatedly.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Back key handling for API levels below 5
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        // The key event still goes to the parent in every case, including right after
        // onBackPressed.
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void updateSoundModeIcon()
    {
        // Unlike onEvent, this runs the parent method synchronously when the current thread is the
        // main looper's thread, and posts to the main handler only from other threads.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.updateSoundModeIcon();
        else
            mainHandler.post(new Runnable() {

                @Override
                public void run()
                {
                    // The qualified super call reaches the parent implementation. A plain call
                    // would re-enter this override.
                    RadarActivity_.super.updateSoundModeIcon();
                }
            });
    }

    @Override
    public void setContentView(int i)
    {
        // The parent sets the content first, so the new views exist when injector is notified.
        // Notifying before this call would bind fields against the old hierarchy.
        super.setContentView(i);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        // Same order as the layout-id overload: content first, then notification, so onViewChanged
        // finds the new views.
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        // The layout params go to the parent unchanged. Only the notification is added after it.
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * Builder whose startForResult picks the launcher in a fixed order: support fragment,
     * framework fragment, Activity context, then plain Context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * When set, either fragment takes precedence over the context, so the result goes back to
         * that fragment rather than to an activity.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public void startForResult(int i)
        {
            // The support-fragment path passes no options bundle at any SDK level.
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
                return;
            }
            if(fragment != null)
            {
                // The startActivityForResult overload that takes an options Bundle exists from API
                // 16. On lower levels lastOptions is dropped and only the intent and request code
                // are passed.
                if(Build.VERSION.SDK_INT >= 16)
                {
                    fragment.startActivityForResult(intent, i, lastOptions);
                    return;
                } else
                {
                    fragment.startActivityForResult(intent, i);
                    return;
                }
            }
            // An Activity context can receive results, so request code i is kept on this path.
            if(context instanceof Activity)
            {
                Activity activity = (Activity)context;
                if(Build.VERSION.SDK_INT >= 16)
                {
                    activity.startActivityForResult(intent, i, lastOptions);
                    return;
                } else
                {
                    activity.startActivityForResult(intent, i);
                    return;
                }
            }
            // A context that is neither a fragment nor an Activity has nowhere to deliver a
            // result. The request code i is discarded and a plain startActivity is made, with
            // lastOptions only from API 16.
            if(Build.VERSION.SDK_INT >= 16)
            {
                context.startActivity(intent, lastOptions);
                return;
            } else
            {
                context.startActivity(intent);
                return;
            }
        }

        public IntentBuilder_(Context context)
        {
            // Passing RadarActivity_.class makes the built intent target this subclass, so the
            // binding and wiring above take effect in the launched screen.
            super(context, RadarActivity_.class);
        }
    }

}
