/*
 * Binds the theme settings layout to its activity. Four rows, auto, light, dark and black, are
 * looked up by id, cast to RadioButtonWithIcon and stored on the activity. Each is wired through a
 * ButterKnife debouncing listener to the activity method of the same name. The views are also held
 * here so unbind can remove the listeners after clearing the activity's fields; a second unbind
 * throws.
 */
package app.ray.smartdriver.settings.gui;

import android.view.View;

import app.ray.smartdriver.settings.gui.controls.RadioButtonWithIcon;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

public class SettingsThemeActivity_ViewBinding implements Unbinder {
    public SettingsThemeActivity target;

    /**
     * Each of these four holds the same view as the matching activity field until unbind.
     */
    public View autoView;

    public View lightView;

    public View darkView;

    public View blackView;

    /**
     * The listeners capture target, so the activity stays reachable from these views until unbind
     * detaches them.
     */
    public SettingsThemeActivity_ViewBinding(final SettingsThemeActivity target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view that is not a RadioButtonWithIcon, makes binding throw here
        // rather than leave a null field.
        view = Utils.findRequiredView(source, R.id.auto, "field 'auto' and method 'auto'");
        target.auto = Utils.castView(view, R.id.auto, "field 'auto'", RadioButtonWithIcon.class);
        autoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.auto();
            }
        });
        view = Utils.findRequiredView(source, R.id.light, "field 'light' and method 'light'");
        target.light = Utils.castView(view, R.id.light, "field 'light'", RadioButtonWithIcon.class);
        lightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.light();
            }
        });
        view = Utils.findRequiredView(source, R.id.dark, "field 'dark' and method 'dark'");
        target.dark = Utils.castView(view, R.id.dark, "field 'dark'", RadioButtonWithIcon.class);
        darkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dark();
            }
        });
        view = Utils.findRequiredView(source, R.id.black, "field 'black' and method 'black'");
        target.black = Utils.castView(view, R.id.black, "field 'black'", RadioButtonWithIcon.class);
        blackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.black();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsThemeActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.auto = null;
        target.light = null;
        target.dark = null;
        target.black = null;

        // Listeners are cleared before the references are dropped, so the views stop calling into
        // the cleared activity.
        autoView.setOnClickListener(null);
        autoView = null;
        lightView.setOnClickListener(null);
        lightView = null;
        darkView.setOnClickListener(null);
        darkView = null;
        blackView.setOnClickListener(null);
        blackView = null;
    }
}
