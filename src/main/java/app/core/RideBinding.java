/*
 * Holds typed references to the views of the ride_activity layout so callers can reach each one
 * without their own findViewById calls. Control runs from inflate to bind to the constructor.
 * inflate builds the view tree from R.layout.ride_activity, bind looks each id up beneath the
 * root, and the constructor stores the results in final fields. bind checks the required views in
 * a fixed order and throws NullPointerException naming the first id it cannot find. Four views are
 * read without a check and may be null. Four ids (fuel, fullscreen, statistics, warningDistance)
 * are included sub-layouts whose roots are wrapped by their own binding classes' bind.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.ray.smartdriver.tracking.gui.MyTextureView;
import app.ray.smartdriver.tracking.gui.controls.CameraIndicator;
import app.ray.smartdriver.tracking.gui.controls.RadarView;

import com.smartdriver.antiradar.R;

/**
 * Every field is final and assigned once in the constructor, so an instance is a fixed snapshot of
 * one inflated view tree. After a new inflation, call bind again and replace the old instance,
 * whose references keep pointing at the old views.
 */
public final class RideBinding {
  /**
   * This is the view passed to bind, narrowed to FrameLayout by a cast there. If the layout's root
   * is any other class, bind throws ClassCastException before an instance is constructed.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout addAmbush;

  @NonNull
  public final RelativeLayout addCamera;

  @NonNull
  public final ImageView addCancel;

  @NonNull
  public final ImageView addConfirm;

  @NonNull
  public final TextView addConfirmTimer;

  @NonNull
  public final ConstraintLayout addPanel;

  @NonNull
  public final ImageView additionalSign;

  @NonNull
  public final LinearLayout alert;

  /**
   * Typed as plain View, so only View methods are available without a cast. bind applies no
   * narrower type to it.
   */
  @NonNull
  public final View alertsDisabled;

  @NonNull
  public final ImageView alertsDisabledIcon;

  @NonNull
  public final TextView alertsDisabledText;

  @NonNull
  public final TextView algorithmDebug;

  @NonNull
  public final RelativeLayout averageSpeedBg;

  @NonNull
  public final TextView averageSpeedTag;

  @NonNull
  public final TextView averageSpeedText;

  @NonNull
  public final CoordinatorLayout background;

  @NonNull
  public final LinearLayout cameraIndicator;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final RelativeLayout currentSpeed;

  @NonNull
  public final RelativeLayout currentSpeedBg;

  @NonNull
  public final TextView debugInfo;

  @NonNull
  public final TextView detectLocation;

  @NonNull
  public final RelativeLayout edit;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final TextView editText;

  /**
   * Holds a nested binding rather than a view. bind finds the included root under the fuel id and
   * hands it to FuelBinding.bind, so the fuel views are reached through that object's fields.
   */
  @NonNull
  public final FuelBinding fuel;

  @NonNull
  public final FrameLayout fuelContainer;

  /**
   * A nested binding built the same way as fuel, from the view found under the fullscreen id.
   */
  @NonNull
  public final FullscreenBinding fullscreen;

  @NonNull
  public final LinearLayout gpsLost;

  @NonNull
  public final TextView gpsLostButton;

  @NonNull
  public final ImageView gpsLostIcon;

  @NonNull
  public final TextView gpsLostSubtitle;

  @NonNull
  public final TextView gpsLostText;

  /**
   * Nullable because bind reads this id with no null check, so code using it must test for null
   * first. A tree lacking the id still yields a binding whose required fields are all set.
   */
  @Nullable
  public final TextView gpsWaiting;

  @NonNull
  public final LinearLayout layerBackground;

  /**
   * Typed as the app's CameraIndicator class. bind only confirms that a view exists under the id,
   * so a view of another class there makes the assignment in bind throw ClassCastException instead
   * of the missing-view error.
   */
  @NonNull
  public final CameraIndicator leftCameraIndicator;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RelativeLayout notification;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final ImageView notificationIconBackground;

  @NonNull
  public final TextView notificationText;

  /**
   * Typed as the app's RadarView class and required like the others. The same cast rule as the
   * camera indicators applies when bind assigns it.
   */
  @NonNull
  public final RadarView pointsView;

  @NonNull
  public final ImageView popupCameraIcon;

