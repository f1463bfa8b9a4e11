/*
 * Connects the four theme items of SettingsThemeActivity's layout. Each is looked up by id under
 * source, stored in the activity's field, kept in view1 to view4, and given a listener built from
 * this binding and the activity. unbind clears those fields and listeners and then calls the base
 * unbind; calling it a second time throws.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.RadioButtonWithIcon;

import o.ViewFinder;
import o.AutoClickListener;
import o.LightClickListener;
import o.DarkClickListener;
import o.BlackClickListener;

public class SettingsThemeActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
  /**
   * The activity being bound; a null value means unbind has already run.
   */
  public SettingsThemeActivity target;

  /**
   * view1 to view4 hold the auto, light, dark and black views so unbind can remove their
   * listeners.
   */
  public View view1;

  public View view2;

  public View view3;

  public View view4;

  public SettingsThemeActivity_ViewBinding(SettingsThemeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each item is looked up as a plain View, stored in the activity as a RadioButtonWithIcon,
    // kept in a viewN field and given its listener.
    view = ViewFinder.findRequiredView(source, R.id.auto, "field 'auto' and method 'auto'");
    target.auto = ViewFinder.findRequiredViewAsType(view, R.id.auto, "field 'auto'", RadioButtonWithIcon.class);
    view1 = view;
    view.setOnClickListener(new AutoClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.light, "field 'light' and method 'light'");
    target.light = ViewFinder.findRequiredViewAsType(view, R.id.light, "field 'light'", RadioButtonWithIcon.class);
    view2 = view;
    view.setOnClickListener(new LightClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.dark, "field 'dark' and method 'dark'");
    target.dark = ViewFinder.findRequiredViewAsType(view, R.id.dark, "field 'dark'", RadioButtonWithIcon.class);
    view3 = view;
    view.setOnClickListener(new DarkClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.black, "field 'black' and method 'black'");
    target.black = ViewFinder.findRequiredViewAsType(view, R.id.black, "field 'black'", RadioButtonWithIcon.class);
    view4 = view;
    view.setOnClickListener(new BlackClickListener(this, target));
  }

  @Override
  public void unbind() {
    SettingsThemeActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.auto = null;
    target.light = null;
    target.dark = null;
    target.black = null;

    // Each listener is removed before its reference is dropped; the base binding is released last.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;

    super.unbind();
  }
}
