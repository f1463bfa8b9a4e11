/*
 * Extends PointTypesActivity by binding its list view, and supplies a builder that launches it; it
 * reads no intent extras. onCreate makes this activity's own ViewChangeNotifier current around
 * init_ and super.onCreate, restores the previous one, then sets the activity_point_types layout.
 * Each setContentView overload notifies that notifier, and onViewChanged binds list and calls
 * setupViews.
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
import android.widget.ListView;

import com.smartdriver.antiradar.R;

import viewsupport.ActivityStarter;
import viewsupport.SdkVersionInfo;
import viewsupport.ViewChangeListener;
import viewsupport.ViewChangeNotifier;
import viewsupport.ViewProvider;

public final class PointTypesActivity_
  extends PointTypesActivity
  implements ViewProvider, ViewChangeListener
{
  private final ViewChangeNotifier onViewChangedNotifier_ = new ViewChangeNotifier();
  
  public static PointTypesActivityBuilder intent(Context context)
  {
    return new PointTypesActivityBuilder(context);
  }
  
  /**
   * onCreate calls this between its two replaceCurrent calls, so the listener is registered while
   * onViewChangedNotifier_ is current.
   */
  private void init_(Bundle savedInstanceState)
  {
    ViewChangeNotifier.registerListener(this);
  }
  
  @Override
  public void onViewChanged(ViewProvider hasViews)
  {
    // Null if the layout has no list id. The cast throws ClassCastException if that view is not a
    // ListView.
    list = ((ListView)hasViews.findViewById(R.id.list));
    setupViews();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Make this activity's notifier the current one while initialising
    ViewChangeNotifier previousNotifier = ViewChangeNotifier.replaceCurrent(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewChangeNotifier.replaceCurrent(previousNotifier);
    // Comes after the previous notifier is restored; its override then notifies
    // onViewChangedNotifier_ with this activity.
    setContentView(R.layout.activity_point_types);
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
  
  public static class PointTypesActivityBuilder
    extends ActivityStarter<PointTypesActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    /**
     * The builder adds no extras of its own; it only aims the intent at PointTypesActivity_.
     */
    public PointTypesActivityBuilder(Context context)
    {
      super(context, PointTypesActivity_.class);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // Prefers the support fragment, then the framework fragment, then an Activity context, and
      // only those paths use requestCode. Options are passed only on SDK 16 and above.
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
