/*
 * Extends QuickLaunchSettingsActivity with view binding, one intent extra and a builder that
 * launches it. onCreate makes this activity's own ViewChangeNotifier current around init_ and
 * super.onCreate, restores the previous one, then sets the activity_quick_launch layout. Every
 * setContentView overload notifies that notifier, and onViewChanged binds aboutText and calls
 * setupViews. The setQuickLaunchAndRun flag is read on creation and again whenever setIntent is
 * called.
 */
package main.java.com.usefulsoft.radardetector.quicklaunch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import viewsupport.ActivityStarter;
import viewsupport.SdkVersionInfo;
import viewsupport.ViewChangeListener;
import viewsupport.ViewChangeNotifier;
import viewsupport.ViewProvider;

public final class QuickLaunchSettingsActivity_
  extends QuickLaunchSettingsActivity
  implements ViewProvider, ViewChangeListener
{
  private final ViewChangeNotifier onViewChangedNotifier_ = new ViewChangeNotifier();
  
  public static QuickLaunchSettingsActivityBuilder intent(Context context)
  {
    return new QuickLaunchSettingsActivityBuilder(context);
  }
  
  /**
   * Called while onViewChangedNotifier_ is current and before super.onCreate, so the flag is
   * already set when the parent's onCreate runs.
   */
  private void init_(Bundle savedInstanceState)
  {
    ViewChangeNotifier.registerListener(this);
    readIntentExtras();
  }
  
  /**
   * Both checks must pass. With no extras, or no setQuickLaunchAndRun key, the field keeps the
   * value it already had, so a later setIntent without the key does not reset it.
   */
  private void readIntentExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if ((extras_ != null) &&
      (extras_.containsKey("setQuickLaunchAndRun"))) {
      setQuickLaunchAndRun = extras_.getBoolean("setQuickLaunchAndRun");
    }
  }
  
  @Override
  public void onViewChanged(ViewProvider hasViews)
  {
    // aboutText is null if the layout lacks the about id, and setupViews runs only after this
    // binding.
    aboutText = ((TextView)hasViews.findViewById(R.id.about));
    setupViews();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Make this activity's notifier the current one while initialising
    ViewChangeNotifier previousNotifier = ViewChangeNotifier.replaceCurrent(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewChangeNotifier.replaceCurrent(previousNotifier);
    // Set after the previous notifier is back in place; the overridden setContentView then
    // notifies onViewChangedNotifier_.
    setContentView(R.layout.activity_quick_launch);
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
  
  public static class QuickLaunchSettingsActivityBuilder
    extends ActivityStarter<QuickLaunchSettingsActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public QuickLaunchSettingsActivityBuilder(Context context)
    {
      super(context, QuickLaunchSettingsActivity_.class);
    }
    
    /**
     * Stores the flag under the key that readIntentExtras reads, so the started activity picks it
     * up.
     */
    public QuickLaunchSettingsActivityBuilder setQuickLaunchAndRun(boolean setQuickLaunchAndRun)
    {
      return super.extra("setQuickLaunchAndRun", setQuickLaunchAndRun);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Launch order is support fragment, framework fragment, Activity context, then a plain
      // context. Options are passed only on SDK 16 and above, and the plain-context path starts
      // the activity without requestCode.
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
