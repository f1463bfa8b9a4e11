/*
 * Attaches AccountActivity's view fields and click listeners to its layout and later detaches
 * them. The constructor fetches each view by id through Jw and assigns the result to the matching
 * field on the activity. Each fetch passes a description naming the field and, for clickable
 * views, the handler method. Each clickable view is also kept in a field of this binding and given
 * its own listener class, built from this binding and the activity. unbind may run once: it nulls
 * the activity's fields, then removes every listener and drops the kept views, and a second call
 * throws.
 */
package app.ray.smartdriver.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.BackClickListener;
import common.InsuranceButtonClickListener;
import common.LicenseClickListener;
import common.LikeButtonClickListener;
import common.ReferralActivateClickListener;
import common.ReferralClickListener;
import common.ReferralMoreClickListener;
import common.ShareButtonClickListener;
import common.ShareCodeClickListener;
import common.StatisticsPeriodClickListener;
import o.Jw;

public class AccountActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, and that null is what makes a
   * repeat unbind throw.
   */
  public AccountActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, because unbind nulls
   * those fields before it removes the listeners. Two of them, shareButton and back, have no field
   * on the activity at all.
   */
  public View licenseView;

  public View statisticsPeriodView;

  public View referralView;

  public View referralActivateView;

  public View referralMoreView;

  public View shareCodeView;

  public View insuranceButtonView;

  public View likeButtonView;

  public View shareButtonView;

  public View backView;

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    // One local is reused for every clickable view, and each value is copied into its own field
    // before the variable is overwritten.
    View view;
    // Views with a concrete type go through Jw.b with the wanted class as the last argument.
    target.scroll = Jw.b(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    // license is stored as a plain View, so the result of the three-argument call goes straight to
    // both the activity and this binding.
    view = Jw.a(source, R.id.license, "field 'license' and method 'licenseClicked'");
    target.license = view;
    licenseView = view;
    // Every listener class is constructed with this binding and the activity, so it holds
    // references to both.
    view.setOnClickListener(new LicenseClickListener(this, target));
    target.licenseMore = Jw.b(source, R.id.licenseMore, "field 'licenseMore'", TextView.class);
    target.licenseIcon = Jw.b(source, R.id.licenseIcon, "field 'licenseIcon'", ImageView.class);
    target.daysLeft = Jw.b(source, R.id.daysLeft, "field 'daysLeft'", TextView.class);
    target.licenseTitle = Jw.b(source, R.id.licenseTitle, "field 'licenseTitle'", TextView.class);
    target.licenseSubtitle = Jw.b(source, R.id.licenseSubtitle, "field 'licenseSubtitle'", TextView.class);
    target.economyIcon = Jw.b(source, R.id.economyIcon, "field 'economyIcon'", ImageView.class);
    target.economyAmount = Jw.b(source, R.id.economyAmount, "field 'economyAmount'", TextView.class);
    target.economyCurrency = Jw.b(source, R.id.economyCurrency, "field 'economyCurrency'", TextView.class);
    target.economyCamerasTitle = Jw.b(source, R.id.economyCamerasTitle, "field 'economyCamerasTitle'", TextView.class);
    target.economyCamerasSubtitle = Jw.b(source, R.id.economyCamerasSubtitle, "field 'economyCamerasSubtitle'", TextView.class);
    target.economySpeedingsTitle = Jw.b(source, R.id.economySpeedingsTitle, "field 'economySpeedingsTitle'", TextView.class);
    target.economySpeedingsSubtitle = Jw.b(source, R.id.economySpeedingsSubtitle, "field 'economySpeedingsSubtitle'", TextView.class);
    // Typed clickable views take two steps: the three-argument call gives the plain view that
    // carries the listener, and Jw.a with the class gives the typed value stored on the activity.
    view = Jw.a(source, R.id.statisticsPeriod, "field 'statisticsPeriod' and method 'statisticsPeriodClicked'");
    target.statisticsPeriod = Jw.a(view, R.id.statisticsPeriod, "field 'statisticsPeriod'", TextView.class);
    statisticsPeriodView = view;
    view.setOnClickListener(new StatisticsPeriodClickListener(this, target));
    target.rideDays = Jw.b(source, R.id.rideDays, "field 'rideDays'", TextView.class);
    target.rideDaysUnits = Jw.b(source, R.id.rideDaysUnits, "field 'rideDaysUnits'", TextView.class);
    target.rideHours = Jw.b(source, R.id.rideHours, "field 'rideHours'", TextView.class);
    target.rideHoursUnits = Jw.b(source, R.id.rideHoursUnits, "field 'rideHoursUnits'", TextView.class);
    target.rideMinutes = Jw.b(source, R.id.rideMinutes, "field 'rideMinutes'", TextView.class);
    target.rideMinutesUnits = Jw.b(source, R.id.rideMinutesUnits, "field 'rideMinutesUnits'", TextView.class);
    target.rideSpeedTitle = Jw.b(source, R.id.rideSpeedTitle, "field 'rideSpeedTitle'", TextView.class);
    target.rideDistanceTitle = Jw.b(source, R.id.rideDistanceTitle, "field 'rideDistanceTitle'", TextView.class);
    target.referralDelimiter = Jw.b(source, R.id.referralDelimiter, "field 'referralDelimiter'", ImageView.class);
    view = Jw.a(source, R.id.referral, "field 'referral' and method 'referralClicked'");
    target.referral = view;
    referralView = view;
    view.setOnClickListener(new ReferralClickListener(this, target));
    // The referral block's friend count, units, subtitle and bonus title are plain lookups with no
    // listener.
    target.referralFriendsNumber = Jw.b(source, R.id.referralFriendsNumber, "field 'referralFriendsNumber'", TextView.class);
    target.referralFriendsUnits = Jw.b(source, R.id.referralFriendsUnits, "field 'referralFriendsUnits'", TextView.class);
    target.referralSubtitle = Jw.b(source, R.id.referralSubtitle, "field 'referralSubtitle'", TextView.class);
    target.referralBonusTitle = Jw.b(source, R.id.referralBonusTitle, "field 'referralBonusTitle'", TextView.class);
    view = Jw.a(source, R.id.referralActivate, "field 'referralActivate' and method 'referralActivateClicked'");
    target.referralActivate = Jw.a(view, R.id.referralActivate, "field 'referralActivate'", TextView.class);
    referralActivateView = view;
    view.setOnClickListener(new ReferralActivateClickListener(this, target));
    // shareText, shareBlock, insurance and like are stored as plain Views and get no listener.
    target.shareText = Jw.a(source, R.id.shareText, "field 'shareText'");
    target.referralShareText = Jw.b(source, R.id.referralShareText, "field 'referralShareText'", TextView.class);
    // The description names referralClicked, the same handler named for referral, but this view
    // gets its own ReferralMoreClickListener.
    view = Jw.a(source, R.id.referralMore, "field 'referralMore' and method 'referralClicked'");
    target.referralMore = Jw.a(view, R.id.referralMore, "field 'referralMore'", TextView.class);
    referralMoreView = view;
    view.setOnClickListener(new ReferralMoreClickListener(this, target));
    target.shareBlock = Jw.a(source, R.id.shareBlock, "field 'shareBlock'");
    view = Jw.a(source, R.id.shareCode, "field 'shareCode' and method 'shareCodeClicked'");
    target.shareCode = Jw.a(view, R.id.shareCode, "field 'shareCode'", TextView.class);
    shareCodeView = view;
    view.setOnClickListener(new ShareCodeClickListener(this, target));
    target.shareCodeCopyHint = Jw.b(source, R.id.shareCodeCopyHint, "field 'shareCodeCopyHint'", TextView.class);
    // The insurance block and the like block below are bound the same way: a delimiter, a
    // container view, an icon, titles and one button with a listener.
    target.insuranceDelimiter = Jw.b(source, R.id.insuranceDelimiter, "field 'insuranceDelimiter'", ImageView.class);
    target.insurance = Jw.a(source, R.id.insurance, "field 'insurance'");
    target.insuranceIcon = Jw.b(source, R.id.insuranceIcon, "field 'insuranceIcon'", ImageView.class);
    target.insuranceTitle = Jw.b(source, R.id.insuranceTitle, "field 'insuranceTitle'", TextView.class);
    target.insuranceTitle2 = Jw.b(source, R.id.insuranceTitle2, "field 'insuranceTitle2'", TextView.class);
    target.insuranceSubtitle = Jw.b(source, R.id.insuranceSubtitle, "field 'insuranceSubtitle'", TextView.class);
    view = Jw.a(source, R.id.insuranceButton, "field 'insuranceButton' and method 'insuranceButtonClicked'");
    target.insuranceButton = Jw.a(view, R.id.insuranceButton, "field 'insuranceButton'", Button.class);
    insuranceButtonView = view;
    view.setOnClickListener(new InsuranceButtonClickListener(this, target));
    target.insurancePromoCode = Jw.b(source, R.id.insurancePromoCode, "field 'insurancePromoCode'", TextView.class);
    target.likeDelimiter = Jw.b(source, R.id.likeDelimiter, "field 'likeDelimiter'", ImageView.class);
    target.like = Jw.a(source, R.id.like, "field 'like'");
    target.likeIcon = Jw.b(source, R.id.likeIcon, "field 'likeIcon'", ImageView.class);
    target.likeTitle = Jw.b(source, R.id.likeTitle, "field 'likeTitle'", TextView.class);
    view = Jw.a(source, R.id.likeButton, "field 'likeButton' and method 'likeButtonClicked'");
    target.likeButton = Jw.a(view, R.id.likeButton, "field 'likeButton'", Button.class);
    likeButtonView = view;
    view.setOnClickListener(new LikeButtonClickListener(this, target));
    // shareButton and back are wired only for clicks; their descriptions name just the method, and
    // nothing is stored on the activity.
    view = Jw.a(source, R.id.shareButton, "method 'shareButtonClicked'");
    shareButtonView = view;
    view.setOnClickListener(new ShareButtonClickListener(this, target));
    view = Jw.a(source, R.id.back, "method 'backClicked'");
    backView = view;
    view.setOnClickListener(new BackClickListener(this, target));
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // Checked before anything is cleared, so a second call changes nothing and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each activity field set in the constructor is nulled here, so the activity drops its layout
    // references; shareButton and back have no activity field and so are absent from this list.
    target.scroll = null;
    target.license = null;
    target.licenseMore = null;
    target.licenseIcon = null;
    target.daysLeft = null;
    target.licenseTitle = null;
    target.licenseSubtitle = null;
    target.economyIcon = null;
    target.economyAmount = null;
    target.economyCurrency = null;
    target.economyCamerasTitle = null;
    target.economyCamerasSubtitle = null;
    target.economySpeedingsTitle = null;
    target.economySpeedingsSubtitle = null;
    target.statisticsPeriod = null;
    target.rideDays = null;
    target.rideDaysUnits = null;
    target.rideHours = null;
    target.rideHoursUnits = null;
    target.rideMinutes = null;
    target.rideMinutesUnits = null;
    target.rideSpeedTitle = null;
    target.rideDistanceTitle = null;
    target.referralDelimiter = null;
    target.referral = null;
    target.referralFriendsNumber = null;
    target.referralFriendsUnits = null;
    target.referralSubtitle = null;
    target.referralBonusTitle = null;
    target.referralActivate = null;
    target.shareText = null;
    target.referralShareText = null;
    target.referralMore = null;
    target.shareBlock = null;
    target.shareCode = null;
    target.shareCodeCopyHint = null;
    target.insuranceDelimiter = null;
    target.insurance = null;
    target.insuranceIcon = null;
    target.insuranceTitle = null;
    target.insuranceTitle2 = null;
    target.insuranceSubtitle = null;
    target.insuranceButton = null;
    target.insurancePromoCode = null;
    target.likeDelimiter = null;
    target.like = null;
    target.likeIcon = null;
    target.likeTitle = null;
    target.likeButton = null;

    // Listeners are removed through the kept views, since the matching activity fields were just
    // set to null.
    licenseView.setOnClickListener(null);
    licenseView = null;
    statisticsPeriodView.setOnClickListener(null);
    statisticsPeriodView = null;
    referralView.setOnClickListener(null);
    referralView = null;
    referralActivateView.setOnClickListener(null);
    referralActivateView = null;
    referralMoreView.setOnClickListener(null);
    referralMoreView = null;
    shareCodeView.setOnClickListener(null);
    shareCodeView = null;
    insuranceButtonView.setOnClickListener(null);
    insuranceButtonView = null;
    likeButtonView.setOnClickListener(null);
    likeButtonView = null;
    // These two views have no activity field, so this is the only place their references are
    // dropped.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
