/*
 * Binds four views of the statistics layout to StatisticsFragment's fields by id: the pager, the
 * tab strip, the rating title and the rating bar. None of them get listeners, so unbind only nulls
 * the fields and clears its target.
 */
package app.ray.smartdriver.statistic;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ray.smartdriver.ui.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

public class StatisticsFragment_ViewBinding implements Unbinder {
    public StatisticsFragment target;

    /**
     * Each lookup finds and casts in one step, and throws if the id is missing or the type
     * differs.
     */
    public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.ratingTitle = Utils.findRequiredViewAsType(source, R.id.ratingTitle, "field 'ratingTitle'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    }

    @Override
    public void unbind() {
        StatisticsFragment target = this.target;
        // A second unbind throws here, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.slidingTabLayout = null;
        target.ratingTitle = null;
        target.ratingBar = null;
    }
}
