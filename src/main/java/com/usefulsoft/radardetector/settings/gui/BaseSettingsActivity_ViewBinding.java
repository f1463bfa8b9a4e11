/*
 * Connects a BaseSettingsActivity to its layout: the constructor fills myToolbar from the source
 * view by the my_toolbar ID, and a() clears both the stored target and that field.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import o.Cl;

public class BaseSettingsActivity_ViewBinding implements Unbinder {
  public BaseSettingsActivity target;

  public BaseSettingsActivity_ViewBinding(BaseSettingsActivity target, View source) {
    this.target = target;

    target.myToolbar = Cl.b(source, R.id.my_toolbar, "field 'myToolbar'", Toolbar.class);
  }

  @Override
  public void a() {
    BaseSettingsActivity target = this.target;
    // target is nulled by the first a(), so a second call fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
  }
}
