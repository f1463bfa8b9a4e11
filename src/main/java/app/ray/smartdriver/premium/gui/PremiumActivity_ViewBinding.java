/*
 * Wires the views of a PremiumActivity layout into the activity's fields and attaches click
 * listeners, then undoes both in unbind. The constructor looks up each view by id in the given
 * root. For each clickable view it casts the view into the target field, keeps the raw view in a
 * field of its own, and gives it a listener built from this binding and the target. unbind may
 * succeed only once after construction; it nulls the target fields set here and clears all seven
 * listeners set here.
 */
package app.ray.smartdriver.premium.gui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.PremiumAutoRenewManageClickListener;
import common.PremiumBuyLifetimeClickListener;
import common.PremiumBuyMonthClickListener;
import common.PremiumBuyYearClickListener;
import common.PremiumCanceledManagementClickListener;
import common.PremiumFreePremiumClickListener;
import common.PremiumManagementClickListener;
import common.ViewBindingUtils;

public class PremiumActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how unbind detects a second call.
   */
  public PremiumActivity target;

  /**
   * The raw view fields exist only so unbind can remove the click listeners after the target's own
   * fields are already nulled.
   */
  public View viewSubscriptionManagement;

  public View viewBuyMonth;

  public View viewBuyYear;

  public View viewBuyLifetime;

  public View viewFreePremium;

  public View viewSubscriptionAutoRenewManage;

  public View viewSubscriptionManagementCanceled;

  public PremiumActivity_ViewBinding(final PremiumActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it carries the looked-up view through the cast into the
    // target field, the save into the matching view field and the listener assignment, then the
    // next clickable view overwrites it.
    View view;
    target.topBlockActive = ViewBindingUtils.findRequiredView(source, R.id.topBlockActive, "field 'topBlockActive'");
    target.premiumVersion = ViewBindingUtils.findRequiredViewAsType(source, R.id.premiumVersion, "field 'premiumVersion'", TextView.class);
    // The description string names the field and, for clickable views, a method, but it is only
    // text passed to the lookup; the listener the view gets is the class constructed a few lines
    // below.
    view = ViewBindingUtils.findRequiredView(source, R.id.subscriptionManagement, "field 'subscriptionManagement' and method 'subscriptionManagement'");
    target.subscriptionManagement = ViewBindingUtils.castView(view, R.id.subscriptionManagement, "field 'subscriptionManagement'", TextView.class);
    viewSubscriptionManagement = view;
    // The listener is built with both this binding and the target, so the view keeps a path to the
    // activity until unbind replaces the listener with null.
    view.setOnClickListener(new PremiumManagementClickListener(this, target));
    target.topBlockCanceled = ViewBindingUtils.findRequiredView(source, R.id.topBlockCanceled, "field 'topBlockCanceled'");
    target.canceledIcon = ViewBindingUtils.findRequiredViewAsType(source, R.id.canceledIcon, "field 'canceledIcon'", TextView.class);
    target.canceledText = ViewBindingUtils.findRequiredViewAsType(source, R.id.canceledText, "field 'canceledText'", TextView.class);
    target.savingAmount = ViewBindingUtils.findRequiredViewAsType(source, R.id.savingAmount, "field 'savingAmount'", TextView.class);
    target.renewBlock = ViewBindingUtils.findRequiredView(source, R.id.renewBlock, "field 'renewBlock'");
    target.buyPremiumTitle = ViewBindingUtils.findRequiredViewAsType(source, R.id.buyPremiumTitle, "field 'buyPremiumTitle'", TextView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.buyMonth, "field 'buyMonth' and method 'buyMonthClicked'");
    target.buyMonth = ViewBindingUtils.castView(view, R.id.buyMonth, "field 'buyMonth'", Button.class);
    viewBuyMonth = view;
    view.setOnClickListener(new PremiumBuyMonthClickListener(this, target));
    target.saleMonth = ViewBindingUtils.findRequiredViewAsType(source, R.id.saleMonth, "field 'saleMonth'", TextView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.buyYear, "field 'buyYear' and method 'buyYearClicked'");
    target.buyYear = ViewBindingUtils.castView(view, R.id.buyYear, "field 'buyYear'", Button.class);
    viewBuyYear = view;
    view.setOnClickListener(new PremiumBuyYearClickListener(this, target));
    target.saleYear = ViewBindingUtils.findRequiredViewAsType(source, R.id.saleYear, "field 'saleYear'", TextView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.buyLifetime, "field 'buyLifetime' and method 'buyLifetimeClicked'");
    target.buyLifetime = ViewBindingUtils.castView(view, R.id.buyLifetime, "field 'buyLifetime'", Button.class);
    viewBuyLifetime = view;
    view.setOnClickListener(new PremiumBuyLifetimeClickListener(this, target));
    target.saleLifetime = ViewBindingUtils.findRequiredViewAsType(source, R.id.saleLifetime, "field 'saleLifetime'", TextView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.freePremium, "field 'freePremium' and method 'freePremiumClicked'");
    target.freePremium = ViewBindingUtils.castView(view, R.id.freePremium, "field 'freePremium'", Button.class);
    viewFreePremium = view;
    view.setOnClickListener(new PremiumFreePremiumClickListener(this, target));
    target.savingText = ViewBindingUtils.findRequiredViewAsType(source, R.id.savingText, "field 'savingText'", TextView.class);
    target.subscriptionAutoRenewAvailable = ViewBindingUtils.findRequiredViewAsType(source, R.id.subscriptionAutoRenewAvailable, "field 'subscriptionAutoRenewAvailable'", TextView.class);
    target.subscriptionAutoRenewType = ViewBindingUtils.findRequiredViewAsType(source, R.id.subscriptionAutoRenewType, "field 'subscriptionAutoRenewType'", TextView.class);
    // Its description names method 'subscriptionManagement', the same as the management view
    // above, yet it gets a separate listener class.
    view = ViewBindingUtils.findRequiredView(source, R.id.subscriptionAutoRenewManage, "field 'subscriptionAutoRenewManage' and method 'subscriptionManagement'");
    target.subscriptionAutoRenewManage = ViewBindingUtils.castView(view, R.id.subscriptionAutoRenewManage, "field 'subscriptionAutoRenewManage'", TextView.class);
    viewSubscriptionAutoRenewManage = view;
    view.setOnClickListener(new PremiumAutoRenewManageClickListener(this, target));
    target.quickStart = ViewBindingUtils.findRequiredViewAsType(source, R.id.quickStart, "field 'quickStart'", TextView.class);
    target.features = ViewBindingUtils.findRequiredView(source, R.id.features, "field 'features'");
    // This view is bound only for its click and sets no target field, so unbind clears its
    // listener but has no field of the target to null for it.
    view = ViewBindingUtils.findRequiredView(source, R.id.subscriptionManagementCanceled, "method 'subscriptionManagement'");
    viewSubscriptionManagementCanceled = view;
    view.setOnClickListener(new PremiumCanceledManagementClickListener(this, target));
  }

  @Override
  public void unbind() {
    PremiumActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the activity at once, while the local copy is still used
    // for the resets below.
    this.target = null;

    // Nulling the target's fields leaves the activity with no references into the layout, and
    // activity code that reads these fields after unbind gets null.
    target.topBlockActive = null;
    target.premiumVersion = null;
    target.subscriptionManagement = null;
    target.topBlockCanceled = null;
    target.canceledIcon = null;
    target.canceledText = null;
    target.savingAmount = null;
    target.renewBlock = null;
    target.buyPremiumTitle = null;
    target.buyMonth = null;
    target.saleMonth = null;
    target.buyYear = null;
    target.saleYear = null;
    target.buyLifetime = null;
    target.saleLifetime = null;
    target.freePremium = null;
    target.savingText = null;
    target.subscriptionAutoRenewAvailable = null;
    target.subscriptionAutoRenewType = null;
    target.subscriptionAutoRenewManage = null;
    target.quickStart = null;
    target.features = null;

    // Each listener was built with this binding and the target, so setting it to null removes that
    // link from the view before the saved view field is dropped.
    viewSubscriptionManagement.setOnClickListener(null);
    viewSubscriptionManagement = null;
    viewBuyMonth.setOnClickListener(null);
    viewBuyMonth = null;
    viewBuyYear.setOnClickListener(null);
    viewBuyYear = null;
    viewBuyLifetime.setOnClickListener(null);
    viewBuyLifetime = null;
    viewFreePremium.setOnClickListener(null);
    viewFreePremium = null;
    viewSubscriptionAutoRenewManage.setOnClickListener(null);
    viewSubscriptionAutoRenewManage = null;
    viewSubscriptionManagementCanceled.setOnClickListener(null);
    viewSubscriptionManagementCanceled = null;
  }
}
