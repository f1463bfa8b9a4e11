/*
 * Binds the ride screen's views into RideActivity by resource id and sends taps on the clickable
 * ones to handler methods on the activity. The constructor does all the binding in one pass. It
 * stops at the first id that is missing, or whose view has the wrong class, by throwing an
 * exception whose message quotes that lookup's descriptive string. State is shared in two places:
 * the activity's view fields, which both methods write, and this object's view* fields, which only
 * unbind() reads back. The expected order is construction followed by at most one unbind().
 */
package app.ray.smartdriver.tracking.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.tracking.gui.controls.RadarView;


/**
 * Connects RideActivity to the views of its ride layout and wires their click handlers; unbind()
 * undoes all of it. Every view that gets a listener is also held in one of the view* fields below.
 * This lets unbind() clear the listener even after the matching activity field has been nulled,
 * and even where the activity has no field for that view at all. A new clickable view needs all
 * three parts: its lookup and listener here, its view* field, and its clearing in unbind().
 */
public class RideActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind(). Null means the bindings have already
     * been cleared.
     */
    public RideActivity target;
    /**
     * The 25 view* fields pair one for one with the 25 listeners the constructor sets. They are
     * declared, assigned and cleared in the same order, so comparing the three lists shows quickly
     * when an entry has been missed.
     */
    public View viewPointsView;
    public View viewRoad;
    public View viewAlertsDisabled;
    public View viewStartDriving;
    public View viewStartDrivingButton;
    public View viewRecordingSwitch;
    public View viewRecordingSwitchButton;
    public View viewSwitchViewLearn;
    public View viewGpsLost;
    public View viewGpsLostButton;
    public View viewAddCamera;
    public View viewAddAmbush;
    public View viewStart;
    public View viewThumbUp;
    public View viewThumbDown;
    public View viewEdit;
    public View viewFullscreenConfirm;
    public View viewFullscreenConfirmNo;
    public View viewFullscreenConfirmYes;
    public View viewFullscreenConfirmClose;
    public View viewRecorderPreview;
    public View viewAlert;
    public View viewRecordingSwitchText;
    public View viewAddConfirm;
    public View viewAddCancel;

    /**
     * Fields are assigned in layout-lookup order, and each clickable view gets its listener right
     * after it is stored; each listener calls the activity's handler. The
     * descriptive strings name the activity field and the handler method a view serves.
     */
    public RideActivity_ViewBinding(final RideActivity target, View source) {
        // Only unbind() reads this field. The listeners capture the final parameter target
        // instead, so they keep calling this activity after unbind() nulls the field. That is why
        // unbind() must also detach every listener.
        this.target = target;
        // The lookup returns a plain View, which is then cast separately. The uncast reference
        // goes into viewPointsView, so clearing the listener later does not depend on the
        // RadarView-typed activity field.
        View view = Utils.findRequiredView(source, R.id.pointsView, "field 'pointsView' and method 'mainViewClicked'");
        // castView throws if the view found is not a RadarView, so the layout's view class and the
        // activity field's type have to agree.
        target.pointsView = Utils.castView(view, R.id.pointsView, "field 'pointsView'", RadarView.class);
        this.viewPointsView = view;
        // The debouncing wrapper drops clicks that follow each other too closely and passes each
        // accepted click to doClick. The argument p0 is unused because mainViewClicked takes no
        // parameters.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainViewClicked();
            }
        });
        // Like pointsView, recordingSwitch, switchViewLearn and recorderPreview, this view's
        // description names 'mainViewClicked'. Keep the description in step with the listener
        // when changing which method a view triggers.
        View roadView = Utils.findRequiredView(source, R.id.road, "field 'road' and method 'mainViewClicked'");
        // GLES3JNIView is used without an import, so it resolves to a class in this package. As
        // with pointsView, the listener and viewRoad use the uncast view.
        target.road = Utils.castView(roadView, R.id.road, "field 'road'", GLES3JNIView.class);
        this.viewRoad = roadView;
        roadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainViewClicked();
            }
        });
        // Views from here through speedLimitLayout are only stored and get no listener, so
        // unbind() nulls them without any listener cleanup.
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        target.currentSpeed = Utils.findRequiredView(source, R.id.currentSpeed, "field 'currentSpeed'");
        target.currentSpeedBg = Utils.findRequiredView(source, R.id.currentSpeedBg, "field 'currentSpeedBg'");
        // findRequiredViewAsType does the lookup and the cast in one call. It suits views that
        // need only a typed field and no separate uncast reference for a listener.
        target.currentSpeedText = Utils.findRequiredViewAsType(source, R.id.currentSpeedText, "field 'currentSpeedText'", TextView.class);
        target.currentSpeedUnits = Utils.findRequiredViewAsType(source, R.id.currentSpeedUnits, "field 'currentSpeedUnits'", TextView.class);
        target.speedLimitText = Utils.findRequiredViewAsType(source, R.id.speedLimitText, "field 'speedLimitText'", TextView.class);
        target.additionalSign = Utils.findRequiredViewAsType(source, R.id.additionalSign, "field 'additionalSign'", ImageView.class);
        target.speedLimitLayout = Utils.findRequiredView(source, R.id.speedLimitLayout, "field 'speedLimitLayout'");
        // alertsDisabled is neither cast nor typed, so the activity field and viewAlertsDisabled
        // hold the same plain View reference.
        View alertsDisabledView = Utils.findRequiredView(source, R.id.alertsDisabled, "field 'alertsDisabled' and method 'alertsDisabledClicked'");
        target.alertsDisabled = alertsDisabledView;
        this.viewAlertsDisabled = alertsDisabledView;
        alertsDisabledView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.alertsDisabledClicked();
            }
        });
        View startDrivingView = Utils.findRequiredView(source, R.id.startDriving, "field 'startDriving' and method 'startDrivingClicked'");
        target.startDriving = startDrivingView;
        this.viewStartDriving = startDrivingView;
        startDrivingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on. Here it is startDriving, while the button below
                // passes startDrivingButton into the same method.
                target.startDrivingClicked(p0);
            }
        });
        // Both startDriving and this button name 'startDrivingClicked' in their descriptions.
        View startDrivingButtonView = Utils.findRequiredView(source, R.id.startDrivingButton, "field 'startDrivingButton' and method 'startDrivingClicked'");
        // The view is stored as a TextView even though its id names a button. castView accepts any
        // TextView subclass, so a Button in the layout would also pass.
        target.startDrivingButton = Utils.castView(startDrivingButtonView, R.id.startDrivingButton, "field 'startDrivingButton'", TextView.class);
        this.viewStartDrivingButton = startDrivingButtonView;
        startDrivingButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startDrivingClicked(p0);
            }
        });
        // recordingSwitch forwards to mainViewClicked, not recordingSwitchButtonClicked, so it is
        // wired unlike the Switch and the label that share the recording handler.
        View recordingSwitchView = Utils.findRequiredView(source, R.id.recordingSwitch, "field 'recordingSwitch' and method 'mainViewClicked'");
        target.recordingSwitch = recordingSwitchView;
        this.viewRecordingSwitch = recordingSwitchView;
        recordingSwitchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainViewClicked();
            }
        });
        // The description names 'recordingSwitchButtonClicked', the same method named for
        // recordingSwitchText further down. Both the switch and its label are wired to click.
        View recordingSwitchButtonView = Utils.findRequiredView(source, R.id.recordingSwitchButton, "field 'recordingSwitchButton' and method 'recordingSwitchButtonClicked'");
        // Switch is a CompoundButton, whose performClick flips the checked state before the click
        // listener runs, so recordingSwitchButtonClicked sees the state after the toggle.
        target.recordingSwitchButton = Utils.castView(recordingSwitchButtonView, R.id.recordingSwitchButton, "field 'recordingSwitchButton'", Switch.class);
        this.viewRecordingSwitchButton = recordingSwitchButtonView;
        recordingSwitchButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recordingSwitchButtonClicked();
            }
        });
        View switchViewLearnView = Utils.findRequiredView(source, R.id.switchViewLearn, "field 'switchViewLearn' and method 'mainViewClicked'");
        target.switchViewLearn = switchViewLearnView;
        this.viewSwitchViewLearn = switchViewLearnView;
        switchViewLearnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainViewClicked();
            }
        });
        View gpsLostView = Utils.findRequiredView(source, R.id.gpsLost, "field 'gpsLost' and method 'gpsLostClicked'");
        target.gpsLost = gpsLostView;
        this.viewGpsLost = gpsLostView;
        gpsLostView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gpsLostClicked();
            }
        });
        // detectLocation through gpsLostSubtitle are display-only. In this group only gpsLost and
        // gpsLostButton take clicks, and each has its own handler.
        target.detectLocation = Utils.findRequiredView(source, R.id.detectLocation, "field 'detectLocation'");
        target.gpsLostText = Utils.findRequiredViewAsType(source, R.id.gpsLostText, "field 'gpsLostText'", TextView.class);
        target.gpsLostIcon = Utils.findRequiredViewAsType(source, R.id.gpsLostIcon, "field 'gpsLostIcon'", ImageView.class);
        target.gpsLostSubtitle = Utils.findRequiredViewAsType(source, R.id.gpsLostSubtitle, "field 'gpsLostSubtitle'", TextView.class);
        View gpsLostButtonView = Utils.findRequiredView(source, R.id.gpsLostButton, "field 'gpsLostButton' and method 'gpsLostButtonClicked'");
        target.gpsLostButton = Utils.castView(gpsLostButtonView, R.id.gpsLostButton, "field 'gpsLostButton'", TextView.class);
        this.viewGpsLostButton = gpsLostButtonView;
        gpsLostButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike gpsLostClicked, gpsLostButtonClicked receives the clicked view.
                target.gpsLostButtonClicked(p0);
            }
        });
        // These assignments compile only while the activity fields are typed View, because
        // findRequiredView returns View and no cast is applied. Giving such a field a narrower
        // type needs castView or findRequiredViewAsType here.
        target.cameraIndicator = Utils.findRequiredView(source, R.id.cameraIndicator, "field 'cameraIndicator'");
        target.control = Utils.findRequiredView(source, R.id.control, "field 'control'");
        // addCamera and addAmbush are plain Views with separate handlers. addPanel, bound just
        // after them, takes no clicks.
        View addCameraView = Utils.findRequiredView(source, R.id.addCamera, "field 'addCamera' and method 'addCameraClicked'");
        target.addCamera = addCameraView;
        this.viewAddCamera = addCameraView;
        addCameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addCameraClicked();
            }
        });
        View addAmbushView = Utils.findRequiredView(source, R.id.addAmbush, "field 'addAmbush' and method 'addAmbushClicked'");
        target.addAmbush = addAmbushView;
        this.viewAddAmbush = addAmbushView;
        addAmbushView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addAmbushClicked();
            }
        });
        target.addPanel = Utils.findRequiredView(source, R.id.addPanel, "field 'addPanel'");
        target.recordingMark = Utils.findRequiredView(source, R.id.recordingMark, "field 'recordingMark'");
        target.layerBackground = Utils.findRequiredViewAsType(source, R.id.layerBackground, "field 'layerBackground'", LinearLayout.class);
        View startView = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'startClicked'");
        // The activity sees start as a Button, while viewStart keeps the same object as a View for
        // unbinding.
        target.start = Utils.castView(startView, R.id.start, "field 'start'", Button.class);
        this.viewStart = startView;
        startView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startClicked();
            }
        });
        // startArea, loading and rating get no listener. loading must be a ProgressBar in the
        // layout, or findRequiredViewAsType throws.
        target.startArea = Utils.findRequiredView(source, R.id.startArea, "field 'startArea'");
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.rating = Utils.findRequiredView(source, R.id.rating, "field 'rating'");
        // thumbUp and thumbDown have their own handlers. thumbUpText, thumbUpImage and
        // thumbDownText, looked up further down, take no clicks.
        View thumbUpView = Utils.findRequiredView(source, R.id.thumbUp, "field 'thumbUp' and method 'thumbUpClicked'");
        target.thumbUp = thumbUpView;
        this.viewThumbUp = thumbUpView;
        thumbUpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.thumbUpClicked();
            }
        });
        View thumbDownView = Utils.findRequiredView(source, R.id.thumbDown, "field 'thumbDown' and method 'thumbDownClicked'");
        target.thumbDown = thumbDownView;
        this.viewThumbDown = thumbDownView;
        thumbDownView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.thumbDownClicked();
            }
        });
        View editView = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'editClicked'");
        target.edit = editView;
        this.viewEdit = editView;
        editView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editClicked();
            }
        });
        // confirm is a display-only TextView. The clickable addConfirm and addCancel views are
        // bound at the end and have no activity fields.
        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
        target.thumbUpText = Utils.findRequiredViewAsType(source, R.id.thumbUpText, "field 'thumbUpText'", TextView.class);
        target.thumbUpImage = Utils.findRequiredViewAsType(source, R.id.thumbUpImage, "field 'thumbUpImage'", ImageView.class);
        target.thumbDownText = Utils.findRequiredViewAsType(source, R.id.thumbDownText, "field 'thumbDownText'", TextView.class);
        // debugInfo and algorithmDebug are required like every other lookup here, so they must
        // exist in the layout for binding to succeed.
        target.debugInfo = Utils.findRequiredViewAsType(source, R.id.debugInfo, "field 'debugInfo'", TextView.class);
        target.algorithmDebug = Utils.findRequiredViewAsType(source, R.id.algorithmDebug, "field 'algorithmDebug'", TextView.class);
        // The fullscreenConfirm view has its own handler. The No, Yes and Close views are wired
        // separately below.
        View fullscreenConfirmView = Utils.findRequiredView(source, R.id.fullscreenConfirm, "field 'fullscreenConfirm' and method 'fullscreenConfirmClicked'");
        target.fullscreenConfirm = fullscreenConfirmView;
        this.viewFullscreenConfirm = fullscreenConfirmView;
        fullscreenConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fullscreenConfirmClicked();
            }
        });
        target.fullscreenConfirmTitle = Utils.findRequiredView(source, R.id.fullscreenConfirmTitle, "field 'fullscreenConfirmTitle'");
        target.fullscreenConfirmImage = Utils.findRequiredView(source, R.id.fullscreenConfirmImage, "field 'fullscreenConfirmImage'");
        // The No, Yes and Close views all name 'fullscreenClicked' in their descriptions. The
        // container fullscreenConfirm names a different method, 'fullscreenConfirmClicked'.
        View fullscreenConfirmNoView = Utils.findRequiredView(source, R.id.fullscreenConfirmNo, "field 'fullscreenConfirmNo' and method 'fullscreenClicked'");
        target.fullscreenConfirmNo = fullscreenConfirmNoView;
        this.viewFullscreenConfirmNo = fullscreenConfirmNoView;
        fullscreenConfirmNoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passing p0 tells the one handler shared by No, Yes and Close which of the three
                // views was tapped.
                target.fullscreenClicked(p0);
            }
        });
        View fullscreenConfirmYesView = Utils.findRequiredView(source, R.id.fullscreenConfirmYes, "field 'fullscreenConfirmYes' and method 'fullscreenClicked'");
        target.fullscreenConfirmYes = fullscreenConfirmYesView;
        this.viewFullscreenConfirmYes = fullscreenConfirmYesView;
        fullscreenConfirmYesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fullscreenClicked(p0);
            }
        });
        View fullscreenConfirmCloseView = Utils.findRequiredView(source, R.id.fullscreenConfirmClose, "field 'fullscreenConfirmClose' and method 'fullscreenClicked'");
        // Only Close is cast to Button. No and Yes are stored as plain View.
        target.fullscreenConfirmClose = Utils.castView(fullscreenConfirmCloseView, R.id.fullscreenConfirmClose, "field 'fullscreenConfirmClose'", Button.class);
        this.viewFullscreenConfirmClose = fullscreenConfirmCloseView;
        fullscreenConfirmCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fullscreenClicked(p0);
            }
        });
        target.fullscreenConfirmThanks = Utils.findRequiredView(source, R.id.fullscreenConfirmThanks, "field 'fullscreenConfirmThanks'");
        // recorderPreview is stored with its MyTextureView type, while the listener and
        // viewRecorderPreview use the uncast reference.
        View recorderPreviewView = Utils.findRequiredView(source, R.id.recorderPreview, "field 'recorderPreview' and method 'mainViewClicked'");
        // MyTextureView, like GLES3JNIView, resolves from this package. If the layout uses a
        // different class, castView throws.
        target.recorderPreview = Utils.castView(recorderPreviewView, R.id.recorderPreview, "field 'recorderPreview'", MyTextureView.class);
        this.viewRecorderPreview = recorderPreviewView;
        recorderPreviewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mainViewClicked();
            }
        });
        // alert is stored untyped and calls alertClicked without an argument.
        View alertView = Utils.findRequiredView(source, R.id.alert, "field 'alert' and method 'alertClicked'");
        target.alert = alertView;
        this.viewAlert = alertView;
        alertView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.alertClicked();
            }
        });
        target.addConfirmTimer = Utils.findRequiredViewAsType(source, R.id.addConfirmTimer, "field 'addConfirmTimer'", TextView.class);
        // weakGps through notificationText are display-only and are the last activity fields set
        // here. unbind() nulls them in the same order.
        target.weakGps = Utils.findRequiredView(source, R.id.weakGps, "field 'weakGps'");
        target.notification = Utils.findRequiredView(source, R.id.notification, "field 'notification'");
        target.notificationIcon = Utils.findRequiredViewAsType(source, R.id.notificationIcon, "field 'notificationIcon'", ImageView.class);
        target.notificationIconBackground = Utils.findRequiredViewAsType(source, R.id.notificationIconBackground, "field 'notificationIconBackground'", ImageView.class);
        target.notificationText = Utils.findRequiredViewAsType(source, R.id.notificationText, "field 'notificationText'", TextView.class);
        // The last three views have no activity field. Their only reference is the view* field
        // kept here, which unbind() needs to remove their listeners.
        View recordingSwitchTextView = Utils.findRequiredView(source, R.id.recordingSwitchText, "method 'recordingSwitchButtonClicked'");
        this.viewRecordingSwitchText = recordingSwitchTextView;
        recordingSwitchTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This uses the same handler as recordingSwitchButton. Only the Switch toggles
                // itself before the handler runs, so a tap on this view reaches
                // recordingSwitchButtonClicked with the checked state unchanged.
                target.recordingSwitchButtonClicked();
            }
        });
        View addConfirmView = Utils.findRequiredView(source, R.id.addConfirm, "method 'addConfirmClicked'");
        this.viewAddConfirm = addConfirmView;
        addConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // addConfirmClicked and addCancelClicked take no argument, so these two listeners
                // ignore p0 as well.
                target.addConfirmClicked();
            }
        });
        View addCancelView = Utils.findRequiredView(source, R.id.addCancel, "method 'addCancelClicked'");
        this.viewAddCancel = addCancelView;
        addCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addCancelClicked();
            }
        });
    }

    /**
     * Can run only once per binding. A second call throws rather than touching view fields that
     * are already null.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        // Reading into a local first lets the method check the value, null this.target, and still
        // use the activity for the clearing below.
        RideActivity target = this.target;
        if (target == null) {
            // No field has been changed when this throws, so a rejected second call leaves nothing
            // half cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this.target first is what makes the null check above reject any later call. The
        // rest of the method works through the local copy.
        this.target = null;
        // Every activity field set in the constructor is nulled, including those that have no
        // listener. The activity's field names are then unusable until it is bound again.
        target.pointsView = null;
        target.road = null;
        target.background = null;
        target.currentSpeed = null;
        target.currentSpeedBg = null;
        target.currentSpeedText = null;
        target.currentSpeedUnits = null;
        target.speedLimitText = null;
        target.additionalSign = null;
        target.speedLimitLayout = null;
        target.alertsDisabled = null;
        target.startDriving = null;
        target.startDrivingButton = null;
        target.recordingSwitch = null;
        target.recordingSwitchButton = null;
        target.switchViewLearn = null;
        target.gpsLost = null;
        target.detectLocation = null;
        target.gpsLostText = null;
        target.gpsLostIcon = null;
        target.gpsLostSubtitle = null;
        target.gpsLostButton = null;
        target.cameraIndicator = null;
        target.control = null;
        target.addCamera = null;
        target.addAmbush = null;
        target.addPanel = null;
        target.recordingMark = null;
        target.layerBackground = null;
        target.start = null;
        target.startArea = null;
        target.loading = null;
        target.rating = null;
        target.thumbUp = null;
        target.thumbDown = null;
        target.edit = null;
        target.confirm = null;
        target.thumbUpText = null;
        target.thumbUpImage = null;
        target.thumbDownText = null;
        target.debugInfo = null;
        target.algorithmDebug = null;
        target.fullscreenConfirm = null;
        target.fullscreenConfirmTitle = null;
        target.fullscreenConfirmImage = null;
        target.fullscreenConfirmNo = null;
        target.fullscreenConfirmYes = null;
        target.fullscreenConfirmClose = null;
        target.fullscreenConfirmThanks = null;
        target.recorderPreview = null;
        target.alert = null;
        target.addConfirmTimer = null;
        target.weakGps = null;
        target.notification = null;
        target.notificationIcon = null;
        target.notificationIconBackground = null;
        // This is the last of the 57 activity fields the constructor sets: 22 of them carry
        // listeners and 35 are display-only.
        target.notificationText = null;
        // The view* fields are dereferenced without null checks. They are all assigned in the
        // constructor, so this relies on construction having completed. Clearing each listener
        // drops listener objects that hold references to the
        // activity. Nulling the field then drops the binding's own reference to the view.
        this.viewPointsView.setOnClickListener(null);
        // Clearing the listener has to come before nulling the field, because the reverse order
        // would call setOnClickListener on null.
        this.viewPointsView = null;
        this.viewRoad.setOnClickListener(null);
        this.viewRoad = null;
        this.viewAlertsDisabled.setOnClickListener(null);
        this.viewAlertsDisabled = null;
        this.viewStartDriving.setOnClickListener(null);
        this.viewStartDriving = null;
        this.viewStartDrivingButton.setOnClickListener(null);
        this.viewStartDrivingButton = null;
        this.viewRecordingSwitch.setOnClickListener(null);
        this.viewRecordingSwitch = null;
        this.viewRecordingSwitchButton.setOnClickListener(null);
        this.viewRecordingSwitchButton = null;
        this.viewSwitchViewLearn.setOnClickListener(null);
        this.viewSwitchViewLearn = null;
        this.viewGpsLost.setOnClickListener(null);
        this.viewGpsLost = null;
        this.viewGpsLostButton.setOnClickListener(null);
        this.viewGpsLostButton = null;
        this.viewAddCamera.setOnClickListener(null);
        this.viewAddCamera = null;
        this.viewAddAmbush.setOnClickListener(null);
        this.viewAddAmbush = null;
        this.viewStart.setOnClickListener(null);
        this.viewStart = null;
        this.viewThumbUp.setOnClickListener(null);
        this.viewThumbUp = null;
        this.viewThumbDown.setOnClickListener(null);
        this.viewThumbDown = null;
        this.viewEdit.setOnClickListener(null);
        this.viewEdit = null;
        this.viewFullscreenConfirm.setOnClickListener(null);
        this.viewFullscreenConfirm = null;
        this.viewFullscreenConfirmNo.setOnClickListener(null);
        this.viewFullscreenConfirmNo = null;
        this.viewFullscreenConfirmYes.setOnClickListener(null);
        this.viewFullscreenConfirmYes = null;
        this.viewFullscreenConfirmClose.setOnClickListener(null);
        this.viewFullscreenConfirmClose = null;
        this.viewRecorderPreview.setOnClickListener(null);
        this.viewRecorderPreview = null;
        this.viewAlert.setOnClickListener(null);
        this.viewAlert = null;
        // These last three views are reachable only through view* fields, so their
        // setOnClickListener(null) calls cannot be dropped. Without them, the listeners and the
        // activity they capture would stay attached to those views.
        this.viewRecordingSwitchText.setOnClickListener(null);
        this.viewRecordingSwitchText = null;
        this.viewAddConfirm.setOnClickListener(null);
        this.viewAddConfirm = null;
        this.viewAddCancel.setOnClickListener(null);
        // From here on target and every view* field are null, so this object holds no view or
        // activity, and a later unbind() stops at the null check.
        this.viewAddCancel = null;
    }
}
