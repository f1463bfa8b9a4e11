/*
 * Extends the base binding. The superclass constructor binds myToolbar first, then list is bound
 * by the list ID. a() clears this class's own target6 and list, then lets super.a() clear the
 * toolbar.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;
import android.widget.ListView;

import com.smartdriver.antiradar.R;

import o.Cl;

public class PointTypesActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
  public PointTypesActivity target6;

  public PointTypesActivity_ViewBinding(PointTypesActivity target6, View source) {
    super(target6, source);

    this.target6 = target6;

    target6.list = Cl.b(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void a() {
    PointTypesActivity target6 = this.target6;
    if (target6 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target6 = null;

    target6.list = null;

    super.a();
  }
}
