/*
 * Lets the user choose among three Bluetooth sound modes and stores each choice as two boolean
 * preferences, "noA2dp" and "soundRadioInterrupt". The current mode is read back through the
 * companion's bluetoothMode and preselected when the screen is created. Each mode button calls its
 * setter, which updates the button selection, writes the preferences and plays a demo sound if
 * Bluetooth support is reported. A broadcast receiver lives from onCreate to onDestroy and shows a
 * snackbar when a Bluetooth device connects or disconnects. A static flag records whether an
 * instance is between onCreate/onResume and the next onPause/onStop/onDestroy.
 */
package app.ray.smartdriver.settings.gui

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import app.core.BluetoothModeBinding
import app.core.AppPreferences
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.settings.BluetoothMode
import app.ray.smartdriver.sound.SoundHelper
import com.google.android.material.snackbar.Snackbar
import com.smartdriver.antiradar.R

class SettingsBluetoothModeActivity : BaseSettingsActivity() {
    private lateinit var binding: BluetoothModeBinding
    private lateinit var soundHelper: SoundHelper
    private lateinit var bluetoothDevices: BroadcastReceiver
    /**
     * Handler() binds to the Looper of the thread that builds the activity, so the delayed
     * re-selection posted in updateModeButtons runs on that same thread.
     */
    private val modeHandler = Handler()

    companion object {
        // Shared by all instances through the companion and read through isActive(); with two
        // instances open, the last lifecycle callback of either one decides the value.
        private var active: Boolean = false

        fun isActive(): Boolean = active

        @JvmStatic
        fun bluetoothMode(prefs: AppPreferences): BluetoothMode {
            return if (prefs.hasBluetoothOverride()) {
                if (prefs.isHandsetOverride()) {
                    BluetoothMode.Handset
                } else {
                    BluetoothMode.Speaker
                }
            } else {
                BluetoothMode.Auto
            }
        }
    }

    override fun getAnalyticsScreenName(): String {
        return "Настройки Bluetooth"
    }

