/*
 * Radar settings screen. onCreate sets up the volume seek bar, the voice row according to premium
 * status, the visibility of the units row and the sound-on-call checkbox. onResume re-reads
 * preferences and refreshes every other row's subtitle, so values changed in child screens such as
 * the background mode, theme, speed control, point type and Bluetooth mode screens appear on
 * return. Row clicks, wired in SettingsRadarActivity_ViewBinding, start a child activity, show a
 * dialog or write a preference directly. The dialog results come back through the voice, distance
 * and mode listener methods, which update the matching subtitle.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ItemWithPremium;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;

import common.FeatureType;
import common.BackgroundMode;
import common.VolumeSeekListener;
import common.BluetoothMode;
import common.ThemeType;
import common.RadarModeDialog;
import common.VoiceDialog;
import common.PopupMenuWrapper;
import common.AlertsDistanceDialog;
import app.core.AppPreferences;
import common.PreferenceStore;
import common.VoiceListener;
import common.DistanceFormatter;
import common.DeviceCheck;
import common.ProfileType;
import common.ActivityLauncher;
import common.CurrencyUtils;
import common.ServiceLocator;
import common.DistanceListener;
import common.ModeListener;
import o.AppUtils;
import common.RadarModeListener;
import common.DemoSoundPlayer;

public class SettingsRadarActivity extends BaseSettingsActivity implements VoiceListener, DistanceListener, ModeListener, RadarModeListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_radar;
    }

    public ClickableItem mode;

    public ClickableItem theme;

    public ClickableItem speedControl;

    public ClickableItem dangersControl;

    public ClickableItem backgroundMode;

    public ClickableItem alertsDistance;

    public ClickableItem units;

    public ImageView soundPlayDemo;

    public SeekBar volumeSeek;

    public ItemWithPremium voice;

    public ClickableItem bluetoothMode;

    public SubtitledCheckBox soundOnCall;

    /**
     * Volume loaded in setupVolume, readable and writable from outside through the static
     * accessors below.
     */
    public int volume;
    public DemoSoundPlayer demoSoundPlayer;

    // Static accessors for the stored volume value.
    public static int getVolume(SettingsRadarActivity activity) {
        return activity.volume;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static int setVolume(SettingsRadarActivity activity, int volume) {
        activity.volume = volume;
        return volume;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();

        AppPreferences appPreferences = AppPreferences.getInstance(context);

        // Needs volumeSeek and soundPlayDemo already bound, since setupVolume configures both.
        setupVolume(context, appPreferences);

        setupVoice(context);

        // The units row is shown only when unit selection applies to this context.
        if (!CurrencyUtils.isUnitsSelectable(context)) {
            units.setVisibility(View.GONE);
        } else {
            units.setVisibility(View.VISIBLE);
        }

        soundOnCall.setChecked(appPreferences.isSoundOnCall());
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getApplicationContext();

        AppPreferences appPreferences = AppPreferences.getInstance(context);

        // background mode
        BackgroundMode backgroundModeValue = appPreferences.getBackgroundMode();

        updateBackgroundMode(backgroundModeValue);

        // theme
        ThemeType themeType = appPreferences.getThemeType();

        // The ternary chain defaults to Auto and is then overridden for Dark and Black. For
        // example, Black keeps Auto through the first two lines and becomes the black title on the
        // third.
        int themeName = themeType == ThemeType.Light ? R.string.settings_dialog_themeLight : R.string.settings_dialog_themeAuto;
        themeName = themeType == ThemeType.Dark ? R.string.settings_dialog_themeDark : themeName;
        themeName = themeType == ThemeType.Black ? R.string.settings_dialog_themeBlack : themeName;

        theme.setSubtitle(getString(themeName));

        // speed control
        boolean anySpeed = appPreferences.isAnySpeed();

        // Either the any-speed label or the stored speed limit formatted for the current context.
        String value = anySpeed ? getString(R.string.settings_speedControlSubtitle_anySpeed) : DistanceFormatter.formatSpeed(context, appPreferences.getSpeedLimit());

        speedControl.setSubtitle(value);

        // dangers control
        int count = countEnabledAlerts(context);

        // 21 is the number of flags summed in countEnabledAlerts, so this check and that method
        // must change together.
        String subtitle = count == 21 ?
                getString(R.string.settings_dangersControlSubtitle_allTypes) :
                getString(R.string.settings_dangersControlSubtitle_notAllTypes, count, 21);

        dangersControl.setSubtitle(subtitle);

        // alerts distance
        int alertsDistanceId = appPreferences.getAlertsDistance();
        alertsDistance.setSubtitle(getString(DistanceFormatter.getDistanceTitle(alertsDistanceId)));

        // units
        boolean metric = AppUtils.isMetric(context);
        String unitsTitle = getString(metric ? R.string.settings_units_kmh : R.string.settings_units_mph);
        units.setSubtitle(unitsTitle);

        // bluetooth mode
        BluetoothMode btMode = SettingsBluetoothModeActivity.getOutputMode(appPreferences);

        updateBluetoothMode(btMode);

        // radar mode
        ProfileType radarMode = appPreferences.getProfileType(context);

        // Reuses the dialog callback to set the mode subtitle from the stored profile.
        onModeChanged(radarMode);
    }

    @Override
    public String getScreenName() {
        return "Настройки радара";
    }

    /**
     * Each enabled alert flag adds one, so the result ranges from 0 to 21.
     */
    public final int countEnabledAlerts(Context context) {
        PreferenceStore preferences = PreferenceStore.getInstance(context);
        int count = 0;

        count += preferences.isSpeedCameraEnabled() ? 1 : 0;
        count += preferences.isRedLightCameraEnabled() ? 1 : 0;
        count += preferences.isSectionControlEnabled() ? 1 : 0;
        count += preferences.isMobileCameraEnabled() ? 1 : 0;
        count += preferences.isRadarTrapEnabled() ? 1 : 0;
        count += preferences.isAverageSpeedEnabled() ? 1 : 0;
        count += preferences.isPoliceEnabled() ? 1 : 0;
        count += preferences.isTrafficJamEnabled() ? 1 : 0;
        count += preferences.isAccidentEnabled() ? 1 : 0;
        count += preferences.isRoadWorkEnabled() ? 1 : 0;
        count += preferences.isSpeedBumpEnabled() ? 1 : 0;
        count += preferences.isRailwayCrossingEnabled() ? 1 : 0;
        count += preferences.isDangerZoneEnabled() ? 1 : 0;
        count += preferences.isCustomPointEnabled() ? 1 : 0;
        count += preferences.isParkingEnabled() ? 1 : 0;
        count += preferences.isFixedCameraEnabled() ? 1 : 0;
        count += preferences.isWeatherEnabled() ? 1 : 0;
        count += preferences.isStopEnabled() ? 1 : 0;
        count += preferences.isOverspeedEnabled() ? 1 : 0;
        count += preferences.isWarningEnabled() ? 1 : 0;
        count += preferences.isPushNotificationEnabled() ? 1 : 0;

        return count;
    }

    /**
     * The seek bar covers 0 to 100 and starts at the stored volume. The mute icon is set only when
     * that volume is 0; otherwise the layout's icon stays. VolumeSeekListener receives this
     * activity, the preferences and the context.
     */
    public final void setupVolume(Context context, AppPreferences appPreferences) {
        volume = appPreferences.getVolume();

        int minVolume = 0;
        int maxVolume = 100;

        final AppPreferences finalAppPreferences = appPreferences;

        volumeSeek.setMax(maxVolume);
        volumeSeek.setProgress(volume);
        volumeSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this, finalAppPreferences, context));

        if (volume == minVolume) {
            soundPlayDemo.setImageResource(R.drawable.ic_baseline_volume_off_24px);
        }
    }

    public final void setupVoice(Context context) {
        // Premium users get a voice dialog seeded with the current voice. Everyone else has the
        // stored volume set to 0, and a click opens the Voice feature through ActivityLauncher
        // along with the buy-premium message.
        if (ServiceLocator.getBillingHelper().isPremium(context)) {
            voice.setNeedPremium(false);
            voice.setClickObserver(() -> {
                VoiceDialog v = new VoiceDialog(ServiceLocator.getVoiceManager().getVoice());
                v.show(getSupportFragmentManager(), VoiceDialog.class.getName());
            });
        } else {
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            // Runs on every creation for non-premium users, overwriting whatever volume was saved.
            appPreferences.edit().putInt(AppPreferences.KEY_VOLUME, 0).apply();

            voice.setNeedPremium(true);
            voice.setObserverAndMessage(() -> {
                ActivityLauncher.openFeature(this, FeatureType.Voice);
            }, R.string.settings_toast_buyPremium);
        }

        String voiceName = ServiceLocator.getVoiceManager().getVoiceName(context);
        // With no voice name, the row keeps the subtitle it already had.
        if (voiceName != null) {
            voice.setSubtitle(voiceName);
        }
    }

    public void backgroundMode() {
        Intent intent = new Intent(this, SettingsBackgroundModeActivity.class);
        startActivity(intent);
    }

    public void alertsDistance() {
        AlertsDistanceDialog m = new AlertsDistanceDialog();

        // The dialog is not shown while the activity is finishing, since a fragment transaction on
        // a finishing activity can fail.
        if (!isFinishing()) {
            m.show(getSupportFragmentManager(), AlertsDistanceDialog.class.getName());
        }
    }

    public void dangersControl() {
        Intent intent = new Intent(this, PointTypesActivity.class);
        startActivity(intent);
    }

    public void mode() {
        RadarModeDialog modeDialog = new RadarModeDialog();
        modeDialog.show(getSupportFragmentManager(), "RadarModeDialog");
    }

    public void speedControl() {
        Intent intent = new Intent(this, SpeedControlActivity.class);
        startActivity(intent);
    }

    public void theme() {
        Intent intent = new Intent(this, SettingsThemeActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a popup anchored on the units row. The kilometers item stores 0 and any other item
     * stores 1. Analytics fire only on a real change, but the value is written and the subtitle
     * updated on every pick.
     */
    public void unitsClicked() {
        PopupMenuWrapper popup = new PopupMenuWrapper(this, units, 0, 0, R.style.MyPopupMenu);

        popup.setOnMenuItemClickListener(item -> {
            AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
            int oldUnits = appPreferences.getUnits();
            int units = item.getItemId() == R.id.kilometers ? 0 : 1;

            if (oldUnits != units) {
                AnalyticsHelper.logUnitsChanged(units);
            }

            appPreferences.edit().putInt(AppPreferences.KEY_UNITS, units).apply();

            // The qualified name is needed because the local int units shadows the row field.
            SettingsRadarActivity.this.units.setSubtitle(item.getTitle().toString());
            return true;
        });

        popup.inflate(R.menu.settings_units);
        popup.show();
    }

    public void soundPlayDemo() {
        Context context = getApplicationContext();

        // Created lazily on the first demo tap and reused for later taps.
        if (demoSoundPlayer == null) {
            demoSoundPlayer = new DemoSoundPlayer(context);
        }

        demoSoundPlayer.play(context);
    }

    public void bluetoothMode() {
        Intent intent = new Intent(this, SettingsBluetoothModeActivity.class);
        startActivity(intent);
    }

    /**
     * The stored preference is the source of truth; it is toggled first and the checkbox is then
     * set to match.
     */
    public void soundOnCall() {
        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());

        boolean value = !appPreferences.isSoundOnCall();

        appPreferences.edit().putBoolean(AppPreferences.KEY_SOUND_ON_CALL, value).apply();

        soundOnCall.setChecked(value);
    }

    public void updateBluetoothMode(BluetoothMode bluetoothMode) {
        // Handset maps to the handset title and anything else to auto. Speaker then overrides this
        // with the tablet or phone variant, for example Speaker on a tablet gives the
        // speaker-tablet title.
        int bluetoothMode2 = bluetoothMode == BluetoothMode.Handset ? R.string.settings_radar_bluetoothModeHandset : R.string.settings_radar_bluetoothModeAuto;
        bluetoothMode2 = bluetoothMode == BluetoothMode.Speaker ?
                DeviceCheck.isTablet(getApplicationContext()) ? R.string.settings_radar_bluetoothModeSpeakerTablet : R.string.settings_radar_bluetoothModeSpeaker :
                bluetoothMode2;

        this.bluetoothMode.setSubtitle(getString(bluetoothMode2));
    }

    public void updateBackgroundMode(BackgroundMode backgroundMode) {
        // Always and Off have their own titles; any other value, including null, falls through to
        // the settings title.
        int backgroundModeId = backgroundMode == BackgroundMode.Always ? R.string.settings_radar_backgroundAlwaysTitle : R.string.settings_radar_backgroundSettingsTitle;
        backgroundModeId = backgroundMode == BackgroundMode.Off ? R.string.settings_radar_backgroundOffTitle : backgroundModeId;
        this.backgroundMode.setSubtitle(getString(backgroundModeId));
    }

    @Override
    public void onVoiceChanged(String voice, String category, String id) {
        // The subtitle shows the third argument, id, while analytics receive voice and category.
        this.voice.setSubtitle(id);

        AnalyticsHelper.logVoiceChanged(voice, category);
    }

    @Override
    public void onDistanceChanged(int distanceId) {
        Context context = getApplicationContext();

        AppPreferences appPreferences = AppPreferences.getInstance(context);

        this.alertsDistance.setSubtitle(getString(DistanceFormatter.getDistanceTitle(appPreferences.getAlertsDistance())));
    }

    @Override
    public void onModeChanged(ProfileType profileType) {
        // Only Moto selects the moto title; any other profile, including null, shows the car
        // title.
        int title = profileType == ProfileType.Moto ? R.string.settings_dialog_radarModeMoto : R.string.settings_dialog_radarModeCar;
        this.mode.setSubtitle(getString(title));
    }
}
