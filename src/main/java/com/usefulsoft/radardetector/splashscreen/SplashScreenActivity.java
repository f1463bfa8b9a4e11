/*
 * Runs the app's start screen: it shows the status of the point database, offers a chain of
 * one-time dialogs, and opens either the radar screen or the video recorder screen. Every start,
 * whether from the start button, a quick-launch value or an activation push, goes through
 * checkPermissionsAndStart, which requests missing runtime permissions, then onGrantedStart, which
 * may first ask for the overlay permission, then startRadar or quickStart, which both need GPS to
 * be on. Results arrive later through onRequestPermissionsResult, onOverlayResult, the GPS wait
 * timer and onResume. Each resumes the same path using the saved quickStartRequested and
 * waitingForGps flags. continueStartup uses the view fields, so they must be assigned first, and
 * onResume relies on its started and uiReady flags.
 */
package main.java.com.usefulsoft.radardetector.splashscreen;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartdriver.antiradar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import main.java.com.usefulsoft.radardetector.action.gui.NewYearActivity_;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.camera.gui.VideoRecorderActivity;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;
import main.java.com.usefulsoft.radardetector.database.gui.PremiumUpdateActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.BuyActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsSoundActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.RadarActivity_;
import app.ray.smartdriver.tracking.statistics.RideReport;
import main.java.com.usefulsoft.radardetector.trial.TrialStatusActivity_;

import core.ActionManager;
import core.UsagePreferences;
import core.StartupChecker;
import core.ActivationPushManager;
import core.ResumeNotifier;
import core.AppBootstrap;
import core.RecorderChecker;
import core.LoadedBase;
import core.BaseUpdateListener;
import core.InitialBaseLoader;
import core.BaseManager;
import core.AppChecker;
import core.CountryChecker;
import core.Services;
import core.ColorResolver;
import core.DebugLog;
import core.RenewDialog;
import core.RateDialog;
import core.AppMode;
import core.ServiceNotification;
import app.ray.smartdriver.camera.recorder.RecorderSettings;
import core.TrialStateReader;
import core.AfterRideDialog;
import core.RecorderWarningDialog;
import core.AfterRideRules;
import core.SupportDialog;
import core.BaseUpdater;
import core.TrialActivatedDialog;
import core.Trial;
import core.TrialAlarmScheduler;
import core.ErrorLog;
import core.BooleanPreference;
import core.IntPreference;
import core.TimePoint;
import core.TimeSpan;
import core.PurchaseItem;
import core.TextUtil;
import core.VersionInfo;
import o.cy;
import o.hj;
import o.hr;

/**
 * Implements BaseUpdateListener, so base updates started with this activity as the listener report
 * back through onBaseUpdated; the update-receiver overrides return null and ignore what they are
 * given.
 */
public class SplashScreenActivity extends BuyActivity implements BaseUpdateListener {

    /**
     * The request codes keep two permission flows apart: the general start and the direct recorder
     * launch. Two more codes mark the overlay-settings requests, so each result can resume its own
     * path.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int VIDEO_PERMISSION_REQUEST_CODE = 101;
    private static final int DVR_OVERLAY_REQUEST_CODE = 104;
    private static final int VIDEO_OVERLAY_REQUEST_CODE = 105;
    private static final String LOG_TAG = "SplashScreen";
    private static final String RATE_TAG = "RateDialog";
    private static final byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Monitor shared by the GPS timer tick, onVideoToggleClick and onResume, so only one of them
     * at a time reads waitingForGps and calls checkPermissionsAndStart.
     */
    private final Object lock = new Object();
    /**
     * Set once continueStartup has run; before that, onResume does not refresh the UI.
     */
    private boolean started;
    /**
     * Set by the initBase worker after its load attempt, even one that found no data; while it is
     * false, each onResume starts a background status refresh.
     */
    private boolean baseLoaded;
    /**
     * Exists only while the GPS-disabled dialog is waiting; checkGpsEnabled cancels it and sets it
     * to null, and the tick checks for that null.
     */
    private CountDownTimer gpsTimer;
    /**
     * True after the user taps the button that opens location settings; the timer then stops
     * acting, and onResume continues the start once GPS is on.
     */
    private boolean waitingForGps;
    /**
     * Remembers whether the pending permission or overlay request began as a quick start, so the
     * result callbacks resume the same branch of onGrantedStart.
     */
    private boolean quickStartRequested;
    ImageView vrImage;
    View controlView;
    Button updateButton;
    Button vrButton;
    Button startButton;
    TextView baseStatusText;
    TextView titleText;
    /**
     * Kept so showOverlayPermissionDialog does not open a second copy while one is still showing.
     */
    private cy overlayDialog;
    /**
     * A non-empty value means a quick start is pending; handleQuickLaunch acts on it at each
     * resume, and a successful start or a denied permission clears it.
     */
    String quickLaunch;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it stays null when
     * onCreate returns early.
     */
    private BroadcastReceiver supportReceiver;