    /**
     * Auto mode writes noA2dp=false and soundRadioInterrupt=true; Handset and Speaker both set
     * noA2dp=true and differ only in soundRadioInterrupt.
     */
    fun setAutoMode() {
        updateModeButtons(BluetoothMode.Auto, false)
        var c: Context = baseContext
        var settings = AppPreferences.get(c)
        settings.edit()
            .putBoolean("noA2dp", false)
            .putBoolean("soundRadioInterrupt", true)
            .apply()
        playSoundDemo(c)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var inflate = BluetoothModeBinding.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.root)
        setupToolbar()
        var c = baseContext
        active = true
        soundHelper = SoundHelper(c)
        inflate.autoMode.setClickObserver { setAutoMode() }
        inflate.handsetMode.setClickObserver { setHandsetMode() }
        inflate.speakerMode.setClickObserver { setSpeakerMode() }
        inflate.autoMode.setIconWithTint(
            R.drawable.volume_bluetooth_auto,
            R.color.text
        )
        inflate.handsetMode.setIconWithTint(
            R.drawable.volume_bluetooth_handset,
            R.color.text
        )
        inflate.speakerMode.setIconWithTint(
            R.drawable.volume_bluetooth_speaker,
            R.color.text
        )
        // On tablets the speaker button gets tablet-specific title and subtitle strings; the other
        // two buttons keep their layout texts.
        var speakerModeTitle: String = if (AppHelper.isTablet(c)) {
            var string: String =
                c.getString(R.string.settings_radar_bluetoothModeSpeakerTablet)
            string as String
        } else {
            var string2 = c.getString(R.string.settings_radar_bluetoothModeSpeaker)
            string2 as String
        }
        inflate.speakerMode.setTitle(speakerModeTitle)
        var speakerModeSubtitle: String = if (AppHelper.isTablet(c)) {
            var string3: String =
                c.getString(R.string.settings_radar_bluetoothModeSpeakerSubtitleTablet)
            string3 as String
        } else {
            var string4: String =
                c.getString(R.string.settings_radar_bluetoothModeSpeakerSubtitle)
            string4 as String
        }
        inflate.speakerMode.setSubtitle(speakerModeSubtitle)
        // init=true selects the stored mode at once instead of leaving all three buttons
        // unselected for 200 ms.
        updateModeButtons(bluetoothMode(AppPreferences.get(c)), true)
        bluetoothDevices = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                var deviceName: String? =
                    (intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE)!! as BluetoothDevice).name
                // Only the connected and disconnected actions are registered, so any action that
                // is not ACL_CONNECTED is shown with the disconnected text.
                var BLUETOOTH_CONNECTED =
                    intent.action == BluetoothDevice.ACTION_ACL_CONNECTED
                var string: String = if (BLUETOOTH_CONNECTED) {
                    var string5: String =
                        c.getString(R.string.bluetooth_connected, deviceName)
                    string5 as String
                } else {
                    var string6: String =
                        c.getString(R.string.bluetooth_disconnected, deviceName)
                    string6 as String
                }
                Snackbar.make(
                    binding.snackbarAnchor, string, Snackbar.LENGTH_LONG
                ).show()
            }
        }
        var intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        // Registered here and unregistered only in onDestroy, so snackbars keep appearing while
        // the activity is paused or stopped.
        registerReceiver(bluetoothDevices, intentFilter)
    }

    override fun onDestroy() {
        active = false
        // Must pair with the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(bluetoothDevices)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        active = false
    }

    override fun onResume() {
        super.onResume()
        active = true
    }

    override fun onStop() {
        super.onStop()
        active = false
    }

    /**
     * Handset mode writes noA2dp=true and soundRadioInterrupt=true.
     */
    fun setHandsetMode() {
        updateModeButtons(BluetoothMode.Handset, false)
        var c: Context = baseContext
        var settings = AppPreferences.get(c)
        settings.edit()
            .putBoolean("noA2dp", true)
            .putBoolean("soundRadioInterrupt", true)
            .apply()
        playSoundDemo(c)
    }

    /**
     * When SoundHelper.BluetoothSupport.isSupported returns false, no snackbar and no demo appear;
     * the preferences are still saved by the caller.
     */
    fun playSoundDemo(c: Context) {
        var bluetoothSupport: Boolean = SoundHelper.BluetoothSupport.isSupported(c)
        if (bluetoothSupport == true) {
            Snackbar.make(
                binding.snackbarAnchor,
                R.string.soundPlayDemo,
                Snackbar.LENGTH_SHORT
            ).show()
            soundHelper.playDemo(c)
        }
    }

    /**
     * Only sets the chosen button to selected and never clears the others; clearing is left to
     * updateModeButtons.
     */
    fun selectModeButton(mode: BluetoothMode) {
        when (mode) {
            BluetoothMode.Auto -> {
                binding.autoMode.setSelected(true)
            }
            BluetoothMode.Handset -> {
                binding.handsetMode.setSelected(true)
            }
            BluetoothMode.Speaker -> {
                binding.speakerMode.setSelected(true)
            }
        }
    }

    /**
     * Clears the other two buttons at once, selects the chosen one at once only when init is true,
     * and always selects it again 200 ms later.
     */
    fun updateModeButtons(mode: BluetoothMode, init: Boolean) {
        when (mode) {
            BluetoothMode.Auto -> {
                binding.handsetMode.setSelected(false)
                binding.speakerMode.setSelected(false)
            }

            BluetoothMode.Handset -> {
                binding.autoMode.setSelected(false)
                binding.speakerMode.setSelected(false)
            }

            BluetoothMode.Speaker -> {
                binding.autoMode.setSelected(false)
                binding.handsetMode.setSelected(false)
            }
        }
        if (init) {
            this.selectModeButton(mode)
        }
        // Re-select the chosen mode after a short delay
        modeHandler.removeCallbacksAndMessages(null)
        modeHandler.postDelayed(Runnable { selectModeButton(mode) }, 200)
    }

    /**
     * Speaker mode writes noA2dp=true and soundRadioInterrupt=false.
     */
    fun setSpeakerMode() {
        updateModeButtons(BluetoothMode.Speaker, false)
        var c: Context = baseContext
        var settings = AppPreferences.get(c)
        settings.edit()
            .putBoolean("noA2dp", true)
            .putBoolean("soundRadioInterrupt", false)
            .apply()
        playSoundDemo(c)
    }


}
