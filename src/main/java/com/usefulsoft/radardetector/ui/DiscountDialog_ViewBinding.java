/*
 * Binds DiscountDialog's views. The constructor finds icon, title, text and action in the source
 * view by id, stores them in the dialog's fields and attaches a click listener to the action view.
 * unbind() reverses all of this.
 */
package main.java.com.usefulsoft.radardetector.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import common.DiscountActionClickListener;
import common.ViewFinder;

public class DiscountDialog_ViewBinding implements Unbinder {
  public DiscountDialog target;

  public View actionView;

  public DiscountDialog_ViewBinding(final DiscountDialog target, View source) {
    this.target = target;

    target.icon = ViewFinder.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = ViewFinder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    View view;
    view = ViewFinder.findRequiredView(source, com.smartdriver.antiradar.R.id.action, "field 'action' and method 'actionClicked'");
    target.action = ViewFinder.castView(view, com.smartdriver.antiradar.R.id.action, "field 'action'", TextView.class);
    // The action view is kept here so that unbind can detach its listener after the dialog's field
    // has been nulled.
    actionView = view;
    view.setOnClickListener(new DiscountActionClickListener(
      this, target));
  }

  @Override
  public void unbind() {
    DiscountDialog target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.text = null;
    target.action = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
