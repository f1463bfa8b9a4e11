/*
 * Gives typed access to the views of the R.layout.activity_onboarding layout, so callers reach
 * each widget through a field instead of repeating id lookups. Control enters through inflate,
 * which builds the view tree from that layout, may add it to a parent, and passes the root to
 * bind. bind can also be called directly on a tree that already exists. It looks up each required
 * child id under the root in a fixed order and casts it to its declared widget type. Only when
 * every lookup succeeds does it call the constructor, so an instance returned by bind holds no
 * null view.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.google.android.material.button.MaterialButton;
import com.smartdriver.antiradar.R;

/**
 * The class is final and every field is public and final, so a binding is fixed once built: it
 * cannot be re-pointed at another tree and has no setters. Holding a binding keeps every view it
 * references reachable. When the layout is inflated again, the old instance still points at the
 * old views, so callers must take a new binding from inflate or bind to reach the new ones.
 */
public final class OnboardingBinding {
  /**
   * The tree's root, kept with the FrameLayout type that bind casts it to. Every other field is a
   * view found by id under this root, so all of them belong to one inflated instance of the
   * layout.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * The three argument ImageView and TextView pairs are stored as separate fields rather than an
   * array. Code that treats them as a list must name each one, and the One, Three, Two order here
   * follows the constructor's parameter list, not the numbering in the names.
   */
  @NonNull
  public final ImageView argumentOneIcon;

  @NonNull
  public final TextView argumentOneText;

  @NonNull
  public final ImageView argumentThreeIcon;

  @NonNull
  public final TextView argumentThreeText;

  @NonNull
  public final ImageView argumentTwoIcon;

  @NonNull
  public final TextView argumentTwoText;

  /**
   * Held as a ConstraintLayout because bind casts the view found under R.id.block to that type. A
   * layout change that gives this id a different widget class would make that cast fail at
   * runtime.
   */
  @NonNull
  public final ConstraintLayout block;

  /**
   * The buyTrial container and its two TextViews, buyTrialText and buyTrialTitle, come from
   * separate ids. The field type does not show whether the texts are children of this container;
   * that nesting is set by the layout file alone.
   */
  @NonNull
  public final ConstraintLayout buyTrial;

  @NonNull
  public final TextView buyTrialText;

  @NonNull
  public final TextView buyTrialTitle;

  /**
   * close and closeSmall are two distinct ImageViews with their own ids. A listener set on one
   * does not reach the other, so code wiring a close action must handle both where both can be
   * shown.
   */
  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView closeSmall;

  /**
   * The distance group: a ConstraintLayout card, a MaterialButton, a MaterialNumberPicker and a
   * title TextView. The picker is the only field typed as a third-party widget. Any layout change
   * must keep that exact class under R.id.distancePicker, or the cast in bind fails.
   */
  @NonNull
  public final ConstraintLayout distanceCard;

  @NonNull
  public final MaterialButton distanceNext;

  @NonNull
  public final MaterialNumberPicker distancePicker;

  @NonNull
  public final TextView distanceTitle;

  /**
   * The map group holds five entries: distance, result, rides, statistics and version. Four of
   * them have a dashes ImageView, an icon ImageView and a text TextView. The version entry has
   * only an icon and a text, so code that loops over these groups cannot assume a dashes view for
   * each one.
   */
  @NonNull
  public final ImageView mapDistanceDashes;

  @NonNull
  public final ImageView mapDistanceIcon;

  @NonNull
  public final TextView mapDistanceText;

  @NonNull
  public final ImageView mapResultDashes;

  @NonNull
  public final ImageView mapResultIcon;

  @NonNull
  public final TextView mapResultText;

  @NonNull
  public final ImageView mapRidesDashes;

  @NonNull
  public final ImageView mapRidesIcon;

  @NonNull
  public final TextView mapRidesText;

  @NonNull
  public final ImageView mapStatisticsDashes;

  @NonNull
  public final ImageView mapStatisticsIcon;

  @NonNull
  public final TextView mapStatisticsText;

  @NonNull
  public final ImageView mapVersionIcon;

  @NonNull
  public final TextView mapVersionText;

  /**
   * Five separate TextViews share the more prefix. Each is its own field with its own id, so
   * setting text or a click listener on one leaves the others unchanged.
   */
  @NonNull
  public final TextView moreAutoAnytime;

  @NonNull
  public final TextView moreAutoRenew;

