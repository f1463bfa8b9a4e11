/*
 * Binds the Bluetooth-mode settings layout to its activity. The constructor finds the container
 * and the auto, handset and speaker rows by id and stores them in the activity's fields. It also
 * gives each row a ButterKnife debouncing click listener that calls the activity method of the
 * same name. The three clickable views are also kept here, so that unbind can detach their
 * listeners after it has nulled the activity's fields; unbind may run only once.
 */
package app.ray.smartdriver.settings.gui;

import android.view.View;

import app.ray.smartdriver.settings.gui.controls.RadioButtonWithIcon;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

public class SettingsBluetoothModeActivity_ViewBinding implements Unbinder {
    public SettingsBluetoothModeActivity target;

    /**
     * Kept apart from target.auto so unbind can still reach the view after it clears the
     * activity's field.
     */
    public View autoView;

    public View handsetView;

    public View speakerView;

    public SettingsBluetoothModeActivity_ViewBinding(final SettingsBluetoothModeActivity target, View source) {
        this.target = target;

        View view;
        // Bound without a listener; like every lookup here, a missing id throws instead of leaving
        // the field null.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        view = Utils.findRequiredView(source, R.id.auto, "field 'auto' and method 'auto'");
        target.auto = Utils.castView(view, R.id.auto, "field 'auto'", RadioButtonWithIcon.class);
        autoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.auto();
            }
        });
        view = Utils.findRequiredView(source, R.id.handset, "field 'handset' and method 'handset'");
        target.handset = Utils.castView(view, R.id.handset, "field 'handset'", RadioButtonWithIcon.class);
        handsetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handset();
            }
        });
        view = Utils.findRequiredView(source, R.id.speaker, "field 'speaker' and method 'speaker'");
        target.speaker = Utils.castView(view, R.id.speaker, "field 'speaker'", RadioButtonWithIcon.class);
        speakerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.speaker();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsBluetoothModeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any second unbind hit the guard above.
        this.target = null;

        target.container = null;
        target.auto = null;
        target.handset = null;
        target.speaker = null;

        // Removing the listener drops the anonymous class, which captures the activity.
        autoView.setOnClickListener(null);
        autoView = null;
        handsetView.setOnClickListener(null);
        handsetView = null;
        speakerView.setOnClickListener(null);
        speakerView = null;
    }
}
