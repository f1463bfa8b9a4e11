/*
 * Hosts the statistics screen. onCreate sets a layout with a fragment container, binds its views
 * and hands a new StatisticsFragment with that container's id to a transaction. getScreenName
 * returns a fixed title.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import o.kh;

public class StatisticActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        ButterKnife.bind(this);

        showStatisticsFragment();
    }

    @Override
    public String getScreenName() {
        return "Статистика";
    }

    public void showStatisticsFragment() {
        kh transaction = g().a();
        transaction.b(R.id.fragment, new StatisticsFragment());
        transaction.a();
    }

}
