/*
 * Binds the views of QuickLaunchSettingsActivity's layout to the activity's public fields and
 * attaches click listeners to its four clickable rows. The constructor looks up each view in
 * source by resource id through Cl, with a descriptive string for each lookup, and keeps the
 * clickable views in its own fields. a() undoes all of this exactly once and then defers to the
 * base binding.
 */
package main.java.com.usefulsoft.radardetector.quicklaunch;

import android.view.View;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity_ViewBinding;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.TitledSwitch;

import o.BluetoothActionClickListener;
import o.BluetoothDeviceClickListener;
import o.BootActionClickListener;
import o.Cl;
import o.IconActionClickListener;

public class QuickLaunchSettingsActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
  /**
   * Set to null by a(), which is what makes a second a() call throw.
   */
  public QuickLaunchSettingsActivity target2;

  /**
   * Kept so a() can detach their listeners after the target fields are nulled.
   */
  public View bluetoothDeviceView;
  public View bluetoothActionView;
  public View bootActionView;
  public View iconActionView;

  public QuickLaunchSettingsActivity_ViewBinding(final QuickLaunchSettingsActivity target, final View source) {
    super(target, source);

    View view;

    this.target2 = target;

    target.container = Cl.a(source, R.id.container, "field 'container'");

    target.bluetoothEnable = Cl.b(source, R.id.bluetoothEnable, "field 'bluetoothEnable'", TitledSwitch.class);

    // Each clickable row is first looked up as a plain View, then passed again with
    // ClickableItem.class to set the typed field. The plain view is kept for listener removal.
    view = Cl.a(source, R.id.bluetoothDevice, "field 'bluetoothDevice' and method 'bluetoothDevice'");
    target.bluetoothDevice = Cl.a(view, R.id.bluetoothDevice, "field 'bluetoothDevice'", ClickableItem.class);
    bluetoothDeviceView = view;
    // Each listener is built with this binding and the target activity.
    view.setOnClickListener(new BluetoothDeviceClickListener(this, target));

    view = Cl.a(source, R.id.bluetoothAction, "field 'bluetoothAction' and method 'bluetoothAction'");
    target.bluetoothAction = Cl.a(view, R.id.bluetoothAction, "field 'bluetoothAction'", ClickableItem.class);
    bluetoothActionView = view;
    view.setOnClickListener(new BluetoothActionClickListener(this, target));

    target.bootEnable = Cl.b(source, R.id.bootEnable, "field 'bootEnable'", TitledSwitch.class);

    view = Cl.a(source, R.id.bootAction, "field 'bootAction' and method 'bootAction'");
    target.bootAction = Cl.a(view, R.id.bootAction, "field 'bootAction'", ClickableItem.class);
    bootActionView = view;
    view.setOnClickListener(new BootActionClickListener(this, target));

    target.iconEnable = Cl.b(source, R.id.iconEnable, "field 'iconEnable'", TitledSwitch.class);

    view = Cl.a(source, R.id.iconAction, "field 'iconAction' and method 'iconAction'");
    target.iconAction = Cl.a(view, R.id.iconAction, "field 'iconAction'", ClickableItem.class);
    iconActionView = view;
    view.setOnClickListener(new IconActionClickListener(this, target));

    // These three icon views get fields but no listeners.
    target.iconImage = Cl.a(source, R.id.iconImage, "field 'iconImage'");
    target.iconArrow = Cl.a(source, R.id.iconArrow, "field 'iconArrow'");
    target.iconText = Cl.a(source, R.id.iconText, "field 'iconText'");
  }

  @Override
  public void a() {
    final QuickLaunchSettingsActivity target = this.target2;
    
    // Guards against a second call, since target2 is cleared just below.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target2 = null;

    target.container = null;

    target.bluetoothEnable = null;
    target.bluetoothDevice = null;
    target.bluetoothAction = null;

    target.bootEnable = null;
    target.bootAction = null;

    target.iconEnable = null;
    target.iconAction = null;
    target.iconImage = null;
    target.iconArrow = null;
    target.iconText = null;

    // Listeners are removed before the view references are dropped, so the rows stop holding
    // listeners that were built with this binding and the activity.
    bluetoothDeviceView.setOnClickListener(null);
    bluetoothDeviceView = null;
    bluetoothActionView.setOnClickListener(null);
    bluetoothActionView = null;
    bootActionView.setOnClickListener(null);
    bootActionView = null;
    iconActionView.setOnClickListener(null);
    iconActionView = null;

    // The base cleanup runs last, after this class's fields are cleared.
    super.a();
  }
}
