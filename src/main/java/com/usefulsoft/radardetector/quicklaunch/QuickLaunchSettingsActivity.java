/*
 * Settings screen for three quick-launch triggers: Bluetooth connection, device boot and a
 * launcher icon. Each trigger has an on/off switch stored in AppPreferences and a chosen launch
 * action. onResume reads the preferences, shows or hides each trigger's rows, sets subtitles and
 * installs switch handlers that flip the stored flag. bluetoothAction, bootAction and iconAction
 * open a QuickLaunchDialog whose result returns through onLaunchActionChanged, while the device
 * row goes through an A2DP profile proxy. The "from" and "type" intent extras feed analytics, pick
 * a dialog to open at once and decide whether a choice closes the screen into MainActivity.
 */
package main.java.com.usefulsoft.radardetector.quicklaunch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.smartdriver.antiradar.R;

import java.util.HashMap;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.main.MainActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.TitledSwitch;

import app.core.AppPreferences;
import o.AppUtils;
import o.C;
import o.ConnectedDeviceListener;
import o.LaunchActions;
import o.LaunchSource;
import o.QuickLaunchDialog;
import o.QuickLaunchDialogListener;
import o.StringUtils;

public class QuickLaunchSettingsActivity extends BaseSettingsActivity implements QuickLaunchDialogListener {
  public View container;

  public TitledSwitch bluetoothEnable;
  public ClickableItem bluetoothDevice;
  public ClickableItem bluetoothAction;

  public TitledSwitch bootEnable;
  public ClickableItem bootAction;

  public TitledSwitch iconEnable;
  public ClickableItem iconAction;
  public View iconImage;
  public View iconArrow;
  public View iconText;

  /**
   * Value of the "from" extra, null when the extra is absent; it is passed unchanged to analytics
   * and to the dialog's ARG_FROM.
   */
  public String fromSource;
  /**
   * Trigger the screen was opened for. Any value other than Default opens that trigger's dialog on
   * the first resume and makes a completed choice return to MainActivity.
   */
  public LaunchSource launchType;
  /**
   * True only on a fresh creation, so the automatic dialog appears once and not again after
   * recreation or later resumes.
   */
  private boolean launchDialogPending;

  @Override
  public String getScreenName() {
    return "Быстрый запуск";
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_settings_quick_launch;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    fromSource = getIntent().getStringExtra("from");
    launchType = LaunchSource.fromValue(getIntent().getIntExtra("type", LaunchSource.Default.getValue()));
    launchDialogPending = savedInstanceState == null;

    AnalyticsHelper.logQuickLaunchOpened(fromSource);
  }

  @Override
  public void onResume() {
    super.onResume();

    final Context context = getApplicationContext();
    final AppPreferences preferences = AppPreferences.getInstance(context);

    // Re-read on every resume so the screen matches preferences that changed while it was hidden.
    updateBluetoothRows(preferences.isBluetoothEnabled());
    updateBootRows(preferences.isBootEnabled());
    updateIconRows(preferences.isIconEnabled());

    // One name map is fetched here and reused by every subtitle lookup and by the switch handlers
    // below, which capture it.
    final HashMap<String, String> launchTypes = LaunchActions.getActionNames(context);

    bluetoothAction.setSubtitle(LaunchActions.getActionTitle(context, preferences.getBluetoothAction(), launchTypes));
    bootAction.setSubtitle(LaunchActions.getActionTitle(context, preferences.getBootAction(), launchTypes));
    iconAction.setSubtitle(LaunchActions.getActionTitle(context, preferences.getIconAction(), launchTypes));

    setDeviceSubtitle(preferences);

    // When the screen was opened for a specific launch source, its action dialog opens straight
    // away. This runs only on the first onResume of a fresh start; a restored dialog is kept by
    // the fragment manager.
    if(launchDialogPending) {
      launchDialogPending = false;
      // At most one of these matches; Default opens nothing.
      if(launchType == LaunchSource.Bluetooth) bluetoothAction();
      if(launchType == LaunchSource.Boot) bootAction();
      if(launchType == LaunchSource.Icon) iconAction();
    }

    // Handlers are reassigned on every resume and capture this resume's preferences and
    // launchTypes. Turning a trigger on while its action is stored as "disable" also stores
    // "foreground" in the same edit. Turning it off leaves the action untouched.
    bluetoothEnable.setClickObserver(() -> {
      final boolean bluetoothEnable = !preferences.isBluetoothEnabled();

      final SharedPreferences.Editor editor = preferences.edit().putBoolean(AppPreferences.KEY_BLUETOOTH_ENABLED, bluetoothEnable);
      if(bluetoothEnable && preferences.getBluetoothAction().equals("disable")){
        editor.putString(AppPreferences.KEY_BLUETOOTH_ACTION, "foreground");
        bluetoothAction.setSubtitle(LaunchActions.getActionTitle(context, "foreground", launchTypes));
      }
      // apply() writes asynchronously, so the rows are updated from the local value rather than
      // re-read from preferences.
      editor.apply();

      updateBluetoothRows(bluetoothEnable);
    });

    bootEnable.setClickObserver(() -> {
      final boolean bootEnable = !preferences.isBootEnabled();

      final SharedPreferences.Editor editor = preferences.edit().putBoolean(AppPreferences.KEY_BOOT_ENABLED, bootEnable);
      if(bootEnable && preferences.getBootAction().equals("disable")){
        editor.putString(AppPreferences.KEY_BOOT_ACTION, "foreground");
        bootAction.setSubtitle(LaunchActions.getActionTitle(context, "foreground", launchTypes));
      }
      editor.apply();

      updateBootRows(bootEnable);
    });

    iconEnable.setClickObserver(() -> {
      final boolean iconEnable = !preferences.isIconEnabled();

      final SharedPreferences.Editor editor = preferences.edit().putBoolean(AppPreferences.KEY_ICON_ENABLED, iconEnable);
      if(iconEnable && preferences.getIconAction().equals("disable")){
        editor.putString(AppPreferences.KEY_ICON_ACTION, "foreground");
        iconAction.setSubtitle(LaunchActions.getActionTitle(context, "foreground", launchTypes));
      }
      editor.apply();

      updateIconRows(iconEnable);
      // Only the icon switch also changes the launcher component and shortcut.
      updateQuickLaunchIcon(context, iconEnable);
    });
  }

