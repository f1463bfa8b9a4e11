/*
 * Binds the main screen's views to a MainActivity and routes clicks on five of them to its handler
 * methods. The constructor looks each view up in the given root by id, stores it in the activity's
 * fields and, for clickable views, keeps its own reference and attaches a debouncing listener that
 * calls the matching handler. unbind reverses this once: it drops the activity reference, nulls
 * the activity's view fields and detaches every listener it attached.
 */
package app.ray.smartdriver.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

/**
 * Class that holds references to views.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses the null value to reject a second call.
     */
    public MainActivity target;

    /**
     * Views kept only so unbind can remove their listeners; accountView is the only one with no
     * matching field on the activity.
     */
    public View startView;
    public View settingsView;
    public View updateView;
    public View discountView;
    public View accountView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the quoted field or method if the
        // layout lacks the id, so a layout change breaks binding at construction instead of
        // leaving a null field.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.baseStatus = Utils.findRequiredViewAsType(source, R.id.baseStatus, "field 'baseStatus'", TextView.class);
        target.startArea = Utils.findRequiredView(source, R.id.startArea, "field 'startArea'");
        View view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'startClicked'");
        // castView checks that the found view is a Button before it is stored; the same untyped
        // view is then reused for the click listener.
        target.start = Utils.castView(view, R.id.start, "field 'start'", Button.class);
        startView = view;
        // The debouncing listener drops a repeat click that arrives before it re-enables itself,
        // so a double tap delivered in that window calls startClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.settings, "field 'settings' and method 'settingsClicked'");
        target.settings = Utils.castView(view, R.id.settings, "field 'settings'", ImageView.class);
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settingsClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'updateClicked'");
        target.update = Utils.castView(view, R.id.update, "field 'update'", Button.class);
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateClicked();
            }
        });

        target.updatePremium = Utils.findRequiredViewAsType(source, R.id.updatePremium, "field 'updatePremium'", TextView.class);
        view = Utils.findRequiredView(source, R.id.discount, "field 'discount' and method 'discountClicked'");
        target.discount = view;
        discountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.discountClicked();
            }
        });

        target.discountText = Utils.findRequiredViewAsType(source, R.id.discountText, "field 'discountText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.account, "method 'accountClicked'");
        accountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.accountClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Clearing this.target before anything else makes a second unbind throw instead of nulling
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
        target.baseStatus = null;
        target.startArea = null;
        target.start = null;
        target.settings = null;
        target.update = null;
        target.updatePremium = null;
        target.discount = null;
        target.discountText = null;

        // The anonymous listeners capture target, so removing them stops clicks on these views
        // from reaching the activity after unbind.
        startView.setOnClickListener(null);
        startView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        updateView.setOnClickListener(null);
        updateView = null;
        discountView.setOnClickListener(null);
        discountView = null;
        accountView.setOnClickListener(null);
        accountView = null;
    }
}
