/*
 * Renders one RideReport as a set of text rows. The report is set by newInstance and drawn in
 * onCreateView, which runs before onActivityCreated. onActivityCreated then reads the report from
 * the arguments when a bundle is present, calls markViewed on StatisticsPrefs and logs the
 * opening. updateViews shows an empty placeholder when there is no report or its duration is not
 * positive. Otherwise it fills each row and hides any row whose value is zero.
 */
package app.ray.smartdriver.statistic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.general.AppDetector;
import app.ray.smartdriver.general.AppSettings;
import app.ray.smartdriver.main.UnitsFormatter;
import app.ray.smartdriver.tracking.statistics.RideReport;
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.BaseFragment;
import common.Screen;
import util.SpeedUnits;

public class StatisticsTabFragment extends BaseFragment implements Screen {
    /**
     * Bundle key read in onActivityCreated; newInstance does not write it.
     */
    public static String REPORT_ARG = "report";

    public View content;
    public View empty;
    public TextView points;
    public TextView alerts;
    public TextView speedings;
    public TextView duration;
    public TextView distance;
    public TextView speed;
    public TextView economy;

    /**
     * Set by newInstance before the fragment is added; getReport exposes it to the parent for
     * sharing.
     */
    public RideReport report;
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statistics_tab, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Runs right after binding because it writes to the bound views.
        updateViews();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // Replaces the field only when arguments exist; the views already drawn in
            // onCreateView are not refreshed here.
            report = (RideReport) getArguments().getSerializable(REPORT_ARG);
        }

        StatisticsPrefs.get(requireContext()).markViewed();

        AnalyticsHelper.INSTANCE.trackStatisticsOpened();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void updateViews() {
        // A null report, or a duration of 0 ms or less, shows the empty view and skips all rows.
        if (report == null || report.getDuration().getMillis() <= 0L) {
            content.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            return;
        }

        content.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        Context context = requireContext();

        if (report.getEconomy().getPoints() == 0) {
            points.setVisibility(View.GONE);
        } else {
            String str = getString(R.string.settings_statisticPoints, report.getEconomy().getPoints());
            points.setText(str);
        }

        if (report.getEconomy().getSavedMoney() == 0) {
            economy.setVisibility(View.GONE);
        } else {
            // The symbol is looked up from the report currency's ISO code.
            String currency = AppDetector.currencySymbol(report.getEconomy().getCurrency().getCurrencyCode());
            String str = getString(R.string.settings_statisticEconomy, report.getEconomy().getSavedMoney(), currency);
            economy.setText(str);
        }

        // Any setting that is not metric is treated as imperial.
        boolean isImperial = !AppSettings.Companion.isMetric(context);

        if (report.getDistance() == 0) {
            distance.setVisibility(View.GONE);
        } else {
            String distance = UnitsFormatter.formatDistance(context, report.getDistance(), isImperial);
            String str = getString(R.string.settings_statisticDistance, distance);
            this.distance.setText(str);
        }

        // Passing the earlier check is not enough: a duration of 800 ms is positive but has 0
        // whole seconds, so this row is hidden.
        if (report.getDuration().getStandardSeconds() == 0) {
            duration.setVisibility(View.GONE);
        } else {
            String duration = UnitsFormatter.formatDuration(context, report.getDuration());
            String str = getString(R.string.settings_statisticDuration, duration);
            this.duration.setText(str);
        }

        if (report.getAverageSpeed() == 0) {
            speed.setVisibility(View.GONE);
        } else {
            // The report's speed is in km/h; formatSpeed takes it in the user's units.
            int userSpeed = SpeedUnits.Companion.convert(report.getAverageSpeed(), !isImperial);
            String speed = UnitsFormatter.formatSpeed(context, userSpeed, isImperial, true);
            String str = getString(R.string.settings_statisticAverageSpeed, speed);
            this.speed.setText(str);
        }

        if (report.getAlerts() == 0) {
            alerts.setVisibility(View.GONE);
        } else {
            String str = getString(R.string.settings_statisticsAlerts, report.getAlerts());
            alerts.setText(str);
        }

        if (report.getSpeedings() == 0) {
            speedings.setVisibility(View.GONE);
        } else {
            String str = getString(R.string.settings_statisticSpeedExceeds, report.getSpeedings());
            speedings.setText(str);
        }
    }

    public RideReport getReport() {
        return report;
    }

    /**
     * Used as a factory: it ignores the receiver and returns a new fragment holding the given
     * report.
     */
    public StatisticsTabFragment newInstance(RideReport report) {
        StatisticsTabFragment fragment = new StatisticsTabFragment();
        fragment.report = report;
        return fragment;
    }
}