  public void bluetoothDevice() {
    // A new C.a is built for each attempt and handed to connectBluetoothProfile, which chooses
    // what to do with it from the adapter state.
    connectBluetoothProfile(createConnectDeviceDialog());
  }

  public void bluetoothAction() {
    showLaunchDialog(LaunchSource.Bluetooth);
  }

  public void bootAction() {
    showLaunchDialog(LaunchSource.Boot);
  }

  public void iconAction() {
    showLaunchDialog(LaunchSource.Icon);
  }

  public final void showLaunchDialog(final LaunchSource type) {
    final Context context = getApplicationContext();

    // getLaunchValue returns null for any type other than the three triggers.
    final String preferencesValue = getLaunchValue(context, type);

    final QuickLaunchDialog dialog = new QuickLaunchDialog();
    final Bundle bundle = new Bundle();
    bundle.putInt(QuickLaunchDialog.ARG_TYPE, type.getValue());
    // Selection is required when the screen was opened for a specific trigger, or when the stored
    // action is empty or "disable". For example, launchType Default with a boot action of
    // "foreground" gives false.
    bundle.putBoolean(QuickLaunchDialog.ARG_SELECTION_REQUIRED, launchType != LaunchSource.Default || StringUtils.isEmpty(preferencesValue) || preferencesValue.equals("disable"));
    bundle.putString(QuickLaunchDialog.ARG_FROM, fromSource);
    dialog.m(bundle);

    dialog.a(g(), QuickLaunchDialog.class.getName());
  }

  /**
   * Dialog callback in which launchValue is the previous action and hint the new one, as the
   * analytics call logs them as old and new. Only the row matching launchSource gets the new
   * title.
   */
  @Override
  public void onLaunchActionChanged(final LaunchSource launchSource, final String launchValue, final String hint, final HashMap<String, String> launchTypes) {
    final Context context = getApplicationContext();
    final String launchHint = LaunchActions.getActionTitle(context, hint, launchTypes);

    if(launchSource == LaunchSource.Bluetooth) bluetoothAction.setSubtitle(launchHint);
    if(launchSource == LaunchSource.Boot) bootAction.setSubtitle(launchHint);
    if(launchSource == LaunchSource.Icon) iconAction.setSubtitle(launchHint);

    final String oldHint = LaunchActions.getActionAnalyticsName(context, launchValue, launchTypes);
    final String newHint = LaunchActions.getActionAnalyticsName(context, hint, launchTypes);
    AnalyticsHelper.logQuickLaunchChanged(oldHint, newHint, fromSource);

    // When the screen was opened for a specific trigger, a choice ends the flow: MainActivity
    // starts with the chosen action in the "quickLaunch" extra and this screen finishes.
    if(launchType != LaunchSource.Default) {
      final Intent intent = new Intent(this, MainActivity.class);
      intent.putExtra("quickLaunch", hint);
      startActivity(intent);

      finish();
    }
  }

