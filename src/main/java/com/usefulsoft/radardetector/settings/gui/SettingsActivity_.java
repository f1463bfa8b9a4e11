/*
 * Extends SettingsActivity with view binding, a refreshUi that runs on the main thread and a
 * builder that launches it. onCreate makes this activity's own ViewChangeNotifier current around
 * init_ and super.onCreate, restores the previous one, then sets the settings_activity layout.
 * Every setContentView overload notifies that notifier. onViewChanged binds pointTypesItem, sends
 * clicks on the sound view to onSoundClicked and then calls setupViews.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;

import viewsupport.ActivityStarter;
import viewsupport.SdkVersionInfo;
import viewsupport.ViewChangeListener;
import viewsupport.ViewChangeNotifier;
import viewsupport.ViewProvider;

public final class SettingsActivity_
  extends SettingsActivity
  implements ViewProvider, ViewChangeListener
{
  private final ViewChangeNotifier onViewChangedNotifier_ = new ViewChangeNotifier();
  /**
   * Tied to the main looper when the activity object is constructed; refreshUi posts through it.
   */
  private Handler mainHandler_ = new Handler(Looper.getMainLooper());
  
  public static SettingsActivityBuilder intent(Context context)
  {
    return new SettingsActivityBuilder(context);
  }
  
  /**
   * Runs while onViewChangedNotifier_ is current, because onCreate calls it between the two
   * replaceCurrent calls.
   */
  private void init_(Bundle savedInstanceState)
  {
    ViewChangeNotifier.registerListener(this);
  }
  
  @Override
  public void onViewChanged(ViewProvider hasViews)
  {
    // The cast throws ClassCastException if the pointTypes view is not a ClickableItem.
    pointTypesItem = ((ClickableItem)hasViews.findViewById(R.id.pointTypes));
    View view = hasViews.findViewById(R.id.sound);
    // The sound view is not kept in a field. It only gets a click handler, and only when the
    // layout has it.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          SettingsActivity_.this.onSoundClicked();
        }
      });
    }
    setupViews();
  }
  
  /**
   * Always posts, even from the main thread, so the parent's refreshUi never runs inside this
   * call. It runs once the current main-thread message is done, and each call queues its own
   * refresh.
   */
  public void refreshUi()
  {
    mainHandler_.post(new Runnable()
    {
      public void run()
      {
        SettingsActivity_.super.refreshUi();
      }
    });
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Make this activity's notifier the current one while initialising
    ViewChangeNotifier previousNotifier = ViewChangeNotifier.replaceCurrent(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewChangeNotifier.replaceCurrent(previousNotifier);
    // Set after the previous notifier is restored; the override then notifies
    // onViewChangedNotifier_.
    setContentView(R.layout.settings_activity);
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
  
  public static class SettingsActivityBuilder
    extends ActivityStarter<SettingsActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public SettingsActivityBuilder(Context context)
    {
      super(context, SettingsActivity_.class);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Tries the support fragment, the framework fragment, an Activity context, then a plain
      // context, in that order. Options are passed on SDK 16 and above, and requestCode is dropped
      // on the plain-context path.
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
