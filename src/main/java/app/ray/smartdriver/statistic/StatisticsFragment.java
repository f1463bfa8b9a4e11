/*
 * Shows ride statistics in two swipeable tabs, all time and last ride, and offers a one-time star
 * rating. onCreateView binds the views and builds the pager. The pager's adapter creates one
 * StatisticsTabFragment per tab and keeps references to both, so the share action can read the
 * report of the visible tab. While no rating is stored, a rating change fills RateInfo, saves the
 * rating, reports it to analytics and shows DialogShareRateToStore. Once a rating is stored, the
 * rating views are hidden.
 */
package app.ray.smartdriver.statistic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.general.AppDetector;
import app.ray.smartdriver.tracking.statistics.Economy;
import app.ray.smartdriver.tracking.statistics.RideReport;
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs;
import app.ray.smartdriver.ui.SlidingTabLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.general.AppSettings;
import o.AppUtils;
import common.BaseFragment;
import common.CurrencyUtils;
import common.DialogShareRateToStore;
import common.Logger;
import common.RateInfo;
import common.RideStats;
import common.Screen;
import common.ServiceLocator;
import common.ShareHelper;

import java.util.Currency;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class StatisticsFragment extends BaseFragment implements Screen {
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabLayout;
    public TextView ratingTitle;
    public RatingBar ratingBar;

    public TabAdapter tabAdapter;
    public Unbinder unbinder;

    public String getTitle() {
        return "Статистика";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statistics, container, false);
        // The returned unbinder is released in onDestroyView; the view fields are usable only
        // between these two points.
        unbinder = ButterKnife.bind(this, v);

        // Runs after binding because it uses the pager, the tab strip and the rating views.
        setupPager();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enables onCreateOptionsMenu, which adds the share item.
        setHasOptionsMenu(true);

        AnalyticsHelper.INSTANCE.trackStatisticsOpened();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go straight to the superclass; the share item also reaches it after starting
        // the share.
        if (item.getItemId() == R.id.action_share) {
            Context context = requireContext();
            // Page 0 is the all-time tab and page 1 the last ride, matching getItem.
            boolean allTime = viewPager.getCurrentItem() == 0;
            RideReport report = (allTime ? tabAdapter.allTimeFragment : tabAdapter.lastRideFragment).getReport();
            // When the tab has no report, null is passed in place of the economy instead of
            // failing.
            startActivity(ShareHelper.createShareIntent(context, null, report != null ? report.getEconomy() : null, allTime, false));

            AnalyticsHelper.INSTANCE.trackStatisticsShare(context, report, AppDetector.getCountry(context), allTime);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.statistics_menu, menu);
    }

    /**
     * Reads the stored rating only once, so a rating saved while the screen is open takes effect
     * the next time the view is created.
     */
    public void setupPager() {
        final Context context = requireContext();

        tabAdapter = new TabAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);

        slidingTabLayout.setTabViewIds(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(context, R.color.accent_color_text));
        slidingTabLayout.setViewPager(viewPager);

        AppSettings settings = AppSettings.Companion.getInstance(context);
        // A stored rate of 0 means no rating yet, and only then is the listener installed;
        // otherwise both rating views are removed from the layout.
        if (settings.getRate() == 0) {
            ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                // Returns early while the activity is finishing or while the rating dialog, found
                // by its tag, is already showing, so repeated changes open only one dialog.
                if (requireActivity().isFinishing() || manager.findFragmentByTag("DialogShareRateToStore") != null)
                    return;

                try {
                    // The lambda's ratingBar parameter shadows the field, and the rating comes
                    // from its progress rather than from the rating argument.
                    RateInfo.Companion.setRating((int) ratingBar.getProgress());
                    RateInfo.Companion.setScreen(getTitle());

                    AppSettings settings1 = AppSettings.Companion.getInstance(context);
                    RideStats rides = RideStats.get(context);
                    RateInfo.Companion.setRideCount(rides.rideCount());

                    Long rideTimeBegin = rides.getStartTime();
                    // Usage time is the span in milliseconds from the rides' start time until now;
                    // a start exactly one day ago gives 86,400,000.
                    Duration rateFrame = new Duration(rideTimeBegin.longValue(), DateTime.now().getMillis());
                    RateInfo.Companion.setUsageTime(rateFrame.getMillis());

                    RateInfo.Companion.setEnvironment(RateInfo.Companion.detectEnvironment(context));
                    // Hour of day, 0 to 23, in the device's default time zone.
                    RateInfo.Companion.setLocalTime(DateTime.now(DateTimeZone.getDefault()).getHourOfDay());
                    // The rating is stored before the analytics call and the dialog, so it is kept
                    // even if a later step throws.
                    settings1.edit().putInt("rate", RateInfo.Companion.getRating()).apply();

                    AnalyticsHelper.INSTANCE.trackRate(
                            RateInfo.Companion.getRating(),
                            RateInfo.Companion.getScreen(),
                            RateInfo.Companion.getRideCount(),
                            RateInfo.Companion.getUsageTime(),
                            StatisticsPrefs.get(context),
                            RateInfo.Companion.getEnvironment(),
                            RateInfo.Companion.getLocalTime());

                    // A five-star rating passes null. Any lower rating passes a callback that
                    // builds an AlertDialog offering to contact support, with a close button and a
                    // write button.
                    Runnable em = RateInfo.Companion.getRating() == 5 ? null : () -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                        builder.setTitle("Поддержка");
                        builder.setMessage("Если что–то не работает или непонятно, то напишите в поддержку — постараемся помочь");
                        builder.setNeutralButton(R.string.dialog_close, (dialog, which) -> dialog.dismiss());
                        builder.setNegativeButton("НАПИСАТЬ", (dialog, which) -> AppUtils.openSupport(requireActivity()));

                        builder.show();
                    };

                    // The tag matches the one checked at the top of the listener.
                    new DialogShareRateToStore(em).show(manager, "DialogShareRateToStore");
                } catch (IllegalStateException ex) {
                    Logger.error("StatisticsFragment", "", ex);
                }
            });
        } else {
            ratingTitle.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter with two fixed pages; it keeps references to both tab fragments so the share
     * action can read their reports.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        public StatisticsTabFragment lastRideFragment;
        public StatisticsTabFragment allTimeFragment;

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // The adapter calls this only when the fragment manager has no fragment for the
            // position, so restored tabs bypass it and instantiateItem must reassign the fields.
            switch (position) {
                case 0:
                    Context context = StatisticsFragment.this.requireContext();
                    StatisticsPrefs m = StatisticsPrefs.get(context);
                    Long distance = m.getDistance();
                    // The stored duration is in minutes: 90 becomes 90 × 60 × 1000 = 5,400,000 ms.
                    Duration duration = new Duration(m.getDuration() * 60L * 1000L);
                    // Treating distance as metres, metres per second times 3.6 gives km/h: 36,500
                    // m over 3,600 s is 36.5, truncated to 36. With zero duration, the float
                    // division yields NaN or infinity instead of throwing, and the tab shows its
                    // empty state because the duration is not positive.
                    int averageSpeed = (int) (distance * 3.6f / duration.getStandardSeconds());

                    RideReport allTimeReport = new RideReport(
                            averageSpeed,
                            distance,
                            duration,
                            m.getWarningCount(),
                            m.getOverspeedCount(),
                            CurrencyUtils.getCountry(context),
                            new Economy(
                                    Currency.getInstance(m.currencyCode()),
                                    m.savedMoney(),
                                    m.savedPoints(),
                                    new Duration(m.savedDeprivationMillis()),
                                    m.savingCount()
                            )
                    );
                    // newInstance is an instance method, so a throwaway fragment is created to
                    // call it; the report goes into a field, not into the arguments bundle.
                    allTimeFragment = new StatisticsTabFragment().newInstance(allTimeReport);
                    fragment = allTimeFragment;
                    break;
                case 1:
                    // If this report is null, the tab shows its empty state.
                    RideReport lastRideReport = ServiceLocator.rideReports().lastReport(StatisticsFragment.this.requireContext());
                    lastRideFragment = new StatisticsTabFragment().newInstance(lastRideReport);
                    fragment = lastRideFragment;
                    break;
                default:
                    // Only positions 0 and 1 exist, since getCount returns 2.
                    throw new IllegalStateException();
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // При пересоздании фрагментов получаем обратно уже пересозданные версии
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            // The instanceof checks leave a field unchanged if the manager returns some other
            // fragment type.
            switch (position) {
                case 0:
                    if (createdFragment instanceof StatisticsTabFragment)
                        allTimeFragment = (StatisticsTabFragment) createdFragment;
                    break;
                case 1:
                    if (createdFragment instanceof StatisticsTabFragment)
                        lastRideFragment = (StatisticsTabFragment) createdFragment;
                    break;
                default:
                    break;
            }

            return createdFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased using the default locale's rules.
            final Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return StatisticsFragment.this.getString(R.string.statistics_allTime).toUpperCase(l);
                case 1:
                    return StatisticsFragment.this.getString(R.string.statistics_lastRide).toUpperCase(l);
                default:
                    throw new IllegalStateException();
            }
        }
    }
}
