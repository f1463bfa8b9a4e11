/*
 * Binds SpeedControlActivity's fields to views and wires their clicks. For each of the ten radio
 * buttons, the constructor looks up the required view in source by id, casts it into the
 * activity's field, keeps the raw view, and attaches a listener built from this binding and the
 * activity. The fines TextView is bound by type and has no listener. unbind reverses this: it
 * drops the target, nulls the activity fields, detaches and forgets every listener view, then
 * defers to the base binding. A second unbind throws because target is already null.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import common.CameraSpeed5BelowLimitClick;
import common.CameraSpeedAnyClick;
import common.CameraSpeedOver20Click;
import common.CameraSpeedOverLimitBy1Click;
import common.CameraSpeedOverLimitBy10Click;
import common.Limit10OverLimitClick;
import common.Limit15OverLimitClick;
import common.Limit19OverLimitClick;
import common.Limit1OverLimitClick;
import common.Limit5BelowLimitClick;
import common.ViewFinder;

public class SpeedControlActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
    /**
     * Non-null while bound; unbind uses null as its "already cleared" marker.
     */
    public SpeedControlActivity target;
    /**
     * Raw view references are kept only so unbind can detach their click listeners.
     */
    public View cameraSpeedAnyView;
    public View cameraSpeedOver20View;
    public View cameraSpeed5BelowLimitView;
    public View cameraSpeedOverLimitBy1View;
    public View cameraSpeedOverLimitBy10View;
    public View limit5BelowLimitView;
    public View limit1OverLimitView;
    public View limit10OverLimitView;
    public View limit15OverLimitView;
    public View limit19OverLimitView;

    /**
     * The base binding is set up first, before the fields this class binds.
     */
    public SpeedControlActivity_ViewBinding(SpeedControlActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The description string names both the field and the click method tied to this view; it
        // is passed to each ViewFinder call for this view.
        view = ViewFinder.findRequiredView(source, R.id.cameraSpeedAny, "field 'cameraSpeedAny' and method 'cameraSpeedAny'");
        target.cameraSpeedAny = ViewFinder.castView(view, R.id.cameraSpeedAny, "field 'cameraSpeedAny'", RadioButton.class);
        cameraSpeedAnyView = view;
        view.setOnClickListener(new CameraSpeedAnyClick(this, target));

        view = ViewFinder.findRequiredView(source, R.id.cameraSpeedOver20, "field 'cameraSpeedOver20' and method 'cameraSpeedOver20'");
        target.cameraSpeedOver20 = ViewFinder.castView(view, R.id.cameraSpeedOver20, "field 'cameraSpeedOver20'", RadioButton.class);
        cameraSpeedOver20View = view;
        view.setOnClickListener(new CameraSpeedOver20Click(this, target));

        // This view's listener is paired with the activity method speed5BelowLimit, which does not
        // match the field name cameraSpeed5BelowLimit.
        view = ViewFinder.findRequiredView(source, R.id.cameraSpeed5BelowLimit, "field 'cameraSpeed5BelowLimit' and method 'speed5BelowLimit'");
        target.cameraSpeed5BelowLimit = ViewFinder.castView(view, R.id.cameraSpeed5BelowLimit, "field 'cameraSpeed5BelowLimit'", RadioButton.class);
        cameraSpeed5BelowLimitView = view;
        view.setOnClickListener(new CameraSpeed5BelowLimitClick(this, target));

        view = ViewFinder.findRequiredView(source, R.id.cameraSpeedOverLimitBy1, "field 'cameraSpeedOverLimitBy1' and method 'cameraSpeedOverLimitBy1'");
        target.cameraSpeedOverLimitBy1 = ViewFinder.castView(view, R.id.cameraSpeedOverLimitBy1, "field 'cameraSpeedOverLimitBy1'", RadioButton.class);
        cameraSpeedOverLimitBy1View = view;
        view.setOnClickListener(new CameraSpeedOverLimitBy1Click(this, target));

        view = ViewFinder.findRequiredView(source, R.id.cameraSpeedOverLimitBy10, "field 'cameraSpeedOverLimitBy10' and method 'cameraSpeedOverLimitBy10'");
        target.cameraSpeedOverLimitBy10 = ViewFinder.castView(view, R.id.cameraSpeedOverLimitBy10, "field 'cameraSpeedOverLimitBy10'", RadioButton.class);
        cameraSpeedOverLimitBy10View = view;
        view.setOnClickListener(new CameraSpeedOverLimitBy10Click(this, target));

        // The tolerance buttons follow the same find, cast, store and listen pattern as the camera
        // buttons above.
        view = ViewFinder.findRequiredView(source, R.id.limit5BelowLimit, "field 'limit5BelowLimit' and method 'limit5BelowLimit'");
        target.limit5BelowLimit = ViewFinder.castView(view, R.id.limit5BelowLimit, "field 'limit5BelowLimit'", RadioButton.class);
        limit5BelowLimitView = view;
        view.setOnClickListener(new Limit5BelowLimitClick(this, target));

        view = ViewFinder.findRequiredView(source, R.id.limit1OverLimit, "field 'limit1OverLimit' and method 'limit1OverLimit'");
        target.limit1OverLimit = ViewFinder.castView(view, R.id.limit1OverLimit, "field 'limit1OverLimit'", RadioButton.class);
        limit1OverLimitView = view;
        view.setOnClickListener(new Limit1OverLimitClick(this, target));

        view = ViewFinder.findRequiredView(source, R.id.limit10OverLimit, "field 'limit10OverLimit' and method 'limit10OverLimit'");
        target.limit10OverLimit = ViewFinder.castView(view, R.id.limit10OverLimit, "field 'limit10OverLimit'", RadioButton.class);
        limit10OverLimitView = view;
        view.setOnClickListener(new Limit10OverLimitClick(this, target));

        view = ViewFinder.findRequiredView(source, R.id.limit15OverLimit, "field 'limit15OverLimit' and method 'limit15OverLimit'");
        target.limit15OverLimit = ViewFinder.castView(view, R.id.limit15OverLimit, "field 'limit15OverLimit'", RadioButton.class);
        limit15OverLimitView = view;
        view.setOnClickListener(new Limit15OverLimitClick(this, target));

        view = ViewFinder.findRequiredView(source, R.id.limit19OverLimit, "field 'limit19OverLimit' and method 'limit19OverLimit'");
        target.limit19OverLimit = ViewFinder.castView(view, R.id.limit19OverLimit, "field 'limit19OverLimit'", RadioButton.class);
        limit19OverLimitView = view;
        view.setOnClickListener(new Limit19OverLimitClick(this, target));

        // fines gets no listener, so no raw view field is kept for it.
        target.fines = ViewFinder.findRequiredViewAsType(source, R.id.limitFines, "field 'fines'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target and nulling it first makes any repeat call hit the exception below.
        SpeedControlActivity t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears every activity field this binding assigned, including fines.
        t.cameraSpeedAny = null;
        t.cameraSpeedOver20 = null;
        t.cameraSpeed5BelowLimit = null;
        t.cameraSpeedOverLimitBy1 = null;
        t.cameraSpeedOverLimitBy10 = null;
        t.limit5BelowLimit = null;
        t.limit1OverLimit = null;
        t.limit10OverLimit = null;
        t.limit15OverLimit = null;
        t.limit19OverLimit = null;
        t.fines = null;

        // Each listener was built with this binding and the activity, so detaching it removes
        // those references from the views.
        cameraSpeedAnyView.setOnClickListener(null);
        cameraSpeedAnyView = null;

        cameraSpeedOver20View.setOnClickListener(null);
        cameraSpeedOver20View = null;

        cameraSpeed5BelowLimitView.setOnClickListener(null);
        cameraSpeed5BelowLimitView = null;

        cameraSpeedOverLimitBy1View.setOnClickListener(null);
        cameraSpeedOverLimitBy1View = null;

        cameraSpeedOverLimitBy10View.setOnClickListener(null);
        cameraSpeedOverLimitBy10View = null;

        limit5BelowLimitView.setOnClickListener(null);
        limit5BelowLimitView = null;

        limit1OverLimitView.setOnClickListener(null);
        limit1OverLimitView = null;

        limit10OverLimitView.setOnClickListener(null);
        limit10OverLimitView = null;

        limit15OverLimitView.setOnClickListener(null);
        limit15OverLimitView = null;

        limit19OverLimitView.setOnClickListener(null);
        limit19OverLimitView = null;

        // The base binding is cleared last, after this class has released its own fields.
        super.unbind();
    }
}
