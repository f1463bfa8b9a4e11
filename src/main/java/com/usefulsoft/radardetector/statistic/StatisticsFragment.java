/*
 * Shows ride statistics in two swipeable tabs, all-time and last ride, with a share action and a
 * rating prompt. The pager adapter builds the all-time report from stored analytics totals and
 * takes the last ride from the ride-tracking service. It keeps references to both tab fragments so
 * that sharing can read the report of the tab on screen. The rating bar appears only while the
 * stored rating status is 0. A rating opens a follow-up dialog, and below five stars that dialog
 * can lead on to a support dialog.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import java.util.Currency;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import app.ray.smartdriver.tracking.statistics.Economy;
import app.ray.smartdriver.tracking.statistics.RideReport;
import main.java.com.usefulsoft.radardetector.ui.SlidingTabLayout;

import o.AlertDialogCompat;
import o.AnalyticsProvider;
import o.BaseFragment;
import o.Clock;
import o.ClockZone;
import common.CurrencyUtils;
import o.FragmentPagerBase;
import common.Logger;
import o.PermissionHost;
import common.PreferenceStore;
import o.RateDialog;
import o.RatingFollowUpDialog;
import common.ServiceLocator;
import o.SettingsNavigator;
import o.ShareIntents;
import o.TimeSpan;
import o.Xg;
import o.we;

public class StatisticsFragment extends BaseFragment implements PermissionHost {

    /**
     * StatisticsFragment_ViewBinding sets these view fields when onCreateView binds the layout,
     * and unbind sets them back to null, so they are valid only between those two calls.
     */
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabLayout;

    public TabPagerAdapter tabAdapter;
    public TextView ratingTitle;
    public RatingBar ratingBar;
    /**
     * Held so the ia override can release the view bindings.
     */
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        // Binding must come before setupViews, which uses all four bound views.
        unbinder = ButterKnife.bind(this, view);


        setupViews();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.statistics_menu, menu);
    }

    @Override
    public boolean b(final MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // sharing
            final Context context = A();
            // Position 0 is the all-time tab and 1 the last-ride tab, matching getItem in the
            // adapter.
            boolean isAllTime = viewPager.getCurrentItem() == 0;
            // The adapter fills these references as pages are created. A null report sends a null
            // economy to the share intent.
            final StatisticsTabFragment tab = isAllTime ? tabAdapter.allTimeTab : tabAdapter.lastRideTab;
            final RideReport report = tab.getReport();

            Intent intent = ShareIntents.createShareIntent(context, null, report == null ? null : report.getEconomy(), isAllTime, false);
            startActivity(intent);

            AnalyticsHelper.logSharingDialogOpened(context, report, CurrencyUtils.getCurrencyCode(context), isAllTime);
        }
        // Every item, share included, is also passed on to the superclass.
        return super.b(item);
    }

    public String getScreenTitle() {
        return "Статистика";
    }

    @Override
    public void c(final Bundle savedInstanceState) {
        super.c(savedInstanceState);

        f(true);
        AnalyticsHelper.trackStatisticsOpened();
    }

    @Override
    public void ia() {
        super.ia();
        unbinder.unbind();
    }

    public void setupViews() {
        final Context context = A();

        // Create the adapter that will return a fragment for each of the two tabs.
        tabAdapter = new TabPagerAdapter(F());

        // Set up the ViewPager with the tabs adapter.
        viewPager.setAdapter(tabAdapter);
        slidingTabLayout.setTabViewIds(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(we.a(context, R.color.accent_color_text));
        slidingTabLayout.setViewPager(viewPager);

        // Status 0 shows the rating bar and sets its listener; any other value hides both the
        // title and the bar.
        int ratingStatus = PreferenceStore.of(context).getRatingStatus();

        if (ratingStatus == 0) {
            StatisticsFragment fragment = this;

            ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                Xg fm = fragment.t().g();

                // Runs only while fragment.t() is not finishing and fm.a, given the tag the
                // follow-up dialog is shown under below, returns null.
                if (!fragment.t().isFinishing() && fm.a("DialogShareRateToStore") == null) {
                    try {
                        // RateDialog's static fields are overwritten on each rating change and
                        // read back for the analytics call below.
                        RateDialog.rating = ratingBar.getProgress();
                        RateDialog.screenName = fragment.getScreenTitle();


                        final PreferenceStore preferences = PreferenceStore.of(context);

                        RateDialog.rideCount = preferences.getSessionCount();
                        Long installTime = preferences.getInstallTime();
                        // The span in milliseconds from the stored install time to now, e.g. an
                        // install two days ago gives 172800000.
                        RateDialog.installTime = new TimeSpan(installTime, Clock.now().getTimeMillis()).toMillis();
                        RateDialog.storeName = RateDialog.storeNameFor(context);
                        RateDialog.daysLeft = Clock.at(ClockZone.getDefault()).date().getDays();

                        // apply stores the rating under KEY_RATING without waiting for the write
                        // to finish.
                        preferences
                                .edit()
                                .putInt(PreferenceStore.KEY_RATING, RateDialog.rating)
                                .apply();

                        AnalyticsHelper.trackRating(RateDialog.rating, RateDialog.rideCount, RateDialog.installTime,
                                RateDialog.storeName, AnalyticsProvider.of(context), RateDialog.daysLeft,
                                RateDialog.screenName);

                        // A five-star rating gets no negative handler. A lower rating passes one
                        // that opens a support dialog, whose write button opens support through
                        // SettingsNavigator.
                        final Runnable negativeHandler = RateDialog.rating == 5 ? null : () -> {
                            AlertDialogCompat.AlertDialogBuilder builder;
                            builder = new AlertDialogCompat.AlertDialogBuilder(fragment.t());
                            builder.setTitle("Поддержка");
                            builder.setMessage("Если что–то не работает или непонятно, то напишите в поддержку — постараемся помочь");
                            builder.setNeutralButton(R.string.dialog_close, (dlg, which) -> {
                                dlg.dismiss();
                            });
                            builder.setNegativeButton("НАПИСАТЬ", (dlg, which) -> SettingsNavigator.openSupport(fragment.t()));
                            builder.create().show();
                        };
                        RatingFollowUpDialog followUpDialog = new RatingFollowUpDialog(negativeHandler);
                        followUpDialog.show(fm, "DialogShareRateToStore");

                    } catch (IllegalStateException exc) {
                        // An IllegalStateException from building or showing the dialogs is logged
                        // here instead of escaping the listener.
                        Logger.error("StatisticsFragment", "", exc);
                    }
                }
            });
        } else {
            ratingTitle.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter with exactly two pages. It records the tab fragments in both getItem and
     * instantiateItem, so the fields point at whichever fragment the superclass returns.
     */
    public class TabPagerAdapter extends FragmentPagerBase {

        public StatisticsTabFragment allTimeTab;
        public StatisticsTabFragment lastRideTab;

        public TabPagerAdapter(Xg fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(final Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale locale = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.statistics_allTime).toUpperCase(locale);
                case 1:
                    return getString(R.string.statistics_lastRide).toUpperCase(locale);
                default:
                    // Only positions 0 and 1 exist, matching getCount; any other position throws.
                    throw new IllegalStateException();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Replaces the tab field with the fragment the superclass returns, so sharing reads
            // that fragment's report and not one built in getItem.
            Fragment item = (Fragment) super.instantiateItem(container, position);

            if (position == 0) {
                if (item instanceof StatisticsTabFragment)
                    allTimeTab = (StatisticsTabFragment) item;
            } else if (position == 1) {
                if (item instanceof StatisticsTabFragment)
                    lastRideTab = (StatisticsTabFragment) item;
            }

            return item;
        }

        @Override
        public Fragment getItem(int position) {
            int pos = position;

            switch (pos) {
                case 0:
                    final Context context = StatisticsFragment.this.A();
                    final AnalyticsProvider analytics = AnalyticsProvider.of(context);
                    Long allTimeDist = analytics.getRideDistance();
                    // The stored total is in minutes and is converted to milliseconds for the
                    // span.
                    TimeSpan allTimeSpan = new TimeSpan(analytics.getRideMinutes() * DateUtils.MINUTE_IN_MILLIS);
                    // distance times 3600 divided by milliseconds, computed in float and
                    // truncated; e.g. 10000 over 10 minutes (600000 ms) gives 60.
                    int allTimeSpeed = (int) ((allTimeDist * 3600F) / allTimeSpan.getMillis());

                    // Built anew each time the pager asks for page 0, so it reflects the analytics
                    // totals at that moment. Currency.getInstance throws IllegalArgumentException
                    // for a code it does not recognise.
                    RideReport allTimeReport = new RideReport(
                            allTimeSpeed,
                            allTimeDist,
                            allTimeSpan,
                            analytics.getRideRating(),
                            analytics.getRideSpeedLimit(),
                            CurrencyUtils.getRideSpeedingCount(context),
                            new Economy(
                                    Currency.getInstance(analytics.getRideCurrency()),
                                    analytics.getRidePoints(),
                                    analytics.getRideCoupons(),
                                    new TimeSpan(analytics.getRideBonusMillis()),
                                    analytics.getRideBonusCount()
                            )
                    );


                    allTimeTab = new StatisticsTabFragment().withReport(allTimeReport);
                    return allTimeTab;
                case 1:
                    // A null last ride makes the tab show its empty view.
                    lastRideTab = new StatisticsTabFragment().withReport(ServiceLocator.getRideTracking().getLastRide());
                    return lastRideTab;

            }

            throw new IllegalStateException();
        }
    }
}
