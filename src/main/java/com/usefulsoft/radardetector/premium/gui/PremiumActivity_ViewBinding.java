/*
 * Connects a PremiumActivity to the views inside a given root view, and undoes that link later.
 * The constructor looks up each required view by id and stores it in a public field of the
 * activity. For the clickable views it also keeps the view in a field of this binding and attaches
 * a listener object built from this binding and the activity. unbind() reverses this in one pass:
 * it clears the activity's view fields, then detaches and drops each stored clickable view. After
 * one unbind() the binding cannot be used again.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import o.BuyLifetimeListener;
import o.BuyMonthListener;
import o.BuyYearListener;
import o.FreePremiumListener;
import o.SubscriptionAutoRenewManageListener;
import o.SubscriptionManagementCanceledListener;
import o.SubscriptionManagementListener;
import o.ViewFinder;

public class PremiumActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); unbind() sets it to null and uses that null to refuse
   * a second call.
   */
  public PremiumActivity target;

  /**
   * Each of these view fields keeps a clickable view only so unbind() can remove its click
   * listener. They live here rather than only on the activity because
   * subscriptionManagementCanceled has no activity field at all.
   */
  public View buyMonthView;

  public View buyYearView;

  public View buyLifetimeView;

  public View subscriptionManagementView;

  public View freePremiumView;

  public View subscriptionAutoRenewManageView;

  public View subscriptionManagementCanceledView;

  /**
   * Every lookup is a required one, so the layout under source must contain each id used here. The
   * quoted text describes which field, and which click method where there is one, the lookup is
   * for.
   */
  public PremiumActivity_ViewBinding(PremiumActivity target, View source) {
    this.target = target;
    View view;

    target.topBlockActive = ViewFinder.findRequiredView(source, R.id.topBlockActive, "field 'topBlockActive'");
    target.premiumVersion = ViewFinder.findRequiredViewAsType(source, R.id.premiumVersion, "field 'premiumVersion'", TextView.class);
    // Clickable views follow one pattern: find the view once as a plain View, cast it for the
    // activity's typed field, keep the raw view for unbind(), then attach a listener built from
    // this binding and the activity.
    view = ViewFinder.findRequiredView(source, R.id.subscriptionManagement, "field 'subscriptionManagement' and method 'subscriptionManagement'");
    target.subscriptionManagement = ViewFinder.castView(view, R.id.subscriptionManagement, "field 'subscriptionManagement'", TextView.class);
    subscriptionManagementView = view;
    view.setOnClickListener(new SubscriptionManagementListener(this, target));
    target.topBlockCanceled = ViewFinder.findRequiredView(source, R.id.topBlockCanceled, "field 'topBlockCanceled'");
    target.canceledIcon = ViewFinder.findRequiredViewAsType(source, R.id.canceledIcon, "field 'canceledIcon'", TextView.class);
    target.canceledText = ViewFinder.findRequiredViewAsType(source, R.id.canceledText, "field 'canceledText'", TextView.class);
    target.savingAmount = ViewFinder.findRequiredViewAsType(source, R.id.savingAmount, "field 'savingAmount'", TextView.class);
    target.renewBlock = ViewFinder.findRequiredView(source, R.id.renewBlock, "field 'renewBlock'");
    target.buyPremiumTitle = ViewFinder.findRequiredViewAsType(source, R.id.buyPremiumTitle, "field 'buyPremiumTitle'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.buyMonth, "field 'buyMonth' and method 'buyMonthClicked'");
    target.buyMonth = ViewFinder.castView(view, R.id.buyMonth, "field 'buyMonth'", Button.class);
    buyMonthView = view;
    view.setOnClickListener(new BuyMonthListener(this, target));
    target.saleMonth = ViewFinder.findRequiredViewAsType(source, R.id.saleMonth, "field 'saleMonth'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.buyYear, "field 'buyYear' and method 'buyYearClicked'");
    target.buyYear = ViewFinder.castView(view, R.id.buyYear, "field 'buyYear'", Button.class);
    buyYearView = view;
    view.setOnClickListener(new BuyYearListener(this, target));
    target.saleYear = ViewFinder.findRequiredViewAsType(source, R.id.saleYear, "field 'saleYear'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.buyLifetime, "field 'buyLifetime' and method 'buyLifetimeClicked'");
    target.buyLifetime = ViewFinder.castView(view, R.id.buyLifetime, "field 'buyLifetime'", Button.class);
    buyLifetimeView = view;
    view.setOnClickListener(new BuyLifetimeListener(this, target));
    target.saleLifetime = ViewFinder.findRequiredViewAsType(source, R.id.saleLifetime, "field 'saleLifetime'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.freePremium, "field 'freePremium' and method 'freePremiumClicked'");
    target.freePremium = ViewFinder.castView(view, R.id.freePremium, "field 'freePremium'", Button.class);
    freePremiumView = view;
    view.setOnClickListener(new FreePremiumListener(this, target));
    target.savingText = ViewFinder.findRequiredViewAsType(source, R.id.savingText, "field 'savingText'", TextView.class);
    target.subscriptionAutoRenewAvailable = ViewFinder.findRequiredViewAsType(source, R.id.subscriptionAutoRenewAvailable, "field 'subscriptionAutoRenewAvailable'", TextView.class);
    target.subscriptionAutoRenewType = ViewFinder.findRequiredViewAsType(source, R.id.subscriptionAutoRenewType, "field 'subscriptionAutoRenewType'", TextView.class);
    // The description names method 'subscriptionManagement', as it does for the views bound just
    // above and just below. Three separate views therefore point at the same handler name, each
    // through its own listener class.
    view = ViewFinder.findRequiredView(source, R.id.subscriptionAutoRenewManage, "field 'subscriptionAutoRenewManage' and method 'subscriptionManagement'");
    target.subscriptionAutoRenewManage = ViewFinder.castView(view, R.id.subscriptionAutoRenewManage, "field 'subscriptionAutoRenewManage'", TextView.class);
    subscriptionAutoRenewManageView = view;
    view.setOnClickListener(new SubscriptionAutoRenewManageListener(this, target));
    target.quickStart = ViewFinder.findRequiredViewAsType(source, R.id.quickStart, "field 'quickStart'", TextView.class);
    target.features = ViewFinder.findRequiredView(source, R.id.features, "field 'features'");
    // This view is bound for its click only. No activity field receives it, so unbind() has only
    // the listener and the stored view to clear.
    view = ViewFinder.findRequiredView(source, R.id.subscriptionManagementCanceled, "method 'subscriptionManagement'");
    subscriptionManagementCanceledView = view;
    view.setOnClickListener(new SubscriptionManagementCanceledListener(this, target));
  }

  @Override
  public void unbind() {
    PremiumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Listeners are removed so the views no longer reference listener objects that hold this
    // binding and the activity. These view fields are non-null here because a constructor that
    // returned normally set every one of them.
    subscriptionManagementView.setOnClickListener(null);
    subscriptionManagementView = null;
    buyMonthView.setOnClickListener(null);
    buyMonthView = null;
    buyYearView.setOnClickListener(null);
    buyYearView = null;
    buyLifetimeView.setOnClickListener(null);
    buyLifetimeView = null;
    freePremiumView.setOnClickListener(null);
    freePremiumView = null;
    subscriptionAutoRenewManageView.setOnClickListener(null);
    subscriptionAutoRenewManageView = null;
    subscriptionManagementCanceledView.setOnClickListener(null);
    subscriptionManagementCanceledView = null;
  }
}