  @NonNull
  public final TextView moreCancel;

  @NonNull
  public final TextView morePrivacy;

  @NonNull
  public final TextView moreTerms;

  /**
   * The results group mixes containers (resultsCameras, resultsCard, resultsLike, resultsLoading)
   * with the TextViews and ImageViews found by their own ids. The field types fix which widget
   * class each id must have in the layout.
   */
  @NonNull
  public final ConstraintLayout resultsCameras;

  @NonNull
  public final ImageView resultsCamerasIcon;

  @NonNull
  public final TextView resultsCamerasNumber;

  @NonNull
  public final TextView resultsCamerasText;

  @NonNull
  public final ConstraintLayout resultsCard;

  @NonNull
  public final ConstraintLayout resultsLike;

  /**
   * Typed as ImageView because bind casts the view under R.id.resultsLikeNumber to ImageView. Only
   * image-view methods are available through this field.
   */
  @NonNull
  public final ImageView resultsLikeNumber;

  @NonNull
  public final TextView resultsLikeText;

  @NonNull
  public final ConstraintLayout resultsLoading;

  /**
   * Four numbered ImageViews kept as four fields rather than an array. Code that steps through
   * them must list all four names, and changing the count means editing the fields, the
   * constructor and bind together.
   */
  @NonNull
  public final ImageView resultsNetwork1;

  @NonNull
  public final ImageView resultsNetwork2;

  @NonNull
  public final ImageView resultsNetwork3;

  @NonNull
  public final ImageView resultsNetwork4;

  /**
   * resultsProgress and resultsProgressBackground are declared as plain View. bind stores whatever
   * view it finds under these ids without a cast, so any widget class is accepted there, but only
   * View methods are reachable through the fields.
   */
  @NonNull
  public final View resultsProgress;

  @NonNull
  public final View resultsProgressBackground;

  @NonNull
  public final TextView resultsProgressText;

  @NonNull
  public final TextView resultsTitle;

  /**
   * Four MaterialButtons with the rides prefix. They are listed here in string order of their
   * names (100More, 1to4, 50to99, 5to49), not in numeric order. Code that needs them ordered by
   * the numbers in their names must arrange them itself.
   */
  @NonNull
  public final MaterialButton rides100More;

  @NonNull
  public final MaterialButton rides1to4;

  @NonNull
  public final MaterialButton rides50to99;

  @NonNull
  public final MaterialButton rides5to49;

  @NonNull
  public final ConstraintLayout ridesCard;

  @NonNull
  public final TextView ridesText;

  @NonNull
  public final TextView ridesTitle;

  /**
   * Held as a ConstraintLayout. Like every field, it is non-null in a binding built by bind, so
   * callers need no null check before using it.
   */
  @NonNull
  public final ConstraintLayout roadmap;

  /**
   * The statistics group splits into free and premium parts, each with a MaterialButton and two
   * TextViews. The premium part also has its own ConstraintLayout, statisticsPremium. There is no
   * matching container for the free part, so hiding the free views means changing each one
   * separately.
   */
  @NonNull
  public final ConstraintLayout statisticsCard;

  @NonNull
  public final MaterialButton statisticsFreeButton;

  @NonNull
  public final TextView statisticsFreeEconomy;

  @NonNull
  public final TextView statisticsFreeText;

  @NonNull
  public final ConstraintLayout statisticsPremium;

  @NonNull
  public final MaterialButton statisticsPremiumButton;

  @NonNull
  public final TextView statisticsPremiumEconomy;

  @NonNull
  public final TextView statisticsPremiumText;

  @NonNull
  public final TextView statisticsTitle;

  /**
   * versionCard is a LinearLayout, versionCardContent a ConstraintLayout and
   * versionCardContentBlock a FrameLayout. These are three different container classes, and the
   * layout must keep them exactly as typed for the casts in bind to succeed.
   */
  @NonNull
  public final LinearLayout versionCard;

  @NonNull
  public final ConstraintLayout versionCardContent;

  @NonNull
  public final FrameLayout versionCardContentBlock;

  @NonNull
  public final TextView versionTitle;

