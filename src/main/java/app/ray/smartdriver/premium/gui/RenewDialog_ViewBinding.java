/*
 * Binds the RenewDialog layout. Five display views go into the dialog's fields, and the renew,
 * share and cancel views each get their own listener, built from this binding and the dialog.
 * unbind reverses both steps and succeeds only once.
 */
package app.ray.smartdriver.premium.gui;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import common.RenewCancelClickListener;
import common.RenewClickListener;
import common.RenewShareClickListener;
import common.ViewBindingUtils;

public class RenewDialog_ViewBinding implements Unbinder {
  public RenewDialog target;

  public View viewRenew;

  public View viewShare;

  public View viewCancel;

  public RenewDialog_ViewBinding(RenewDialog target, View source) {
    this.target = target;

    View view;
    target.icon = ViewBindingUtils.findRequiredView(source, R.id.icon, "field 'icon'");
    target.iconNumber = ViewBindingUtils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.iconNumber, "field 'iconNumber'", TextView.class);
    target.iconPlural = ViewBindingUtils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.iconPlural, "field 'iconPlural'", TextView.class);
    target.savingAmount = ViewBindingUtils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.savingAmount, "field 'savingAmount'", TextView.class);
    target.text = ViewBindingUtils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    // These three views are not stored in the dialog; each description names method 'onClick',
    // while each view gets a different listener class.
    view = ViewBindingUtils.findRequiredView(source, com.smartdriver.antiradar.R.id.renew, "method 'onClick'");
    viewRenew = view;
    view.setOnClickListener(new RenewClickListener(this, target));
    view = ViewBindingUtils.findRequiredView(source, com.smartdriver.antiradar.R.id.share, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new RenewShareClickListener(this, target));
    view = ViewBindingUtils.findRequiredView(source, com.smartdriver.antiradar.R.id.cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new RenewCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    RenewDialog target = this.target;
    // After the first unbind, target is null and any further call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The five display fields are nulled so the dialog holds no views from the released layout.
    target.icon = null;
    target.iconNumber = null;
    target.iconPlural = null;
    target.savingAmount = null;
    target.text = null;

    // The saved view fields let unbind remove the listeners built with this binding and the
    // dialog.
    viewRenew.setOnClickListener(null);
    viewRenew = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
