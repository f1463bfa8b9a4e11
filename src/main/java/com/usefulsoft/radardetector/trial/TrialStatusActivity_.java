/*
 * Wires TrialStatusActivity to its layout and intent. onCreate swaps bjj.a(injector_) in around
 * injectDependencies and super.onCreate, restores the previous value, and then sets
 * R.layout.activity_trial. Each setContentView overload then passes this activity to injector_.a.
 * a(bjh) looks up the views, attaches click listeners and calls updateViews. readIntentExtras
 * copies the "from" extra into source both before creation and on every setIntent, and
 * IntentBuilder chooses which object launches a request for this activity.
 */
package main.java.com.usefulsoft.radardetector.trial;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import o.bin;
import o.bio;
import o.bjh;
import o.bji;
import o.bjj;

public final class TrialStatusActivity_ extends TrialStatusActivity
    implements bjh, bji {

    /**
     * One instance per activity, used by onCreate and by every setContentView override.
     */
    private final bjj injector_ = new bjj();

    public static IntentBuilder newIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to bjj.a after super.onCreate, so the swap spans
        // only dependency setup and the base class onCreate.
        bjj previousInjector = bjj.a(injector_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        bjj.a(previousInjector);
        // Set only after super.onCreate returns, so the overridden setContentView, view binding
        // and updateViews run once readIntentExtras has already filled source.
        setContentView(R.layout.activity_trial);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        bjj.a((bji) this);
        // Reading extras before super.onCreate means source is already set when updateViews
        // reports the screen as shown.
        readIntentExtras();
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates source, but updateViews is not called again, so the shown
        // event already tracked keeps the earlier value.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras, or without a "from" key, leaves source unchanged: null unless
        // an earlier intent set it.
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("from")) {
            this.source = ((String) extras_.getString("from"));
        }
    }

    @Override
    public void a(bjh hasViews) {
        activateButton = ((Button) hasViews.findViewById(R.id.activate));
        daysLeftIcon = ((ImageView) hasViews.findViewById(R.id.daysLeft));
        skipView = ((TextView) hasViews.findViewById(R.id.skip));
        featuresIcon = ((ImageView) hasViews.findViewById(R.id.features));
        titleView = ((TextView) hasViews.findViewById(R.id.title));
        // Listeners are attached only to views that were found.
        if (skipView!= null) {
            skipView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TrialStatusActivity_.this.onSkipClick(view);
                }

            });
        }
        if (activateButton!= null) {
            activateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TrialStatusActivity_.this.onActivateClick(view);
                }

            });
        }
        // Runs last, so every field it reads has already been assigned above.
        updateViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when bin.a() returns less than 5 does a first Back press (repeat count 0) call
        // onBackPressed, and held-key repeats are ignored. super.onKeyDown still runs in every
        // case.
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

    public static class IntentBuilder
        extends bio<TrialStatusActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TrialStatusActivity_.class);
        }

        public TrialStatusActivity_.IntentBuilder withFrom(String from) {
            // Uses the same "from" key that readIntentExtras looks up.
            return super.a("from", from);
        }

        /**
         * The launcher is chosen in a fixed order: supportFragment if set, then fragment, then b
         * when it is an Activity. Otherwise b.startActivity is used, which takes no request code,
         * so requestCode is dropped on that path. The supportFragment path never passes a.
         */
        @Override
        public void a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The overloads that also take a exist only from JELLY_BEAN, so older devices
                    // get the two-argument calls without a.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        Activity activity = ((Activity) b);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(c, requestCode, a);
                        } else {
                            activity.startActivityForResult(c, requestCode);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }

    }

}