  public OnboardingBinding(@NonNull FrameLayout rootView, @NonNull ImageView argumentOneIcon,
      @NonNull TextView argumentOneText, @NonNull ImageView argumentThreeIcon,
      @NonNull TextView argumentThreeText, @NonNull ImageView argumentTwoIcon,
      @NonNull TextView argumentTwoText, @NonNull ConstraintLayout block,
      @NonNull ConstraintLayout buyTrial, @NonNull TextView buyTrialText,
      @NonNull TextView buyTrialTitle, @NonNull ImageView close, @NonNull ImageView closeSmall,
      @NonNull ConstraintLayout distanceCard, @NonNull MaterialButton distanceNext,
      @NonNull MaterialNumberPicker distancePicker, @NonNull TextView distanceTitle,
      @NonNull ImageView mapDistanceDashes, @NonNull ImageView mapDistanceIcon,
      @NonNull TextView mapDistanceText, @NonNull ImageView mapResultDashes,
      @NonNull ImageView mapResultIcon, @NonNull TextView mapResultText,
      @NonNull ImageView mapRidesDashes, @NonNull ImageView mapRidesIcon,
      @NonNull TextView mapRidesText, @NonNull ImageView mapStatisticsDashes,
      @NonNull ImageView mapStatisticsIcon, @NonNull TextView mapStatisticsText,
      @NonNull ImageView mapVersionIcon, @NonNull TextView mapVersionText,
      @NonNull TextView moreAutoAnytime, @NonNull TextView moreAutoRenew,
      @NonNull TextView moreCancel, @NonNull TextView morePrivacy, @NonNull TextView moreTerms,
      @NonNull ConstraintLayout resultsCameras, @NonNull ImageView resultsCamerasIcon,
      @NonNull TextView resultsCamerasNumber, @NonNull TextView resultsCamerasText,
      @NonNull ConstraintLayout resultsCard, @NonNull ConstraintLayout resultsLike,
      @NonNull ImageView resultsLikeNumber, @NonNull TextView resultsLikeText,
      @NonNull ConstraintLayout resultsLoading, @NonNull ImageView resultsNetwork1,
      @NonNull ImageView resultsNetwork2, @NonNull ImageView resultsNetwork3,
      @NonNull ImageView resultsNetwork4, @NonNull View resultsProgress,
      @NonNull View resultsProgressBackground, @NonNull TextView resultsProgressText,
      @NonNull TextView resultsTitle, @NonNull MaterialButton rides100More,
      @NonNull MaterialButton rides1to4, @NonNull MaterialButton rides50to99,
      @NonNull MaterialButton rides5to49, @NonNull ConstraintLayout ridesCard,
      @NonNull TextView ridesText, @NonNull TextView ridesTitle,
      @NonNull ConstraintLayout roadmap, @NonNull ConstraintLayout statisticsCard,
      @NonNull MaterialButton statisticsFreeButton, @NonNull TextView statisticsFreeEconomy,
      @NonNull TextView statisticsFreeText, @NonNull ConstraintLayout statisticsPremium,
      @NonNull MaterialButton statisticsPremiumButton, @NonNull TextView statisticsPremiumEconomy,
      @NonNull TextView statisticsPremiumText, @NonNull TextView statisticsTitle,
      @NonNull LinearLayout versionCard, @NonNull ConstraintLayout versionCardContent,
      @NonNull FrameLayout versionCardContentBlock, @NonNull TextView versionTitle) {
    // The assignments follow the parameter order. Each one has no effect on the others, so
    // reordering them changes nothing, but each field must get the argument with its own name.
    this.rootView = rootView;
    this.argumentOneIcon = argumentOneIcon;
    this.argumentOneText = argumentOneText;
    this.argumentThreeIcon = argumentThreeIcon;
    this.argumentThreeText = argumentThreeText;
    this.argumentTwoIcon = argumentTwoIcon;
    this.argumentTwoText = argumentTwoText;
    this.block = block;
    this.buyTrial = buyTrial;
    this.buyTrialText = buyTrialText;
    this.buyTrialTitle = buyTrialTitle;
    this.close = close;
    this.closeSmall = closeSmall;
    this.distanceCard = distanceCard;
    this.distanceNext = distanceNext;
    this.distancePicker = distancePicker;
    this.distanceTitle = distanceTitle;
    this.mapDistanceDashes = mapDistanceDashes;
    this.mapDistanceIcon = mapDistanceIcon;
    this.mapDistanceText = mapDistanceText;
    this.mapResultDashes = mapResultDashes;
    this.mapResultIcon = mapResultIcon;
    this.mapResultText = mapResultText;
    this.mapRidesDashes = mapRidesDashes;
    this.mapRidesIcon = mapRidesIcon;
    this.mapRidesText = mapRidesText;
    this.mapStatisticsDashes = mapStatisticsDashes;
    this.mapStatisticsIcon = mapStatisticsIcon;
    this.mapStatisticsText = mapStatisticsText;
    this.mapVersionIcon = mapVersionIcon;
    this.mapVersionText = mapVersionText;
    this.moreAutoAnytime = moreAutoAnytime;
    this.moreAutoRenew = moreAutoRenew;
    this.moreCancel = moreCancel;
    this.morePrivacy = morePrivacy;
    this.moreTerms = moreTerms;
    this.resultsCameras = resultsCameras;
    this.resultsCamerasIcon = resultsCamerasIcon;
    this.resultsCamerasNumber = resultsCamerasNumber;
    this.resultsCamerasText = resultsCamerasText;
    this.resultsCard = resultsCard;
    this.resultsLike = resultsLike;
    this.resultsLikeNumber = resultsLikeNumber;
    this.resultsLikeText = resultsLikeText;
    this.resultsLoading = resultsLoading;
    this.resultsNetwork1 = resultsNetwork1;
    this.resultsNetwork2 = resultsNetwork2;
    this.resultsNetwork3 = resultsNetwork3;
    this.resultsNetwork4 = resultsNetwork4;
    this.resultsProgress = resultsProgress;
    this.resultsProgressBackground = resultsProgressBackground;
    this.resultsProgressText = resultsProgressText;
    this.resultsTitle = resultsTitle;
    this.rides100More = rides100More;
    this.rides1to4 = rides1to4;
    this.rides50to99 = rides50to99;
    this.rides5to49 = rides5to49;
    this.ridesCard = ridesCard;
    this.ridesText = ridesText;
    this.ridesTitle = ridesTitle;
    this.roadmap = roadmap;
    this.statisticsCard = statisticsCard;
    this.statisticsFreeButton = statisticsFreeButton;
    this.statisticsFreeEconomy = statisticsFreeEconomy;
    this.statisticsFreeText = statisticsFreeText;
    this.statisticsPremium = statisticsPremium;
    this.statisticsPremiumButton = statisticsPremiumButton;
    this.statisticsPremiumEconomy = statisticsPremiumEconomy;
    this.statisticsPremiumText = statisticsPremiumText;
    this.statisticsTitle = statisticsTitle;
    this.versionCard = versionCard;
    this.versionCardContent = versionCardContent;
    this.versionCardContentBlock = versionCardContentBlock;
    this.versionTitle = versionTitle;
  }