  @NonNull
  public final LinearLayout rating;

  /**
   * Typed as the app's MyTextureView class. bind treats it as a required view, so a tree without
   * recorderPreview cannot be bound at all.
   */
  @NonNull
  public final MyTextureView recorderPreview;

  @NonNull
  public final ConstraintLayout recordingMark;

  @NonNull
  public final ImageView recordingMarkImage;

  @NonNull
  public final TextView recordingMarkText;

  @NonNull
  public final ConstraintLayout recordingSwitch;

  @NonNull
  public final TextView recordingSwitchBack;

  @NonNull
  public final Switch recordingSwitchButton;

  @NonNull
  public final ImageView recordingSwitchIcon;

  @NonNull
  public final TextView recordingSwitchSubtitle;

  @NonNull
  public final TextView recordingSwitchText;

  @NonNull
  public final TextView recordingSwitchTitle;

  /**
   * Bound from right_camera_indicator, the counterpart of leftCameraIndicator. Both are required,
   * unlike the four optional views.
   */
  @NonNull
  public final CameraIndicator rightCameraIndicator;

  @NonNull
  public final LinearLayout signAndLimit;

  @NonNull
  public final FrameLayout speedLimitLayout;

  @NonNull
  public final TextView speedLimitText;

  @NonNull
  public final TextView speedText;

  /**
   * Its id constant comes from another library's R class rather than this app's R. The lookup
   * therefore uses whatever integer that constant holds at build time, while every other id in
   * bind comes from this app's R.
   */
  @NonNull
  public final AppCompatButton start;

  @NonNull
  public final RelativeLayout startArea;

  @NonNull
  public final View startBackground;

  @NonNull
  public final LinearLayout startDriving;

  @NonNull
  public final TextView startDrivingButton;

  @NonNull
  public final ImageView startDrivingIcon;

  @NonNull
  public final TextView startDrivingSubtitle;

  @NonNull
  public final TextView startDrivingTitle;

  /**
   * A nested binding of the statistics include, built by StatisticsBinding2.bind. It is required
   * even though the containers declared next to it are optional.
   */
  @NonNull
  public final StatisticsBinding2 statistics;

  /**
   * Nullable, like the portrait container and the scroll view below it. bind accepts any
   * combination of these three being null, including all of them, so callers must check each one
   * separately.
   */
  @Nullable
  public final ConstraintLayout statisticsContainerLandscape;

  @Nullable
  public final ConstraintLayout statisticsContainerPortrait;

  @Nullable
  public final NestedScrollView statisticsNestedScrollView;

  @NonNull
  public final ConstraintLayout switchViewLearn;

  @NonNull
  public final ImageView switchViewLearnImage;

  @NonNull
  public final TextView switchViewLearnText;

  @NonNull
  public final RelativeLayout thumbDown;

  @NonNull
  public final ImageView thumbDownImage;

  @NonNull
  public final TextView thumbDownText;

  @NonNull
  public final RelativeLayout thumbUp;

  @NonNull
  public final ImageView thumbUpImage;

  @NonNull
  public final TextView thumbUpText;

  @NonNull
  public final TextView underSpeedText;

  /**
   * A nested binding for the warningDistance include, and the last of the four included
   * sub-layouts that bind wraps.
   */
  @NonNull
  public final WarningDistanceBinding warningDistance;

  @NonNull
  public final ConstraintLayout weakGps;

  @NonNull
  public final ImageView weakGpsImage;

  @NonNull
  public final TextView weakGpsText;

