/*
 * Wires the statistics activity. onCreate runs bjj.a(this) while annotationHelper is temporarily
 * installed, calls the parent's onCreate, restores the previous value and sets the statistics
 * layout. Each setContentView overload hands this activity to annotationHelper. a(bjh) pulls the
 * rating title, pager, sliding tabs and rating bar by id into the parent's fields and then calls
 * initViews. The nested builder launches this subclass, and no intent extras are read.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.ui.SlidingTabLayout;

import o.bin;
import o.bio;
import o.bjh;
import o.bji;
import o.bjj;

public final class StatisticActivity_ extends StatisticActivity implements bjh, bji
{

    public StatisticActivity_()
    {
    }

    /**
     * Returns a builder bound to this subclass, so the launched screen gets its view fields
     * filled.
     */
    public static StatisticIntentBuilder intentFor(Context context)
    {
        return new StatisticIntentBuilder(context);
    }

    /**
     * Runs before super.onCreate while annotationHelper is installed. Unlike the other screens
     * here, it loads no intent extras.
     */
    private void injectDependencies(Bundle bundle)
    {
        bjj.a((bji)this);
    }

    /**
     * Only assigns fields and calls initViews; no click listeners are set. A missing id leaves its
     * field null, so the layout must contain all four ids or initViews must handle nulls.
     */
    public void a(bjh views)
    {
        ratingTitle = (TextView)views.findViewById(R.id.ratingTitle);
        pager = (ViewPager)views.findViewById(R.id.pager);
        slidingTabs = (SlidingTabLayout)views.findViewById(R.id.sliding_tabs);
        ratingBar = (RatingBar)views.findViewById(R.id.ratingBar);
        initViews();
    }

    public void onCreate(Bundle bundle)
    {
        // The value returned by bjj.a is restored after super.onCreate, so annotationHelper stays
        // installed only for dependency setup and the parent's onCreate.
        bjj previousNotifier = bjj.a(annotationHelper);
        injectDependencies(bundle);
        super.onCreate(bundle);
        bjj.a(previousNotifier);
        setContentView(R.layout.activity_statistics);
    }

    public boolean onKeyDown(int k, KeyEvent keyevent)
    {
        // On the first press of the back key (code 4) with bin.a() below 5, onBackPressed is
        // called, and the event is still passed to super.onKeyDown afterwards.
        if(bin.a() < 5 && k == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(k, keyevent);
    }

    /**
     * Once the layout is replaced, annotationHelper.a receives this activity, so it sees the new
     * views. The two other overloads follow the same order.
     */
    public void setContentView(int k)
    {
        super.setContentView(k);
        annotationHelper.a((bjh)this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.a((bjh)this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.a((bjh)this);
    }

    private final bjj annotationHelper = new bjj();

    /**
     * Builder for StatisticActivity_. a(k) tries the support fragment, then the platform fragment,
     * then an Activity context, and falls back to startActivity without a request code. The
     * options argument a is passed only on API 16 or later.
     */
    public static class StatisticIntentBuilder extends bio<StatisticIntentBuilder>
    {

        public void a(int k)
        {
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(c, k);
                return;
            }
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                {
                    fragment.startActivityForResult(c, k, a);
                    return;
                } else
                {
                    fragment.startActivityForResult(c, k);
                    return;
                }
            }
            if((b instanceof Activity))
            {
                Activity activity = (Activity)b;
                if(android.os.Build.VERSION.SDK_INT >= 16)
                {
                    activity.startActivityForResult(c, k, a);
                    return;
                } else
                {
                    activity.startActivityForResult(c, k);
                    return;
                }
            }
            if(android.os.Build.VERSION.SDK_INT >= 16)
            {
                b.startActivity(c, a);
                return;
            } else
            {
                b.startActivity(c);
                return;
            }
        }

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public StatisticIntentBuilder(Context context)
        {
            super(context, main.java.com.usefulsoft.radardetector.statistic.StatisticActivity_.class);
        }
    }

}
