/*
 * Links StatisticsTabFragment's views to its inflated layout. The constructor looks up the content
 * and empty containers as plain views and the seven value lines as TextViews, each by id in the
 * source view. unbind sets every field back to null. The binding holds the fragment only until
 * unbind, and a second call throws IllegalStateException.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import o.ViewFinder;

public class StatisticsTabFragment_ViewBinding implements Unbinder {
    public StatisticsTabFragment fragment;

    public StatisticsTabFragment_ViewBinding(StatisticsTabFragment target, View source) {
        this.fragment = target;

        // content and empty stay plain View, since updateViews only switches their visibility.
        target.content = ViewFinder.findRequiredView(source, R.id.content, "field 'content'");
        target.empty = ViewFinder.findRequiredView(source, R.id.empty, "field 'empty'");
        target.points = ViewFinder.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
        target.economy = ViewFinder.findRequiredViewAsType(source, R.id.economy, "field 'economy'", TextView.class);
        target.distance = ViewFinder.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.duration = ViewFinder.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.speed = ViewFinder.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
        target.alerts = ViewFinder.findRequiredViewAsType(source, R.id.alerts, "field 'alerts'", TextView.class);
        target.speedings = ViewFinder.findRequiredViewAsType(source, R.id.speedings, "field 'speedings'", TextView.class);
    }

    @Override
    public void unbind() {
        StatisticsTabFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat unbind fails at the check above.
        this.fragment = null;

        target.content = null;
        target.empty = null;
        target.points = null;
        target.economy = null;
        target.distance = null;
        target.duration = null;
        target.speed = null;
        target.alerts = null;
        target.speedings = null;
    }
}
