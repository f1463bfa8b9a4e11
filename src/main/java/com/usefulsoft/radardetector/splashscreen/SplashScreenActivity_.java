/*
 * Wires the splash screen activity. Before the parent's onCreate runs, it reads the optional
 * quickLaunch extra. It then sets the splash layout, looks up the buttons, texts and image by id,
 * and routes their clicks to the parent's handlers. Results from launched screens are dispatched
 * by request code, and refreshUi is forced onto the main thread. A nested builder starts this
 * subclass with the quickLaunch extra, and each setContentView override hands this activity to
 * annotationHelper after the content changes.
 */
package main.java.com.usefulsoft.radardetector.splashscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import o.bin;
import o.bio;
import o.bjh;
import o.bji;
import o.bjj;

public final class SplashScreenActivity_ extends SplashScreenActivity implements bjh, bji
{
    public SplashScreenActivity_()
    {
    }

    /**
     * Runs from onCreate before super.onCreate, so quickLaunch already holds the launch intent's
     * value when the parent's onCreate executes.
     */
    private void injectDependencies(Bundle bundle)
    {
        bjj.a((bji)this);
        loadIntentExtras();
    }

    /**
     * Returns a fresh builder that targets this subclass rather than SplashScreenActivity, so the
     * started screen gets its view lookups and listeners.
     */
    public static SplashScreenIntentBuilder intentFor(Context context)
    {
        return new SplashScreenIntentBuilder(context);
    }

    private void loadIntentExtras()
    {
        // getExtras returns null when the intent carries no extras, hence the null check. When the
        // key is absent, quickLaunch keeps whatever value it already had.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("quickLaunch"))
            quickLaunch = bundle.getString("quickLaunch");
    }

    /**
     * Fills the parent's view fields by id from the given source, then attaches click listeners.
     * Each listener is added only when its view was found, so a layout without that id leaves the
     * field null and the handler unreachable instead of throwing. initViews runs last, after every
     * field is assigned.
     */
    public void a(bjh views)
    {
        premiumText = (TextView)views.findViewById(R.id.updatePremium);
        startArea = views.findViewById(R.id.startArea);
        updateButton = (Button)views.findViewById(R.id.update);
        baseStatusText = (TextView)views.findViewById(R.id.baseStatus);
        videoView = (ImageView)views.findViewById(R.id.video);
        startButton = (Button)views.findViewById(R.id.start);
        newYearButton = (Button)views.findViewById(R.id.newYear);
        if(startButton != null)
            startButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onStartClick(view);
                }

            });
        if(newYearButton != null)
            newYearButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onNewYearClick(view);
                }

            });
        if(videoView != null)
            videoView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onVideoClick(view);
                }

            });
        if(updateButton != null)
            updateButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onUpdateClick(view);
                }

            });
        // The settings view is kept only as a local, because it needs a click handler but no
        // field.
        View view = views.findViewById(R.id.settings);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    onSettingsClick(view1);
                }

            });
        initViews();
    }

    public void refreshUi()
    {
        // always run on the main thread
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.refreshUi();
            return;
        } else
        {
            // Off the main thread, the parent's refreshUi is posted to uiHandler, whose looper is
            // the main one, so it runs later and this call returns at once. The qualified super
            // call is needed because a plain super inside the Runnable would refer to the
            // Runnable's own parent.
            uiHandler.post(new Runnable() {

                public void run()
                {
                    SplashScreenActivity_.super.refreshUi();
                }

            });
            return;
        }
    }

    public void onActivityResult(int i, int k, Intent intent)
    {
        super.onActivityResult(i, k, intent);
        // Only request codes 104 and 105 are forwarded, and 105 also passes the result intent,
        // which may be null. Any other code is handled only by the parent call above.
        switch(i)
        {
        case 104: 
            onRequest104Result(k);
            break;

        case 105: 
            onRequest105Result(k, intent);
            break;
        }
    }

    public void onCreate(Bundle bundle)
    {
        // bjj.a installs annotationHelper and returns the value it replaces. Extras are loaded and
        // super.onCreate runs while it is installed, then the returned value is put back. The
        // layout is set last, after the parent's onCreate.
        bjj previousNotifier = bjj.a(annotationHelper);
        injectDependencies(bundle);
        super.onCreate(bundle);
        bjj.a(previousNotifier);
        setContentView(R.layout.activity_splash_screen);
    }

    public boolean onKeyDown(int k, KeyEvent keyevent)
    {
        // Key code 4 is the back key. On its first press (repeat count 0) with bin.a() below 5,
        // onBackPressed is called directly, and the event then still goes to super.onKeyDown.
        if(bin.a() < 5 && k == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(k, keyevent);
    }

    /**
     * Each setContentView overload passes this activity to annotationHelper.a right after the
     * content is replaced, so whatever that call does sees the new view tree.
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
     * Re-reads extras whenever the intent is replaced, so quickLaunch follows the newest intent
     * that carries the key; an intent without it leaves the old value.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

    private final bjj annotationHelper = new bjj();
    /**
     * Created with the main looper during construction, so anything posted to it runs on the UI
     * thread whichever thread calls refreshUi.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());



    /**
     * Builds and starts a launch of SplashScreenActivity_. setQuickLaunch stores its value under
     * the same key that loadIntentExtras reads, so both strings must change together.
     */
    public static class SplashScreenIntentBuilder extends bio<SplashScreenIntentBuilder>
    {

        /**
         * Starts the target with request code k, using the first launcher that applies: the
         * support fragment, then the platform fragment, then the context itself if it is an
         * Activity. Otherwise a plain startActivity is used and k is dropped, so no result comes
         * back. The options argument a is passed only to the API 16+ overloads and never on the
         * support fragment path.
         */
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

        public SplashScreenIntentBuilder setQuickLaunch(String s)
        {
            return super.a("quickLaunch", s);
        }

        public SplashScreenIntentBuilder(Context context)
        {
            super(context, main.java.com.usefulsoft.radardetector.splashscreen.SplashScreenActivity_.class);
        }
    }

}