  /**
   * Returns the same root object that bind received and cast. For a binding from inflate, this is
   * the view to pass to setContentView or to add to a container.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A shortcut for inflating without a parent. With no parent the root gets no layout params from
   * a container, and the caller must attach the returned root itself.
   */
  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is then called on parent
   * directly. With parent null and attachToParent false, the tree is built standalone. With a
   * parent and false, the parent only supplies layout params and the root is not added.
   */
  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated with attachToParent false, even when the caller asked to attach
    // it. LayoutInflater then returns the inflated root itself rather than the parent. That root
    // is what bind needs, and passing parent still lets the inflater build layout params that fit
    // that parent type.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    // The root is added to the parent only after inflation. For example, inflate(inflater,
    // container, true) inflates with container and false, adds root to container, then binds.
    // inflate(inflater, container, false) skips the addView step.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so the root is already in the parent when the lookups
    // happen. The lookups search under root, so the outcome does not depend on whether it was
    // attached.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one built by inflate, as long as its root is a FrameLayout.
   * Each required id must be present under it with the widget class expected for that field. A
   * wrong class at any id throws ClassCastException at its cast.
   */
  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing ends in an exception naming its id.
    int id;
    // A labeled block: each failed lookup breaks out to the code after it, while the success path
    // returns from inside. The throw below is therefore reached only when a lookup has returned
    // null.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed.
      // The error message is built from this value.
      id = R.id.argumentOneIcon;
      // A null result is treated as a missing view. The cast runs before the null check, but
      // casting null succeeds in Java, so a missing view reaches the check below instead of
      // failing at the cast.
      ImageView argumentOneIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      // The lookups run in a fixed order and stop at the first null. If several ids are missing,
      // only the first in this sequence is reported, so fixing one missing view can reveal another
      // on the next run.
      if (argumentOneIcon == null) {
        break missingId;
      }

