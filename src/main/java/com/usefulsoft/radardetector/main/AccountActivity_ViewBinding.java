/*
 * Binds the account screen's views to an AccountActivity. The constructor fills the activity's
 * view fields from the given root, section by section (license, economy, statistics and ride
 * figures, referral and share code, insurance, like), and attaches a click listener to ten views,
 * each listener built from this binding and the activity. The binding keeps its own reference to
 * every view that has a listener so unbind can detach them. unbind may run only once, after which
 * every activity field the constructor set is null.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.AccountBackClickListener;
import common.AccountInsuranceButtonClickListener;
import common.AccountLicenseClickListener;
import common.AccountLikeButtonClickListener;
import common.AccountReferralActivateClickListener;
import common.AccountReferralClickListener;
import common.AccountReferralMoreClickListener;
import common.AccountShareButtonClickListener;
import common.AccountShareCodeClickListener;
import common.AccountStatisticsPeriodClickListener;
import common.ViewFinder;

/**
 * Class that holds references to views.
 */
public class AccountActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null value marks the bindings as
     * cleared.
     */
    public AccountActivity target;

    /**
     * Listener-bearing views held so unbind can remove their listeners; shareButtonView and
     * backView have no counterpart field on the activity.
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

    public AccountActivity_ViewBinding(AccountActivity target, View source) {
        this.target = target;

        // Every lookup goes through ViewFinder with the id and a quoted description naming the
        // activity field and handler that id serves; the layout has to contain all these ids.
        target.scroll = ViewFinder.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
        // license stays an untyped View on the activity; the same found view is also kept in
        // licenseView and given the license listener, so the field and the listener point at one
        // object.
        View view = ViewFinder.findRequiredView(source, R.id.license, "field 'license' and method 'licenseClicked'");
        target.license = view;
        licenseView = view;
        view.setOnClickListener(new AccountLicenseClickListener(this, target));
        // The license block's text and icon children follow; none of them gets a listener, so
        // unbind only nulls their activity fields.
        target.licenseMore = ViewFinder.findRequiredViewAsType(source, R.id.licenseMore, "field 'licenseMore'", TextView.class);
        target.licenseIcon = ViewFinder.findRequiredViewAsType(source, R.id.licenseIcon, "field 'licenseIcon'", ImageView.class);
        target.daysLeft = ViewFinder.findRequiredViewAsType(source, R.id.daysLeft, "field 'daysLeft'", TextView.class);
        target.licenseTitle = ViewFinder.findRequiredViewAsType(source, R.id.licenseTitle, "field 'licenseTitle'", TextView.class);
        target.licenseSubtitle = ViewFinder.findRequiredViewAsType(source, R.id.licenseSubtitle, "field 'licenseSubtitle'", TextView.class);
        // Economy icon, amount, currency and the cameras and speedings title/subtitle pairs are
        // display-only fields.
        target.economyIcon = ViewFinder.findRequiredViewAsType(source, R.id.economyIcon, "field 'economyIcon'", ImageView.class);
        target.economyAmount = ViewFinder.findRequiredViewAsType(source, R.id.economyAmount, "field 'economyAmount'", TextView.class);
        target.economyCurrency = ViewFinder.findRequiredViewAsType(source, R.id.economyCurrency, "field 'economyCurrency'", TextView.class);
        target.economyCamerasTitle = ViewFinder.findRequiredViewAsType(source, R.id.economyCamerasTitle, "field 'economyCamerasTitle'", TextView.class);
        target.economyCamerasSubtitle = ViewFinder.findRequiredViewAsType(source, R.id.economyCamerasSubtitle, "field 'economyCamerasSubtitle'", TextView.class);
        target.economySpeedingsTitle = ViewFinder.findRequiredViewAsType(source, R.id.economySpeedingsTitle, "field 'economySpeedingsTitle'", TextView.class);
        target.economySpeedingsSubtitle = ViewFinder.findRequiredViewAsType(source, R.id.economySpeedingsSubtitle, "field 'economySpeedingsSubtitle'", TextView.class);
        // statisticsPeriod is looked up once and then cast to TextView for the activity field,
        // while the untyped view goes to statisticsPeriodView for the listener; lookup and cast
        // use the same id.
        view = ViewFinder.findRequiredView(source, R.id.statisticsPeriod, "field 'statisticsPeriod' and method 'statisticsPeriodClicked'");
        target.statisticsPeriod = ViewFinder.castView(view, R.id.statisticsPeriod, "field 'statisticsPeriod'", TextView.class);
        statisticsPeriodView = view;
        view.setOnClickListener(new AccountStatisticsPeriodClickListener(this, target));
        // Ride duration is split across day, hour and minute value/unit pairs, followed by speed
        // and distance titles; all are display-only.
        target.rideDays = ViewFinder.findRequiredViewAsType(source, R.id.rideDays, "field 'rideDays'", TextView.class);
        target.rideDaysUnits = ViewFinder.findRequiredViewAsType(source, R.id.rideDaysUnits, "field 'rideDaysUnits'", TextView.class);
        target.rideHours = ViewFinder.findRequiredViewAsType(source, R.id.rideHours, "field 'rideHours'", TextView.class);
        target.rideHoursUnits = ViewFinder.findRequiredViewAsType(source, R.id.rideHoursUnits, "field 'rideHoursUnits'", TextView.class);
        target.rideMinutes = ViewFinder.findRequiredViewAsType(source, R.id.rideMinutes, "field 'rideMinutes'", TextView.class);
        target.rideMinutesUnits = ViewFinder.findRequiredViewAsType(source, R.id.rideMinutesUnits, "field 'rideMinutesUnits'", TextView.class);
        target.rideSpeedTitle = ViewFinder.findRequiredViewAsType(source, R.id.rideSpeedTitle, "field 'rideSpeedTitle'", TextView.class);
        target.rideDistanceTitle = ViewFinder.findRequiredViewAsType(source, R.id.rideDistanceTitle, "field 'rideDistanceTitle'", TextView.class);
        // Referral section: the container gets a listener, followed by friend count, units,
        // subtitle and bonus title fields.
        target.referralDelimiter = ViewFinder.findRequiredViewAsType(source, R.id.referralDelimiter, "field 'referralDelimiter'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.referral, "field 'referral' and method 'referralClicked'");
        target.referral = view;
        referralView = view;
        view.setOnClickListener(new AccountReferralClickListener(this, target));
        target.referralFriendsNumber = ViewFinder.findRequiredViewAsType(source, R.id.referralFriendsNumber, "field 'referralFriendsNumber'", TextView.class);
        target.referralFriendsUnits = ViewFinder.findRequiredViewAsType(source, R.id.referralFriendsUnits, "field 'referralFriendsUnits'", TextView.class);
        target.referralSubtitle = ViewFinder.findRequiredViewAsType(source, R.id.referralSubtitle, "field 'referralSubtitle'", TextView.class);
        target.referralBonusTitle = ViewFinder.findRequiredViewAsType(source, R.id.referralBonusTitle, "field 'referralBonusTitle'", TextView.class);
        // referralActivate and referralMore are both typed TextViews that also carry listeners,
        // each with its own listener class.
        view = ViewFinder.findRequiredView(source, R.id.referralActivate, "field 'referralActivate' and method 'referralActivateClicked'");
        target.referralActivate = ViewFinder.castView(view, R.id.referralActivate, "field 'referralActivate'", TextView.class);
        referralActivateView = view;
        view.setOnClickListener(new AccountReferralActivateClickListener(this, target));
        // shareText, like shareBlock further down, stays an untyped View.
        target.shareText = ViewFinder.findRequiredView(source, R.id.shareText, "field 'shareText'");
        target.referralShareText = ViewFinder.findRequiredViewAsType(source, R.id.referralShareText, "field 'referralShareText'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.referralMore, "field 'referralMore' and method 'referralClicked'");
        target.referralMore = ViewFinder.castView(view, R.id.referralMore, "field 'referralMore'", TextView.class);
        referralMoreView = view;
        view.setOnClickListener(new AccountReferralMoreClickListener(this, target));
        target.shareBlock = ViewFinder.findRequiredView(source, R.id.shareBlock, "field 'shareBlock'");
        // shareCode is a clickable TextView; shareCodeCopyHint next to it is display-only.
        view = ViewFinder.findRequiredView(source, R.id.shareCode, "field 'shareCode' and method 'shareCodeClicked'");
        target.shareCode = ViewFinder.castView(view, R.id.shareCode, "field 'shareCode'", TextView.class);
        shareCodeView = view;
        view.setOnClickListener(new AccountShareCodeClickListener(this, target));
        target.shareCodeCopyHint = ViewFinder.findRequiredViewAsType(source, R.id.shareCodeCopyHint, "field 'shareCodeCopyHint'", TextView.class);
        // In the insurance section only insuranceButton, cast to Button, has a listener; the
        // insurance container itself is bound without one.
        target.insuranceDelimiter = ViewFinder.findRequiredViewAsType(source, R.id.insuranceDelimiter, "field 'insuranceDelimiter'", ImageView.class);
        target.insurance = ViewFinder.findRequiredView(source, R.id.insurance, "field 'insurance'");
        target.insuranceIcon = ViewFinder.findRequiredViewAsType(source, R.id.insuranceIcon, "field 'insuranceIcon'", ImageView.class);
        target.insuranceTitle = ViewFinder.findRequiredViewAsType(source, R.id.insuranceTitle, "field 'insuranceTitle'", TextView.class);
        target.insuranceTitle2 = ViewFinder.findRequiredViewAsType(source, R.id.insuranceTitle2, "field 'insuranceTitle2'", TextView.class);
        target.insuranceSubtitle = ViewFinder.findRequiredViewAsType(source, R.id.insuranceSubtitle, "field 'insuranceSubtitle'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.insuranceButton, "field 'insuranceButton' and method 'insuranceButtonClicked'");
        target.insuranceButton = ViewFinder.castView(view, R.id.insuranceButton, "field 'insuranceButton'", Button.class);
        insuranceButtonView = view;
        view.setOnClickListener(new AccountInsuranceButtonClickListener(this, target));
        target.insurancePromoCode = ViewFinder.findRequiredViewAsType(source, R.id.insurancePromoCode, "field 'insurancePromoCode'", TextView.class);
        // The like section follows the insurance pattern: delimiter, container, icon and title
        // fields, then a Button with a listener.
        target.likeDelimiter = ViewFinder.findRequiredViewAsType(source, R.id.likeDelimiter, "field 'likeDelimiter'", ImageView.class);
        target.like = ViewFinder.findRequiredView(source, R.id.like, "field 'like'");
        target.likeIcon = ViewFinder.findRequiredViewAsType(source, R.id.likeIcon, "field 'likeIcon'", ImageView.class);
        target.likeTitle = ViewFinder.findRequiredViewAsType(source, R.id.likeTitle, "field 'likeTitle'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.likeButton, "field 'likeButton' and method 'likeButtonClicked'");
        target.likeButton = ViewFinder.castView(view, R.id.likeButton, "field 'likeButton'", Button.class);
        likeButtonView = view;
        view.setOnClickListener(new AccountLikeButtonClickListener(this, target));
        // shareButton and back exist only for their click handlers: no activity field is set, only
        // the binding's own view field.
        view = ViewFinder.findRequiredView(source, R.id.shareButton, "method 'shareButtonClicked'");
        shareButtonView = view;
        view.setOnClickListener(new AccountShareButtonClickListener(this, target));
        view = ViewFinder.findRequiredView(source, R.id.back, "method 'backClicked'");
        backView = view;
        view.setOnClickListener(new AccountBackClickListener(this, target));
    }

    @Override
    public void unbind() {
        AccountActivity target = this.target;
        // A second call finds target null and throws, since the first call cleared it before
        // touching anything else.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Activity fields are nulled in the order they were bound, covering each field the
        // constructor set; a field added to the constructor needs a matching line here or the
        // activity keeps the old view.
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

        // Each of the ten listener views has its listener removed before its field is nulled; the
        // listeners were given the activity, so this cuts the path from these views back to it.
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
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
