/*
 * Connects the views of a PremiumStatusUpdateActivity layout to the activity's fields and wires
 * four clickable views (buy, free premium, ok and close) to listeners, with unbind reversing that
 * work. The constructor first fills the display-only fields. For each clickable view it then
 * stores the view in the target, keeps it in this binding's own field, and sets a listener built
 * from the binding and the target. unbind may succeed only once; it nulls every target field set
 * here and removes every listener.
 */
package app.ray.smartdriver.premium.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.StatusBuyClickListener;
import common.StatusCloseClickListener;
import common.StatusFreePremiumClickListener;
import common.StatusOkClickListener;
import common.ViewBindingUtils;

public class PremiumStatusUpdateActivity_ViewBinding implements Unbinder {
  public PremiumStatusUpdateActivity target;

  public View viewBuy;

  public View viewFreePremium;

  public View viewOk;

  public View viewClose;

  public PremiumStatusUpdateActivity_ViewBinding(final PremiumStatusUpdateActivity target, View source) {
    this.target = target;

    // Holds each clickable view across its lookup, target assignment, saved field and listener
    // setup, and is then overwritten by the next one.
    View view;
    target.daysLeft = ViewBindingUtils.findRequiredViewAsType(source, R.id.daysLeft, "field 'daysLeft'", TextView.class);
    target.daysText = ViewBindingUtils.findRequiredViewAsType(source, R.id.daysText, "field 'daysText'", TextView.class);
    target.statusBlock = ViewBindingUtils.findRequiredView(source, R.id.statusBlock, "field 'statusBlock'");
    target.triangle = ViewBindingUtils.findRequiredViewAsType(source, R.id.triangle, "field 'triangle'", ImageView.class);
    target.statusIcon = ViewBindingUtils.findRequiredViewAsType(source, R.id.statusIcon, "field 'statusIcon'", ImageView.class);
    target.statusText = ViewBindingUtils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.pointUpdate = ViewBindingUtils.findRequiredViewAsType(source, R.id.pointUpdate, "field 'pointUpdate'", TextView.class);
    target.pointVoice = ViewBindingUtils.findRequiredViewAsType(source, R.id.pointVoice, "field 'pointVoice'", TextView.class);
    target.pointBackground = ViewBindingUtils.findRequiredViewAsType(source, R.id.pointBackground, "field 'pointBackground'", TextView.class);
    target.pointFastStart = ViewBindingUtils.findRequiredViewAsType(source, R.id.pointFastStart, "field 'pointFastStart'", TextView.class);
    target.pointVideo = ViewBindingUtils.findRequiredViewAsType(source, R.id.pointVideo, "field 'pointVideo'", TextView.class);
    // Buy, free premium and ok are cast to Button before being stored in the target.
    view = ViewBindingUtils.findRequiredView(source, R.id.buy, "field 'buy' and method 'buyClicked'");
    target.buy = ViewBindingUtils.castView(view, R.id.buy, "field 'buy'", Button.class);
    viewBuy = view;
    view.setOnClickListener(new StatusBuyClickListener(this, target));
    view = ViewBindingUtils.findRequiredView(source, R.id.freePremium, "field 'freePremium' and method 'freePremiumClicked'");
    target.freePremium = ViewBindingUtils.castView(view, R.id.freePremium, "field 'freePremium'", Button.class);
    viewFreePremium = view;
    view.setOnClickListener(new StatusFreePremiumClickListener(this, target));
    view = ViewBindingUtils.findRequiredView(source, R.id.ok, "field 'ok' and method 'okClicked'");
    target.ok = ViewBindingUtils.castView(view, R.id.ok, "field 'ok'", Button.class);
    viewOk = view;
    view.setOnClickListener(new StatusOkClickListener(this, target));
    view = ViewBindingUtils.findRequiredView(source, R.id.close, "field 'close' and method 'closeClicked'");
    // Close is stored without any cast, as the plain View returned by the lookup.
    target.close = view;
    viewClose = view;
    view.setOnClickListener(new StatusCloseClickListener(this, target));
  }

  @Override
  public void unbind() {
    PremiumStatusUpdateActivity target = this.target;
    // Once the first unbind has nulled target, any later call stops here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled, so the activity keeps no view references after
    // unbind.
    target.daysLeft = null;
    target.daysText = null;
    target.statusBlock = null;
    target.triangle = null;
    target.statusIcon = null;
    target.statusText = null;
    target.pointUpdate = null;
    target.pointVoice = null;
    target.pointBackground = null;
    target.pointFastStart = null;
    target.pointVideo = null;
    target.buy = null;
    target.freePremium = null;
    target.ok = null;
    target.close = null;

    // The saved view fields exist for this step: they let the listeners, built with this binding
    // and the target, be removed from the views.
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewFreePremium.setOnClickListener(null);
    viewFreePremium = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