    /**
     * From Lollipop on this does nothing. Below it, touches on the button tint the separate view
     * to show a pressed state, because the button's own background does not.
     */
    public static void setTouchBackground(final Context context, Button button, final View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view2, MotionEvent event) {
                    // UP restores the normal color and DOWN sets the pressed one; other actions
                    // leave the color as it is.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.setBackgroundColor(ColorResolver.getColor(context, R.color.main_control_background_normal));
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        view.setBackgroundColor(ColorResolver.getColor(context, R.color.main_control_background_pressed));
                    }
                    // Returning false leaves the event unconsumed, so the button still gets its
                    // normal click.
                    return false;
                }
            });
        }
    }

    /**
     * Appends key only when it is not yet granted, so after a series of calls the list holds just
     * the missing permissions, in call order.
     */
    public static void addPermissionIfNeeded(Context context, List<String> permissions, String key) {
        if (ContextCompat.checkSelfPermission(context, key) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(key);
        }
    }

    /**
     * Polls GPS once a second for up to 30 seconds (30 * 1000 ms in total, 1000 ms per tick), so
     * the start can continue as soon as GPS is switched on while the dialog is open. A previous
     * timer is cancelled first, so two timers never poll at the same time.
     */
    private void startGpsWaitTimer(final LocationManager locationManager, final cy gpsDialog) {
        if (gpsTimer != null) {
            gpsTimer.cancel();
        }
        gpsTimer = new CountDownTimer(30 * 1000, 1000) {

            // When the 30 seconds run out nothing happens: the dialog stays open and the user must
            // start again.
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                DebugLog.debug(LOG_TAG, "on tick");
                synchronized (lock) {
                    // The null check skips ticks that arrive after checkGpsEnabled has cleared the
                    // timer. Once waitingForGps is set the user has gone to settings, and onResume
                    // handles the return instead.
                    if (gpsTimer != null) {
                        if (!waitingForGps) {
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                // An IllegalArgumentException from dismissing is ignored, so the
                                // start still proceeds.
                                try {
                                    gpsDialog.dismiss();
                                } catch (IllegalArgumentException e) {
                                    // Ничего не делать.
                                }
                                // If this start reaches startRadar, checkGpsEnabled cancels and
                                // clears this timer, which ends the polling.
                                checkPermissionsAndStart(false);
                            }
                        }
                    }
                }
            }

        }.start();
    }

    /**
     * Converts the list to the array the platform call takes and logs the requested names; the
     * answer comes back in onRequestPermissionsResult under the given code.
     */
    private void requestPermissions(List<String> permissions, int code) {
        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);
        ActivityCompat.requestPermissions(this, permissionsArray, code);
        AppBootstrap.logPermissionsRequested(permissions);
    }

    private void showRateDialog(TrialStateReader trialState, String tag) {
        // The static source is set before the dialog is created, so the dialog can read where it
        // was opened from.
        RateDialog.source = tag;
        try {
            RateDialog rateDialog = new RateDialog();
            rateDialog.show(getSupportFragmentManager(), RATE_TAG);
            // The counter and timestamp read by showRateDialogIfNeeded are updated only if show
            // did not throw; an IllegalStateException is logged and nothing is counted.
            IntPreference rateCount = trialState.rateDialogCount();
            rateCount.set(rateCount.get() + 1);
            trialState.lastRateDialogTime().set(TimePoint.now().getMillis());
        } catch (IllegalStateException e) {
            DebugLog.error(LOG_TAG, "Rate dialog open failed", e);
        }
    }

    /**
     * Only the two button handlers set firstRunFlag, so continueStartup offers this dialog again
     * on a later start if it closes without either button.
     */
    private void showXiaomiBackgroundDialog(final BooleanPreference firstRunFlag) {
        new cy.a(this)
                .a(R.string.start_dialog_xiaomiBackgroundTitle)
                .b(R.string.start_dialog_xiaomiBackgroundMessage)
                .a(R.string.start_dialog_xiaomiBackgroundPositive, new DialogInterface.OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        firstRunFlag.set(true);
                        AppBootstrap.logXiaomiSettingsOpened();
                    }
                })
                .c(R.string.start_dialog_xiaomiBackgroundNeutral, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        firstRunFlag.set(true);
                        AppBootstrap.logXiaomiDialogDismissed();
                    }
                })
                .c();
        AppBootstrap.logXiaomiDialogShown();
    }

    /**
     * newUser picks the title and message variant: onRecordClick passes true and continueStartup
     * passes false. Either answer stores the recording choice, refreshes the toggle image through
     * updateUi and clears the offer flag, so the offer is not shown again.
     */
    private void showRecordVideoDialog(final BooleanPreference flag, boolean newUser) {
        new cy.a(this)
                .a(newUser ? R.string.start_dialog_recordVideoTitleNewUser : R.string.start_dialog_recordVideoTitle)
                .b(newUser ? R.string.start_dialog_recordVideoNewUser : R.string.start_dialog_recordVideoMessage)
                .a(R.string.start_dialog_recordVideoYes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = getApplicationContext();
                        new RecorderSettings(context).recordVideo().set(true);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateUi();
                            }
                        });
                        flag.set(false);
                        Toast.makeText(SplashScreenActivity.this, R.string.start_dialog_recordVideoAfterYes, Toast.LENGTH_SHORT).show();
                        AppBootstrap.logRecordVideoAccepted();
                    }
                })
                .b(R.string.start_dialog_recordVideoNo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = getApplicationContext();
                        new RecorderSettings(context).recordVideo().set(false);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateUi();
                            }
                        });
                        flag.set(false);
                        AppBootstrap.logRecordVideoDeclined();
                    }
                })
                .c();
        AppBootstrap.logRecordVideoDialogShown();
    }

    /**
     * quick chooses which start follows once everything is granted: quickStart when true,
     * startRadar when false. Missing permissions are requested first, and the request answer
     * continues the flow.
     */
    private void checkPermissionsAndStart(boolean quick) {
        final Context context = getApplicationContext();
        final List<String> permissions = new ArrayList<>();
        // Order matters, because the first missing entry decides which rationale message is shown.
        // Example: location granted, recording on and camera missing puts CAMERA first, so the
        // camera message is shown.
        addPermissionIfNeeded(context, permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        // Phone state is requested only when that option is on. Camera and storage are requested
        // only when recording is on, and audio only if audio recording is also on.
        if (new TrialStateReader(context).phoneStateEnabled().get()) {
            addPermissionIfNeeded(context, permissions, Manifest.permission.READ_PHONE_STATE);
        }
        if (new RecorderSettings(context).recordVideo().get()) {
            addPermissionIfNeeded(context, permissions, Manifest.permission.CAMERA);
            if (new RecorderSettings(context).recordAudio().get()) {
                addPermissionIfNeeded(context, permissions, Manifest.permission.RECORD_AUDIO);
            }
            addPermissionIfNeeded(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() > 0) {
            // Saved before the asynchronous request, so onRequestPermissionsResult and
            // onOverlayResult continue with the same quick flag.
            quickStartRequested = quick;
            // The rationale is checked for the first missing permission only. If it applies, a
            // message for that permission is shown, and the system request follows when the
            // message closes.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions.get(0))) {

                int messageID;
                switch (permissions.get(0)) {
                    case Manifest.permission.CAMERA:
                        messageID = R.string.start_dialog_permissionCamera;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (new RecorderSettings(context).recordVideo().get()) {
                            messageID = R.string.start_dialog_permissionWriteStorage;
                        } else {
                            messageID = R.string.start_dialog_permissionWriteStorage;
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        messageID = R.string.start_dialog_permissionRecordAudio;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        messageID = R.string.start_dialog_permissionPhone;
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        messageID = R.string.start_dialog_permissionLocation;
                        break;
                    // Any other permission falls back to the location message.
                    default:
                        messageID = R.string.start_dialog_permissionLocation;
                        break;
                }
                new cy.a(this).b(messageID)
                        .a(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .a(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Requesting from the dismiss listener means the system prompt
                                // follows however the message closes, through OK or otherwise.
                                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                            }
                        })
                        .c();
                AppBootstrap.logPermissionRationaleShown(getString(messageID));
            } else {
                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
            }
        } else {
            // Nothing is missing, so the flow goes straight to the overlay check and the start.
            onGrantedStart(quick);
        }
    }

    @Override
    public boolean showsUpdateProgress() {
        return false;
    }

    @Override
    protected void onPurchasesLoaded(List<PurchaseItem> actions) {

    }

    /**
     * True when recording is switched on, or when background recording is on and the user is
     * premium. In either case onGrantedStart and openVideoRecorder first require the overlay
     * permission.
     */
    private boolean isVideoRecordingAvailable(Context context, RecorderSettings settings) {
        return settings.recordVideo().get() || (settings.backgroundRecording().get() && Services.premium().isPremium(context));
    }

    /**
     * Before Honeycomb this always returns false. Otherwise it compares the current night bits
     * with the stored value, and on a mismatch stores the new value and recreates the activity.
     */
    public static boolean checkUiModeChanged(final BaseActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Only the night bits are kept, so other uiMode changes never trigger a recreation.
            int uiMode  = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            IntPreference uiModeState = new TrialStateReader(activity.getApplicationContext()).uiMode();
            if (uiModeState.get() != uiMode) {
                uiModeState.set(uiMode);
                // Returning true tells onCreate to stop, because this instance is about to be
                // replaced by the recreated one.
                activity.recreate();
                return true;
            }
        }
        return false;
    }

    /**
     * Показать запрос подтверждения разрешения на отображение системных окон.
     * @param requestCode код запроса.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showOverlayPermissionDialog(final int requestCode) {
        // Below API 23 there is no overlay permission to ask for, so the call is only logged, with
        // a new exception for its stack trace.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugLog.error(LOG_TAG, "Просим разрешения на наложение в версии до 6.0", new IllegalStateException());
        } else if ((overlayDialog == null) || !overlayDialog.isShowing()) {
            overlayDialog = new cy.a(this)
                    .a(R.string.start_dialog_permissionOverlayTitle)
                    .b(R.string.start_dialog_permissionOverlayText)
                    .a(R.string.start_dialog_permissonOverlayOpen, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens the overlay settings page for this package; requestCode is
                                // passed through so the result can be told apart from other
                                // requests.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, requestCode);
                            } catch (ActivityNotFoundException e) {
                                // If no activity handles that settings action, a toast is shown
                                // instead of an uncaught exception.
                                Toast.makeText(SplashScreenActivity.this, R.string.start_toast_permissionOverlayOpenFailed, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .b();
            overlayDialog.show();
            DebugLog.info(LOG_TAG, "System alert request dialog");
            AppBootstrap.logOverlayDialogShown();
        }
    }

    /**
     * Runs once all needed runtime permissions are held. If recording could be used but overlays
     * are not allowed, it asks for the overlay permission and stops here; otherwise quick picks
     * quickStart or startRadar.
     */
    private void onGrantedStart(boolean quick) {
        DebugLog.info(LOG_TAG, "grantedStart, quick start = " + quick);
        Context context = getApplicationContext();
        if (isVideoRecordingAvailable(context, new RecorderSettings(context)) && !canDrawOverlays(context)) {
            showOverlayPermissionDialog(DVR_OVERLAY_REQUEST_CODE);
        } else {
            if (quick) {
                // Nothing follows in either case; if quickStart did not start, quickLaunch stays
                // set and the next resume tries again.
                if (quickStart()) return;
            } else {
                startRadar();
            }
        }
    }

    /**
     * Runs the getprop shell command and returns the first line it prints. It returns null if the
     * command cannot be run or prints nothing.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return line;
    }

    /**
     * Sends a list of installed apps from a fixed set, at most twice per install: on the day of
     * first launch and on day 30. On any other day it does nothing.
     */
    private void checkAppsAndReport(Context context) {
        UsagePreferences timer2 = new UsagePreferences(context);
        Long beginSas = (Long) timer2.firstLaunchTime().get();
        TimeSpan interval = new TimeSpan(beginSas, TimePoint.now().getMillis());
        long days = interval.getDays();
        // Example: first launch 10 days ago gives days 10, so nothing is sent; exactly 30 days
        // gives the second report.
        if (days == 0 || days == 30) {
            if (days == 0) {
                // Each flag is set before the list is built, so each of the two reports is
                // attempted only once, even if a later step throws.
                BooleanPreference reported = new TrialStateReader(context).appsReportSent();
                if (reported.get().booleanValue()) {
                    return;
                } else {
                    reported.set(true);
                }
            }
            if (days == 30) {
                BooleanPreference reported = new TrialStateReader(context).monthAppsReportSent();
                if (reported.get().booleanValue()) {
                    return;
                } else {
                    reported.set(true);
                }
            }
            // Starts from the package map returned by ColorResolver; AppChecker.addIfInstalled
            // adds each installed entry to packages under its label.
            Set<Map.Entry<String, String>> archPackages = ColorResolver.getPackagesToCheck(context, true).entrySet();
            ArrayList<String> packages = new ArrayList<String>();
            for (Map.Entry<String, String> record : archPackages) {
                AppChecker.addIfInstalled(context, record.getKey(), record.getValue(), packages);
            }
            // Two region checks widen the list: one group is added only when isRussia is true,
            // another only when isForeign is true.
            boolean freeMessengers = CountryChecker.isForeign(context);
            if (CountryChecker.isRussia(context)) {
                AppChecker.addIfInstalled(context, "org.fenromex", "Штрафы", packages);
                AppChecker.addIfInstalled(context, "org.fenromex.pdd.lite", "Экзамен", packages);
                AppChecker.addIfInstalled(context, "com.drive2", "Drive2", packages);
                AppChecker.addIfInstalled(context, "ru.auto.ara", "Авто.ру", packages);
            }
            AppChecker.addIfInstalled(context, "com.google.android.wearable.app", "Android Wear", packages);
            AppChecker.addIfInstalled(context, "com.google.android.projection.gearhead", "Android Auto", packages);
            AppChecker.addIfInstalled(context, "com.facebook.katana", "Facebook", packages);
            AppChecker.addIfInstalled(context, "com.twitter.android", "Twitter", packages);
            AppChecker.addIfInstalled(context, "com.instagram.android", "Instagram", packages);
            AppChecker.addIfInstalled(context, "com.vkontakte.android", "ВКонтакте", packages);
            AppChecker.addIfInstalled(context, "ru.ok.android", "Одноклассники", packages);
            if (freeMessengers) {
                AppChecker.addIfInstalled(context, "com.whatsapp", "Whatsapp", packages);
                AppChecker.addIfInstalled(context, "com.viber.voip", "Viber", packages);
                AppChecker.addIfInstalled(context, "org.telegram.messenger", "Telegram", packages);
                AppChecker.addIfInstalled(context, "com.facebook.orca", "Facebook Messenger", packages);
                AppChecker.addIfInstalled(context, "com.skype.raider", "Skype", packages);
                AppChecker.addIfInstalled(context, "com.igg.android.linkmessenger", "Link", packages);
                AppChecker.addIfInstalled(context, "kik.android", "Kik", packages);
                AppChecker.addIfInstalled(context, "jp.naver.line.android", "Line", packages);
                AppChecker.addIfInstalled(context, "de.mobilesoftwareag.clevertanken", "Бензин clever-tanken.de", packages);
                AppChecker.addIfInstalled(context, "com.ptvag.android.adacmapformembers", "Бензин ADAC Maps für Mitglieder", packages);
                AppChecker.addIfInstalled(context, "com.ptvag.android.adacgasprices", "Бензин ADAC Spritpreise", packages);
                AppChecker.addIfInstalled(context, "de.mwwebwork.benzinpreisblitz", "Бензин Benzinpreis-Blitz", packages);
                AppChecker.addIfInstalled(context, "com.netbiscuits.adac", "Опастности StauMobil", packages);
            }
            AppChecker.addIfInstalled(context, "cc.madkite.freedom", "Взлом Freedom", packages);
            AppChecker.addIfInstalled(context, "com.android.vending.billing.InAppBillingService.LOCK", "Взлом Lucky Patcher",
                    packages);
            // days is sent along with the list, so the day-0 and day-30 reports can be told apart.
            AppBootstrap.logInstalledApps(packages, days);
        }
    }

    /**
     * Shows the base status text. If the base manager is empty, it loads the bundled initial base
     * on a worker thread once per activity instance; otherwise it only refreshes the status off
     * the UI thread.
     */
    private void initBase(final Context context) {
        if (!Services.baseManager().isLoaded()) {
            // A placeholder text is shown while nothing is loaded; updateBasesStatus replaces it
            // once data is in.
            baseStatusText.setText(R.string.start_baseLoaded);
            // baseLoaded stops this instance from starting a second loader thread, and it becomes
            // true after the attempt whether or not data was found.
            if (!baseLoaded) {
                DebugLog.debug(LOG_TAG, "init base");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long now = TimePoint.now().getMillis();
                        InitialBaseLoader baseManager11 = new InitialBaseLoader();
                        LoadedBase firstBase = baseManager11.load(context);
                        // Only a result that carries data is passed to the base manager and
                        // logged; a null result or null data leaves the manager empty.
                        if (firstBase != null) {
                            if (firstBase.data != null) {
                                Services.baseManager().load(context, firstBase.data, firstBase.metadata);
                                BaseUpdater.logUpdate(context, now, "Инициализация", 1, firstBase);
                                // updateBasesStatus posts its final text to the UI thread, so it
                                // can be called from this worker.
                                updateBasesStatus();
                            }
                        }
                        baseLoaded = true;
                    }
                }).start();
            }
        } else {
            // The base is already loaded, so only the status text needs refreshing; that reads the
            // manager away from the UI thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    updateBasesStatus();
                }
            }).start();
        }
    }

    /**
     * The button is shown while ActionManager reports an active action, and removed from the
     * layout (GONE) otherwise.
     */
    private void updateVrButton(Context context) {
        int visibility = ActionManager.isActive(context) ? View.VISIBLE : View.GONE;
        vrButton.setVisibility(visibility);
    }


    /**
     * Before API 23 overlays need no runtime grant, so the result is true. From API 23 on it
     * follows Settings.canDrawOverlays, with one manufacturer-specific recheck below.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean canDrawOverlays(Context context) {
        boolean result = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context));

        // Checking MIUI
        if (!result) {
            // Only on devices that match this manufacturer string is a denial rechecked against a
            // system property read with getSystemProperty.
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("xiaomi")) {
                String MIUI_VERSION_NAME = "ro.miui.ui.version.name";
                String miuiVersion = getSystemProperty(MIUI_VERSION_NAME);
                // A missing or empty property keeps the denial. Otherwise only the value v8,
                // compared case-insensitively, counts as granted: V8 gives true, while V9 stays
                // false.
                if (!TextUtil.isEmpty(miuiVersion)) {
                    hj.a().a(new hr().a("MIUI", miuiVersion));
                    // На MIUI 8 разрешение считается выданным.
                    result = miuiVersion.toLowerCase(Locale.ENGLISH).equals("v8");
                }
            }
        }

        DebugLog.info(LOG_TAG, "System alert permission is " + (result ? "granted" : "not granted"));
        return result;
    }

    /**
     * Старт радара или записи видео.
     *
     * @return true если старт не был произведен.
     */
    private boolean quickStart() {
        DebugLog.info(LOG_TAG, "quickStart");
        // запуск
        if (checkGpsEnabled()) {
            Context context = getApplicationContext();
            RecorderSettings baseSettings = new RecorderSettings(context);
            // Unlike startRadar, which opens the recorder in any mode other than Radar, this path
            // needs the mode to equal DVR and recording to be on.
            boolean dvr = baseSettings.mode().get() == AppMode.DVR.getValue();
            BooleanPreference recordFlag = baseSettings.recordVideo();
            boolean video = dvr && recordFlag.get();
            // если режим видеорегистратора и запись видео, проверяем возможность записи
            if (video && (!RecorderChecker.canRecord(context) || !RecorderChecker.hasPermissions(this))) {
                // Recording is switched off in its stored setting, an error is reported and the
                // radar screen opens instead. Example: DVR mode with recording on but no camera
                // permission clears the flag, shows the toast and starts RadarActivity_.
                DebugLog.debug(LOG_TAG, "Don't record video");
                recordFlag.set(false);
                Services.errorLog().report(context, ErrorLog.Type.RecordStartError);
                Toast.makeText(this, R.string.start_toast_recorderCheckFailed, Toast.LENGTH_LONG).show();
                video = false;
            }
            Intent intent;
            if (video) {
                intent = new Intent(this, VideoRecorderActivity.class);
            } else {
                intent = new Intent(this, RadarActivity_.class);
            }
            // Both target screens receive the same two extras.
            intent.putExtra("start", true);
            intent.putExtra("quickLaunch", quickLaunch);
            if (canProceed()) {
                startActivity(intent);
                // Clearing both the intent extra and the field stops the next onResume from
                // launching again.
                getIntent().putExtra("quickLaunch", "");
                quickLaunch = null;
                return false;
            }
        }
        // true means nothing was started; since canProceed returns true, this happens only when
        // GPS is off.
        return true;
    }

    @Override
    public BroadcastReceiver getUpdateReceiver() {
        return null;
    }

    /**
     * resultCode is only logged. The permission itself is read again, and only if it is now
     * granted does the start resume with the saved quickStartRequested.
     */
    void onOverlayResult(int resultCode) {
        DebugLog.info(LOG_TAG, "System alert request result " + resultCode);
        if (canDrawOverlays(getApplicationContext())) {
            onGrantedStart(quickStartRequested);
        }
    }

    /**
     * Same check as onOverlayResult, but a granted permission leads to openVideoRecorder instead
     * of the general start.
     */
    void onOverlayResultWithIntent(int resultCode, Intent data) {
        DebugLog.info(LOG_TAG, "System alert request result " + resultCode);
        if (canDrawOverlays(getApplicationContext())) {
            openVideoRecorder();
        }
    }

    /**
     * Case-insensitive match on the manufacturer string, guarded against an empty value;
     * continueStartup uses it to decide whether to show the background-work dialog.
     */
    private static boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtil.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("xiaomi");
    }

    @Override
    public void setUpdateReceiver(BroadcastReceiver receiver) {
    }

    @Override
    public void onCountryChanged(Context context) {
        // Starts a base update with this activity passed in along with a fixed reason label.
        BaseUpdater.update(context, this, "Изменение страны", true);
    }

    void onNewYearClick(View v) {
        AppBootstrap.logNewYearClicked();
        NewYearActivity_.intent(this).start();
    }

    /**
     * Handles the main start tap. When recording is on but the device cannot record right now, a
     * warning dialog is shown and recording is switched off at once, so the start the dialog later
     * continues goes to the radar screen.
     */
    void onVideoToggleClick(View v) {
        AppBootstrap.logStartClicked();
        if (canProceed()) {
            Context context = getApplicationContext();
            final BooleanPreference flag = new RecorderSettings(context).recordVideo();
            // при включённой записи, если запись сейчас невозможна
            if (flag.get() && (!RecorderChecker.canRecord(context))) {
                // The runnable takes the same lock and path as the normal start below.
                new RecorderWarningDialog(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            checkPermissionsAndStart(false);
                        }
                    }
                }).show(getSupportFragmentManager(), RecorderWarningDialog.class.getName());
                AppBootstrap.logRecorderUnavailable(getScreenName());
                flag.set(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vrImage.setImageResource(R.drawable.vr_disabled);
                    }
                });
            } else {
                // The lock keeps this start from running alongside the GPS timer tick or the
                // waiting-for-GPS start in onResume.
                synchronized (lock) {
                    checkPermissionsAndStart(false);
                }
            }
        }
    }

    /**
     * Only a change in data refreshes the status text.
     */
    @Override
    public void onBaseUpdated(Context context, boolean newData) {
        if (newData) {
            updateBasesStatus();
        }
    }

    /**
     * Premium users can update at any time; others can use this path only once 7 days have passed
     * since the last update, and otherwise go to the free update screen.
     */
    void onUpdateClick(View v) {
        // Проверим дату последнего обновления
        GregorianCalendar date1 = new GregorianCalendar();
        Context context = getApplicationContext();
        date1.setTimeInMillis((Long) new TrialStateReader(context).lastUpdateTime().get());
        GregorianCalendar date2 = new GregorianCalendar();
        // Example: a last update 3 days ago moves date1 to 4 days ahead, which is not before now,
        // so a non-premium user goes to the free screen. A last update 8 days ago gives a date1 of
        // yesterday, so the update path is taken.
        date1.add(Calendar.DAY_OF_YEAR, 7);
        if (Services.premium().isPremium(context) || date1.before(date2)) {
            // Without network, a dialog offers system settings instead of opening the update
            // screen.
            if (!ColorResolver.isNetworkAvailable(context)) {
                cy.a builder = new cy.a(this)
                        .b(R.string.start_dialog_networkDisabledOnUpdateMessage)
                        .a(R.string.start_dialog_networkDisabledOnUpdateSettings, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                AppBootstrap.logNetworkSettingsOpened();
                            }
                        })
                        .b(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                cy dialog = builder.b();
                dialog.show();
                AppBootstrap.logNetworkDisabledOnUpdate();
            } else {
                Intent intent = new Intent(this, PremiumUpdateActivity.class);
                startActivity(intent);
            }
        } else {
            FreeUpdateActivity_.intent(this).from(getScreenName()).start();
        }
    }

    /**
     * Shows the rate dialog when none is already open, rateState is 0, fewer than 3 were shown and
     * at least 5 days have passed since the last one.
     */
    public void showRateDialogIfNeeded(Context context) {
        // An existing fragment under RATE_TAG means the dialog is already showing.
        if (getSupportFragmentManager().findFragmentByTag(RATE_TAG) == null) {
            TrialStateReader trialState = new TrialStateReader(context);
            Integer rateCount = trialState.rateDialogCount().get();
            if (trialState.rateState().get() == 0) {
                // Example: count 2 and last shown 6 days ago shows it; showRateDialog raises the
                // count to 3, so this check blocks every later attempt.
                if (rateCount < 3) {
                    Long lastLogin = trialState.lastRateDialogTime().get();
                    long days = new TimeSpan(lastLogin, TimePoint.now().getMillis()).getDays();
                    if (days >= 5) {
                        showRateDialog(trialState, "После поездки");
                    }
                }
            }
        }
    }

    /**
     * This label goes to analytics calls and is passed as the source to FreeUpdateActivity_.
     */
    @Override
    public String getScreenName() {
        return "Стартовый экран";
    }

    void openSettings(View view) {
        SettingsActivity_.intent(this).start();
    }

    /**
     * Finishes setup after the views are available: it refreshes the UI, starts the base load,
     * loads actions, then offers at most one dialog.
     */
    void continueStartup() {
        updateUi();

        started = true;
        // uiReady false makes the next onResume skip updateUi once, since it has just run here;
        // that resume sets the flag back to true.
        uiReady = false;
        final Context context = getApplicationContext();
        initBase(context);

        // Has an effect only below Lollipop; see setTouchBackground.
        setTouchBackground(context, startButton, controlView);
        // The load callback moves to the UI thread before touching the button, and re-evaluates
        // its visibility after the action data is in.
        ActionManager.load(context, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateVrButton(context);
                    }
                });
            }
        });
        // все сделалось и можно показать рекомендацию об обновлении
        final TrialStateReader trialState = new TrialStateReader(context);
        // At most one dialog is offered per call, in this priority: the background-work hint, then
        // the record-video offer, then the dialog about the update.
        BooleanPreference firstRunFlag = trialState.xiaomiDialogShown();
        // The hint also needs its shown flag unset and ColorResolver.needsBackgroundHint to return
        // true.
        if (isXiaomi() && (!firstRunFlag.get()) && ColorResolver.needsBackgroundHint(context)) {
            showXiaomiBackgroundDialog(firstRunFlag);
        } else {
            BooleanPreference recordVideoFlag = trialState.recordVideoOffer();
            // A pending offer is dropped while recording is off, so the offer is shown only when
            // recording is already on.
            if (recordVideoFlag.get()) {
                boolean canRecordVideo = new RecorderSettings(context).recordVideo().get();
                if (!canRecordVideo) {
                    recordVideoFlag.set(false);
                }
            }
            if (recordVideoFlag.get()) {
                showRecordVideoDialog(recordVideoFlag, false);
            } else {
                BooleanPreference updateFlag = trialState.updateDialogShown();
                // Shown only when VersionInfo.isUpdated returns true and updateFlag is unset; the
                // flag is set right after showing, which keeps the dialog from appearing again.
                if (!updateFlag.get() && VersionInfo.isUpdated(context)) {
                    new cy.a(SplashScreenActivity.this)
                            .a(R.string.start_dialog_updateTitle)
                            .b(R.string.no_translate_start_dialog_updateMessage)
                            .c(R.string.dialog_close, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .b(R.string.start_dialog_updateRateButton, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The rate button goes through showRateDialog, so it counts
                                    // toward the cap of 3 used by showRateDialogIfNeeded.
                                    showRateDialog(trialState, "Диалог обновления");
                                }
                            })
                            .a(R.string.start_dialog_updateSettings, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SettingsSoundActivity_.intent(SplashScreenActivity.this).start();
                                    AppBootstrap.logUpdateSettingsOpened();
                                    dialogInterface.dismiss();
                                }
                            })
                            .c();
                    AppBootstrap.logUpdateDialogShown(getString(R.string.no_translate_start_dialog_updateMessage));
                    updateFlag.set(true);
                }
            }
        }
    }

    /**
     * Returns whether GPS is on right now. When it is off, it shows a dialog and starts the
     * polling timer; the caller then stops, and the timer or a later onResume continues the start.
     */
    private boolean checkGpsEnabled() {
        // A new check drops any earlier wait: the flag is cleared and the old timer stopped before
        // GPS is read again.
        waitingForGps = false;
        if (gpsTimer != null) {
            gpsTimer.cancel();
            gpsTimer = null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            cy gpsDialog = new cy.a(SplashScreenActivity.this)
                    .b(R.string.start_dialog_gpsDisabledOnStartMessage)
                    .a(R.string.start_dialog_gpsDisabledOnStartSettings, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            // Set so the timer stops acting and onResume, on return from settings,
                            // continues once GPS is on.
                            waitingForGps = true;
                        }
                    })
                    .b();
            gpsDialog.show();
            startGpsWaitTimer(locationManager, gpsDialog);
            AppBootstrap.logGpsDisabled();
        } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AppBootstrap.logNetworkLocationDisabled();
        }

        return gpsEnabled;
    }

    /**
     * Opens the recorder or radar screen once GPS is on; the start button stays disabled until
     * updateUi enables it again.
     */
    public void startRadar() {
        DebugLog.debug(LOG_TAG, "start");
        // запуск
        if (checkGpsEnabled()) {
            // Disabled so a second tap cannot launch twice; updateUi enables it again on a later
            // resume.
            startButton.setEnabled(false);
            RecorderSettings settings = new RecorderSettings(getApplicationContext());
            // Any mode other than Radar, with recording on, opens the recorder; unlike quickStart,
            // there is no recorder capability check here.
            boolean video = settings.mode().get() != AppMode.Radar.getValue() && settings.recordVideo().get();
            Intent intent;
            if (video) {
                intent = new Intent(this, VideoRecorderActivity.class);
            } else {
                intent = new Intent(this, RadarActivity_.class);
            }
            intent.putExtra("start", true);
            intent.putExtra("quickLaunch", quickLaunch);
            startActivity(intent);
            // As in quickStart, clearing both copies of the quick-launch value prevents a repeated
            // launch on resume.
            getIntent().putExtra("quickLaunch", "");
            quickLaunch = null;
        }
    }

    /**
     * Always returns true, so every branch it guards runs.
     */
    private boolean canProceed() {
        return true;
    }

    /**
     * False only between continueStartup and the onResume that follows it; see continueStartup.
     */
    private boolean uiReady = true;

    /**
     * Brings the controls in line with the stored settings: action button visibility, toggle
     * image, update button visibility and the start button's enabled state.
     */
    void updateUi() {
        DebugLog.debug(LOG_TAG, "updateUi");
        Context context = getApplicationContext();
        updateVrButton(context);
        vrImage.setImageResource(new RecorderSettings(context).recordVideo().get() ? R.drawable.vr : R.drawable.vr_disabled);
        boolean canLoad = Services.premium().isPremium(context);
        // The update button is hidden for premium users and shown for everyone else.
        updateButton.setVisibility(canLoad ? View.GONE : View.VISIBLE);
        // Enables the start button again after startRadar disabled it.
        if (!startButton.isEnabled()) {
            startButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the night mode changed, this instance is recreated, so nothing else runs here and
        // no receiver is registered; onDestroy's null check covers that case.
        if (checkUiModeChanged(this)) {
            return;
        }
        final Context context = getApplicationContext();

        AppBootstrap.logSplashOpened();

        StartupChecker.check(context);
        // обработка дополнительных параметров интента, если они есть
        String fromArg = getIntent().getStringExtra("ActivationPushManagerFrom");
        // Launch extras are handled in priority order: activation push, then action notification,
        // then trial notification. Each extra is removed after use, so a recreated activity does
        // not handle it twice.
        if (!TextUtil.isEmpty(fromArg)) {
            getIntent().removeExtra("ActivationPushManagerFrom");
            ActivationPushManager.onOpened(context, fromArg);
            AppBootstrap.logActivationPushOpened(fromArg, ActivationPushManager.isActivated(context));
            // проверка, открыт ли экран из пуша активации при уже работающем сервисе
            if (Services.trackingService().isRunning()) {
                DebugLog.error(LOG_TAG, "Open from activation push and service is already running", new Exception());
            }
            // A push that asks to start goes straight into the quick start path; the extra is
            // reset so this happens only once.
            if ((getIntent() != null) && (getIntent().getBooleanExtra("start", false))) {
                getIntent().putExtra("start", false);
                checkPermissionsAndStart(true);
            }
        } else {
            String actionReferer = getIntent().getStringExtra("ActionManagerFrom");
            if (!TextUtil.isEmpty(actionReferer)) {
                getIntent().removeExtra("ActionManagerFrom");
                AppBootstrap.logActionNotificationOpened();
                if (ActionManager.isActive(context)) {
                    if (canProceed()) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the screen is started from the
                        // application context, not from this activity.
                        NewYearActivity_.intent(context).from(actionReferer).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                    } else {
                        return;
                    }
                }
            } else {
                if (!TextUtil.isEmpty(getIntent().getStringExtra("TrialNotificationFrom"))) {
                    getIntent().removeExtra("TrialNotificationFrom");
                    TrialAlarmScheduler.onNotificationOpened(context);
                    AppBootstrap.logTrialNotificationOpened();
                }
            }
        }
        // Called on every creation; the day-0 and day-30 flags inside limit each report to one
        // send.
        checkAppsAndReport(context);
        // While this activity exists, each broadcast with the support action opens SupportDialog
        // with the broadcast's reason extra.
        supportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String supportReference = intent.getStringExtra("reason");
                SupportDialog.show(SplashScreenActivity.this, supportReference);
            }
        };

        registerReceiver(supportReceiver, new IntentFilter("main.java.com.usefulsoft.radardetector.notification.ACTION_SUPPORT"));
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for a night-mode recreation.
        if (supportReceiver != null) {
            unregisterReceiver(supportReceiver);
        }
        super.onDestroy();
    }

    /**
     * Only a non-empty quickLaunch replaces the stored one, so an intent without it keeps a
     * pending quick start. The onResume that follows acts on it through handleQuickLaunch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.info(LOG_TAG, "onNewIntent, quick launch = " + quickLaunch + ", extra = " + intent.getStringExtra("quickLaunch"));
        if (!TextUtil.isEmpty(intent.getStringExtra("quickLaunch"))) {
            quickLaunch = intent.getStringExtra("quickLaunch");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permissions[i] pairs with grantResults[i]. A denied phone-state permission does not
        // stop the start; the phone-state option is switched off so it is not requested again. Any
        // other denial stops the start until the next attempt. An empty result array means the
        // request was interrupted and counts as not granted.
        boolean granted = grantResults.length > 0;
        // Example: permissions [location, phone] with results [granted, denied] switch the phone
        // option off, granted stays true, and the start continues.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[i];
                switch (permission) {
                    case Manifest.permission.READ_PHONE_STATE:
                        BooleanPreference showIncomingCall = new TrialStateReader(getApplicationContext()).phoneStateEnabled();
                        showIncomingCall.set(false);
                        break;
                    default:
                        granted = false;
                        break;
                }
            }
        }
        // The general request resumes onGrantedStart with the saved quick flag. On denial the
        // pending quick launch is removed from both the field and the intent, so the next onResume
        // does not ask again right away.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (granted) {
                    onGrantedStart(quickStartRequested);
                } else {
                    getIntent().putExtra("quickLaunch", "");
                    quickLaunch = null;
                }
                break;
            // The recorder request opens the recorder when granted and does nothing on denial.
            case VIDEO_PERMISSION_REQUEST_CODE:
                if (granted) {
                    openVideoRecorder();
                }
                break;
        }
        AppBootstrap.logPermissionsResult(permissions, grantResults);
    }

    /**
     * Запуск записи видео после проверки разрешений.
     */
    private void openVideoRecorder() {
        DebugLog.info(LOG_TAG, "grantedOpenRecorder");
        Context context = getApplicationContext();
        // Same overlay check as onGrantedStart, but with VIDEO_OVERLAY_REQUEST_CODE. The recorder
        // starts without the start and quickLaunch extras that startRadar and quickStart add.
        if (isVideoRecordingAvailable(context, new RecorderSettings(context)) && !canDrawOverlays(context)) {
            showOverlayPermissionDialog(VIDEO_OVERLAY_REQUEST_CODE);
        } else {
            DebugLog.debug(LOG_TAG, "starting video recorder");
            Intent intent = new Intent(this, VideoRecorderActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Запуск записи видео с экрана.
     */
    void onRecordClick(View view) {
        // With recording on, permissions are checked before the recorder opens. With it off,
        // missing recorder permissions send the user to permission settings; otherwise the offer
        // appears in its new-user form if still pending, or a toast says recording is off.
        if (canProceed()) {
            Context context = getApplicationContext();
            if (new RecorderSettings(context).recordVideo().get()) {
                checkRecorderPermissions();
            } else {
                if (!RecorderChecker.hasPermissions(this)) {
                    ColorResolver.showPermissionSettings(this);
                } else {
                    BooleanPreference recordEnableFlag = new TrialStateReader(context).recordVideoOffer();
                    if (recordEnableFlag.get()) {
                        showRecordVideoDialog(recordEnableFlag, true);
                    } else {
                        Toast.makeText(this, R.string.start_toast_RecordDisabled, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Проверка прав для запись видео с экрана.
     */
    private void checkRecorderPermissions() {
        // Same order and rationale logic as checkPermissionsAndStart, with differences: camera and
        // storage are always required and audio follows its setting. The answer also comes back
        // under VIDEO_PERMISSION_REQUEST_CODE, and no quick flag is saved.
        Context context = getApplicationContext();
        final List<String> permissions = new ArrayList<>();
        addPermissionIfNeeded(context, permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        if (new TrialStateReader(context).phoneStateEnabled().get()) {
            addPermissionIfNeeded(context, permissions, Manifest.permission.READ_PHONE_STATE);
        }
        addPermissionIfNeeded(context, permissions, Manifest.permission.CAMERA);
        if (new RecorderSettings(context).recordAudio().get()) {
            addPermissionIfNeeded(context, permissions, Manifest.permission.RECORD_AUDIO);
        }
        addPermissionIfNeeded(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissions.size() > 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions.get(0))) {
                int messageID;
                switch (permissions.get(0)) {
                    case Manifest.permission.CAMERA:
                        messageID = R.string.start_dialog_permissionCamera;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (new RecorderSettings(context).recordVideo().get()) {
                            messageID = R.string.start_dialog_permissionWriteStorage;
                        } else {
                            messageID = R.string.start_dialog_permissionWriteStorage;
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        messageID = R.string.start_dialog_permissionRecordAudio;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        messageID = R.string.start_dialog_permissionPhone;
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        messageID = R.string.start_dialog_permissionLocation;
                        break;
                    default:
                        messageID = R.string.start_dialog_permissionLocation;
                        break;
                }
                new cy.a(this).b(messageID)
                        .a(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .a(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                requestPermissions(permissions, VIDEO_PERMISSION_REQUEST_CODE);
                            }
                        })
                        .c();
                AppBootstrap.logPermissionRationaleShown(getString(messageID));
            } else {
                requestPermissions(permissions, VIDEO_PERMISSION_REQUEST_CODE);
            }
        } else {
            // Everything is already held, so the flow goes to the overlay check and the recorder.
            openVideoRecorder();
        }

    }

    /**
     * Builds the base status text from the point count and the age of the last update, then posts
     * only the final setText to the UI thread. It can therefore be called from worker threads, as
     * initBase and onResume do.
     */
    void updateBasesStatus() {
        BaseManager manager = Services.baseManager();
        Context context = getApplicationContext();
        // Age of the base, measured from the manager's last update time to now.
        final TimeSpan baseDate = new TimeSpan(new TimePoint(manager.getUpdateTime(context)), TimePoint.now());
        String dateString;
        // The largest unit wins: days if there are any, otherwise hours, otherwise minutes, and an
        // empty string when minutes are 0 as well. Example: an update 3 hours ago gives days 0 and
        // hours 3, so start_date gets 3 with the plural form for hours.
        if (baseDate.getDays() == 0) {
            long h = baseDate.getHours();
            if (h == 0) {
                dateString = baseDate.getMinutes() == 0 ? "" : getString(R.string.start_date, baseDate.getMinutes(), ColorResolver.getPlural(context, baseDate.getMinutes(), R.array.start_minutes, R.plurals.startMinutes));
            } else {
                dateString = getString(R.string.start_date, h, ColorResolver.getPlural(context, h, R.array.hours, R.plurals.hours));
            }
        } else {
            dateString = getString(R.string.start_date, baseDate.getDays(), ColorResolver.getPlural(context, baseDate.getDays(), R.array.days, R.plurals.days));
        }

        final int pointsCount = manager.getPointsCount();
        DebugLog.info(LOG_TAG, "updateBasesStatus, pointsCount = " + pointsCount);

        final String pointsText = ColorResolver.getPlural(context, pointsCount, R.array.start_points, R.plurals.startPoints);
        final String d = dateString;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String statusText;
                // With no points, the same placeholder as in initBase is shown. With points and a
                // minute count of 0, start_baseInfoUpdatedNow is used, which takes no date string.
                if (pointsCount == 0) {
                    statusText = getString(R.string.start_baseLoaded);
                } else {
                    if (baseDate.getMinutes() == 0) {
                        statusText = getString(R.string.start_baseInfoUpdatedNow, pointsCount, pointsText);
                    } else {
                        statusText = getString(R.string.start_baseInfo, pointsCount, pointsText, d);
                    }
                }
                baseStatusText.setText(statusText);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.info(LOG_TAG, "onResume");

        final Context context = getApplicationContext();

        ServiceNotification.update(context, false, null);
        // проверка разрешения на запись видео
        BooleanPreference recordVideoFlag = new RecorderSettings(context).recordVideo();
        if (recordVideoFlag.get()) {
            // если запись разрешена
            // проверка разрешений
            if (!RecorderChecker.hasPermissions(this)) {
                // если разрешение отозвали
                recordVideoFlag.set(false);
                // то спросим пользователя об открытии настроек для предоставления разрешений
                ColorResolver.showPermissionSettings(this);
                // The toggle image is switched here directly, because updateUi may be skipped
                // further down in this resume.
                vrImage.setImageResource(R.drawable.vr_disabled);

            }
        }
        // After continueStartup, each resume refreshes the UI, except the first one that follows
        // it.
        if (started) {
            if (uiReady) {
                updateUi();
            } else {
                uiReady = true;
            }
        }
        // The country is checked only when no change is pending; a pending change is handled by
        // the refresh thread below.
        if (!BaseUpdater.countryChanged) {
            DebugLog.info(LOG_TAG, "check country");

            CountryChecker.check(context, this);
        }
        // The thread clears countryChanged before refreshing, so one change leads to one refresh.
        if (!baseLoaded || BaseUpdater.countryChanged) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    BaseUpdater.countryChanged = false;
                    updateBasesStatus();
                }
            }).start();
        }
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorResolver.getColor(context, R.color.radarStatusBar));
        }
        // On return from location settings with GPS now on, the start that was waiting continues.
        synchronized (lock) {
            if (waitingForGps) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    checkPermissionsAndStart(false);
                }
            }
        }

        ResumeNotifier.check(context);

        // A pending quick launch takes over the resume: the premium refresh and every dialog below
        // are skipped.
        if (!handleQuickLaunch()) {

            Services.premium().refresh(context);

            if (false) {
                try {
                    RenewDialog renewDialog = new RenewDialog();
                    renewDialog.show(getSupportFragmentManager(), "RenewDialog");
                } catch (IllegalStateException e) {
                    DebugLog.error(LOG_TAG, "Renew subscription dialog show failed", e);
                }
            }

            // Диалог выводится только если возвращаемся после поездки
            AfterRideDialog dialogFragment = new AfterRideDialog();
            // The dialog is built and given the last ride report first. It is shown if
            // AfterRideRules allows it, or, when a report exists, if the intent asks for
            // end-of-ride statistics; with a report but neither condition, the rate dialog may
            // show instead.
            RideReport rideReport = Services.rideReports().getLast();
            if (rideReport != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("rideReport", rideReport);
                dialogFragment.setArguments(bundle);
            }
            if (AfterRideRules.shouldShow(rideReport)) {
                dialogFragment.show(getSupportFragmentManager(), "AfterRideDialog");
            } else if (rideReport != null) {
                if (getIntent().getBooleanExtra("showEndRideStatistic", false)) {
                    dialogFragment.show(getSupportFragmentManager(), "AfterRideDialog");
                } else {
                    showRateDialogIfNeeded(context);
                }
            }
            Services.rideReports().clear();
            if (Trial.isEnabled(context)) {
                final TrialStateReader trialState = new TrialStateReader(context);
                BooleanPreference flag = trialState.trialActivated();
                // A just-activated trial shows a dialog that closes itself after 2500 ms.
                // Otherwise the trial status screen opens on the last day, or on the day the trial
                // ends, each time only while its flag is set, and the flag is then cleared.
                if (flag.get() && Trial.isJustActivated(context)) {
                    final TrialActivatedDialog trialDialog = new TrialActivatedDialog();
                    trialDialog.show(getSupportFragmentManager(), "TrialActivatedDialog");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The dismiss is skipped once the fragment is no longer
                                        // attached to a manager, and an IllegalStateException from
                                        // dismissing after the state was saved is logged.
                                        if ((trialDialog != null) && (trialDialog.getFragmentManager() != null)) {
                                            trialDialog.dismiss();
                                        }
                                    } catch (IllegalStateException e) {
                                        DebugLog.error(LOG_TAG, "Trial activated dialog dismiss", e);
                                    }
                                }
                            });

                        }
                    }, 2500);
                } else if (Trial.getDaysLeft(context) == 1 && trialState.trialLastDayShown().get()) {
                    TrialStatusActivity_.intent(this).start();
                    trialState.trialLastDayShown().set(false);
                } else if (Trial.getDaysLeft(context) == 0 && trialState.trialEndedShown().get()) {
                    TrialStatusActivity_.intent(this).start();
                    trialState.trialEndedShown().set(false);
                }
                // trialActivated is cleared after every trial check, so the activation dialog can
                // appear only on the resume that saw the flag set.
                if (flag.get()) {
                    flag.set(false);
                }
            }
        }
    }

    /**
     * Returns true when a quick launch is pending and its start has begun. The value is not
     * cleared here; a successful start or a denied permission clears it.
     */
    private boolean handleQuickLaunch() {
        DebugLog.info(LOG_TAG, "quickLaunch = " + quickLaunch);
        if (!TextUtil.isEmpty(quickLaunch)) {
            checkPermissionsAndStart(true);
            return true;
        }
        return false;
    }
}
