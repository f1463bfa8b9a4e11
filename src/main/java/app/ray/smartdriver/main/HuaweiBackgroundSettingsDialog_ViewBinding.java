package app.ray.smartdriver.main;

import android.view.View;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.SettingsClickListener;
import o.Jw;

/**
 * Only the settings click is wired. The dialog has no bound view fields.
 */
public class HuaweiBackgroundSettingsDialog_ViewBinding implements Unbinder {
  public HuaweiBackgroundSettingsDialog target;

  public View settingsView;

  public HuaweiBackgroundSettingsDialog_ViewBinding(final HuaweiBackgroundSettingsDialog target, View source) {
    this.target = target;

    View view;
    view = Jw.a(source, R.id.settings, "method 'settings'");
    settingsView = view;
    view.setOnClickListener(new SettingsClickListener(this, target));
  }

  @Override
  public void unbind() {
    HuaweiBackgroundSettingsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listener is detached and the view dropped. Calling unbind twice throws.
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
