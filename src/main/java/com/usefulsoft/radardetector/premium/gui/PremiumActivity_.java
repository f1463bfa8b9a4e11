/*
 * Extends PremiumActivity with view binding, intent-extra reading and a builder that launches it.
 * onCreate makes this activity's own ViewChangeNotifier current around init_ and super.onCreate,
 * puts the previous notifier back, then sets the activity_premium layout. Each setContentView
 * overload notifies that notifier, and onViewChanged looks up the subscription views, wires five
 * click handlers to the parent's methods and calls setupViews. The showTop and from extras are
 * read on creation and again whenever setIntent is called. refreshUi is kept on the main thread.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import viewsupport.ActivityStarter;
import viewsupport.SdkVersionInfo;
import viewsupport.ViewChangeListener;
import viewsupport.ViewChangeNotifier;
import viewsupport.ViewProvider;

public final class PremiumActivity_
  extends PremiumActivity
  implements ViewProvider, ViewChangeListener
{
  private final ViewChangeNotifier onViewChangedNotifier_ = new ViewChangeNotifier();
  /**
   * Bound to the main looper when the activity object is constructed, so anything posted through
   * it runs on the UI thread, whichever thread posts it.
   */
  private Handler mainHandler_ = new Handler(Looper.getMainLooper());
  
  /**
   * onCreate calls this between its two replaceCurrent calls, so the listener is registered while
   * onViewChangedNotifier_ is current. The extras are also in their fields before super.onCreate
   * runs.
   */
  private void init_(Bundle savedInstanceState)
  {
    ViewChangeNotifier.registerListener(this);
    readIntentExtras();
  }
  
  public static PremiumActivityBuilder intent(Context context)
  {
    return new PremiumActivityBuilder(context);
  }
  
  /**
   * Copies only the keys that are present. A missing key leaves its field at its current value,
   * and a null extras Bundle changes nothing, so after setIntent a new intent overrides just the
   * keys it carries.
   */
  private void readIntentExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("showTop")) {
        showTop = extras_.getBoolean("showTop");
      }
      if (extras_.containsKey("from")) {
        from = extras_.getString("from");
      }
    }
  }
  
  @Override
  public void onViewChanged(ViewProvider hasViews)
  {
    // findViewById gives null when the current layout has no view with that id. Each cast throws
    // ClassCastException if the view has a different type.
    buyMonthButton = ((Button)hasViews.findViewById(R.id.buyMonth));
    buyYearButton = ((Button)hasViews.findViewById(R.id.buyYear));
    topBlockActive = hasViews.findViewById(R.id.topBlockActive);
    savingText = ((TextView)hasViews.findViewById(R.id.savingText));
    subscriptionAutoRenewManage = ((TextView)hasViews.findViewById(R.id.subscriptionAutoRenewManage));
    premiumVersion = ((TextView)hasViews.findViewById(R.id.premiumVersion));
    canceledIcon = ((TextView)hasViews.findViewById(R.id.canceledIcon));
    buyPremiumTitle = ((TextView)hasViews.findViewById(R.id.buyPremiumTitle));
    buyLifetimeButton = ((Button)hasViews.findViewById(R.id.buyLifetime));
    subscriptionAutoRenewType = ((TextView)hasViews.findViewById(R.id.subscriptionAutoRenewType));
    savingAmount = ((TextView)hasViews.findViewById(R.id.savingAmount));
    renewBlock = hasViews.findViewById(R.id.renewBlock);
    canceledText = ((TextView)hasViews.findViewById(R.id.canceledText));
    finesRefund = ((TextView)hasViews.findViewById(R.id.finesRefund));
    topBlockCanceled = hasViews.findViewById(R.id.topBlockCanceled);
    subscriptionAutoRenewAvailable = ((TextView)hasViews.findViewById(R.id.subscriptionAutoRenewAvailable));
    // Handlers are attached only to views that were found, so a layout without one of these ids
    // skips that handler instead of failing.
    if (buyLifetimeButton != null) {
      buyLifetimeButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PremiumActivity_.this.buyLifetimeClicked(view);
        }
      });
    }
    if (finesRefund != null) {
      finesRefund.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PremiumActivity_.this.onFinesRefundClicked();
        }
      });
    }
    if (buyMonthButton != null) {
      buyMonthButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PremiumActivity_.this.buyMonthClicked(view);
        }
      });
    }
    if (buyYearButton != null) {
      buyYearButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PremiumActivity_.this.buyYearClicked(view);
        }
      });
    }
    if (subscriptionAutoRenewManage != null) {
      subscriptionAutoRenewManage.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PremiumActivity_.this.onManageSubscriptionClicked(view);
        }
      });
    }
    // Runs last, so the parent sees every field already bound.
    setupViews();
  }
  
  /**
   * On the main thread the parent's refreshUi runs at once. From any other thread it is posted to
   * mainHandler_, so the caller returns before the refresh happens.
   */
  public void refreshUi()
  {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.refreshUi();
    } else {
      mainHandler_.post(new Runnable()
      {
        public void run()
        {
          PremiumActivity_.super.refreshUi();
        }
      });
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Make this activity's notifier the current one while initialising
    ViewChangeNotifier previousNotifier = ViewChangeNotifier.replaceCurrent(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewChangeNotifier.replaceCurrent(previousNotifier);
    // Called after the previous notifier is restored; the overridden setContentView then notifies
    // onViewChangedNotifier_ with this activity as the view source.
    setContentView(R.layout.activity_premium);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Route the back key to onBackPressed() on SDK levels below 5
    if ((SdkVersionInfo.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    readIntentExtras();
  }
  
  /**
   * from and showTop store their values under the same keys that readIntentExtras looks up.
   */
  public static class PremiumActivityBuilder
    extends ActivityStarter<PremiumActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public PremiumActivityBuilder(Context context)
    {
      super(context, PremiumActivity_.class);
    }
    
    public PremiumActivityBuilder from(String from)
    {
      return super.extra("from", from);
    }
    
    public PremiumActivityBuilder showTop(boolean showTop)
    {
      return super.extra("showTop", showTop);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Tries, in order, the support fragment, the framework fragment, an Activity context, then
      // any other context. The options Bundle is passed only on SDK 16 and above, where the
      // overloads that take it exist. On the last path requestCode goes unused, because a plain
      // context cannot receive a result.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, super.options);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if ((context instanceof Activity))
      {
        Activity activity = (Activity)context;
        if (Build.VERSION.SDK_INT >= 16) {
          activity.startActivityForResult(intent, requestCode, super.options);
        } else {
          activity.startActivityForResult(intent, requestCode);
        }
      }
      else if (Build.VERSION.SDK_INT >= 16) {
        context.startActivity(intent, super.options);
      } else {
        context.startActivity(intent);
      }
    }
  }
}