      id = R.id.argumentOneText;
      TextView argumentOneText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (argumentOneText == null) {
        break missingId;
      }

      id = R.id.argumentThreeIcon;
      ImageView argumentThreeIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (argumentThreeIcon == null) {
        break missingId;
      }

      id = R.id.argumentThreeText;
      TextView argumentThreeText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (argumentThreeText == null) {
        break missingId;
      }

      id = R.id.argumentTwoIcon;
      ImageView argumentTwoIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (argumentTwoIcon == null) {
        break missingId;
      }

      id = R.id.argumentTwoText;
      TextView argumentTwoText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (argumentTwoText == null) {
        break missingId;
      }

      id = R.id.block;
      ConstraintLayout block = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (block == null) {
        break missingId;
      }

      id = R.id.buyTrial;
      ConstraintLayout buyTrial = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (buyTrial == null) {
        break missingId;
      }

      id = R.id.buyTrialText;
      TextView buyTrialText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (buyTrialText == null) {
        break missingId;
      }

      id = R.id.buyTrialTitle;
      TextView buyTrialTitle = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (buyTrialTitle == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.closeSmall;
      ImageView closeSmall = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (closeSmall == null) {
        break missingId;
      }

      id = R.id.distanceCard;
      ConstraintLayout distanceCard = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (distanceCard == null) {
        break missingId;
      }

      id = R.id.distanceNext;
      MaterialButton distanceNext = (MaterialButton) ViewLookup.findChildViewById(rootView, id);
      if (distanceNext == null) {
        break missingId;
      }

      // The cast requires the exact MaterialNumberPicker class, or a subclass, under this id. A
      // plain platform number picker there would fail with ClassCastException, not with the
      // missing-view exception.
      id = R.id.distancePicker;
      MaterialNumberPicker distancePicker =
          (MaterialNumberPicker) ViewLookup.findChildViewById(rootView, id);
      if (distancePicker == null) {
        break missingId;
      }

      id = R.id.distanceTitle;
      TextView distanceTitle = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (distanceTitle == null) {
        break missingId;
      }

      id = R.id.mapDistanceDashes;
      ImageView mapDistanceDashes = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapDistanceDashes == null) {
        break missingId;
      }