  public RideBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout addAmbush,
      @NonNull RelativeLayout addCamera, @NonNull ImageView addCancel,
      @NonNull ImageView addConfirm, @NonNull TextView addConfirmTimer,
      @NonNull ConstraintLayout addPanel, @NonNull ImageView additionalSign,
      @NonNull LinearLayout alert, @NonNull View alertsDisabled,
      @NonNull ImageView alertsDisabledIcon, @NonNull TextView alertsDisabledText,
      @NonNull TextView algorithmDebug, @NonNull RelativeLayout averageSpeedBg,
      @NonNull TextView averageSpeedTag, @NonNull TextView averageSpeedText,
      @NonNull CoordinatorLayout background, @NonNull LinearLayout cameraIndicator,
      @NonNull TextView confirm, @NonNull LinearLayout control, @NonNull RelativeLayout currentSpeed,
      @NonNull RelativeLayout currentSpeedBg, @NonNull TextView debugInfo,
      @NonNull TextView detectLocation, @NonNull RelativeLayout edit, @NonNull ImageView editImage,
      @NonNull TextView editText, @NonNull FuelBinding fuel, @NonNull FrameLayout fuelContainer,
      @NonNull FullscreenBinding fullscreen, @NonNull LinearLayout gpsLost,
      @NonNull TextView gpsLostButton, @NonNull ImageView gpsLostIcon,
      @NonNull TextView gpsLostSubtitle, @NonNull TextView gpsLostText,
      @Nullable TextView gpsWaiting, @NonNull LinearLayout layerBackground,
      @NonNull CameraIndicator leftCameraIndicator, @NonNull ProgressBar loading,
      @NonNull RelativeLayout notification, @NonNull ImageView notificationIcon,
      @NonNull ImageView notificationIconBackground, @NonNull TextView notificationText,
      @NonNull RadarView pointsView, @NonNull ImageView popupCameraIcon,
      @NonNull LinearLayout rating, @NonNull MyTextureView recorderPreview,
      @NonNull ConstraintLayout recordingMark, @NonNull ImageView recordingMarkImage,
      @NonNull TextView recordingMarkText, @NonNull ConstraintLayout recordingSwitch,
      @NonNull TextView recordingSwitchBack, @NonNull Switch recordingSwitchButton,
      @NonNull ImageView recordingSwitchIcon, @NonNull TextView recordingSwitchSubtitle,
      @NonNull TextView recordingSwitchText, @NonNull TextView recordingSwitchTitle,
      @NonNull CameraIndicator rightCameraIndicator, @NonNull LinearLayout signAndLimit,
      @NonNull FrameLayout speedLimitLayout, @NonNull TextView speedLimitText,
      @NonNull TextView speedText, @NonNull AppCompatButton start,
      @NonNull RelativeLayout startArea, @NonNull View startBackground,
      @NonNull LinearLayout startDriving, @NonNull TextView startDrivingButton,
      @NonNull ImageView startDrivingIcon, @NonNull TextView startDrivingSubtitle,
      @NonNull TextView startDrivingTitle, @NonNull StatisticsBinding2 statistics,
      @Nullable ConstraintLayout statisticsContainerLandscape,
      @Nullable ConstraintLayout statisticsContainerPortrait,
      @Nullable NestedScrollView statisticsNestedScrollView,
      @NonNull ConstraintLayout switchViewLearn, @NonNull ImageView switchViewLearnImage,
      @NonNull TextView switchViewLearnText, @NonNull RelativeLayout thumbDown,
      @NonNull ImageView thumbDownImage, @NonNull TextView thumbDownText,
      @NonNull RelativeLayout thumbUp, @NonNull ImageView thumbUpImage,
      @NonNull TextView thumbUpText, @NonNull TextView underSpeedText,
      @NonNull WarningDistanceBinding warningDistance, @NonNull ConstraintLayout weakGps,
      @NonNull ImageView weakGpsImage, @NonNull TextView weakGpsText) {
    // Each assignment copies one parameter into the same-named field. Their order has no effect,
    // since no assignment reads another field.
    this.rootView = rootView;
    this.addAmbush = addAmbush;
    this.addCamera = addCamera;
    this.addCancel = addCancel;
    this.addConfirm = addConfirm;
    this.addConfirmTimer = addConfirmTimer;
    this.addPanel = addPanel;
    this.additionalSign = additionalSign;
    this.alert = alert;
    this.alertsDisabled = alertsDisabled;
    this.alertsDisabledIcon = alertsDisabledIcon;
    this.alertsDisabledText = alertsDisabledText;
    this.algorithmDebug = algorithmDebug;
    this.averageSpeedBg = averageSpeedBg;
    this.averageSpeedTag = averageSpeedTag;
    this.averageSpeedText = averageSpeedText;
    this.background = background;
    this.cameraIndicator = cameraIndicator;
    this.confirm = confirm;
    this.control = control;
    this.currentSpeed = currentSpeed;
    this.currentSpeedBg = currentSpeedBg;
    this.debugInfo = debugInfo;
    this.detectLocation = detectLocation;
    this.edit = edit;
    this.editImage = editImage;
    this.editText = editText;
    this.fuel = fuel;
    this.fuelContainer = fuelContainer;
    this.fullscreen = fullscreen;
    this.gpsLost = gpsLost;
    this.gpsLostButton = gpsLostButton;
    this.gpsLostIcon = gpsLostIcon;
    this.gpsLostSubtitle = gpsLostSubtitle;
    this.gpsLostText = gpsLostText;
    this.gpsWaiting = gpsWaiting;
    this.layerBackground = layerBackground;
    this.leftCameraIndicator = leftCameraIndicator;
    this.loading = loading;
    this.notification = notification;
    this.notificationIcon = notificationIcon;
    this.notificationIconBackground = notificationIconBackground;
    this.notificationText = notificationText;
    this.pointsView = pointsView;
    this.popupCameraIcon = popupCameraIcon;
    this.rating = rating;
    this.recorderPreview = recorderPreview;
    this.recordingMark = recordingMark;
    this.recordingMarkImage = recordingMarkImage;
    this.recordingMarkText = recordingMarkText;
    this.recordingSwitch = recordingSwitch;
    this.recordingSwitchBack = recordingSwitchBack;
    this.recordingSwitchButton = recordingSwitchButton;
    this.recordingSwitchIcon = recordingSwitchIcon;
    this.recordingSwitchSubtitle = recordingSwitchSubtitle;
    this.recordingSwitchText = recordingSwitchText;
    this.recordingSwitchTitle = recordingSwitchTitle;
    this.rightCameraIndicator = rightCameraIndicator;
    this.signAndLimit = signAndLimit;
    this.speedLimitLayout = speedLimitLayout;
    this.speedLimitText = speedLimitText;
    this.speedText = speedText;
    this.start = start;
    this.startArea = startArea;
    this.startBackground = startBackground;
    this.startDriving = startDriving;
    this.startDrivingButton = startDrivingButton;
    this.startDrivingIcon = startDrivingIcon;
    this.startDrivingSubtitle = startDrivingSubtitle;
    this.startDrivingTitle = startDrivingTitle;
    this.statistics = statistics;
    this.statisticsContainerLandscape = statisticsContainerLandscape;
    this.statisticsContainerPortrait = statisticsContainerPortrait;
    this.statisticsNestedScrollView = statisticsNestedScrollView;
    this.switchViewLearn = switchViewLearn;
    this.switchViewLearnImage = switchViewLearnImage;
    this.switchViewLearnText = switchViewLearnText;
    this.thumbDown = thumbDown;
    this.thumbDownImage = thumbDownImage;
    this.thumbDownText = thumbDownText;
    this.thumbUp = thumbUp;
    this.thumbUpImage = thumbUpImage;
    this.thumbUpText = thumbUpText;
    this.underSpeedText = underSpeedText;
    this.warningDistance = warningDistance;
    this.weakGps = weakGps;
    this.weakGpsImage = weakGpsImage;
    this.weakGpsText = weakGpsText;
  }

  /**
   * Returns the same FrameLayout that bind received, which is the root of the ride_activity tree
   * and not any parent it was attached to.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A convenience form with no parent. The layout root gets no LayoutParams from a parent at
   * inflation time, and nothing is attached, so the caller decides where the returned root goes.
   */
  @NonNull
  public static RideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates ride_activity and binds the result. When attachToParent is true, parent must be
   * non-null because parent.addView is called on it. When it is false, LayoutInflater uses parent
   * only to build LayoutParams for the root.
   */
  @NonNull
  public static RideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here so that LayoutInflater returns the layout's own root.
    // Passing true would make it return parent instead, and bind would then receive the parent
    // rather than the layout root.
    View root = inflater.inflate(R.layout.ride_activity, parent, false);
    // Attaching by hand after inflation adds the root as the parent's last child, keeping the
    // LayoutParams built from parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach. If a lookup fails, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up each view by id under rootView and builds the binding, or throws NullPointerException
   * naming the first required id not found. rootView must be a FrameLayout. The final cast throws
   * ClassCastException otherwise, and only after every lookup has passed.
   */
  @NonNull
  public static RideBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing required one can be reported.
    int id;
    // The labeled block is the single exit for failures. Every required lookup that returns null
    // breaks out of it, skipping the return and falling through to the exception below. The
    // success path returns from inside the block.
    missingId: {
      // Each step assigns id before its lookup, so when a check breaks out, id still names the
      // view that failed. Lookups run in this fixed order and stop at the first miss. For example,
      // if addAmbush is found but addCamera is not, id equals R.id.addCamera and no later view is
      // tried.
      id = R.id.addAmbush;
      // findChildViewById returns a generic View subtype, and assigning it to RelativeLayout
      // inserts a cast. A view of another class under this id therefore throws ClassCastException
      // here rather than reaching the missing-view error.
      RelativeLayout addAmbush = ViewBindings.findChildViewById(rootView, id);
      if (addAmbush == null) {
        break missingId;
      }

      id = R.id.addCamera;
      RelativeLayout addCamera = ViewBindings.findChildViewById(rootView, id);
      if (addCamera == null) {
        break missingId;
      }

      id = R.id.addCancel;
      ImageView addCancel = ViewBindings.findChildViewById(rootView, id);
      if (addCancel == null) {
        break missingId;
      }

      id = R.id.addConfirm;
      ImageView addConfirm = ViewBindings.findChildViewById(rootView, id);
      if (addConfirm == null) {
        break missingId;
      }

      id = R.id.addConfirmTimer;
      TextView addConfirmTimer = ViewBindings.findChildViewById(rootView, id);
      if (addConfirmTimer == null) {
        break missingId;
      }

      id = R.id.addPanel;
      ConstraintLayout addPanel = ViewBindings.findChildViewById(rootView, id);
      if (addPanel == null) {
        break missingId;
      }

      id = R.id.additionalSign;
      ImageView additionalSign = ViewBindings.findChildViewById(rootView, id);
      if (additionalSign == null) {
        break missingId;
      }

      id = R.id.alert;
      LinearLayout alert = ViewBindings.findChildViewById(rootView, id);
      if (alert == null) {
        break missingId;
      }

      id = R.id.alertsDisabled;
      View alertsDisabled = ViewBindings.findChildViewById(rootView, id);
      if (alertsDisabled == null) {
        break missingId;
      }

      // Resource names can differ from field names: the id alerts_disabled_icon fills
      // alertsDisabledIcon. The error message reports the resource name, not the field name.
      id = R.id.alerts_disabled_icon;
      ImageView alertsDisabledIcon = ViewBindings.findChildViewById(rootView, id);
      if (alertsDisabledIcon == null) {
        break missingId;
      }

      id = R.id.alerts_disabled_text;
      TextView alertsDisabledText = ViewBindings.findChildViewById(rootView, id);
      if (alertsDisabledText == null) {
        break missingId;
      }

      id = R.id.algorithmDebug;
      TextView algorithmDebug = ViewBindings.findChildViewById(rootView, id);
      if (algorithmDebug == null) {
        break missingId;
      }

      id = R.id.averageSpeedBg;
      RelativeLayout averageSpeedBg = ViewBindings.findChildViewById(rootView, id);
      if (averageSpeedBg == null) {
        break missingId;
      }

      id = R.id.averageSpeedTag;
      TextView averageSpeedTag = ViewBindings.findChildViewById(rootView, id);
      if (averageSpeedTag == null) {
        break missingId;
      }

      id = R.id.averageSpeedText;
      TextView averageSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (averageSpeedText == null) {
        break missingId;
      }

      id = R.id.background;
      CoordinatorLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cameraIndicator;
      LinearLayout cameraIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cameraIndicator == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.control;
      LinearLayout control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.currentSpeed;
      RelativeLayout currentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeed == null) {
        break missingId;
      }

      id = R.id.currentSpeedBg;
      RelativeLayout currentSpeedBg = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeedBg == null) {
        break missingId;
      }

      id = R.id.debugInfo;
      TextView debugInfo = ViewBindings.findChildViewById(rootView, id);
      if (debugInfo == null) {
        break missingId;
      }

      id = R.id.detectLocation;
      TextView detectLocation = ViewBindings.findChildViewById(rootView, id);
      if (detectLocation == null) {
        break missingId;
      }

      id = R.id.edit;
      RelativeLayout edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.editImage;
      ImageView editImage = ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      id = R.id.editText;
      TextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // An included layout's root is found as a plain View and checked like any other required id.
      // It is then passed to the included binding's own bind.
      id = R.id.fuel;
      View fuel = ViewBindings.findChildViewById(rootView, id);
      if (fuel == null) {
        break missingId;
      }
      // FuelBinding.bind runs before the remaining lookups. Any failure it raises for its own
      // views therefore surfaces ahead of a missing id later in this list.
      FuelBinding binding_fuel = FuelBinding.bind(fuel);

      id = R.id.fuelContainer;
      FrameLayout fuelContainer = ViewBindings.findChildViewById(rootView, id);
      if (fuelContainer == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      View fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }
      // Follows the same pattern as fuel. The constructor receives the wrapped binding object, not
      // the raw view.
      FullscreenBinding binding_fullscreen = FullscreenBinding.bind(fullscreen);

      id = R.id.gpsLost;
      LinearLayout gpsLost = ViewBindings.findChildViewById(rootView, id);
      if (gpsLost == null) {
        break missingId;
      }

      id = R.id.gpsLostButton;
      TextView gpsLostButton = ViewBindings.findChildViewById(rootView, id);
      if (gpsLostButton == null) {
        break missingId;
      }

      id = R.id.gpsLostIcon;
      ImageView gpsLostIcon = ViewBindings.findChildViewById(rootView, id);
      if (gpsLostIcon == null) {
        break missingId;
      }

      id = R.id.gpsLostSubtitle;
      TextView gpsLostSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (gpsLostSubtitle == null) {
        break missingId;
      }

      id = R.id.gpsLostText;
      TextView gpsLostText = ViewBindings.findChildViewById(rootView, id);
      if (gpsLostText == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      TextView gpsWaiting = ViewBindings.findChildViewById(rootView, R.id.gps_waiting);

      // The optional lookup above passes its id directly and leaves id unchanged. A missing
      // gps_waiting is therefore never what the error message names, and required checks carry on
      // here as before.
      id = R.id.layerBackground;
      LinearLayout layerBackground = ViewBindings.findChildViewById(rootView, id);
      if (layerBackground == null) {
        break missingId;
      }

      id = R.id.left_camera_indicator;
      CameraIndicator leftCameraIndicator = ViewBindings.findChildViewById(rootView, id);
      if (leftCameraIndicator == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.notification;
      RelativeLayout notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.notificationIcon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notificationIconBackground;
      ImageView notificationIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (notificationIconBackground == null) {
        break missingId;
      }

      id = R.id.notificationText;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.pointsView;
      RadarView pointsView = ViewBindings.findChildViewById(rootView, id);
      if (pointsView == null) {
        break missingId;
      }

      id = R.id.popup_camera_icon;
      ImageView popupCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (popupCameraIcon == null) {
        break missingId;
      }

      id = R.id.rating;
      LinearLayout rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.recorderPreview;
      MyTextureView recorderPreview = ViewBindings.findChildViewById(rootView, id);
      if (recorderPreview == null) {
        break missingId;
      }

      id = R.id.recordingMark;
      ConstraintLayout recordingMark = ViewBindings.findChildViewById(rootView, id);
      if (recordingMark == null) {
        break missingId;
      }

      id = R.id.recordingMarkImage;
      ImageView recordingMarkImage = ViewBindings.findChildViewById(rootView, id);
      if (recordingMarkImage == null) {
        break missingId;
      }

      id = R.id.recordingMarkText;
      TextView recordingMarkText = ViewBindings.findChildViewById(rootView, id);
      if (recordingMarkText == null) {
        break missingId;
      }

      id = R.id.recordingSwitch;
      ConstraintLayout recordingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (recordingSwitch == null) {
        break missingId;
      }

      id = R.id.recordingSwitchBack;
      TextView recordingSwitchBack = ViewBindings.findChildViewById(rootView, id);
      if (recordingSwitchBack == null) {
        break missingId;
      }

      id = R.id.recordingSwitchButton;
      Switch recordingSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (recordingSwitchButton == null) {
        break missingId;
      }

      id = R.id.recordingSwitchIcon;
      ImageView recordingSwitchIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordingSwitchIcon == null) {
        break missingId;
      }

      id = R.id.recordingSwitchSubtitle;
      TextView recordingSwitchSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingSwitchSubtitle == null) {
        break missingId;
      }

      id = R.id.recordingSwitchText;
      TextView recordingSwitchText = ViewBindings.findChildViewById(rootView, id);
      if (recordingSwitchText == null) {
        break missingId;
      }

      id = R.id.recordingSwitchTitle;
      TextView recordingSwitchTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingSwitchTitle == null) {
        break missingId;
      }

      id = R.id.right_camera_indicator;
      CameraIndicator rightCameraIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rightCameraIndicator == null) {
        break missingId;
      }

      id = R.id.signAndLimit;
      LinearLayout signAndLimit = ViewBindings.findChildViewById(rootView, id);
      if (signAndLimit == null) {
        break missingId;
      }

      id = R.id.speedLimitLayout;
      FrameLayout speedLimitLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitLayout == null) {
        break missingId;
      }

      id = R.id.speedLimitText;
      TextView speedLimitText = ViewBindings.findChildViewById(rootView, id);
      if (speedLimitText == null) {
        break missingId;
      }

      id = R.id.speedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      // Like the other required lookups, a null result here reports this id's resource name
      // through the shared error path.
      id = com.appsflyer.R.id.start;
      AppCompatButton start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.startArea;
      RelativeLayout startArea = ViewBindings.findChildViewById(rootView, id);
      if (startArea == null) {
        break missingId;
      }

      id = R.id.startBackground;
      View startBackground = ViewBindings.findChildViewById(rootView, id);
      if (startBackground == null) {
        break missingId;
      }

      id = R.id.startDriving;
      LinearLayout startDriving = ViewBindings.findChildViewById(rootView, id);
      if (startDriving == null) {
        break missingId;
      }

      id = R.id.startDrivingButton;
      TextView startDrivingButton = ViewBindings.findChildViewById(rootView, id);
      if (startDrivingButton == null) {
        break missingId;
      }

      id = R.id.startDrivingIcon;
      ImageView startDrivingIcon = ViewBindings.findChildViewById(rootView, id);
      if (startDrivingIcon == null) {
        break missingId;
      }

      id = R.id.startDrivingSubtitle;
      TextView startDrivingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (startDrivingSubtitle == null) {
        break missingId;
      }

      id = R.id.startDrivingTitle;
      TextView startDrivingTitle = ViewBindings.findChildViewById(rootView, id);
      if (startDrivingTitle == null) {
        break missingId;
      }

      // The statistics include is required, so a missing root breaks out before
      // StatisticsBinding2.bind is reached.
      id = R.id.statistics;
      View statistics = ViewBindings.findChildViewById(rootView, id);
      if (statistics == null) {
        break missingId;
      }
      // Built before the three optional lookups that follow, so any failure inside
      // StatisticsBinding2.bind surfaces before them.
      StatisticsBinding2 binding_statistics = StatisticsBinding2.bind(statistics);

      // Optional views: only present in one orientation.
      ConstraintLayout statisticsContainerLandscape = ViewBindings.findChildViewById(rootView,
          R.id.statisticsContainerLandscape);

      // Like the other two optional statistics lookups, no break follows, so a null result is
      // passed to the constructor as it is.
      ConstraintLayout statisticsContainerPortrait = ViewBindings.findChildViewById(rootView,
          R.id.statisticsContainerPortrait);

      NestedScrollView statisticsNestedScrollView = ViewBindings.findChildViewById(rootView,
          R.id.statisticsNestedScrollView);

      // Required checks resume after the optional group. A missing switchViewLearn breaks out with
      // id set here.
      id = R.id.switchViewLearn;
      ConstraintLayout switchViewLearn = ViewBindings.findChildViewById(rootView, id);
      if (switchViewLearn == null) {
        break missingId;
      }

      id = R.id.switchViewLearnImage;
      ImageView switchViewLearnImage = ViewBindings.findChildViewById(rootView, id);
      if (switchViewLearnImage == null) {
        break missingId;
      }

      id = R.id.switchViewLearnText;
      TextView switchViewLearnText = ViewBindings.findChildViewById(rootView, id);
      if (switchViewLearnText == null) {
        break missingId;
      }

      id = R.id.thumbDown;
      RelativeLayout thumbDown = ViewBindings.findChildViewById(rootView, id);
      if (thumbDown == null) {
        break missingId;
      }

      id = R.id.thumbDownImage;
      ImageView thumbDownImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbDownImage == null) {
        break missingId;
      }

      id = R.id.thumbDownText;
      TextView thumbDownText = ViewBindings.findChildViewById(rootView, id);
      if (thumbDownText == null) {
        break missingId;
      }

      id = R.id.thumbUp;
      RelativeLayout thumbUp = ViewBindings.findChildViewById(rootView, id);
      if (thumbUp == null) {
        break missingId;
      }

      id = R.id.thumbUpImage;
      ImageView thumbUpImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbUpImage == null) {
        break missingId;
      }

      id = R.id.thumbUpText;
      TextView thumbUpText = ViewBindings.findChildViewById(rootView, id);
      if (thumbUpText == null) {
        break missingId;
      }

      id = R.id.underSpeedText;
      TextView underSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (underSpeedText == null) {
        break missingId;
      }

      id = R.id.warningDistance;
      View warningDistance = ViewBindings.findChildViewById(rootView, id);
      if (warningDistance == null) {
        break missingId;
      }
      // The fourth and last nested binding. As with the others, it is built before the lookups
      // that follow it.
      WarningDistanceBinding binding_warningDistance = WarningDistanceBinding.bind(warningDistance);

      id = R.id.weakGps;
      ConstraintLayout weakGps = ViewBindings.findChildViewById(rootView, id);
      if (weakGps == null) {
        break missingId;
      }

      id = R.id.weakGpsImage;
      ImageView weakGpsImage = ViewBindings.findChildViewById(rootView, id);
      if (weakGpsImage == null) {
        break missingId;
      }

      // The last required lookup. Reaching the return below means every required id resolved and
      // every nested bind returned.
      id = R.id.weakGpsText;
      TextView weakGpsText = ViewBindings.findChildViewById(rootView, id);
      if (weakGpsText == null) {
        break missingId;
      }

      // Arguments are matched to constructor parameters by position only. The (FrameLayout) cast
      // on rootView is evaluated here, after all lookups, so a wrong root class surfaces only once
      // every view has been found.
      return new RideBinding((FrameLayout) rootView, addAmbush, addCamera, addCancel, addConfirm,
          addConfirmTimer, addPanel, additionalSign, alert, alertsDisabled, alertsDisabledIcon,
          alertsDisabledText, algorithmDebug, averageSpeedBg, averageSpeedTag, averageSpeedText,
          background, cameraIndicator, confirm, control, currentSpeed, currentSpeedBg, debugInfo,
          detectLocation, edit, editImage, editText, binding_fuel, fuelContainer,
          binding_fullscreen, gpsLost, gpsLostButton, gpsLostIcon, gpsLostSubtitle, gpsLostText,
          gpsWaiting, layerBackground, leftCameraIndicator, loading, notification, notificationIcon,
          notificationIconBackground, notificationText, pointsView, popupCameraIcon, rating,
          recorderPreview, recordingMark, recordingMarkImage, recordingMarkText, recordingSwitch,
          recordingSwitchBack, recordingSwitchButton, recordingSwitchIcon, recordingSwitchSubtitle,
          recordingSwitchText, recordingSwitchTitle, rightCameraIndicator, signAndLimit,
          speedLimitLayout, speedLimitText, speedText, start, startArea, startBackground,
          startDriving, startDrivingButton, startDrivingIcon, startDrivingSubtitle,
          startDrivingTitle, binding_statistics, statisticsContainerLandscape,
          statisticsContainerPortrait, statisticsNestedScrollView, switchViewLearn,
          switchViewLearnImage, switchViewLearnText, thumbDown, thumbDownImage, thumbDownText,
          thumbUp, thumbUpImage, thumbUpText, underSpeedText, binding_warningDistance, weakGps,
          weakGpsImage, weakGpsText);
    }
    // Reached only through a break, with id holding the failed lookup's id. getResourceName turns
    // it into the full package:type/entry name, and throws Resources.NotFoundException if the id
    // has no name in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never get a partly
    // built binding. concat joins the fixed prefix with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
