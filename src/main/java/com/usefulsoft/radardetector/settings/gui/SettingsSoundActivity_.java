/*
 * Extends SettingsSoundActivity by binding its volume seek bar and three click handlers, and
 * supplies a builder that launches it; it reads no intent extras. onCreate makes this activity's
 * own ViewChangeNotifier current around init_ and super.onCreate, restores the previous one, then
 * sets the settings_sound_activity layout. Each setContentView overload notifies that notifier.
 * onViewChanged binds volumeSeek, routes clicks on the phone, volume-image and media views to the
 * parent's handlers and calls setupViews.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.smartdriver.antiradar.R;

import viewsupport.ActivityStarter;
import viewsupport.SdkVersionInfo;
import viewsupport.ViewChangeListener;
import viewsupport.ViewChangeNotifier;
import viewsupport.ViewProvider;

public final class SettingsSoundActivity_
  extends SettingsSoundActivity
  implements ViewProvider, ViewChangeListener
{
  private final ViewChangeNotifier onViewChangedNotifier_ = new ViewChangeNotifier();
  
  public static SettingsSoundActivityBuilder intent(Context context)
  {
    return new SettingsSoundActivityBuilder(context);
  }
  
  private void init_(Bundle savedInstanceState)
  {
    // Runs while onViewChangedNotifier_ is current, since onCreate calls it between the two
    // replaceCurrent calls.
    ViewChangeNotifier.registerListener(this);
  }
  
  @Override
  public void onViewChanged(ViewProvider hasViews)
  {
    // volumeSeek is the only view kept in a field; the other three get click handlers only. The
    // cast throws ClassCastException if the view is not a SeekBar.
    volumeSeek = ((SeekBar)hasViews.findViewById(R.id.volumeSeek));
    View fromPhoneView = hasViews.findViewById(R.id.fromPhone);
    // Each handler is attached only if its view exists in the layout, so a missing id just leaves
    // that click unhandled.
    if (fromPhoneView != null) {
      fromPhoneView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          SettingsSoundActivity_.this.onFromPhoneClicked();
        }
      });
    }
    View volumeImageView = hasViews.findViewById(R.id.volumeImage);
    if (volumeImageView != null) {
      volumeImageView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          SettingsSoundActivity_.this.onVolumeImageClicked();
        }
      });
    }
    View fromMediaView = hasViews.findViewById(R.id.fromMedia);
    if (fromMediaView != null) {
      fromMediaView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          SettingsSoundActivity_.this.onFromMediaClicked();
        }
      });
    }
    // Runs after every binding, so the parent sees volumeSeek already set.
    setupViews();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Make this activity's notifier the current one while initialising
    ViewChangeNotifier previousNotifier = ViewChangeNotifier.replaceCurrent(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewChangeNotifier.replaceCurrent(previousNotifier);
    // Set after the previous notifier is restored; the overridden setContentView then notifies
    // onViewChangedNotifier_ with this activity.
    setContentView(R.layout.settings_sound_activity);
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
  
  public static class SettingsSoundActivityBuilder
    extends ActivityStarter<SettingsSoundActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public SettingsSoundActivityBuilder(Context context)
    {
      // The builder adds no extras of its own; it only aims the intent at SettingsSoundActivity_.
      super(context, SettingsSoundActivity_.class);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Launch order is support fragment, framework fragment, Activity context, then a plain
      // context. The options Bundle is passed only on SDK 16 and above, and a plain context starts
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
