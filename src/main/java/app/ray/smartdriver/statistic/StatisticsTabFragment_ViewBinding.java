/*
 * Connects a statistics tab fragment to its inflated layout: the constructor looks up two plain
 * views and seven text views by id and stores them in the fragment's fields, and unbind later
 * clears every one of them. Construction must come before unbind, and unbind can run only once per
 * binding.
 */
package app.ray.smartdriver.statistic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import butterknife.internal.Utils;

public class StatisticsTabFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields get filled; unbind sets this to null, which also marks the binding as
     * cleared.
     */
    public StatisticsTabFragment target;

    public StatisticsTabFragment_ViewBinding(StatisticsTabFragment target, View source) {
        this.target = target;

        // Butterknife's findRequiredView fails with an error naming the field when source lacks
        // the id, so a layout missing any of these views stops binding here.
        target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
        target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
        target.economy = Utils.findRequiredViewAsType(source, R.id.economy, "field 'economy'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.speed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
        target.alerts = Utils.findRequiredViewAsType(source, R.id.alerts, "field 'alerts'", TextView.class);
        target.speedings = Utils.findRequiredViewAsType(source, R.id.speedings, "field 'speedings'", TextView.class);
    }

    @Override
    public void unbind() {
        StatisticsTabFragment target = this.target;
        // A second unbind finds the target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
