package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.tracking.gui.controls.RadarView;

import common.ViewFinder;
import common.RideGpsLostButtonClickListener;
import common.RideAddCameraClickListener;
import common.RideAddAmbushClickListener;
import common.RideStartClickListener;
import common.RideThumbUpClickListener;
import common.RideThumbDownClickListener;
import common.RideEditClickListener;
import common.RideFullscreenConfirmClickListener;
import common.RideFullscreenConfirmNoClickListener;
import common.RideFullscreenConfirmYesClickListener;
import common.RidePointsViewClickListener;
import common.RideFullscreenConfirmCloseClickListener;
import common.RideRecorderPreviewClickListener;
import common.RideAlertClickListener;
import common.RideRecordingSwitchTextClickListener;
import common.RideAddConfirmClickListener;
import common.RideAddCancelClickListener;
import common.RideRoadClickListener;
import common.RideAlertsDisabledClickListener;
import common.RideStartDrivingClickListener;
import common.RideStartDrivingButtonClickListener;
import common.RideRecordingSwitchClickListener;
import common.RideRecordingSwitchButtonClickListener;
import common.RideSwitchViewLearnClickListener;
import common.RideGpsLostClickListener;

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
     * after it is stored. Every listener receives both this binding and the activity. The
     * descriptive strings name the activity field and the handler method a view serves.
     */
    public RideActivity_ViewBinding(RideActivity target, View source) {
        this.target = target;
        // The lookup returns a plain View, which is then cast separately. The uncast reference
        // goes into viewPointsView, so clearing the listener later does not depend on the
        // RadarView-typed activity field.
        View view = ViewFinder.findRequiredView(source, R.id.pointsView, "field 'pointsView' and method 'mainViewClicked'");
        target.pointsView = ViewFinder.castView(view, R.id.pointsView, "field 'pointsView'", RadarView.class);
        this.viewPointsView = view;
        view.setOnClickListener(new RidePointsViewClickListener(this, target));
        // Like pointsView, recordingSwitch, switchViewLearn and recorderPreview, this view's
        // description names 'mainViewClicked'. Each still gets its own listener class. Keep the
        // two in step when changing which method a view triggers.
        View roadView = ViewFinder.findRequiredView(source, R.id.road, "field 'road' and method 'mainViewClicked'");
        target.road = ViewFinder.castView(roadView, R.id.road, "field 'road'", GLES3JNIView.class);
        this.viewRoad = roadView;
        roadView.setOnClickListener(new RideRoadClickListener(this, target));
        // Views from here through speedLimitLayout are only stored and get no listener, so
        // unbind() nulls them without any listener cleanup.
        target.background = ViewFinder.findRequiredView(source, R.id.background, "field 'background'");
        target.currentSpeed = ViewFinder.findRequiredView(source, R.id.currentSpeed, "field 'currentSpeed'");
        target.currentSpeedBg = ViewFinder.findRequiredView(source, R.id.currentSpeedBg, "field 'currentSpeedBg'");
        target.currentSpeedText = ViewFinder.findRequiredViewAsType(source, R.id.currentSpeedText, "field 'currentSpeedText'", TextView.class);
        target.currentSpeedUnits = ViewFinder.findRequiredViewAsType(source, R.id.currentSpeedUnits, "field 'currentSpeedUnits'", TextView.class);
        target.speedLimitText = ViewFinder.findRequiredViewAsType(source, R.id.speedLimitText, "field 'speedLimitText'", TextView.class);
        target.additionalSign = ViewFinder.findRequiredViewAsType(source, R.id.additionalSign, "field 'additionalSign'", ImageView.class);
        target.speedLimitLayout = ViewFinder.findRequiredView(source, R.id.speedLimitLayout, "field 'speedLimitLayout'");
        View alertsDisabledView = ViewFinder.findRequiredView(source, R.id.alertsDisabled, "field 'alertsDisabled' and method 'alertsDisabledClicked'");
        target.alertsDisabled = alertsDisabledView;
        this.viewAlertsDisabled = alertsDisabledView;
        alertsDisabledView.setOnClickListener(new RideAlertsDisabledClickListener(this, target));
        View startDrivingView = ViewFinder.findRequiredView(source, R.id.startDriving, "field 'startDriving' and method 'startDrivingClicked'");
        target.startDriving = startDrivingView;
        this.viewStartDriving = startDrivingView;
        startDrivingView.setOnClickListener(new RideStartDrivingClickListener(this, target));
        // Both startDriving and this button name 'startDrivingClicked' in their descriptions, yet
        // they get separate listener classes.
        View startDrivingButtonView = ViewFinder.findRequiredView(source, R.id.startDrivingButton, "field 'startDrivingButton' and method 'startDrivingClicked'");
        target.startDrivingButton = ViewFinder.castView(startDrivingButtonView, R.id.startDrivingButton, "field 'startDrivingButton'", TextView.class);
        this.viewStartDrivingButton = startDrivingButtonView;
        startDrivingButtonView.setOnClickListener(new RideStartDrivingButtonClickListener(this, target));
        View recordingSwitchView = ViewFinder.findRequiredView(source, R.id.recordingSwitch, "field 'recordingSwitch' and method 'mainViewClicked'");
        target.recordingSwitch = recordingSwitchView;
        this.viewRecordingSwitch = recordingSwitchView;
        recordingSwitchView.setOnClickListener(new RideRecordingSwitchClickListener(this, target));
        // The description names 'recordingSwitchButtonClicked', the same method named for
        // recordingSwitchText further down. Both the switch and its label are wired to click.
        View recordingSwitchButtonView = ViewFinder.findRequiredView(source, R.id.recordingSwitchButton, "field 'recordingSwitchButton' and method 'recordingSwitchButtonClicked'");
        target.recordingSwitchButton = ViewFinder.castView(recordingSwitchButtonView, R.id.recordingSwitchButton, "field 'recordingSwitchButton'", Switch.class);
        this.viewRecordingSwitchButton = recordingSwitchButtonView;
        recordingSwitchButtonView.setOnClickListener(new RideRecordingSwitchButtonClickListener(this, target));
        View switchViewLearnView = ViewFinder.findRequiredView(source, R.id.switchViewLearn, "field 'switchViewLearn' and method 'mainViewClicked'");
        target.switchViewLearn = switchViewLearnView;
        this.viewSwitchViewLearn = switchViewLearnView;
        switchViewLearnView.setOnClickListener(new RideSwitchViewLearnClickListener(this, target));
        View gpsLostView = ViewFinder.findRequiredView(source, R.id.gpsLost, "field 'gpsLost' and method 'gpsLostClicked'");
        target.gpsLost = gpsLostView;
        this.viewGpsLost = gpsLostView;
        gpsLostView.setOnClickListener(new RideGpsLostClickListener(this, target));
        target.detectLocation = ViewFinder.findRequiredView(source, R.id.detectLocation, "field 'detectLocation'");
        target.gpsLostText = ViewFinder.findRequiredViewAsType(source, R.id.gpsLostText, "field 'gpsLostText'", TextView.class);
        target.gpsLostIcon = ViewFinder.findRequiredViewAsType(source, R.id.gpsLostIcon, "field 'gpsLostIcon'", ImageView.class);
        target.gpsLostSubtitle = ViewFinder.findRequiredViewAsType(source, R.id.gpsLostSubtitle, "field 'gpsLostSubtitle'", TextView.class);
        View gpsLostButtonView = ViewFinder.findRequiredView(source, R.id.gpsLostButton, "field 'gpsLostButton' and method 'gpsLostButtonClicked'");
        target.gpsLostButton = ViewFinder.castView(gpsLostButtonView, R.id.gpsLostButton, "field 'gpsLostButton'", TextView.class);
        this.viewGpsLostButton = gpsLostButtonView;
        gpsLostButtonView.setOnClickListener(new RideGpsLostButtonClickListener(this, target));
        target.cameraIndicator = ViewFinder.findRequiredView(source, R.id.cameraIndicator, "field 'cameraIndicator'");
        target.control = ViewFinder.findRequiredView(source, R.id.control, "field 'control'");
        View addCameraView = ViewFinder.findRequiredView(source, R.id.addCamera, "field 'addCamera' and method 'addCameraClicked'");
        target.addCamera = addCameraView;
        this.viewAddCamera = addCameraView;
        addCameraView.setOnClickListener(new RideAddCameraClickListener(this, target));
        View addAmbushView = ViewFinder.findRequiredView(source, R.id.addAmbush, "field 'addAmbush' and method 'addAmbushClicked'");
        target.addAmbush = addAmbushView;
        this.viewAddAmbush = addAmbushView;
        addAmbushView.setOnClickListener(new RideAddAmbushClickListener(this, target));
        target.addPanel = ViewFinder.findRequiredView(source, R.id.addPanel, "field 'addPanel'");
        target.recordingMark = ViewFinder.findRequiredView(source, R.id.recordingMark, "field 'recordingMark'");
        target.layerBackground = ViewFinder.findRequiredViewAsType(source, R.id.layerBackground, "field 'layerBackground'", LinearLayout.class);
        View startView = ViewFinder.findRequiredView(source, R.id.start, "field 'start' and method 'startClicked'");
        target.start = ViewFinder.castView(startView, R.id.start, "field 'start'", Button.class);
        this.viewStart = startView;
        startView.setOnClickListener(new RideStartClickListener(this, target));
        target.startArea = ViewFinder.findRequiredView(source, R.id.startArea, "field 'startArea'");
        target.loading = ViewFinder.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.rating = ViewFinder.findRequiredView(source, R.id.rating, "field 'rating'");
        View thumbUpView = ViewFinder.findRequiredView(source, R.id.thumbUp, "field 'thumbUp' and method 'thumbUpClicked'");
        target.thumbUp = thumbUpView;
        this.viewThumbUp = thumbUpView;
        thumbUpView.setOnClickListener(new RideThumbUpClickListener(this, target));
        View thumbDownView = ViewFinder.findRequiredView(source, R.id.thumbDown, "field 'thumbDown' and method 'thumbDownClicked'");
        target.thumbDown = thumbDownView;
        this.viewThumbDown = thumbDownView;
        thumbDownView.setOnClickListener(new RideThumbDownClickListener(this, target));
        View editView = ViewFinder.findRequiredView(source, R.id.edit, "field 'edit' and method 'editClicked'");
        target.edit = editView;
        this.viewEdit = editView;
        editView.setOnClickListener(new RideEditClickListener(this, target));
        target.confirm = ViewFinder.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
        target.thumbUpText = ViewFinder.findRequiredViewAsType(source, R.id.thumbUpText, "field 'thumbUpText'", TextView.class);
        target.thumbUpImage = ViewFinder.findRequiredViewAsType(source, R.id.thumbUpImage, "field 'thumbUpImage'", ImageView.class);
        target.thumbDownText = ViewFinder.findRequiredViewAsType(source, R.id.thumbDownText, "field 'thumbDownText'", TextView.class);
        target.debugInfo = ViewFinder.findRequiredViewAsType(source, R.id.debugInfo, "field 'debugInfo'", TextView.class);
        target.algorithmDebug = ViewFinder.findRequiredViewAsType(source, R.id.algorithmDebug, "field 'algorithmDebug'", TextView.class);
        View fullscreenConfirmView = ViewFinder.findRequiredView(source, R.id.fullscreenConfirm, "field 'fullscreenConfirm' and method 'fullscreenConfirmClicked'");
        target.fullscreenConfirm = fullscreenConfirmView;
        this.viewFullscreenConfirm = fullscreenConfirmView;
        fullscreenConfirmView.setOnClickListener(new RideFullscreenConfirmClickListener(this, target));
        target.fullscreenConfirmTitle = ViewFinder.findRequiredView(source, R.id.fullscreenConfirmTitle, "field 'fullscreenConfirmTitle'");
        target.fullscreenConfirmImage = ViewFinder.findRequiredView(source, R.id.fullscreenConfirmImage, "field 'fullscreenConfirmImage'");
        // The No, Yes and Close views all name 'fullscreenClicked' in their descriptions. The
        // container fullscreenConfirm names a different method, 'fullscreenConfirmClicked'.
        View fullscreenConfirmNoView = ViewFinder.findRequiredView(source, R.id.fullscreenConfirmNo, "field 'fullscreenConfirmNo' and method 'fullscreenClicked'");
        target.fullscreenConfirmNo = fullscreenConfirmNoView;
        this.viewFullscreenConfirmNo = fullscreenConfirmNoView;
        fullscreenConfirmNoView.setOnClickListener(new RideFullscreenConfirmNoClickListener(this, target));
        View fullscreenConfirmYesView = ViewFinder.findRequiredView(source, R.id.fullscreenConfirmYes, "field 'fullscreenConfirmYes' and method 'fullscreenClicked'");
        target.fullscreenConfirmYes = fullscreenConfirmYesView;
        this.viewFullscreenConfirmYes = fullscreenConfirmYesView;
        fullscreenConfirmYesView.setOnClickListener(new RideFullscreenConfirmYesClickListener(this, target));
        View fullscreenConfirmCloseView = ViewFinder.findRequiredView(source, R.id.fullscreenConfirmClose, "field 'fullscreenConfirmClose' and method 'fullscreenClicked'");
        // Only Close is cast to Button. No and Yes are stored as plain View.
        target.fullscreenConfirmClose = ViewFinder.castView(fullscreenConfirmCloseView, R.id.fullscreenConfirmClose, "field 'fullscreenConfirmClose'", Button.class);
        this.viewFullscreenConfirmClose = fullscreenConfirmCloseView;
        fullscreenConfirmCloseView.setOnClickListener(new RideFullscreenConfirmCloseClickListener(this, target));
        target.fullscreenConfirmThanks = ViewFinder.findRequiredView(source, R.id.fullscreenConfirmThanks, "field 'fullscreenConfirmThanks'");
        // recorderPreview is stored with its MyTextureView type, while the listener and
        // viewRecorderPreview use the uncast reference.
        View recorderPreviewView = ViewFinder.findRequiredView(source, R.id.recorderPreview, "field 'recorderPreview' and method 'mainViewClicked'");
        target.recorderPreview = ViewFinder.castView(recorderPreviewView, R.id.recorderPreview, "field 'recorderPreview'", MyTextureView.class);
        this.viewRecorderPreview = recorderPreviewView;
        recorderPreviewView.setOnClickListener(new RideRecorderPreviewClickListener(this, target));
        View alertView = ViewFinder.findRequiredView(source, R.id.alert, "field 'alert' and method 'alertClicked'");
        target.alert = alertView;
        this.viewAlert = alertView;
        alertView.setOnClickListener(new RideAlertClickListener(this, target));
        target.addConfirmTimer = ViewFinder.findRequiredViewAsType(source, R.id.addConfirmTimer, "field 'addConfirmTimer'", TextView.class);
        target.weakGps = ViewFinder.findRequiredView(source, R.id.weakGps, "field 'weakGps'");
        target.notification = ViewFinder.findRequiredView(source, R.id.notification, "field 'notification'");
        target.notificationIcon = ViewFinder.findRequiredViewAsType(source, R.id.notificationIcon, "field 'notificationIcon'", ImageView.class);
        target.notificationIconBackground = ViewFinder.findRequiredViewAsType(source, R.id.notificationIconBackground, "field 'notificationIconBackground'", ImageView.class);
        target.notificationText = ViewFinder.findRequiredViewAsType(source, R.id.notificationText, "field 'notificationText'", TextView.class);
        // The last three views have no activity field. Their only reference is the view* field
        // kept here, which unbind() needs to remove their listeners.
        View recordingSwitchTextView = ViewFinder.findRequiredView(source, R.id.recordingSwitchText, "method 'recordingSwitchButtonClicked'");
        this.viewRecordingSwitchText = recordingSwitchTextView;
        recordingSwitchTextView.setOnClickListener(new RideRecordingSwitchTextClickListener(this, target));
        View addConfirmView = ViewFinder.findRequiredView(source, R.id.addConfirm, "method 'addConfirmClicked'");
        this.viewAddConfirm = addConfirmView;
        addConfirmView.setOnClickListener(new RideAddConfirmClickListener(this, target));
        View addCancelView = ViewFinder.findRequiredView(source, R.id.addCancel, "method 'addCancelClicked'");
        this.viewAddCancel = addCancelView;
        addCancelView.setOnClickListener(new RideAddCancelClickListener(this, target));
    }

    /**
     * Can run only once per binding. A second call throws rather than touching view fields that
     * are already null.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        RideActivity target = this.target;
        if (target == null) {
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
        target.notificationText = null;
        // The view* fields are dereferenced without null checks. They are all assigned in the
        // constructor, so this relies on construction having completed. Clearing each listener
        // drops listener objects that were created with references to this binding and the
        // activity. Nulling the field then drops the binding's own reference to the view.
        this.viewPointsView.setOnClickListener(null);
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
        this.viewRecordingSwitchText.setOnClickListener(null);
        this.viewRecordingSwitchText = null;
        this.viewAddConfirm.setOnClickListener(null);
        this.viewAddConfirm = null;
        this.viewAddCancel.setOnClickListener(null);
        this.viewAddCancel = null;
    }
}
