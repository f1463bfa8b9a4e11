/*
 * Connects FreeUpdateActivity's public view fields to views in an inflated layout. It also wires
 * five clickable views to listener objects that receive both this binding and the activity. The
 * constructor must run before the activity touches any view field. unbind reverses it exactly
 * once, clearing every field and detaching the listeners.
 */
package main.java.com.usefulsoft.radardetector.database.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.ViewFinder;
import common.MonthClickListener;
import common.YearClickListener;
import common.LifetimeClickListener;
import common.FreePremiumClickListener;
import common.CancelClickListener;

public class FreeUpdateActivity_ViewBinding implements Unbinder {
  public FreeUpdateActivity target;

  /**
   * The five clickable views are kept here, apart from the typed fields on the target. That way
   * unbind can still remove their listeners after the target's fields are nulled.
   */
  public View buyMonthView;

  public View buyYearView;

  public View buyLifetimeView;

  public View freePremiumView;

  public View cancelView;

  public FreeUpdateActivity_ViewBinding(final FreeUpdateActivity target, View source) {
    this.target = target;

    View view;
    // Non-clickable views are looked up and, where a specific type is needed, cast in a single
    // call.
    target.updateStatusContainer = ViewFinder.findView(source, R.id.updateStatusContainer, "field 'updateStatusContainer'");
    target.syncComplete = ViewFinder.findView(source, R.id.syncComplete, "field 'syncComplete'");
    target.updateIcon = ViewFinder.findViewAsType(source, R.id.updateIcon, "field 'updateIcon'", ImageView.class);
    target.updateStatus = ViewFinder.findViewAsType(source, R.id.updateStatus, "field 'updateStatus'", TextView.class);
    // For each clickable view, lookup and cast are split so the same View object is stored here,
    // cast into the target field and given its listener.
    view = ViewFinder.findView(source, R.id.buyMonth, "field 'buyMonth' and method 'buyMonthClicked'");
    target.buyMonth = ViewFinder.castView(view, R.id.buyMonth, "field 'buyMonth'", Button.class);
    buyMonthView = view;
    view.setOnClickListener(new MonthClickListener(this, target));
    target.saleMonth = ViewFinder.findViewAsType(source, R.id.saleMonth, "field 'saleMonth'", TextView.class);
    view = ViewFinder.findView(source, R.id.buyYear, "field 'buyYear' and method 'buyYearClicked'");
    target.buyYear = ViewFinder.castView(view, R.id.buyYear, "field 'buyYear'", Button.class);
    buyYearView = view;
    view.setOnClickListener(new YearClickListener(this, target));
    target.saleYear = ViewFinder.findViewAsType(source, R.id.saleYear, "field 'saleYear'", TextView.class);
    view = ViewFinder.findView(source, R.id.buyLifetime, "field 'buyLifetime' and method 'buyLifetimeClicked'");
    target.buyLifetime = ViewFinder.castView(view, R.id.buyLifetime, "field 'buyLifetime'", Button.class);
    buyLifetimeView = view;
    view.setOnClickListener(new LifetimeClickListener(this, target));
    target.saleLifetime = ViewFinder.findViewAsType(source, R.id.saleLifetime, "field 'saleLifetime'", TextView.class);
    view = ViewFinder.findView(source, R.id.freePremium, "field 'freePremium' and method 'freePremiumClicked'");
    target.freePremium = ViewFinder.castView(view, R.id.freePremium, "field 'freePremium'", Button.class);
    freePremiumView = view;
    view.setOnClickListener(new FreePremiumClickListener(this, target));
    view = ViewFinder.findView(source, R.id.cancel, "field 'cancel' and method 'cancelClicked'");
    // cancel is bound as a TextView while the other clickable views are Buttons, matching the
    // activity's field types.
    target.cancel = ViewFinder.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    target.quickStart = ViewFinder.findViewAsType(source, R.id.quickStart, "field 'quickStart'", TextView.class);
  }

  @Override
  public void unbind() {
    FreeUpdateActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops referencing the activity.
    this.target = null;

    target.updateStatusContainer = null;
    target.syncComplete = null;
    target.updateIcon = null;
    target.updateStatus = null;
    target.buyMonth = null;
    target.saleMonth = null;
    target.buyYear = null;
    target.saleYear = null;
    target.buyLifetime = null;
    target.saleLifetime = null;
    target.freePremium = null;
    target.cancel = null;
    target.quickStart = null;

    // After this the views no longer hold the listener objects, which were built with this binding
    // and the activity.
    buyMonthView.setOnClickListener(null);
    buyMonthView = null;
    buyYearView.setOnClickListener(null);
    buyYearView = null;
    buyLifetimeView.setOnClickListener(null);
    buyLifetimeView = null;
    freePremiumView.setOnClickListener(null);
    freePremiumView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
