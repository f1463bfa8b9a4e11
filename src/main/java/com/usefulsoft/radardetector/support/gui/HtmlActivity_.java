/*
 * Wires the HTML viewer activity, which takes a file name and a title as intent extras. A nested
 * builder stores both under the keys that loadIntentExtras reads, and onCreate copies them into
 * the parent's fields before super.onCreate, then sets the HTML layout. No views are looked up by
 * id: a(bjh) only calls initViews, and each setContentView overload passes this activity to
 * annotationHelper.
 */
package main.java.com.usefulsoft.radardetector.support.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.smartdriver.antiradar.R;

import o.bin;
import o.bio;
import o.bjh;
import o.bji;
import o.bjj;

public final class HtmlActivity_ extends HtmlActivity implements bjh, bji
{
    /**
     * Starts HtmlActivity_ with request code k through the first of support fragment, platform
     * fragment or Activity context that applies. A non-Activity context uses startActivity, which
     * drops k. The options argument a goes only to the API 16+ overloads.
     */
    public static class HtmlIntentBuilder extends bio<HtmlIntentBuilder>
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

        /**
         * The key must match the one read in loadIntentExtras, otherwise fileName stays at its
         * default on arrival.
         */
        public HtmlIntentBuilder setFileName(String s)
        {
            return super.a("fileName", s);
        }

        public HtmlIntentBuilder setTitle(String s)
        {
            return super.a("title", s);
        }

        public HtmlIntentBuilder(Context context)
        {
            super(context, main.java.com.usefulsoft.radardetector.support.gui.HtmlActivity_.class);
        }
    }


    public HtmlActivity_()
    {
    }

    public static HtmlIntentBuilder intentFor(Context context)
    {
        return new HtmlIntentBuilder(context);
    }

    /**
     * Unlike the splash screen, extras are read before bjj.a(this). Both happen before
     * super.onCreate, so fileName and title are set when the parent's onCreate runs.
     */
    private void injectDependencies(Bundle bundle)
    {
        loadIntentExtras();
        bjj.a((bji)this);
    }

    private void loadIntentExtras()
    {
        // Each key is read only if present, so an intent without title leaves title unchanged
        // while fileName can still be set. A null extras bundle changes nothing.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("fileName"))
                fileName = bundle.getString("fileName");
            if(bundle.containsKey("title"))
                title = bundle.getString("title");
        }
    }

    /**
     * There is nothing to bind by id, so initViews runs directly.
     */
    public void a(bjh views)
    {
        initViews();
    }

    public void onCreate(Bundle bundle)
    {
        // annotationHelper is installed through bjj.a only around injection and super.onCreate.
        // The returned previous value is put back before the layout is set.
        bjj previousNotifier = bjj.a(annotationHelper);
        injectDependencies(bundle);
        super.onCreate(bundle);
        bjj.a(previousNotifier);
        setContentView(R.layout.activity_html);
    }

    public boolean onKeyDown(int k, KeyEvent keyevent)
    {
        // On the first press of the back key (4) with bin.a() under 5, onBackPressed is called,
        // and super.onKeyDown still sees the event.
        if(bin.a() < 5 && k == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(k, keyevent);
    }

    /**
     * Every overload hands this activity to annotationHelper.a after replacing the content.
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

    /**
     * Reloading on setIntent lets a new intent update fileName and title. Keys absent from the new
     * intent keep their previous values.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

    private final bjj annotationHelper = new bjj();
}
