/*
 * Links a PremiumBuyActivity to its title, subtitle and button views, and routes the later and buy
 * buttons to listener objects built from this binding and the activity. unbind() clears the
 * activity's fields and detaches both listeners, and it throws if called twice.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import o.BuyButtonListener;
import o.LaterButtonListener;
import o.ViewFinder;

public class PremiumBuyActivity_ViewBinding implements Unbinder {
  public PremiumBuyActivity target;

  public View laterButtonView;

  public View buyButtonView;

  public PremiumBuyActivity_ViewBinding(PremiumBuyActivity target, View source) {
    this.target = target;
    View view;

    target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.buyTitle = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.buyTitle, "field 'buyTitle'", TextView.class);
    target.buySubtitle = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.buySubtitle, "field 'buySubtitle'", TextView.class);
    view = ViewFinder.findRequiredView(source, com.smartdriver.antiradar.R.id.laterButton, "field 'laterButton' and method 'laterButtonClicked'");
    target.laterButton = ViewFinder.castView(view, com.smartdriver.antiradar.R.id.laterButton, "field 'laterButton'", TextView.class);
    laterButtonView = view;
    view.setOnClickListener(new LaterButtonListener(this, target));
    // The buy button is bound for its click only, so the activity has no field for it and unbind()
    // clears nothing on the activity for it.
    view = ViewFinder.findRequiredView(source, com.smartdriver.antiradar.R.id.buyButton, "method 'buyButtonClicked'");
    buyButtonView = view;
    view.setOnClickListener(new BuyButtonListener(this, target));
  }

  @Override
  public void unbind() {
    PremiumBuyActivity target = this.target;
    // Nulling target first makes a second unbind() fail with IllegalStateException before it
    // touches any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.buyTitle = null;
    target.buySubtitle = null;
    target.laterButton = null;

    laterButtonView.setOnClickListener(null);
    laterButtonView = null;
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
  }
}
