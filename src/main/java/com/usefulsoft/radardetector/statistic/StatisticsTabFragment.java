/*
 * Shows one statistics report as a set of labelled lines, or an empty view when there is no report
 * or its getDistance() gives zero or fewer seconds. The report arrives through withReport, which
 * the pager uses, or from the REPORT_ARG argument read in c. updateViews then hides each line
 * whose value is 0 and fills the rest from string resources, using the unit and currency settings
 * for this context.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import app.ray.smartdriver.tracking.statistics.RideReport;

import o.AfterRideDialog;
import o.AppUtils;
import o.BaseFragment;
import common.CurrencyUtils;
import o.PermissionHost;
import common.ServiceLocator;

public class StatisticsTabFragment extends BaseFragment implements PermissionHost {
    /**
     * Key of the Bundle argument read in c.
     */
    public static String REPORT_ARG = "report";

    // UI
    public View content;
    public View empty;

    public TextView points;
    public TextView economy;
    public TextView distance;
    public TextView duration;
    public TextView speed;
    public TextView alerts;
    public TextView speedings;

    public Unbinder unbinder;

    /**
     * May be null; updateViews then shows the empty view.
     */
    public RideReport report;

    public RideReport getReport() {
        return report;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_tab, container, false);

        unbinder = ButterKnife.bind(this, view);

        updateViews();
        return view;
    }

    /**
     * Returns a new fragment that holds the report, not this instance, so callers must use the
     * returned value, as the pager does.
     */
    public StatisticsTabFragment withReport(final RideReport report) {
        StatisticsTabFragment fragment = new StatisticsTabFragment();
        fragment.report = report;

        return fragment;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // When y() returns a Bundle, the value under REPORT_ARG replaces whatever withReport set.
        if (y() != null) {
            report = (RideReport) y().getSerializable(REPORT_ARG);
        }
        ServiceLocator.getTrackingStats().refresh(A());
        AnalyticsHelper.trackStatisticsOpened();
    }

    @Override
    public void ia() {
        super.ia();
        unbinder.unbind();
    }

    public void updateViews() {
        // getDistance() acts as a time span here: its seconds decide the empty view and its
        // milliseconds decide the duration line below.
        if (report == null || report.getDistance().getSeconds() <= 0) {
            content.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

            final Context context = A();

            // Each block hides its line when the value is 0 and otherwise fills a format string;
            // e.g. 3 coupons become the argument of settings_statisticPoints.
            if (report.getEconomy().getCoupons() == 0) {
                // no coupons
                points.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.settings_statisticPoints, report.getEconomy().getCoupons());
                points.setText(text);
            }

            if (report.getEconomy().getPoints() == 0) {
                economy.setVisibility(View.GONE);
            } else {
                // The amount is paired with the currency symbol that CurrencyUtils gives for this
                // context.
                String text = getString(R.string.settings_statisticEconomy, report.getEconomy().getPoints(), CurrencyUtils.getCurrencySymbol(context));
                economy.setText(text);
            }

            // Read once and passed to both the distance and speed formatters.
            boolean metricUnits = AppUtils.isMetricUnits(context);

            // The distance line formats getStartTime() through AfterRideDialog.formatDistance.
            if (report.getStartTime() == 0) {
                distance.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.settings_statisticDistance, AfterRideDialog.formatDistance(context, report.getStartTime(), metricUnits));
                distance.setText(text);
            }

            if (report.getDistance().getMillis() == 0) {
                duration.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.settings_statisticDuration, AfterRideDialog.formatDuration(context, report.getDistance()));
                duration.setText(text);
            }

            if (report.getRating() == 0) {
                speed.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.settings_statisticAverageSpeed, AfterRideDialog.formatSpeed(context, report.getRating(), metricUnits, true));
                speed.setText(text);
            }

            // getDuration() fills the alerts line, and getEndTime() below fills the speeding line.
            if (report.getDuration() == 0) {
                alerts.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.settings_statisticsAlerts, report.getDuration());
                alerts.setText(text);
            }

            if (report.getEndTime() == 0) {
                speedings.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.settings_statisticSpeedExceeds, report.getEndTime());
                speedings.setText(text);
            }
        }
    }
}
