/*
 * Links StatisticsFragment's view fields to views in the inflated layout and clears them again.
 * The constructor looks up the pager, the sliding tabs, the rating title and the rating bar by id,
 * each as its expected type. unbind sets all four back to null and releases the fragment.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.ui.SlidingTabLayout;

import o.ViewFinder;

public class StatisticsFragment_ViewBinding implements Unbinder {
    public StatisticsFragment fragment;

    public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
        this.fragment = target;

        target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
        target.slidingTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.ratingTitle = ViewFinder.findRequiredViewAsType(source, R.id.ratingTitle, "field 'ratingTitle'", TextView.class);
        target.ratingBar = ViewFinder.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    }

    @Override
    public void unbind() {
        StatisticsFragment target = this.fragment;
        // A second unbind throws, because the first one set fragment to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.viewPager = null;
        target.slidingTabLayout = null;
        target.ratingTitle = null;
        target.ratingBar = null;
    }
}
