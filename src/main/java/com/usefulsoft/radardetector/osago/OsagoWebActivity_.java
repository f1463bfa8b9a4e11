/*
 * Completes the online insurance screen with view binding, reading of intent extras and a
 * launcher. onCreate installs this screen's ViewNotifier while init_ registers the activity and
 * copies the "from" extra into source, restores the previous notifier after super.onCreate, then
 * sets the web layout. Each setContentView overload notifies viewNotifier_ after the content is in
 * place. bindViews finds the WebView and the progress bar and then calls setupWebView, which needs
 * both. IntentBuilder.withSource stores its value under "from", the key readIntentExtras reads
 * back into source.
 */
package main.java.com.usefulsoft.radardetector.osago;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.smartdriver.antiradar.R;

import common.ActivityIntentBuilder;
import common.BackPressTracker;
import common.ViewBindable;
import common.ViewHost;
import common.ViewNotifier;

public final class OsagoWebActivity_
    extends OsagoWebActivity
    implements ViewHost, ViewBindable
{

    private final ViewNotifier viewNotifier_ = new ViewNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewNotifier previousNotifier = ViewNotifier.swap(viewNotifier_);
        // Extras are read here, before the layout is set, so source is already available when
        // setupWebView passes it to trackFormOpened.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewNotifier.swap(previousNotifier);
        setContentView(R.layout.activity_osago_web);
    }

    private void init_(Bundle savedInstanceState) {
        ViewNotifier.register(this);
        readIntentExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as in OsagoActivity_: below 5 tracked presses, the first back event
        // calls onBackPressed. The event then goes to super in every case.
        if (BackPressTracker.count() < 5) {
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

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViews(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViews(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier_.notifyViews(this);
    }

    @Override
    public void setIntent(Intent intent) {
        // Keeps source in step with a replacement intent. The page that was already loaded and
        // reported is not reloaded.
        super.setIntent(intent);
        readIntentExtras();
    }

    /**
     * The layout must contain both the webView and progress ids, because setupWebView uses both
     * fields without null checks.
     */
    @Override
    public void bindViews(ViewHost hasViews) {
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        progress = ((ProgressBar) hasViews.findViewById(R.id.progress));
        setupWebView();
    }

    /**
     * source changes only when "from" is present; a missing key leaves the previous value.
     */
    private void readIntentExtras() {
        Bundle bundle_ = this.getIntent().getExtras();
        if (bundle_!= null) {
            if (bundle_.containsKey("from")) {
                this.source = bundle_.getString("from");
            }
        }
    }

    public static OsagoWebActivity_.IntentBuilder intentBuilder(Context context) {
        return new OsagoWebActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<OsagoWebActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, OsagoWebActivity_.class);
        }

        /**
         * Puts the value under "from", the key that readIntentExtras copies into source when the
         * screen starts.
         */
        public OsagoWebActivity_.IntentBuilder withSource(String value) {
            return super.extra("from", value);
        }

        /**
         * Same launch order as OsagoActivity_.IntentBuilder: support fragment, platform fragment,
         * activity, then plain context, where no result comes back. lastOptions is passed only
         * from API 16.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
