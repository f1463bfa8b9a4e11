/*
 * Decides where a quick-launch entry (icon, Bluetooth or boot) should lead, then finishes without
 * showing any UI of its own. onCreate reads the launch mode stored for the entry type. It then
 * applies any answer carried by a Bluetooth or boot-up suggestion notification, which may rewrite
 * that mode or stop the flow. Finally it opens either SettingsActivity, so a mode can be chosen,
 * or MainActivity with the mode attached. Premium status gates the mode: non-premium users who get
 * past the answers reach MainActivity with no mode, and analytics are logged for answers and
 * launches.
 */
package app.ray.smartdriver.quicklaunch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.BaseActivity;
import app.ray.smartdriver.general.DetectorApplication;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.settings.gui.SettingsActivity;
import app.ray.smartdriver.settings.logic.FirstScreenFunction;
import app.ray.smartdriver.ui.CurrentUiState;

import app.core.AppPreferences;
import common.Logger;
import common.ServiceLocator;
import o.UiConfig;

public class QuickLaunchActivity extends BaseActivity {

    /**
     * Removes the suggestion notification posted under id 8; both the Bluetooth and the boot-up
     * answers call this.
     */
    public final void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DetectorApplication.warmUp();

        Context applicationContext = getApplicationContext();
        AppPreferences prefs = AppPreferences.get(applicationContext);

        // When the UI is in the background, the run mode preference is forced to "foreground"
        // before anything else is read.
        if (UiConfig.current().state() == CurrentUiState.Background) {
            prefs.edit().putString(AppPreferences.KEY_RUN_MODE, "foreground").apply();
        }

        // A missing "type" extra defaults to the icon type. Any type other than the three checked
        // below leaves pref empty, which later sends premium users to settings.
        final QuickLaunchType type = QuickLaunchType.Companion.findByOrd(getIntent().getIntExtra("type", QuickLaunchType.Icon.getOrd()));

        String pref = "";
        if (type == QuickLaunchType.Bluetooth) {
            pref = prefs.getBluetoothMode();
        }
        if (type == QuickLaunchType.Boot) {
            pref = prefs.getBootMode();
        }
        if (type == QuickLaunchType.Icon) {
            pref = prefs.getIconMode();
        }

        Logger.verbose("QuickLaunchActivity", "pref = " + pref);

        String from = getIntent().getStringExtra("from");

        String devicesName = getIntent().getStringExtra("BluetoothDeviceName");
        // A non-empty device name marks the intent as the answer to a Bluetooth suggestion; the
        // "BluetoothDeviceSkip" extra says whether it was declined.
        boolean deviceReply = !TextUtils.isEmpty(devicesName);
        if (deviceReply) {
            String devicesAddress = getIntent().getStringExtra("BluetoothDeviceAddress");
            Logger.verbose("QuickLaunchActivity", "device name = " + devicesName + ", address = " + devicesAddress);

            boolean disable = getIntent().getBooleanExtra("BluetoothDeviceSkip", false);
            if (disable) {
                cancelNotification(applicationContext);

                AnalyticsHelper.INSTANCE.logQuickLaunchSuggestionAnswer(devicesName, devicesAddress, false);

                // A declined suggestion ends here: nothing is launched and no launch analytics are
                // logged.
                finish();
                return;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor
                        .putString(AppPreferences.KEY_BLUETOOTH_NAME, devicesName)
                        .putString(AppPreferences.KEY_BLUETOOTH_ADDRESS, devicesAddress);

                // An accepted suggestion whose mode is "disable" is upgraded to "foreground" both
                // in storage and in the local pref, so the check below launches instead of opening
                // settings.
                if ("disable".equals(pref)) {
                    editor.putString(AppPreferences.KEY_BLUETOOTH_MODE, "foreground");
                    pref = "foreground";
                }

                editor.apply();

                cancelNotification(applicationContext);

                AnalyticsHelper.INSTANCE.logQuickLaunchSuggestionAnswer(devicesName, devicesAddress, true);
            }
        }

        // The boot-up answer is recognised only by an exact match of the "from" extra, so any
        // other source skips this block.
        boolean bootUpDeviceReply = !TextUtils.isEmpty(from) && from.equals("Включение устройства");
        if (bootUpDeviceReply) {
            boolean enable = !getIntent().getBooleanExtra("BootUpDeviceSkip", false);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(AppPreferences.KEY_BOOT_ENABLED, enable);

            cancelNotification(applicationContext);

            AnalyticsHelper.INSTANCE.trackQuickLaunchAnswer(enable);

            // Declining boot-up launch saves the disabled flag and stops. Accepting also upgrades
            // a "disable" boot mode to "foreground", as in the Bluetooth case.
            if (!enable) {
                editor.apply();
                finish();
                return;
            } else if ("disable".equals(pref)) {
                editor.putString(AppPreferences.KEY_BOOT_MODE, "foreground");
                pref = "foreground";
            }

            editor.apply();
        }

        // modeName keeps the mode after any upgrade above, and it is what both analytics calls
        // report.
        String modeName = pref;

        boolean available = ServiceLocator.premium().isPremium(applicationContext);
        // Premium users are sent to settings when the mode is empty, is "disable", or is some
        // other value that names no launchable package. For example, a mode holding a package that
        // is no longer installed gets a null launch intent and opens settings with
        // setQuickLaunchAndRun.
        if (available && (TextUtils.isEmpty(pref) || pref.equals("disable") || (!pref.equals("background")
                && !pref.equals("foreground")
                && (getPackageManager().getLaunchIntentForPackage(pref) == null)))) {

            int id = type.getOrd();
            Intent displayIntent = new Intent(this, SettingsActivity.class);
            displayIntent.putExtra("from", getAnalyticsScreenName());
            displayIntent.putExtra("type", id);
            displayIntent.putExtra("setQuickLaunchAndRun", true);

            startActivity(displayIntent);

            AnalyticsHelper.INSTANCE.logQuickLaunchSettingsRequired(modeName);
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            // Only premium users get the mode passed as the "quickLaunch" extra; others see a
            // buy-premium toast and a plain MainActivity start.
            if (available) {
                mainIntent.putExtra("quickLaunch", pref);

                Toast.makeText(this, R.string.quick_toast_run, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(applicationContext, R.string.settings_toast_buyPremium, Toast.LENGTH_LONG).show();
            }

            startActivity(mainIntent);
        }
        // An absent source is reported as the icon source; this only affects the logged launch
        // event.
        if (TextUtils.isEmpty(from)) {
            from = "Иконка";
        }

        boolean radarStarted = ServiceLocator.rideEngine().isRunning();
        boolean quickStartEnabled = prefs.isRecordVideo();
        boolean radarSourceActive = prefs.firstScreenFunction() == FirstScreenFunction.Radar.getMode();

        AnalyticsHelper.INSTANCE.logQuickLaunchStart(modeName, radarStarted, quickStartEnabled, radarSourceActive, from);

        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so a later getIntent returns the newest extras rather than
        // those that created the activity.
        setIntent(intent);
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Быстрый запуск";
    }
}
