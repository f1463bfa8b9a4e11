/*
 * Runs the speed-control settings screen. onCreate builds the labels in metric or imperial units,
 * applies the stored camera option and exceed value with init set to true, and attaches the click
 * listeners last. Each later click goes through setCameraOption or setSpeedValue. Each of these
 * unchecks the rest of its own group, enables or disables buttons of the other group and writes
 * the preference. It then re-checks the clicked button 200 ms later. getSpeedHintResId picks the
 * hint text for the chosen exceed value by its thresholds.
 */
package app.ray.smartdriver.settings.gui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import app.core.AppPreferences
import core.SpeedControlBinding
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.AppState
import app.ray.smartdriver.settings.SpeedCameraOptions
import com.smartdriver.antiradar.R

/**
 * Settings screen with two linked radio groups: which camera type to warn about and how far over
 * the limit counts. Every choice is written to AppPreferences at once. The groups restrict each other:
 * OverLimitBy10 disables exceed 1, and exceed 1 disables OverLimitBy10.
 */
class SpeedControlActivity : BaseSettingsActivity() {
    companion object {
        const val VISIBILITY_GONE = View.GONE
    }

    /**
     * Set once in onCreate. When it is false, the hint stays hidden and setSpeedValue never calls
     * getSpeedHintResId, so its 0 result is not asked for as long as AppState answers as it did in
     * onCreate.
     */
    private var showExceedValue = false

    /** The option from the latest click whose delayed re-check is still due. */
    private var laterOption: SpeedCameraOptions? = null

    /** The value from the latest click whose delayed re-check is still due. */
    private var laterValue: Int? = null
    override fun getAnalyticsScreenName(): String = "Контроль скорости"
    /**
     * Assigned in onCreate before any other member reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SpeedControlBinding

    /**
     * Each click handler passes false for init, so the checked state is applied after the 200 ms
     * delay and not at once.
     */
    private fun onOver20Clicked(v: View) {
        setCameraOption(SpeedCameraOptions.Over20, false)
    }

    private fun onFiveBelowLimitClicked(v: View) {
        setCameraOption(SpeedCameraOptions.FiveBelowLimit, false)
    }

    private fun onOverLimitBy1Clicked(v: View) {
        setCameraOption(SpeedCameraOptions.OverLimitBy1, false)
    }

    private fun onOverLimitBy10Clicked(v: View) {
        setCameraOption(SpeedCameraOptions.OverLimitBy10, false)
    }

    private fun onSpeed1Clicked(v: View) {
        setSpeedValue(1, false)
    }

    private fun onSpeed10Clicked(v: View) {
        setSpeedValue(10, false)
    }

    private fun onSpeed15Clicked(v: View) {
        setSpeedValue(15, false)
    }

    private fun onSpeed17Clicked(v: View) {
        setSpeedValue(17, false)
    }

    private fun onSpeed19Clicked(v: View) {
        setSpeedValue(19, false)
    }

    /**
     * Runs from the delayed post and checks the button only if no later click has replaced
     * laterOption. Example: tapping Over20 and then Any within 200 ms sets laterOption to Any. The
     * Over20 callback then does nothing, and only Any gets checked.
     */
    private fun selectOptionLater(option: SpeedCameraOptions) {
        if (option == laterOption) setOptionChecked(option)
    }

    /**
     * Same guard for the exceed group: a callback whose value no longer equals laterValue is
     * dropped.
     */
    private fun selectValueLater(value: Int) {
        if (value == laterValue) setValueChecked(value)
    }

    private fun onAnyClicked(v: View) {
        setCameraOption(SpeedCameraOptions.Any, false)
    }

    /**
     * Covers every camera option but only sets the checked flag; setCameraOption does the
     * unchecking of the others and the enabled states.
     */
    private fun setOptionChecked(option: SpeedCameraOptions) {
        when (option) {
            SpeedCameraOptions.Any -> binding.radioCameraAny.isChecked = true
            SpeedCameraOptions.Over20 -> binding.radioCameraOver20.isChecked = true
            SpeedCameraOptions.FiveBelowLimit -> binding.radioCameraBelowLimit.isChecked = true
            SpeedCameraOptions.OverLimitBy1 -> binding.radioCameraOverLimitBy1.isChecked = true
            SpeedCameraOptions.OverLimitBy10 -> binding.radioCameraOverLimitBy10.isChecked = true
        }
    }

