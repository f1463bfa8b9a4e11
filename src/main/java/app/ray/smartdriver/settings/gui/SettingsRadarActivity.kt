/*
 * Radar settings screen that reads AppPreferences to set up its toggles, volume slider and voice
 * row in onCreate, then rewrites every row subtitle from stored values in onResume, so changes
 * made on the sub-screens it opens show up on return. Clicks either flip a preference key and
 * mirror it on the view, or open another activity or dialog. The activity implements the radar
 * mode, voice and distance listener interfaces, and those callbacks refresh the matching
 * subtitles. The volume field is shared with the nested seek listener, which uses it to detect
 * when the volume crosses zero. binding must be assigned in onCreate before any other method runs.
 */
package app.ray.smartdriver.settings.gui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.PopupMenu
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.AppState
import app.ray.smartdriver.licensing.PremiumFeature
import app.ray.smartdriver.settings.BackgroundMode
import app.ray.smartdriver.settings.BluetoothMode
import app.ray.smartdriver.settings.Theme
import app.ray.smartdriver.sound.SoundHelper
import app.ray.smartdriver.tracking.RadarMode
import com.smartdriver.antiradar.R
import core.BackgroundModeHelper
import core.DistanceDialog
import core.DistanceListener
import core.IconAnimator
import core.IntentUtils
import core.RadarModeDialog
import core.RadarModeListener
import common.ServiceLocator
import common.Voices
import app.core.AppPreferences
import core.SettingsRadarBinding
import core.SettingsTexts
import app.core.PremiumDialogs
import core.VoiceDialog
import core.VoiceListener

class SettingsRadarActivity : BaseSettingsActivity(), RadarModeListener, VoiceListener, DistanceListener {
    private lateinit var binding: SettingsRadarBinding
    /**
     * Last saved volume on the 0..100 slider scale, set in setupVolumeSlider and overwritten after
     * each finished drag.
     */
    private var volume = 0
    /**
     * Lazy, so the SoundHelper is built only on the first demo playback, when baseContext is
     * already attached.
     */
    private val soundPlayer by lazy { SoundHelper(baseContext) }

    override fun getAnalyticsScreenName() = "Настройки радара"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every later method reads binding, so it is inflated first; touching the lateinit field
        // earlier throws.
        binding = SettingsRadarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        val settings = AppPreferences.getInstance(baseContext)
        setupVolumeSlider(baseContext, settings)
        setupVoiceItem(baseContext)

        val isUnitVisible = AppState.isUnitsSelectable(baseContext)
        binding.units.visibility = if (isUnitVisible) View.VISIBLE else View.GONE
        binding.background.visibility = if (BackgroundModeHelper.isHidden(baseContext)) View.GONE else View.VISIBLE
        // Initial switch states come from storage; the click handlers below flip the stored value
        // and then mirror it on the switch.
        binding.soundOnCall.setChecked(settings.isSoundOnCall())
        binding.duckMusic.setChecked(settings.isDuckMusic())

