/*
 * Connects FreeUpdateActivity's view fields to its layout and routes clicks on the three buy
 * buttons, the free-premium button and the cancel text to its handler methods. The constructor
 * looks up each view by id and type. It also keeps every clickable view in a field of its own, so
 * unbind can detach the listener after the activity's fields are gone. unbind clears the
 * activity's fields and the listeners, and may run only once.
 */
package app.ray.smartdriver.database.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

public class FreeUpdateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  public FreeUpdateActivity target;

  /**
   * Same object as target.buyMonth, kept here because unbind nulls the activity field before it
   * removes the listener.
   */
  public View buyMonthView;

  public View buyYearView;

  public View buyLifetimeView;

  public View freePremiumView;

  public View cancelView;

  public FreeUpdateActivity_ViewBinding(final FreeUpdateActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field, and for clickable views the handler too, so a missing view
    // fails with a message pointing at it.
    target.updateStatusContainer = Utils.findRequiredView(source, R.id.updateStatusContainer, "field 'updateStatusContainer'");
    target.syncComplete = Utils.findRequiredView(source, R.id.syncComplete, "field 'syncComplete'");
    target.updateIcon = Utils.findRequiredViewAsType(source, R.id.updateIcon, "field 'updateIcon'", ImageView.class);
    target.updateStatus = Utils.findRequiredViewAsType(source, R.id.updateStatus, "field 'updateStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buyMonth, "field 'buyMonth' and method 'buyMonthClicked'");
    // castView checks that the view found above is a Button before it is stored.
    target.buyMonth = Utils.castView(view, R.id.buyMonth, "field 'buyMonth'", Button.class);
    buyMonthView = view;
    // DebouncingOnClickListener drops a click that follows another one too closely before passing
    // it to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyMonthClicked(p0);
      }
    });
    target.saleMonth = Utils.findRequiredViewAsType(source, R.id.saleMonth, "field 'saleMonth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buyYear, "field 'buyYear' and method 'buyYearClicked'");
    target.buyYear = Utils.castView(view, R.id.buyYear, "field 'buyYear'", Button.class);
    buyYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyYearClicked(p0);
      }
    });
    target.saleYear = Utils.findRequiredViewAsType(source, R.id.saleYear, "field 'saleYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buyLifetime, "field 'buyLifetime' and method 'buyLifetimeClicked'");
    target.buyLifetime = Utils.castView(view, R.id.buyLifetime, "field 'buyLifetime'", Button.class);
    buyLifetimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyLifetimeClicked(p0);
      }
    });
    target.saleLifetime = Utils.findRequiredViewAsType(source, R.id.saleLifetime, "field 'saleLifetime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.freePremium, "field 'freePremium' and method 'freePremiumClicked'");
    target.freePremium = Utils.castView(view, R.id.freePremium, "field 'freePremium'", Button.class);
    freePremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freePremiumClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancelClicked'");
    // cancel is a TextView rather than a Button but gets the same click wiring.
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClicked(p0);
      }
    });
    // quickStart is bound only as a field, with no click handler.
    target.quickStart = Utils.findRequiredViewAsType(source, R.id.quickStart, "field 'quickStart'", TextView.class);
  }

  @Override
  public void unbind() {
    FreeUpdateActivity target = this.target;
    // A second call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Removing the listeners stops the views from calling back into an activity whose fields are
    // now null.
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