      id = R.id.mapDistanceIcon;
      ImageView mapDistanceIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapDistanceIcon == null) {
        break missingId;
      }

      id = R.id.mapDistanceText;
      TextView mapDistanceText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (mapDistanceText == null) {
        break missingId;
      }

      id = R.id.mapResultDashes;
      ImageView mapResultDashes = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapResultDashes == null) {
        break missingId;
      }

      id = R.id.mapResultIcon;
      ImageView mapResultIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapResultIcon == null) {
        break missingId;
      }

      id = R.id.mapResultText;
      TextView mapResultText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (mapResultText == null) {
        break missingId;
      }

      id = R.id.mapRidesDashes;
      ImageView mapRidesDashes = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapRidesDashes == null) {
        break missingId;
      }

      id = R.id.mapRidesIcon;
      ImageView mapRidesIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapRidesIcon == null) {
        break missingId;
      }

      id = R.id.mapRidesText;
      TextView mapRidesText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (mapRidesText == null) {
        break missingId;
      }

      id = R.id.mapStatisticsDashes;
      ImageView mapStatisticsDashes = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapStatisticsDashes == null) {
        break missingId;
      }

      id = R.id.mapStatisticsIcon;
      ImageView mapStatisticsIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapStatisticsIcon == null) {
        break missingId;
      }

      id = R.id.mapStatisticsText;
      TextView mapStatisticsText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (mapStatisticsText == null) {
        break missingId;
      }

      id = R.id.mapVersionIcon;
      ImageView mapVersionIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (mapVersionIcon == null) {
        break missingId;
      }

      id = R.id.mapVersionText;
      TextView mapVersionText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (mapVersionText == null) {
        break missingId;
      }

      id = R.id.moreAutoAnytime;
      TextView moreAutoAnytime = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (moreAutoAnytime == null) {
        break missingId;
      }

      id = R.id.moreAutoRenew;
      TextView moreAutoRenew = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (moreAutoRenew == null) {
        break missingId;
      }

      id = R.id.moreCancel;
      TextView moreCancel = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (moreCancel == null) {
        break missingId;
      }

      id = R.id.morePrivacy;
      TextView morePrivacy = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (morePrivacy == null) {
        break missingId;
      }

      id = R.id.moreTerms;
      TextView moreTerms = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (moreTerms == null) {
        break missingId;
      }

      id = R.id.resultsCameras;
      ConstraintLayout resultsCameras = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (resultsCameras == null) {
        break missingId;
      }

      id = R.id.resultsCamerasIcon;
      ImageView resultsCamerasIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (resultsCamerasIcon == null) {
        break missingId;
      }

      id = R.id.resultsCamerasNumber;
      TextView resultsCamerasNumber = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (resultsCamerasNumber == null) {
        break missingId;
      }

      id = R.id.resultsCamerasText;
      TextView resultsCamerasText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (resultsCamerasText == null) {
        break missingId;
      }

      id = R.id.resultsCard;
      ConstraintLayout resultsCard = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (resultsCard == null) {
        break missingId;
      }

      id = R.id.resultsLike;
      ConstraintLayout resultsLike = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (resultsLike == null) {
        break missingId;
      }

      id = R.id.resultsLikeNumber;
      ImageView resultsLikeNumber = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (resultsLikeNumber == null) {
        break missingId;
      }

      id = R.id.resultsLikeText;
      TextView resultsLikeText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (resultsLikeText == null) {
        break missingId;
      }

      id = R.id.resultsLoading;
      ConstraintLayout resultsLoading = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (resultsLoading == null) {
        break missingId;
      }

      id = R.id.resultsNetwork1;
      ImageView resultsNetwork1 = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (resultsNetwork1 == null) {
        break missingId;
      }

      id = R.id.resultsNetwork2;
      ImageView resultsNetwork2 = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (resultsNetwork2 == null) {
        break missingId;
      }

      id = R.id.resultsNetwork3;
      ImageView resultsNetwork3 = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (resultsNetwork3 == null) {
        break missingId;
      }

      id = R.id.resultsNetwork4;
      ImageView resultsNetwork4 = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (resultsNetwork4 == null) {
        break missingId;
      }

      id = R.id.resultsProgress;
      // No cast is applied here, so any view class under R.id.resultsProgress is accepted. Only a
      // missing view stops the binding at this step.
      View resultsProgress = ViewLookup.findChildViewById(rootView, id);
      if (resultsProgress == null) {
        break missingId;
      }

      id = R.id.resultsProgressBackground;
      // As with resultsProgress, the view is kept as a plain View with no cast. Only a null result
      // breaks out of the block.
      View resultsProgressBackground = ViewLookup.findChildViewById(rootView, id);
      if (resultsProgressBackground == null) {
        break missingId;
      }

      id = R.id.resultsProgressText;
      TextView resultsProgressText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (resultsProgressText == null) {
        break missingId;
      }

      id = R.id.resultsTitle;
      TextView resultsTitle = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (resultsTitle == null) {
        break missingId;
      }

      id = R.id.rides100More;
      MaterialButton rides100More = (MaterialButton) ViewLookup.findChildViewById(rootView, id);
      if (rides100More == null) {
        break missingId;
      }

      id = R.id.rides1to4;
      MaterialButton rides1to4 = (MaterialButton) ViewLookup.findChildViewById(rootView, id);
      if (rides1to4 == null) {
        break missingId;
      }

      id = R.id.rides50to99;
      MaterialButton rides50to99 = (MaterialButton) ViewLookup.findChildViewById(rootView, id);
      if (rides50to99 == null) {
        break missingId;
      }

      id = R.id.rides5to49;
      MaterialButton rides5to49 = (MaterialButton) ViewLookup.findChildViewById(rootView, id);
      if (rides5to49 == null) {
        break missingId;
      }

      id = R.id.ridesCard;
      ConstraintLayout ridesCard = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (ridesCard == null) {
        break missingId;
      }

      id = R.id.ridesText;
      TextView ridesText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (ridesText == null) {
        break missingId;
      }

      id = R.id.ridesTitle;
      TextView ridesTitle = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (ridesTitle == null) {
        break missingId;
      }

      id = R.id.roadmap;
      ConstraintLayout roadmap = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (roadmap == null) {
        break missingId;
      }

      id = R.id.statisticsCard;
      ConstraintLayout statisticsCard = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (statisticsCard == null) {
        break missingId;
      }

      id = R.id.statisticsFreeButton;
      MaterialButton statisticsFreeButton =
          (MaterialButton) ViewLookup.findChildViewById(rootView, id);
      if (statisticsFreeButton == null) {
        break missingId;
      }

      id = R.id.statisticsFreeEconomy;
      TextView statisticsFreeEconomy = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (statisticsFreeEconomy == null) {
        break missingId;
      }

      id = R.id.statisticsFreeText;
      TextView statisticsFreeText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (statisticsFreeText == null) {
        break missingId;
      }

      id = R.id.statisticsPremium;
      ConstraintLayout statisticsPremium =
          (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (statisticsPremium == null) {
        break missingId;
      }

      id = R.id.statisticsPremiumButton;
      MaterialButton statisticsPremiumButton =
          (MaterialButton) ViewLookup.findChildViewById(rootView, id);
      if (statisticsPremiumButton == null) {
        break missingId;
      }

      id = R.id.statisticsPremiumEconomy;
      TextView statisticsPremiumEconomy = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (statisticsPremiumEconomy == null) {
        break missingId;
      }

      id = R.id.statisticsPremiumText;
      TextView statisticsPremiumText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (statisticsPremiumText == null) {
        break missingId;
      }

      id = R.id.statisticsTitle;
      TextView statisticsTitle = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (statisticsTitle == null) {
        break missingId;
      }

      // versionCard must be a LinearLayout or a subclass of it. Changing the container to another
      // class in the layout without updating this cast, the field and the constructor parameter
      // would fail at this line.
      id = R.id.versionCard;
      LinearLayout versionCard = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (versionCard == null) {
        break missingId;
      }

      id = R.id.versionCardContent;
      ConstraintLayout versionCardContent =
          (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (versionCardContent == null) {
        break missingId;
      }

      id = R.id.versionCardContentBlock;
      // The last of the container lookups, cast to FrameLayout. Its order here, like the others,
      // only changes which id is reported when more than one is missing.
      FrameLayout versionCardContentBlock = (FrameLayout) ViewLookup.findChildViewById(rootView, id);
      if (versionCardContentBlock == null) {
        break missingId;
      }

      // The final lookup. Once it succeeds every local is non-null, so the return below can build
      // the binding without further checks.
      id = R.id.versionTitle;
      TextView versionTitle = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (versionTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all children are found. A tree with a
      // different root class therefore passes every child lookup and then throws
      // ClassCastException, not the missing-view exception. The arguments must follow the
      // constructor's parameter order exactly, since many share a type.
      return new OnboardingBinding((FrameLayout) rootView, argumentOneIcon, argumentOneText,
          argumentThreeIcon, argumentThreeText, argumentTwoIcon, argumentTwoText, block, buyTrial,
          buyTrialText, buyTrialTitle, close, closeSmall, distanceCard, distanceNext,
          distancePicker, distanceTitle, mapDistanceDashes, mapDistanceIcon, mapDistanceText,
          mapResultDashes, mapResultIcon, mapResultText, mapRidesDashes, mapRidesIcon,
          mapRidesText, mapStatisticsDashes, mapStatisticsIcon, mapStatisticsText, mapVersionIcon,
          mapVersionText, moreAutoAnytime, moreAutoRenew, moreCancel, morePrivacy, moreTerms,
          resultsCameras, resultsCamerasIcon, resultsCamerasNumber, resultsCamerasText, resultsCard,
          resultsLike, resultsLikeNumber, resultsLikeText, resultsLoading, resultsNetwork1,
          resultsNetwork2, resultsNetwork3, resultsNetwork4, resultsProgress,
          resultsProgressBackground, resultsProgressText, resultsTitle, rides100More, rides1to4,
          rides50to99, rides5to49, ridesCard, ridesText, ridesTitle, roadmap, statisticsCard,
          statisticsFreeButton, statisticsFreeEconomy, statisticsFreeText, statisticsPremium,
          statisticsPremiumButton, statisticsPremiumEconomy, statisticsPremiumText, statisticsTitle,
          versionCard, versionCardContent, versionCardContentBlock, versionTitle);
    }
    // Resources.getResourceName returns the id's full name in the package:type/entry form. This
    // turns the integer that failed into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with that full resource name, so the exception names
    // exactly one missing view. NullPointerException is used because a null lookup result is what
    // caused the failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
