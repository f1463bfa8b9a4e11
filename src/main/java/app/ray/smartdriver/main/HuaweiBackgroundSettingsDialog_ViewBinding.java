/*
 * Routes a click on the settings view of HuaweiBackgroundSettingsDialog's layout to its settings
 * method through a debouncing listener; unbind removes that listener and may run only once.
 */
package app.ray.smartdriver.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

public class HuaweiBackgroundSettingsDialog_ViewBinding implements Unbinder {
  public HuaweiBackgroundSettingsDialog target;

  /**
   * Kept so unbind can remove the listener, since the dialog has no field for this view.
   */
  public View settingsView;

  public HuaweiBackgroundSettingsDialog_ViewBinding(final HuaweiBackgroundSettingsDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.settings, "method 'settings'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settings();
      }
    });
  }

  @Override
  public void unbind() {
    HuaweiBackgroundSettingsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
