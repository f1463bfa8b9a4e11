/*
 * Wires WelcomeActivity to R.layout.activity_trial, the same layout the status screen uses.
 * onCreate brackets injectDependencies and super.onCreate with bjj.a calls, restoring the previous
 * value, then sets the layout. Each setContentView overload then passes this activity to
 * injector_.a. a(bjh) attaches the skip and activate listeners and calls setupViews. No intent
 * extras are read.
 */
package main.java.com.usefulsoft.radardetector.trial;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import o.bin;
import o.bjh;
import o.bji;
import o.bjj;

public final class WelcomeActivity_ extends WelcomeActivity
    implements bjh, bji {

    private final bjj injector_ = new bjj();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bjj previousInjector = bjj.a(injector_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        bjj.a(previousInjector);
        // Runs after super.onCreate on every path, including those where WelcomeActivity.onCreate
        // has already called finish().
        setContentView(R.layout.activity_trial);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        bjj.a((bji) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector_.a((bjh) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector_.a((bjh) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector_.a((bjh) this);
    }

    @Override
    public void a(bjh hasViews) {
        // The skip view is kept in the inherited field, and its listener is attached only if it
        // was found.
        skipView = ((TextView) hasViews.findViewById(R.id.skip));
        {
            if (skipView!= null) {
                skipView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WelcomeActivity_.this.onSkipClick(view);
                    }

                });
            }
        }
        {
            // The activate view is looked up only to attach its listener; it is not stored in a
            // field.
            View view = hasViews.findViewById(R.id.activate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WelcomeActivity_.this.onActivateClick(view);
                    }

                });
            }
        }
        // Called after both listeners are in place.
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same Back handling as TrialStatusActivity_: when bin.a() is below 5, a non-repeated Back
        // press calls onBackPressed, and super.onKeyDown runs regardless.
        if (bin.a() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