    /**
     * Only 1, 10, 15, 17 and 19 have buttons; any other value leaves every exceed button
     * unchecked.
     */
    private fun setValueChecked(value: Int) {
        when (value) {
            1 -> binding.radioExceed1.isChecked = true
            10 -> binding.radioExceed10.isChecked = true
            15 -> binding.radioExceed15.isChecked = true
            17 -> binding.radioExceed17.isChecked = true
            19 -> binding.radioExceed19.isChecked = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before setupToolbar and before anything below reads it.
        binding = SpeedControlBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        val c = baseContext
        // metric picks both the unit string and the numbers shown in the labels, but the stored
        // values stay 1, 10, 15, 17 and 19 either way. Example: in imperial mode radioExceed10
        // reads 3 with the mile unit, yet a click still stores 10.
        val metric = AppSettings.isMetric(c)

        // unit speed
        val speedUnit = c.getString(if (metric) R.string.radar_speedUnits else R.string.radar_speedUnitsMiles)

        val preferences = AppPreferences.getInstance(c)

        // True exactly when getSpeedHintResId has a table to pick from; otherwise the hint view is
        // hidden with GONE below.
        showExceedValue = AppState.usesDefaultSpeedHints(c) || AppState.isGermany(c)

        // set initial text values
        binding.radioCameraOver20.text = c.getString(
            R.string.settings_speed_cameraSpeedOverX,
            if (metric) 20 else 6, speedUnit
        )
        binding.radioCameraBelowLimit.text = c.getString(
            R.string.settings_speed_cameraSpeedXBelowLimit,
            if (metric) 5 else 2, speedUnit
        )
        binding.radioCameraOverLimitBy1.text = c.getString(
            R.string.settings_speed_speedOverLimitByX,
            1, speedUnit
        )
        binding.radioCameraOverLimitBy10.text = c.getString(
            R.string.settings_speed_speedOverLimitByX,
            if (metric) 10 else 3, speedUnit
        )

        binding.radioExceed1.text = c.getString(
            R.string.settings_speed_speedOverLimitByX,
            1, speedUnit
        )
        binding.radioExceed10.text = c.getString(
            R.string.settings_speed_speedOverLimitByX,
            if (metric) 10 else 3, speedUnit
        )
        binding.radioExceed15.text = c.getString(
            R.string.settings_speed_speedOverLimitByX,
            if (metric) 15 else 4, speedUnit
        )
        binding.radioExceed17.text = c.getString(
            R.string.settings_speed_speedOverLimitByX,
            if (metric) 17 else 5, speedUnit
        )

        // Only metric mode gives the 19 button a label.
        if (metric) {
            binding.radioExceed19.text = c.getString(
                R.string.settings_speed_speedOverLimitByX,
                19, speedUnit
            )
            binding.radioExceed19.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE, and an invisible view
            // takes no taps. So 19 cannot be picked here in imperial mode, though a stored 19 is
            // still applied by setSpeedValue.
            binding.radioExceed19.visibility = View.INVISIBLE
        }


        // select items
        setCameraOption(preferences.speedCameraOption, true)
        // The camera option is applied before the exceed value. Each call changes only the enabled
        // flags of the other group, so neither call undoes the other. With init true, the buttons
        // are checked at once and the same values are written back to AppPreferences.
        setSpeedValue(preferences.speedExceedValue, true)
        binding.exceedHint.visibility = if (showExceedValue) View.VISIBLE else View.GONE

        // add click listeners
        binding.radioCameraAny.setOnClickListener { onAnyClicked(it) }
        // Setting isChecked above never fires these listeners, which react only to taps.
        binding.radioCameraOver20.setOnClickListener { onOver20Clicked(it) }
        binding.radioCameraBelowLimit.setOnClickListener { onFiveBelowLimitClicked(it) }
        binding.radioCameraOverLimitBy1.setOnClickListener { onOverLimitBy1Clicked(it) }
        binding.radioCameraOverLimitBy10.setOnClickListener { onOverLimitBy10Clicked(it) }

        binding.radioExceed1.setOnClickListener { onSpeed1Clicked(it) }
        binding.radioExceed10.setOnClickListener { onSpeed10Clicked(it) }
        binding.radioExceed15.setOnClickListener { onSpeed15Clicked(it) }
        binding.radioExceed17.setOnClickListener { onSpeed17Clicked(it) }
        binding.radioExceed19.setOnClickListener { onSpeed19Clicked(it) }
    }

    /**
     * Unchecks the other camera buttons, sets which exceed values are enabled, and stores
     * option.ord under "speedExceedCamera". The Any result is either Unit or the Boolean from
     * postDelayed, and callers ignore it.
     */
    private fun setCameraOption(option: SpeedCameraOptions, init: Boolean): Any {
        // Each branch unchecks the four other camera buttons and sets the enabled state of all
        // five exceed buttons; only OverLimitBy10 disables one of them.
        when (option) {
            SpeedCameraOptions.Over20 -> {
                binding.radioCameraAny.isChecked = false
                binding.radioCameraBelowLimit.isChecked = false
                binding.radioCameraOverLimitBy1.isChecked = false
                binding.radioCameraOverLimitBy10.isChecked = false

                binding.radioExceed1.isEnabled = true
                binding.radioExceed10.isEnabled = true
                binding.radioExceed15.isEnabled = true
                binding.radioExceed17.isEnabled = true
                binding.radioExceed19.isEnabled = true
            }
            SpeedCameraOptions.FiveBelowLimit -> {
                binding.radioCameraAny.isChecked = false
                binding.radioCameraOver20.isChecked = false
                binding.radioCameraOverLimitBy1.isChecked = false
                binding.radioCameraOverLimitBy10.isChecked = false

                binding.radioExceed1.isEnabled = true
                binding.radioExceed10.isEnabled = true
                binding.radioExceed15.isEnabled = true
                binding.radioExceed17.isEnabled = true
                binding.radioExceed19.isEnabled = true
            }
            SpeedCameraOptions.OverLimitBy1 -> {
                binding.radioCameraAny.isChecked = false
                binding.radioCameraOver20.isChecked = false
                binding.radioCameraBelowLimit.isChecked = false
                binding.radioCameraOverLimitBy10.isChecked = false

                binding.radioExceed1.isEnabled = true
                binding.radioExceed10.isEnabled = true
                binding.radioExceed15.isEnabled = true
                binding.radioExceed17.isEnabled = true
                binding.radioExceed19.isEnabled = true
            }
            SpeedCameraOptions.OverLimitBy10 -> {
                binding.radioCameraAny.isChecked = false
                binding.radioCameraOver20.isChecked = false
                binding.radioCameraBelowLimit.isChecked = false
                binding.radioCameraOverLimitBy1.isChecked = false

                // OverLimitBy10 rules out exceed 1, and setSpeedValue applies the mirror rule.
                // Only the enabled flag changes here; the checked state and the stored exceed
                // value are left as they are.
                binding.radioExceed1.isEnabled = false
                binding.radioExceed10.isEnabled = true
                binding.radioExceed15.isEnabled = true
                binding.radioExceed17.isEnabled = true
                binding.radioExceed19.isEnabled = true
            }
            SpeedCameraOptions.Any -> {
                binding.radioCameraOver20.isChecked = false
                binding.radioCameraBelowLimit.isChecked = false
                binding.radioCameraOverLimitBy1.isChecked = false
                binding.radioCameraOverLimitBy10.isChecked = false

                binding.radioExceed1.isEnabled = true
                binding.radioExceed10.isEnabled = true
                binding.radioExceed15.isEnabled = true
                binding.radioExceed17.isEnabled = true
                binding.radioExceed19.isEnabled = true
            }
        }

        // The option is written on every call, including the initial one with init true.
        val c = baseContext
        val preferences = AppPreferences.getInstance(c)
        preferences.editor()
            .putInt("speedExceedCamera", option.ord)
            .apply()

        return if (init) {
            setOptionChecked(option)
        } else {
            // Each click overwrites laterOption, so among clicks less than 200 ms apart only the
            // newest posted check will act.
            laterOption = option
            // The no-argument Handler uses the looper of the calling thread, which is the main
            // thread for these click listeners. The check runs at least 200 ms after the current
            // tap has been handled.
            Handler().postDelayed({ selectOptionLater(option) }, 200L)
        }
    }

    /**
     * Returns a string resource for the exceed value. The default table steps every 20. The German
     * table has cut-offs at 11, 16, 21, 26, 31, 41, 51, 61 and 71. With neither table the result
     * is 0.
     */
    private fun getSpeedHintResId(c: Context, newVal: Int): Int {
        // The default-hint check comes first, so when both conditions hold the default table is
        // used.
        return if (AppState.usesDefaultSpeedHints(c)) {
            when {
                // With the button values 1 to 19 this branch always applies, so the default table
                // always gives radarSpeedHint0 here.
                newVal < 20 -> {
                    R.string.settings_dialog_radarSpeedHint0
                }
                newVal < 40 -> {
                    R.string.settings_dialog_radarSpeedHint20
                }
                newVal < 60 -> {
                    R.string.settings_dialog_radarSpeedHint40
                }
                else -> {
                    R.string.settings_dialog_radarSpeedHint60
                }
            }
        } else if (AppState.isGermany(c)) {
            // Each case takes the first cut-off above the value: 1 and 10 give Germany11, 15 gives
            // Germany16, and 17 and 19 give Germany21. Values of 71 and more give Germany71Plus.
            when {
                newVal < 11 -> {
                    R.string.settings_dialog_radarSpeedHintGermany11
                }
                newVal < 16 -> {
                    R.string.settings_dialog_radarSpeedHintGermany16
                }
                newVal < 21 -> {
                    R.string.settings_dialog_radarSpeedHintGermany21
                }
                newVal < 26 -> {
                    R.string.settings_dialog_radarSpeedHintGermany26
                }
                newVal < 31 -> {
                    R.string.settings_dialog_radarSpeedHintGermany31
                }
                newVal < 41 -> {
                    R.string.settings_dialog_radarSpeedHintGermany41
                }
                newVal < 51 -> {
                    R.string.settings_dialog_radarSpeedHintGermany51
                }
                newVal < 61 -> {
                    R.string.settings_dialog_radarSpeedHintGermany61
                }
                newVal < 71 -> {
                    R.string.settings_dialog_radarSpeedHintGermany71
                }
                else -> {
                    R.string.settings_dialog_radarSpeedHintGermany71Plus
                }
            }
        } else {
            0
        }
    }

    /**
     * Mirror of setCameraOption for the exceed group. It unchecks the other four exceed buttons,
     * sets the camera buttons' enabled state, updates the hint and stores the value under
     * speedExceedValue. A value with no button matches no branch, but it is still hinted and
     * stored.
     */
    private fun setSpeedValue(value: Int, init: Boolean): Any {
        when (value) {
            1 -> {
                binding.radioExceed10.isChecked = false
                binding.radioExceed15.isChecked = false
                binding.radioExceed17.isChecked = false
                binding.radioExceed19.isChecked = false

                binding.radioCameraAny.isEnabled = true
                binding.radioCameraOver20.isEnabled = true
                binding.radioCameraBelowLimit.isEnabled = true
                binding.radioCameraOverLimitBy1.isEnabled = true
                // Exceed 1 rules out OverLimitBy10, the mirror of the rule in setCameraOption.
                binding.radioCameraOverLimitBy10.isEnabled = false
            }
            10 -> {
                binding.radioExceed1.isChecked = false
                binding.radioExceed15.isChecked = false
                binding.radioExceed17.isChecked = false
                binding.radioExceed19.isChecked = false

                binding.radioCameraAny.isEnabled = true
                binding.radioCameraOver20.isEnabled = true
                binding.radioCameraBelowLimit.isEnabled = true
                binding.radioCameraOverLimitBy1.isEnabled = true
                binding.radioCameraOverLimitBy10.isEnabled = true
            }
            15 -> {

                binding.radioExceed1.isChecked = false
                binding.radioExceed10.isChecked = false
                binding.radioExceed17.isChecked = false
                binding.radioExceed19.isChecked = false

                binding.radioCameraAny.isEnabled = true
                binding.radioCameraOver20.isEnabled = true
                binding.radioCameraBelowLimit.isEnabled = true
                binding.radioCameraOverLimitBy1.isEnabled = true
                binding.radioCameraOverLimitBy10.isEnabled = true
            }
            17 -> {
                binding.radioExceed1.isChecked = false
                binding.radioExceed10.isChecked = false
                binding.radioExceed15.isChecked = false
                binding.radioExceed19.isChecked = false

                binding.radioCameraAny.isEnabled = true
                binding.radioCameraOver20.isEnabled = true
                binding.radioCameraBelowLimit.isEnabled = true
                binding.radioCameraOverLimitBy1.isEnabled = true
                binding.radioCameraOverLimitBy10.isEnabled = true
            }
            19 -> {
                binding.radioExceed1.isChecked = false
                binding.radioExceed10.isChecked = false
                binding.radioExceed15.isChecked = false
                binding.radioExceed17.isChecked = false

                binding.radioCameraAny.isEnabled = true
                binding.radioCameraOver20.isEnabled = true
                binding.radioCameraBelowLimit.isEnabled = true
                binding.radioCameraOverLimitBy1.isEnabled = true
                binding.radioCameraOverLimitBy10.isEnabled = true
            }
        }

        val c = baseContext
        if (showExceedValue) {
            // The hint follows the value on every call, including the initial one from onCreate.
            binding.exceedHint.text = c.getString(getSpeedHintResId(c, value))
        }

        val preferences = AppPreferences.getInstance(c)
        preferences.editor()
            .putInt("speedExceedValue", value)
            .apply()

        // Same immediate or delayed check as in setCameraOption, using laterValue; callers ignore
        // the Any result.
        return if (init) {
            setValueChecked(value)
        } else {
            laterValue = value
            Handler().postDelayed({ selectValueLater(value) }, 200L)
        }
    }
}
