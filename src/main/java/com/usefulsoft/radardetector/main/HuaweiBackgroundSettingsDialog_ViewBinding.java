/*
 * Wires the settings view in a HuaweiBackgroundSettingsDialog layout to a
 * HuaweiSettingsClickListener built from this binding and the dialog, and keeps the view so unbind
 * can later remove that listener.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.view.View;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.HuaweiSettingsClickListener;
import common.ViewFinder;

/**
 * Класс-контейнер для ссылок на вью.
 */
public class HuaweiBackgroundSettingsDialog_ViewBinding implements Unbinder {
    public HuaweiBackgroundSettingsDialog target;

    public View settingsView;

    public HuaweiBackgroundSettingsDialog_ViewBinding(final HuaweiBackgroundSettingsDialog target, View source) {
        this.target = target;

        View view = ViewFinder.findRequiredView(source, R.id.settings, "method 'settings'");
        settingsView = view;
        view.setOnClickListener(new HuaweiSettingsClickListener(this, target));
    }

    @Override
    public void unbind() {
        // unbind works once: target is cleared here, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
