/*
 * Entry screen that routes each launch and stays open only to offer the trial welcome. onCreate
 * initialises the app, runs initBranch, and may stop early when SplashScreenActivity_.handleLaunch
 * returns true. It then starts services and sends recognised push_type launches to the support
 * chat or the OSAGO screens, finishing each time. Otherwise it shows the welcome only when both
 * the TrialStateReader flag and TrialManager allow it; if not, it goes on to RadarActivity_ or
 * SplashScreenActivity_ depending on the tracking service, and finishes.
 */
package main.java.com.usefulsoft.radardetector.trial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.smartdriver.antiradar.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.InstallReceiver;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.osago.OsagoActivity_;
import main.java.com.usefulsoft.radardetector.osago.OsagoWebActivity_;
import main.java.com.usefulsoft.radardetector.splashscreen.SplashScreenActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.RadarActivity_;

import o.auf;
import o.auh;
import o.avl;
import common.AppConfig;
import common.AppServices;
import common.AppBootstrap;
import common.TrackingService;
import common.ServiceHolder;
import common.DebugLog;
import common.TrialStateReader;
import common.SupportChat;
import common.TrialManager;
import o.bny;
import o.bos;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    // Bound by WelcomeActivity_.
    TextView skipView;

    public final String screenName = "TrialWelcome";

    /**
     * Registers a callback with auf.a().a together with the launch intent's data. The callback
     * captures only the application context, not this activity.
     */
    public static void initBranch(final Activity context) {
        DebugLog.debug("Branch", "initBranchSession");
        final Context appContext = context.getApplicationContext();
        auf.a().a(new auf.e() {
            @Override
            public void a(JSONObject referringParams, auh error) {
                DebugLog.debug("Branch", "onInitFinished, referring params = " + referringParams);
                // With a null error the referring params go to
                // InstallReceiver.handleReferringParams; otherwise the error is logged with a new
                // Exception to carry a stack trace.
                if (error == null) {
                    InstallReceiver.handleReferringParams(appContext, referringParams);
                } else {
                    DebugLog.error("Branch", "init error: " + error, new Exception());
                }
            }
        }, context.getIntent().getData(), context);
    }

    public static void lockPortraitIfPhone(Activity activity) {
        if (!activity.getResources().getBoolean(R.bool.isTablet)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shared by the activate buttons of both trial screens. It tracks activation, calls bny.a,
     * activates the trial through TrialManager, calls a() on the SplashScreenActivity_ builder,
     * then finishes the given activity.
     */
    public static void startSplashAndFinish(Activity activity) {
        AppBootstrap.trackTrialActivated();

        Context context = activity.getApplicationContext();
        bny.a(context);
        TrialManager.activateTrial(context);

        SplashScreenActivity_.intentFor(activity).a();
        activity.finish();
    }

    void onActivateClick(View view) {
        startSplashAndFinish(this);
    }

    /**
     * Skipping does not activate the trial: it calls the splash builder, shows a short toast,
     * tracks the skip and finishes.
     */
    void onSkipClick(View view) {
        SplashScreenActivity_.intentFor(this).a();
        Toast.makeText(getApplicationContext(), R.string.trial_toast_welcomeSkip, Toast.LENGTH_SHORT).show();
        AppBootstrap.trackTrialWelcomeSkipped();
        finish();
    }

    @Override
    public String getScreenTitle() {
        return "Приветствие триала";
    }

    void setupViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of anything BaseActivity does.
        DetectorApplication.ensureInitialized();
        super.onCreate(savedInstanceState);

        // Runs on every creation, even when handleLaunch then ends onCreate early.
        initBranch(this);

        // A true result returns before Crashlytics, services, config and push handling are set up.
        if (SplashScreenActivity_.handleLaunch(this)) {
            return;
        }

        Context context = getApplicationContext();
        avl.a(this, new Crashlytics());

        AppServices.start(context);
        SupportChat.init(context);

        AppConfig.load(context);

        // Each recognised push_type opens its screen, finishes and returns, so the welcome
        // decision below is skipped; unknown types fall through. Each check first needs
        // bos.a(pushType) to be false, and lowercasing with Locale.ENGLISH keeps the match
        // independent of the device locale.
        if (getIntent().getExtras() != null) {
            String pushType = getIntent().getExtras().getString("push_type");
            if (!bos.a(pushType) && pushType.toLowerCase(Locale.ENGLISH).equals("опрос")) {
                String prefilledMessage = getIntent().getExtras().getString("push_chat_prefilled_message");
                SupportChat.openWithMessage(this, prefilledMessage);
                finish();
                return;
            }

            if (!bos.a(pushType) && pushType.toLowerCase(Locale.ENGLISH).equals("osago")) {
                OsagoActivity_.intentBuilder(this).a();
                AppBootstrap.trackOsagoPushOpened(context, false, "", "");
                finish();
                return;
            }

            if (!bos.a(pushType) && pushType.toLowerCase(Locale.ENGLISH).equals("osago_end")) {
                OsagoWebActivity_.intentBuilder(this).withSource("Пуш").a();
                AppBootstrap.trackOsagoEndPushOpened(context);
                finish();
                return;
            }
        }

        // Both conditions must be true. The layout itself is set by WelcomeActivity_ after this
        // method returns.
        boolean needShowWelcomeScreen = new TrialStateReader(context).welcomeEnabled().a() && TrialManager.shouldShowWelcome(context);
        if (needShowWelcomeScreen) {
            lockPortraitIfPhone(this);
            AppBootstrap.trackTrialWelcomeShown(getScreenTitle());
        } else {
            // If the service is null, an error is logged and the splash builder is called. If it
            // is running, only the RadarActivity_ builder is called. If it exists but is stopped,
            // the splash builder is called. All three cases then finish.
            TrackingService service = ServiceHolder.getService();
            if (service == null) {
                DebugLog.error("TrialWelcome", "service is null", new IllegalStateException());
            } else if (service.isRunning()) {
                RadarActivity_.isPortrait((Context) this).a();
            }
            if (service == null || !service.isRunning()) {
                SplashScreenActivity_.intentFor(this).a();
            }
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only stores the intent so later getIntent calls see it; the routing in onCreate is not
        // repeated.
        setIntent(intent);
    }
}
