/*
 * Builds the account screen, which shows the license state, ride statistics for a chosen period,
 * the referral block and the share code. onCreate binds the views and then calls
 * refreshLicenseState. That method fills the license block, calls updateStatistics, sets the
 * referral and share views, and logs analytics. Tapping the statistics period writes the choice to
 * PreferenceStore and reruns updateStatistics, which reads it back. The static helpers for sharing
 * and store links can be used by other screens. They share request code 2181 between starting a
 * share and handling its result.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.smartdriver.antiradar.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralInfoActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity;
import app.ray.smartdriver.tracking.statistics.Economy;
import app.ray.smartdriver.tracking.statistics.RideReport;

import common.Logger;
import common.StatisticsPeriod;
import common.PopupMenuWrapper;
import common.PreferenceStore;
import common.ReferralShareReceiver;
import common.ShareTextBuilder;
import common.CountryInfo;
import common.SpeedUnits;
import common.ActivityLauncher;
import common.CurrencyUtils;
import common.AfterRideDialog;
import common.Clock;
import common.StringUtils;
import common.ServiceLocator;
import o.AppUtils;
import o.PremiumPrefs;
import common.TimeSpan;
import common.ProductType;

public class AccountActivity extends BaseActivity {
    /**
     * Same action string that onCreate registers shareReceiver for, so broadcasts sent with this
     * action reach the receiver while the activity lives.
     */
    public final String shareAction = "main.java.com.usefulsoft.radardetector.referral.ACTION_SHARE";
    /**
     * Created in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver leaks or unregistering fails.
     */
    public BroadcastReceiver shareReceiver;

    @BindView(R.id.account_daysLeft)
    public TextView daysLeft;

    @BindView(R.id.account_economyAmount)
    public TextView economyAmount;
    @BindView(R.id.account_economyCamerasSubtitle)
    public TextView economyCamerasSubtitle;
    @BindView(R.id.account_economyCamerasTitle)
    public TextView economyCamerasTitle;
    @BindView(R.id.account_economyCurrency)
    public TextView economyCurrency;
    @BindView(R.id.account_economyIcon)
    public ImageView economyIcon;
    @BindView(R.id.account_economySpeedingsSubtitle)
    public TextView economySpeedingsSubtitle;
    @BindView(R.id.account_economySpeedingsTitle)
    public TextView economySpeedingsTitle;
    @BindView(R.id.account_insurance)
    public View insurance;
    @BindView(R.id.account_insuranceButton)
    public Button insuranceButton;
    @BindView(R.id.account_insuranceDelimiter)
    public ImageView insuranceDelimiter;
    @BindView(R.id.account_insuranceIcon)
    public ImageView insuranceIcon;
    @BindView(R.id.account_insurancePromoCode)
    public TextView insurancePromoCode;
    @BindView(R.id.account_insuranceSubtitle)
    public TextView insuranceSubtitle;
    @BindView(R.id.account_insuranceTitle)
    public TextView insuranceTitle;
    @BindView(R.id.account_insuranceTitle2)
    public TextView insuranceTitle2;
    @BindView(R.id.account_license)
    public View license;
    @BindView(R.id.account_licenseIcon)
    public ImageView licenseIcon;
    @BindView(R.id.account_licenseMore)
    public TextView licenseMore;
    @BindView(R.id.account_licenseSubtitle)
    public TextView licenseSubtitle;
    @BindView(R.id.account_licenseTitle)
    public TextView licenseTitle;
    @BindView(R.id.account_like)
    public View like;
    @BindView(R.id.account_likeButton)
    public Button likeButton;
    @BindView(R.id.account_likeDelimiter)
    public ImageView likeDelimiter;
    @BindView(R.id.account_likeIcon)
    public ImageView likeIcon;
    @BindView(R.id.account_likeTitle)
    public TextView likeTitle;
    @BindView(R.id.account_referral)
    public View referral;
    @BindView(R.id.account_referralActivate)
    public TextView referralActivate;
    @BindView(R.id.account_referralBonusTitle)
    public TextView referralBonusTitle;
    @BindView(R.id.account_referralDelimiter)
    public ImageView referralDelimiter;
    @BindView(R.id.account_referralFriendsNumber)
    public TextView referralFriendsNumber;
    @BindView(R.id.account_referralFriendsUnits)
    public TextView referralFriendsUnits;
    @BindView(R.id.account_referralMore)
    public TextView referralMore;
    @BindView(R.id.account_referralShareText)
    public TextView referralShareText;
    @BindView(R.id.account_referralSubtitle)
    public TextView referralSubtitle;
    @BindView(R.id.account_rideDays)
    public TextView rideDays;
    @BindView(R.id.account_rideDaysUnits)
    public TextView rideDaysUnits;
    @BindView(R.id.account_rideDistanceTitle)
    public TextView rideDistanceTitle;
    @BindView(R.id.account_rideHours)
    public TextView rideHours;
    @BindView(R.id.account_rideHoursUnits)
    public TextView rideHoursUnits;
    @BindView(R.id.account_rideMinutes)
    public TextView rideMinutes;
    @BindView(R.id.account_rideMinutesUnits)
    public TextView rideMinutesUnits;
    @BindView(R.id.account_rideSpeedTitle)
    public TextView rideSpeedTitle;
    @BindView(R.id.account_scroll)
    public ScrollView scroll;
    @BindView(R.id.account_shareBlock)
    public View shareBlock;
    @BindView(R.id.account_shareCode)
    public TextView shareCode;
    @BindView(R.id.account_shareCodeCopyHint)
    public TextView shareCodeCopyHint;
    @BindView(R.id.account_shareText)
    public View shareText;
    @BindView(R.id.account_statisticsPeriod)
    public TextView statisticsPeriod;

    /**
     * Handles only results for request code 2181, the code shareRideReport starts with. Result
     * codes 0 (canceled) and -1 (OK) are ignored, so only other codes returned by the share target
     * reach analytics.
     */
    public static void handleShareResult(int requestCode, int resultCode, String screenName) {
        if (requestCode != 2181 || resultCode == 0 || resultCode == -1) {
            return;
        }
        AnalyticsHelper.logShareResult(screenName, resultCode);
    }

    /**
     * An empty url falls back to a built-in store link. Links outside the Play Store web prefix
     * are opened as given, and that start is not guarded against ActivityNotFoundException.
     */
    public static void openStoreLink(Activity activity, String url) {
        if (StringUtils.isEmpty(url)) {
            url = "https://play.google.com/store/apps/details?id=ru.rtelematica.startcasco";
        }
        if (!url.startsWith("https://play.google.com/store/apps/details?id=")) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return;
        }
        // Open the Play Store app directly, falling back to the web link
        try {
            // 46 is the length of the Play Store web prefix checked above, so the substring is the
            // package id placed after the market scheme.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + url.substring(46))));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }

    /**
     * Sends the current ride economy as plain text to one given package. When the ride monitor has
     * no current report, null economy is passed to ShareTextBuilder.
     */
    public static void shareRideReport(BaseActivity baseActivity, String packageName) {
        Context applicationContext = baseActivity.getApplicationContext();
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", "Smart Driver");
            RideReport report = ServiceLocator.rideMonitor().getCurrentReport();
            intent.putExtra("android.intent.extra.TEXT", ShareTextBuilder.build(applicationContext, report != null ? report.getEconomy() : null, true, false));
            intent.setPackage(packageName);
            // Request code 2181 routes the result back through onActivityResult to
            // handleShareResult.
            baseActivity.startActivityForResult(intent, 2181);
        } catch (ActivityNotFoundException e) {
            Logger.error("AccountActivity", "share failed", e);
            Toast.makeText(applicationContext, "Error", 0).show();
        }
        // Runs after the catch, so the share attempt is logged even when no activity could handle
        // the intent.
        AnalyticsHelper.logShare(baseActivity.getScreenName(), packageName, "");
    }

    /**
     * Fits the number to its badge by digit count: 5 days gives 48sp text with no top padding, 42
     * gives 32sp with 16sp padding, and 365 gives 24sp with 24sp padding. Text size unit 2 is
     * scaled pixels, and visibility 0 is VISIBLE.
     */
    public final void showDaysLeft(Context context, long days) {
        this.daysLeft.setTextSize(2, days < 10 ? 48 : days < 100 ? 32 : 24);
        TextView textView = this.daysLeft;
        int padding = days < 10 ? 0 : days < 100 ? 16 : 24;
        textView.setPadding(0, spToPx(padding), 0, 0);
        this.daysLeft.setText(String.format(Locale.ENGLISH, "%d", Long.valueOf(days)));
        this.licenseIcon.setImageResource(R.drawable.ic_license_digits_white);
        this.licenseTitle.setText(AppUtils.formatPlural(context, days, R.array.days, R.plurals.days).toUpperCase(Locale.ENGLISH));
        this.licenseTitle.setTextSize(2, 14.0f);
        this.licenseSubtitle.setTextSize(2, 14.0f);
        this.licenseIcon.setVisibility(0);
        this.licenseTitle.setVisibility(0);
        this.daysLeft.setVisibility(0);
    }

    /**
     * Fills the economy, camera, speeding, duration, speed and distance views from either the last
     * ride or the all-time report, as chosen by the stored statistics period.
     */
    public final void updateStatistics(Context context) {
        int iconRes;
        int currencyRes;
        StatisticsPeriod period = PreferenceStore.get(context).getStatisticsPeriod();
        RideReport report = period == StatisticsPeriod.LastRide ? ServiceLocator.statistics().getLastRideReport() : ServiceLocator.statistics().getAllTimeReport(context);
        this.statisticsPeriod.setText(period == StatisticsPeriod.LastRide ? R.string.statistics_lastRide : R.string.statistics_allTime);
        // No report yet, for example before any ride: a zero report in the default currency keeps
        // every view below filled with zeros instead of failing on null.
        if (report == null) {
            String defaultCurrency = CurrencyUtils.getDefaultCurrencyCode(context);
            report = new RideReport(0, 0L, TimeSpan.ZERO, 0L, 0L, defaultCurrency, new Economy(CurrencyUtils.getCurrency(defaultCurrency), 0, 0, TimeSpan.ZERO, 0));
        }
        String currencyCode = report.getEconomy().getCurrency().getCurrencyCode();
        // Only RUB, EUR and USD have their own icon and string. Other codes leave both resources
        // at 0 and are handled by the checks below.
        if ("RUB".equals(currencyCode)) {
            iconRes = R.drawable.account_rub_economy;
            currencyRes = R.string.rub;
        } else if ("EUR".equals(currencyCode)) {
            iconRes = R.drawable.account_eur_economy;
            currencyRes = R.string.eur;
        } else if ("USD".equals(currencyCode)) {
            iconRes = R.drawable.account_dollar_economy;
            currencyRes = R.string.usd;
        } else {
            iconRes = 0;
            currencyRes = 0;
        }
        if (iconRes != 0) {
            this.economyIcon.setImageResource(iconRes);
            this.economyIcon.setVisibility(0);
        } else {
            // 4 is INVISIBLE, so the icon keeps its space and the layout does not shift.
            this.economyIcon.setVisibility(4);
        }
        // The trailing space separates the amount from the currency text view that follows it.
        this.economyAmount.setText(String.format(Locale.ENGLISH, "%d ", Integer.valueOf(report.getEconomy().getAmount())));
        if (currencyRes != 0 || !StringUtils.isEmpty(currencyCode)) {
            // Without a bundled string the currency symbol comes from CurrencyUtils. The view is
            // hidden only when there is neither a resource nor a code.
            this.economyCurrency.setText(currencyRes != 0 ? getString(currencyRes) : CurrencyUtils.getSymbol(currencyCode));
            this.economyCurrency.setVisibility(0);
        } else {
            this.economyCurrency.setVisibility(4);
        }
        this.economyCamerasTitle.setText(String.format(Locale.ENGLISH, "%d", Long.valueOf(report.getCamerasCount())));
        this.economyCamerasSubtitle.setText(getString(R.string.account_economyCamerasSubtitle, new Object[]{AppUtils.formatPlural(context, report.getCamerasCount(), R.array.cameras, R.plurals.cameras)}));
        this.economySpeedingsTitle.setText(String.format(Locale.ENGLISH, "%d", Long.valueOf(report.getSpeedingsCount())));
        this.economySpeedingsSubtitle.setText(AppUtils.formatPlural(context, report.getSpeedingsCount(), R.array.alerts, R.plurals.alerts));
        TimeSpan duration = report.getDuration();
        // getHours and getMinutes are used as totals, so the larger units are subtracted. For 26 h
        // 5 min: days 1, hours 26 - 24 = 2, minutes 1565 - 1560 = 5.
        if (duration.getDays() > 0) {
            this.rideDays.setVisibility(0);
            this.rideDays.setText(String.format(Locale.ENGLISH, "%d", Long.valueOf(duration.getDays())));
            this.rideDaysUnits.setVisibility(0);
            this.rideHours.setVisibility(0);
            this.rideHours.setText(String.format(Locale.ENGLISH, " %d", Long.valueOf(duration.getHours() - (duration.getDays() * 24))));
            this.rideHoursUnits.setVisibility(0);
            this.rideMinutes.setVisibility(0);
            this.rideMinutes.setText(String.format(Locale.ENGLISH, " %d", Long.valueOf(duration.getMinutes() - (duration.getHours() * 60))));
            this.rideMinutesUnits.setVisibility(0);
        } else {
            // 8 is GONE, so hidden units take no space and the shorter duration stays
            // left-aligned.
            this.rideDays.setVisibility(8);
            this.rideDaysUnits.setVisibility(8);
            if (duration.getHours() > 0) {
                this.rideHours.setVisibility(0);
                this.rideHours.setText(String.format(Locale.ENGLISH, "%d", Long.valueOf(duration.getHours())));
                this.rideHoursUnits.setVisibility(0);
                this.rideMinutes.setVisibility(0);
                this.rideMinutes.setText(String.format(Locale.ENGLISH, " %d", Long.valueOf(duration.getMinutes() - (duration.getHours() * 60))));
                this.rideMinutesUnits.setVisibility(0);
            } else {
                this.rideHours.setVisibility(8);
                this.rideHoursUnits.setVisibility(8);
                this.rideMinutes.setVisibility(0);
                // Only in the minutes-only layout is the unit text set here, with plural rules
                // applied to the minute count.
                this.rideMinutes.setText(String.format(Locale.ENGLISH, "%d ", Long.valueOf(duration.getMinutes())));
                this.rideMinutesUnits.setVisibility(0);
                this.rideMinutesUnits.setText(AppUtils.formatPlural(context, duration.getMinutes(), R.array.minutes, R.plurals.minutes));
            }
        }
        boolean isMetric = AppUtils.isMetric(context);
        long distance = report.getDistance();
        // 3.6 × distance per second converts metres per second to km/h. For example, 36000 over
        // 3600 s gives 36 before SpeedUnits picks metric or imperial display.
        int displaySpeed = SpeedUnits.toDisplaySpeed((int) ((3.6f * ((float) distance)) / ((float) duration.getSeconds())), isMetric);
        this.rideSpeedTitle.setText(AfterRideDialog.formatSpeed(context, displaySpeed, isMetric, true));
        this.rideDistanceTitle.setText(AfterRideDialog.formatDistance(context, distance, isMetric));
    }

    /**
     * Reads the current display's scaledDensity, so a value of 16 at scale 2.0 gives 32 px. It
     * includes the user's font scale, unlike plain density.
     */
    public final int spToPx(int value) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (value * displayMetrics.scaledDensity);
    }

    @OnClick({R.id.account_back})
    public void backClicked() {
        finish();
    }

    @OnClick({R.id.account_insuranceButton})
    public void insuranceButtonClicked() {
        // Passing an empty string makes openStoreLink use its default store link.
        AccountActivity accountActivity = this;
        openStoreLink(accountActivity, "");
        AnalyticsHelper.logInsuranceClicked();
    }

    @OnClick({R.id.account_license})
    public void licenseClicked() {
        Context applicationContext = getApplicationContext();
        // Opens PremiumActivity when billing is available and otherwise the purchase screen class
        // chosen by AppUtils. The current screen name is passed as the source.
        startActivity(new Intent(this, ServiceLocator.purchases().isBillingAvailable(applicationContext) ? PremiumActivity.class : AppUtils.getPurchaseActivityClass(applicationContext)).putExtra(PremiumActivity.EXTRA_FROM, getScreenName()));
    }

    @OnClick({R.id.account_likeButton})
    public void likeButtonClicked() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("fb://page/0000000000000000"));
        startActivity(intent);
        AnalyticsHelper.logLikeClicked();
    }

    /**
     * Forwards every result to handleShareResult, which filters on the share request code itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleShareResult(requestCode, resultCode, getScreenName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account);
        // Binding must come before refreshLicenseState, which writes to the bound views.
        ButterKnife.bind(this);
        refreshLicenseState();
        this.shareReceiver = new ReferralShareReceiver(this);
        // Uses the same action string as the shareAction field.
        registerReceiver(this.shareReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.referral.ACTION_SHARE"));
        getWindow().setStatusBarColor(AppUtils.getColor(getApplicationContext(), R.color.accountAccentBackground));
        ServiceLocator.updater().update(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(this.shareReceiver);
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        // Screen name used in analytics events and passed as the source extra to the screens
        // opened from here.
        return "Аккаунт";
    }

    @OnClick({R.id.account_referralActivate})
    public void referralActivateClicked() {
        startActivity(new Intent(this, ReferralActivateActivity.class).putExtra("from", getScreenName()));
    }

    @OnClick({R.id.account_referral})
    public void referralClicked() {
        startActivity(new Intent(this, ReferralStatusActivity.class).putExtra(ReferralStatusActivity.EXTRA_FROM, getScreenName()));
    }

    @OnClick({R.id.account_share})
    public void shareButtonClicked() {
        ActivityLauncher.openShareDialog(this);
    }

    @OnClick({R.id.account_shareCode})
    public void shareCodeClicked() {
        ReferralStatusActivity.copyShareText(this);
    }

    @OnClick({R.id.account_statisticsPeriod})
    public void statisticsPeriodClicked() {
        PopupMenuWrapper popupMenuWrapper = new PopupMenuWrapper(this, this.statisticsPeriod, 0, 0, R.style.MyPopupMenu);
        // Writes the chosen period before calling updateStatistics, because that method reads the
        // period back from PreferenceStore rather than taking it as an argument.
        popupMenuWrapper.setOnMenuItemClickListener(menuItem -> {
            this.statisticsPeriod.setText(menuItem.getTitle().toString());
            Context applicationContext = this.getApplicationContext();
            boolean lastRide = menuItem.getItemId() == R.id.lastRide;
            PreferenceStore.get(applicationContext).edit().putInt(PreferenceStore.KEY_STATISTICS_PERIOD, (lastRide ? StatisticsPeriod.LastRide : StatisticsPeriod.All).getValue()).apply();
            this.updateStatistics(applicationContext);
            AnalyticsHelper.logStatisticsPeriodChanged(lastRide);
            return true;
        });
        popupMenuWrapper.inflate(R.menu.account_statistics_period);
        popupMenuWrapper.show();
    }

    /**
     * Fills the license block, then statistics, then the referral and share views, then decides
     * which poll event to log. Its visibility changes depend on this order, since later branches
     * hide or override views set earlier.
     */
    public void refreshLicenseState() {
        Context applicationContext = getApplicationContext();
        boolean lifetime = ServiceLocator.purchases().isPurchased(applicationContext, ProductType.Lifetime, false);
        boolean year = ServiceLocator.purchases().isPurchased(applicationContext, ProductType.Year, false);
        boolean month = ServiceLocator.purchases().isPurchased(applicationContext, ProductType.Month, false);
        boolean premium = ServiceLocator.purchases().isPremium(applicationContext);
        this.licenseTitle.setText(premium ? R.string.account_licensePremium : R.string.account_licenseFree);
        PremiumPrefs premiumPrefs = PremiumPrefs.get(applicationContext);
        // Without premium, the free icon shows and both the subtitle and the day counter are
        // hidden.
        if (!premium) {
            this.licenseIcon.setImageResource(R.drawable.license_free);
            this.licenseSubtitle.setVisibility(8);
            this.daysLeft.setVisibility(8);
        } else if (month || year || lifetime) {
            boolean yearActive = ServiceLocator.purchases().isSubscriptionActive(applicationContext, ProductType.Year);
            boolean monthActive = ServiceLocator.purchases().isSubscriptionActive(applicationContext, ProductType.Month);
            // A day counter is shown only when a single kind of subscription applies: year active
            // with no month or lifetime purchase, or month active with no year or lifetime
            // purchase. It shows the larger of the two days-left values.
            if ((yearActive && !month && !lifetime) || (monthActive && !year && !lifetime)) {
                long max = Math.max(ServiceLocator.purchases().getDaysLeft(applicationContext, ProductType.Year), ServiceLocator.purchases().getDaysLeft(applicationContext, ProductType.Month));
                showDaysLeft(applicationContext, max);
                this.licenseSubtitle.setText(AppUtils.formatPlural(applicationContext, max, R.array.subscriptionRemained, R.plurals.subscriptionRemained).toUpperCase(Locale.ENGLISH));
            } else {
                // Otherwise a fixed label is shown, with lifetime taking precedence over year and
                // year over month.
                this.licenseSubtitle.setText(lifetime ? R.string.account_licenseLifetime : year ? R.string.account_licenseYear : R.string.account_licenseMonth);
            }
            this.licenseSubtitle.setVisibility(0);
        } else if (CurrencyUtils.isReferralDisabled(applicationContext)) {
            this.licenseIcon.setImageResource(R.drawable.license_free);
            this.licenseSubtitle.setVisibility(8);
            this.daysLeft.setVisibility(8);
            this.licenseSubtitle.setVisibility(0);
        } else {
            // The remaining branch is premium granted through referrals, counted from now to the
            // stored referral premium end.
            long now = Clock.getInstance().now();
            TimeSpan remaining = new TimeSpan(now, premiumPrefs.getReferralPremiumEnd());
            // A started day counts as a whole one
            showDaysLeft(applicationContext, remaining.getMillis() > 0 ? remaining.getDays() + 1 : 0L);
            this.licenseSubtitle.setText(R.string.referralPremiumAhead);
            this.licenseSubtitle.setVisibility(0);
        }
        updateStatistics(applicationContext);
        // Disabled referrals remove the click target on the license block and hide every referral
        // and share view.
        if (CurrencyUtils.isReferralDisabled(applicationContext)) {
            this.license.setOnClickListener(null);
            this.licenseSubtitle.setVisibility(8);
            this.licenseMore.setVisibility(8);
            this.referralDelimiter.setVisibility(8);
            this.referral.setVisibility(8);
            this.shareText.setVisibility(8);
            this.shareBlock.setVisibility(8);
            this.shareCodeCopyHint.setVisibility(8);
            this.referralMore.setVisibility(8);
        } else if (lifetime) {
            this.license.setOnClickListener(null);
            this.licenseMore.setVisibility(8);
            this.referralDelimiter.setVisibility(8);
            this.referral.setVisibility(8);
            this.referralShareText.setText(R.string.referralActivateSharePremium);
            this.referralMore.setOnClickListener(view -> this.startActivity(new Intent(this, ReferralInfoActivity.class)));
        } else {
            // Each invited friend and an activated code each add 7 bonus days. For example, 3
            // friends with an activated code give (3 + 1) × 7 = 28.
            Long friendsCount = premiumPrefs.getFriendsCount();
            this.referralFriendsNumber.setText(String.format(Locale.ENGLISH, "%d ", friendsCount));
            this.referralFriendsUnits.setText(AppUtils.formatPlural(applicationContext, friendsCount.longValue(), R.array.friends, R.plurals.friends));
            this.referralSubtitle.setText(friendsCount.longValue() == 1 ? R.string.account_referralSubtitleOne : R.string.account_referralSubtitleMany);
            int activatedBonus = StringUtils.isEmpty(premiumPrefs.getActivatedCode()) ? 0 : 1;
            long bonusDays = (friendsCount + activatedBonus) * 7;
            this.referralBonusTitle.setText(getString(R.string.account_referralBonusTitle, new Object[]{Long.valueOf(bonusDays), AppUtils.formatPlural(applicationContext, bonusDays, R.array.days, R.plurals.days)}));
            // Once a code has been activated, the activate link is hidden and 32sp of bottom
            // padding is added to the referral block.
            this.referralActivate.setVisibility(activatedBonus != 0 ? 8 : 0);
            this.referral.setPadding(0, 0, 0, activatedBonus != 0 ? spToPx(32) : 0);
            PremiumActivity.setHighlightedText(applicationContext, this.referralActivate, R.color.referralBlue, applicationContext.getString(R.string.account_referralActivate));
        }
        PremiumActivity.setHighlightedText(applicationContext, this.referralMore, R.color.referralBlue, applicationContext.getString(R.string.account_referralMore));
        // getShareCode is dereferenced directly, so it must not return null here.
        this.shareCode.setText(premiumPrefs.getShareCode().toUpperCase());
        // Insurance and like blocks are hidden on every refresh, so the analytics call at the end
        // reports the visibility set here.
        this.insuranceDelimiter.setVisibility(8);
        this.insurance.setVisibility(8);
        this.likeDelimiter.setVisibility(8);
        this.like.setVisibility(8);
        PreferenceStore preferenceStore = PreferenceStore.get(applicationContext);
        // Logs the GPS poll at most once: the sent flag is stored right after, and it needs the
        // poll enabled, at least 5 rides, and billing available.
        if (preferenceStore.isGpsPollEnabled() && !preferenceStore.isGpsPollSent() && preferenceStore.getRidesCount() >= 5 && ServiceLocator.purchases().isBillingAvailable(applicationContext)) {
            FirebaseAnalytics.getInstance(applicationContext).logEvent("gpsantiradar_poll_request", null);
            preferenceStore.edit().putBoolean(PreferenceStore.KEY_GPS_POLL_SENT, true).apply();
        } else if (preferenceStore.getLaunchCount() >= 5 && "ru".equals(CountryInfo.get(applicationContext).getCountryCode())) {
            FirebaseAnalytics.getInstance(applicationContext).logEvent("update_poll_request", null);
        }
        AnalyticsHelper.logAccountShown(this.insurance.getVisibility() == 0, this.like.getVisibility() == 0);
    }
}