  /**
   * Each update method sets the switch and shows the dependent rows only while enabled; GONE also
   * removes their layout space.
   */
  public final void updateBluetoothRows(final boolean enabled) {
    bluetoothEnable.setChecked(enabled);
    bluetoothDevice.setVisibility(enabled ? View.VISIBLE : View.GONE);
    bluetoothAction.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  public final void updateBootRows(final boolean enabled) {
    bootEnable.setChecked(enabled);
    bootAction.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  /**
   * The icon image, arrow and text are hidden together with the action row when the icon trigger
   * is off.
   */
  public final void updateIconRows(final boolean enabled) {
    iconEnable.setChecked(enabled);
    iconAction.setVisibility(enabled ? View.VISIBLE : View.GONE);

    iconImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
    iconArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    iconText.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  /**
   * Analytics is logged on every call, including each rebuild from the done handler. That handler
   * dismisses and runs the whole connect path again with a fresh C.a, so the adapter check
   * repeats.
   */
  public final C.a createConnectDeviceDialog() {
    final Context context = getApplicationContext();

    final C.a builder = new C.a(this);
    builder.b(R.string.dialog_quick_connectDevice);
    builder.c(R.string.dialog_quick_connectDeviceDone, (dialog, which) -> {
      dialog.dismiss();
      connectBluetoothProfile(createConnectDeviceDialog());
    });
    builder.b(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss());

    AnalyticsHelper.logConnectDeviceDialog();

    // The extra button is added only while a device name is stored. It clears both the address and
    // the name, then refreshes the subtitle.
    if(!StringUtils.isEmpty(AppPreferences.getInstance(context).getBluetoothDeviceName())){
      builder.a(R.string.dialog_quick_connectDeviceOff, (dialog, which) -> {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.edit()
                .putString(AppPreferences.KEY_BLUETOOTH_DEVICE_ADDRESS, "")
                .putString(AppPreferences.KEY_BLUETOOTH_DEVICE_NAME, "")
                .apply();

        setDeviceSubtitle(preferences);
      });
    }

    return builder;
  }

  public final void connectBluetoothProfile(final C.a builder) {
    final Context context = getApplicationContext();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    // A missing or switched-off adapter skips the profile query and only calls c() on the given
    // C.a.
    if(adapter == null || !adapter.isEnabled()) {
      builder.c();
      return;
    }

    // The result arrives asynchronously in ConnectedDeviceListener, which receives this activity,
    // the adapter, the context and the C.a.
    adapter.getProfileProxy(context, new ConnectedDeviceListener(this, adapter, context, builder), BluetoothProfile.A2DP);
  }

  // Static entry point for refreshing the selected device subtitle from outside the activity.
  public static void updateDeviceSubtitle(final QuickLaunchSettingsActivity activity, final AppPreferences preferences) {
    activity.setDeviceSubtitle(preferences);
  }

  public final void setDeviceSubtitle(final AppPreferences preferences) {
    // An empty stored name shows the not-selected text; otherwise the name itself is shown.
    bluetoothDevice.setSubtitle(StringUtils.isEmpty(preferences.getBluetoothDeviceName()) ? getString(R.string.settings_quickLaunch_bluetoothNotSelected) : preferences.getBluetoothDeviceName());
  }

  public final String getLaunchValue(final Context context, final LaunchSource type) {
    final AppPreferences preferences = AppPreferences.getInstance(context);

    if(type == LaunchSource.Bluetooth) return preferences.getBluetoothAction();
    if(type == LaunchSource.Boot) return preferences.getBootAction();
    if(type == LaunchSource.Icon) return preferences.getIconAction();

    // Default and any other source get null.
    return null;
  }

  public final void updateQuickLaunchIcon(final Context context, final boolean iconEnable) {
    final boolean supportPin = AppUtils.supportsShortcutBroadcast();
    // The component and message change only when the launcher broadcast is supported or the icon
    // is being enabled. Disabling without broadcast support changes nothing here. For example,
    // support false while enabling sets the component to ENABLED and picks the
    // addQuickLaunchIconToAll message.
    if(supportPin || iconEnable) {
      final int componentState = iconEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

      final ComponentName componentName = new ComponentName(context.getPackageName(), "main.java.com.usefulsoft.radardetector.QuickLaunch");
      // DONT_KILL_APP keeps the running process alive while the component state changes.
      context.getPackageManager().setComponentEnabledSetting(componentName, componentState, PackageManager.DONT_KILL_APP);

      final int messageID;
      if(iconEnable) {
        messageID = supportPin ? R.string.settings_toast_addQuickLaunchIcon
                               : R.string.settings_toast_addQuickLaunchIconToAll;
      }else{
        messageID = R.string.settings_toast_removeQuickLaunchIcon;
      }

      Snackbar.make(container, messageID, Snackbar.LENGTH_LONG).o();
    }

    // Install or remove the home screen shortcut through the launcher broadcast.
    if(supportPin) {
      final Intent iconIntent = new Intent(QuickLaunchSettingsActivity.this, QuickLaunchActivity.class);
      iconIntent.setAction(Intent.ACTION_MAIN);
      iconIntent.putExtra("duplicate", false);

      final Intent shortCut = new Intent();
      shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, iconIntent);
      shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.launcher_quickLaunchIconLabel));
      shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(QuickLaunchSettingsActivity.this, R.drawable.ic_launcher_start));
      // The action becomes com.android.launcher.action.INSTALL_SHORTCUT or ...UNINSTALL_SHORTCUT,
      // and both carry the same target intent, name and icon extras.
      shortCut.setAction("com.android.launcher.action." + (iconEnable ? "INSTALL" : "UNINSTALL") + "_SHORTCUT");

      sendBroadcast(shortCut);
    }
  }
}
