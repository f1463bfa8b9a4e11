package app.ray.smartdriver.database.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.BuyLifetimeClickListener;
import common.BuyMonthClickListener;
import common.BuyYearClickListener;
import common.CancelClickListener;
import common.FreePremiumClickListener;
import o.Jw;

/**
 * Connects the activity's public view fields and click handlers to the inflated layout. unbind
 * undoes both.
 */
public class FreeUpdateActivity_ViewBinding implements Unbinder {
  public FreeUpdateActivity target;

  public View buyMonthView;

  public View buyYearView;

  public View buyLifetimeView;

  public View freePremiumView;

  public View cancelView;

  /**
   * Each clickable view is looked up once. The same object is stored both in the activity field
   * and in a local *View field, so unbind can still remove its listener after the activity fields
   * are nulled.
   */
  public FreeUpdateActivity_ViewBinding(final FreeUpdateActivity target, View source) {
    this.target = target;

    View view;
    // These two are kept as plain View because only their visibility is changed.
    target.updateStatusContainer = Jw.a(source, R.id.updateStatusContainer, "field 'updateStatusContainer'");
    target.syncComplete = Jw.a(source, R.id.syncComplete, "field 'syncComplete'");
    target.updateIcon = Jw.b(source, R.id.updateIcon, "field 'updateIcon'", ImageView.class);
    target.updateStatus = Jw.b(source, R.id.updateStatus, "field 'updateStatus'", TextView.class);
    view = Jw.a(source, R.id.buyMonth, "field 'buyMonth' and method 'buyMonthClicked'");
    target.buyMonth = Jw.a(view, R.id.buyMonth, "field 'buyMonth'", Button.class);
    buyMonthView = view;
    view.setOnClickListener(new BuyMonthClickListener(this, target));
    target.saleMonth = Jw.b(source, R.id.saleMonth, "field 'saleMonth'", TextView.class);
    view = Jw.a(source, R.id.buyYear, "field 'buyYear' and method 'buyYearClicked'");
    target.buyYear = Jw.a(view, R.id.buyYear, "field 'buyYear'", Button.class);
    buyYearView = view;
    view.setOnClickListener(new BuyYearClickListener(this, target));
    target.saleYear = Jw.b(source, R.id.saleYear, "field 'saleYear'", TextView.class);
    view = Jw.a(source, R.id.buyLifetime, "field 'buyLifetime' and method 'buyLifetimeClicked'");
    target.buyLifetime = Jw.a(view, R.id.buyLifetime, "field 'buyLifetime'", Button.class);
    buyLifetimeView = view;
    view.setOnClickListener(new BuyLifetimeClickListener(this, target));
    target.saleLifetime = Jw.b(source, R.id.saleLifetime, "field 'saleLifetime'", TextView.class);
    view = Jw.a(source, R.id.freePremium, "field 'freePremium' and method 'freePremiumClicked'");
    target.freePremium = Jw.a(view, R.id.freePremium, "field 'freePremium'", Button.class);
    freePremiumView = view;
    view.setOnClickListener(new FreePremiumClickListener(this, target));
    view = Jw.a(source, R.id.cancel, "field 'cancel' and method 'cancelClicked'");
    target.cancel = Jw.a(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    target.quickStart = Jw.b(source, R.id.quickStart, "field 'quickStart'", TextView.class);
  }

  @Override
  public void unbind() {
    FreeUpdateActivity target = this.target;
    // A second unbind throws. target is cleared first, so a later call always hits this check.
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

    // Listeners are removed through the locally kept views, because the matching activity fields
    // were already set to null above.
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
