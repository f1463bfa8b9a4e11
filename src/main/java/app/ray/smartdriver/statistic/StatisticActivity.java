/*
 * Hosts the statistics screen: it sets a layout with a fragment container and places a new
 * StatisticsFragment into it each time onCreate runs.
 */
package app.ray.smartdriver.statistic;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.ray.smartdriver.analytics.gui.BaseActivity;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

public class StatisticActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        ButterKnife.bind(this);

        showStatisticsFragment();
    }

    public void showStatisticsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StatisticsFragment statistics = new StatisticsFragment();
        // replace swaps any fragment already in the container for the new one.
        transaction.replace(R.id.fragment, statistics);
        transaction.commit();
    }

    @Override
    public String getAnalyticsScreenName() {
        // Fixed screen name reported to analytics.
        return "Статистика";
    }
}