        binding.soundOnCall.setClickObserver { toggleSoundOnCall() }
        binding.bluetoothMode.setClickObserver { openBluetoothSettings() }
        binding.radarMode.setClickObserver { showRadarModeDialog() }
        binding.theme.setClickObserver { openThemeSettings() }
        binding.alerts.setClickObserver { startActivity(IntentUtils.create( this, SettingsAlertsActivity::class.java)) }
        binding.background.setClickObserver { openBackgroundSettings() }
        binding.units.setClickObserver { showUnitsMenu() }
        binding.distance.setClickObserver { showInfoDialog() }
        binding.soundPlayDemo.setOnClickListener { playDemoSound() }
        binding.duckMusic.setClickObserver {
            // Toggles from the stored value rather than the switch state, so the view cannot drift
            // from the preference; apply writes asynchronously.
            val newState = !settings.isDuckMusic()
            settings.edit().putBoolean("duckMusic", newState).apply()
            binding.duckMusic.setChecked(newState)
        }
    }

    /**
     * The newDistance argument is ignored; the subtitle is rebuilt from the stored warning
     * distance, the same way onResume does it.
     */
    override fun onDistanceChanged(newDistance: Int) {
        val settings = AppPreferences.getInstance(baseContext)
        binding.distance.setSubtitle(baseContext.getString(SettingsTexts.distanceTitle(settings.getWarningDistance())))
    }

    override fun onRadarModeChanged(mode: RadarMode) {
        // The when has no else branch, so it compiles only while it covers every RadarMode value;
        // a new mode needs a branch here.
        val msg = when (mode) {
            RadarMode.Moto -> R.string.settings_dialog_radarModeMoto
            RadarMode.Car -> R.string.settings_dialog_radarModeCar
        }
        binding.radarMode.setSubtitle(baseContext.getString(msg))
    }

    override fun onVoiceChanged(oldNameForLogging: String?, newNameForLogging: String?, voiceName: String?) {
        binding.voice.setSubtitle(voiceName)
        AnalyticsHelper.logVoiceChanged(oldNameForLogging.takeIf { true } ?: "Пусто", newNameForLogging.takeIf { true } ?: "Пусто")
    }

    private fun openBluetoothSettings() = startActivity(Intent(this, SettingsBluetoothModeActivity::class.java))

    private fun openBackgroundSettings() = startActivity(IntentUtils.create( this, SettingsBackgroundActivity::class.java))

    private fun showUnitsMenu() {
        val popup = PopupMenu(this, binding.units, 0, 0, R.style.MyPopupMenu)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            val settings = AppPreferences.getInstance(baseContext)
            val oldValue = settings.getUnits()
            // The kilometers item maps to 0 and any other item to 1; e.g. picking kilometers while
            // 1 is stored logs the change and stores 0.
            val value = if (item.itemId == R.id.kilometers) 0 else 1
            if (oldValue != value) {
                AnalyticsHelper.trackUnitsChanged(value)
            }
            // The write and the subtitle update run on every pick, even when the value is
            // unchanged; only the analytics call is skipped.
            settings.edit().putInt("units", value).apply()
            binding.units.setSubtitle(item.title.toString())
            // Returning true marks the menu click as handled.
            true
        }
        //inflating menu from xml resource
        popup.inflate(R.menu.settings_units)
        //displaying the popup
        popup.show()
    }

    private fun toggleSoundOnCall() {
        val settings = AppPreferences.getInstance(baseContext)
        val newState = !settings.isSoundOnCall()
        settings.edit().putBoolean("soundOnCall", newState).apply()
        binding.soundOnCall.setChecked(newState)
    }

    private fun showInfoDialog() {
        val fragment = DistanceDialog()
        // Skips showing the dialog while the activity is finishing.
        if (!isFinishing) fragment.show(supportFragmentManager, DistanceDialog::class.java.name)
    }

    private fun openThemeSettings() = startActivity(Intent(this, SettingsThemeActivity::class.java))

    private fun playDemoSound() = soundPlayer.playDemo(baseContext)

    private fun setupVolumeSlider(context: Context, settings: AppPreferences) {
        volume = settings.getSoundVolume()
        // The progress is set before the listener is attached; the listener's onProgressChanged
        // does nothing in any case.
        binding.soundVolume.setMax(100)
        binding.soundVolume.progress = volume
        binding.soundVolume.setOnSeekBarChangeListener(VolumeSeekListener(settings, this, context))
        // Only the muted case changes the icon here; for a nonzero volume the layout's own icon
        // stays.
        if (volume == 0) {
            binding.soundPlayDemo.setImageResource(R.drawable.ic_baseline_volume_off_24px)
        }
    }

    private fun setupVoiceItem(context: Context) {
        val voiceInfo = ServiceLocator
        // Premium users get a working voice picker; others get a locked row whose click opens the
        // premium offer.
        if (voiceInfo.premium().isPremium()) {
            binding.voice.setNeedPremium(false)
            binding.voice.setOnClickListener {
                VoiceDialog.newInstance(Voices.getCurrent().voice(context))
                    .show(supportFragmentManager, VoiceDialog::class.java.name)
            }
        } else {
            binding.voice.setNeedPremium(true)
            binding.voice.setClickObserverWithLockedText({
                PremiumDialogs.showPremium(this, PremiumFeature.Voice)
            }, R.string.settings_toast_buyPremium)
        }
        // The subtitle is set only when a current voice name is known; otherwise the row keeps its
        // existing text.
        voiceInfo.getSoundPlayer().getCurrentVoiceName(context)?.let { name -> binding.voice.setSubtitle(name) }
    }

    private fun updateBluetoothSubtitle(mode: BluetoothMode) {
        val msg = when (mode) {
            BluetoothMode.Handset -> R.string.settings_radar_bluetoothModeHandset
            // Speaker mode uses a separate string on tablets; any mode other than Handset or
            // Speaker falls to the auto text.
            BluetoothMode.Speaker -> if (AppHelper.isTablet(baseContext)) R.string.settings_radar_bluetoothModeSpeakerTablet else R.string.settings_radar_bluetoothModeSpeaker
            else -> R.string.settings_radar_bluetoothModeAuto
        }
        binding.bluetoothMode.setSubtitle(baseContext.getString(msg))
    }

    private fun updateBackgroundSubtitle(mode: BackgroundMode) {
        // Picked in two steps: Always gives the always title, Off then overrides to the off title,
        // and any other mode keeps the settings title.
        var msg = if (mode == BackgroundMode.Always) R.string.settings_radar_backgroundAlwaysTitle else R.string.settings_radar_backgroundSettingsTitle
        if (mode == BackgroundMode.Off) msg = R.string.settings_radar_backgroundOffTitle
        binding.background.setSubtitle(baseContext.getString(msg))
    }

    // Saves the volume and swaps the demo icon when the volume reaches or leaves zero
    private class VolumeSeekListener(
        private val settings: AppPreferences,
        private val activity: SettingsRadarActivity,
        private val context: Context,
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        /**
         * Work happens only when the user releases the thumb, so intermediate progress during a
         * drag is neither saved nor played.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val volume = seekBar.progress
            settings.edit().putInt("soundVolume", volume).apply()
            // Traced cases: 40 to 0 swaps to the muted icon with no sound; 0 to 40 swaps to the
            // play icon and plays the demo from the swap callback; 40 to 60 plays at once; 0 to 0
            // does nothing visible.
            if (volume == 0) {
                if (activity.volume != 0) {
                    IconAnimator.swapIcon(context, activity.binding.soundPlayDemo, R.drawable.ic_baseline_volume_off_24px) { }
                }
            } else {
                if (activity.volume == 0) {
                    IconAnimator.swapIcon(context, activity.binding.soundPlayDemo, R.drawable.ic_baseline_play_circle_outline_24px) { activity.playDemoSound() }
                } else {
                    activity.playDemoSound()
                }
            }
            // Analytics needs the old value, so it runs before activity.volume is overwritten on
            // the next line; swapping the two would log the new value twice.
            AnalyticsHelper.trackVolumeChanged(context, activity.volume, volume)
            activity.volume = volume
        }
    }

    private fun showRadarModeDialog() = RadarModeDialog().show(supportFragmentManager, "RadarModeDialog")

    /**
     * Refreshing here rather than in onCreate picks up values changed on the alerts, theme,
     * bluetooth and background screens after returning to this one.
     */
    override fun onResume() {
        super.onResume()
        val settings = AppPreferences.getInstance(baseContext)
        onRadarModeChanged(settings.getRadarMode())
        // Exhaustive over the four Theme values with no else branch, so a new theme must be added
        // here too.
        val themeStr = when (settings.theme) {
            Theme.Auto -> baseContext.getString(R.string.settings_dialog_themeAuto)
            Theme.Light -> baseContext.getString(R.string.settings_dialog_themeLight)
            Theme.Dark -> baseContext.getString(R.string.settings_dialog_themeDark)
            Theme.Black -> baseContext.getString(R.string.settings_dialog_themeBlack)
        }
        binding.theme.setSubtitle(themeStr)
        binding.alerts.setSubtitle(SettingsTexts.alertsSummary(baseContext, settings.getAlerts()))
        binding.distance.setSubtitle(baseContext.getString(SettingsTexts.distanceTitle(settings.getWarningDistance())))
        // The units subtitle comes from AppSettings.isMetric, not from the stored units integer
        // that the popup writes.
        binding.units.setSubtitle(baseContext.getString(if (AppSettings.isMetric(baseContext)) R.string.settings_units_kmh else R.string.settings_units_mph))
        updateBluetoothSubtitle(SettingsBluetoothModeActivity.bluetoothMode(settings))
        updateBackgroundSubtitle(settings.getBackgroundMode(baseContext))
    }

    companion object
}
