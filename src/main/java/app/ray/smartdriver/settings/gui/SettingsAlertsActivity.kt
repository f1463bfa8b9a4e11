/*
 * Shows the alert settings screen: two rows open the speed control and point type screens, and two
 * toggles write the no-camera and other-alert flags straight to AppPreferences. The toggles take
 * their checked state from preferences once in onCreate. The row subtitles are recomputed in
 * onResume, so changes made on the child screens appear on return. countEnabledAlerts supplies the
 * point type count shown in the subtitle.
 */
package app.ray.smartdriver.settings.gui

import android.content.Context
import android.os.Bundle
import com.smartdriver.antiradar.R
import core.ActivitySettingsAlertsBinding
import core.AlertFormatter
import core.IntentUtils
import app.core.AppPreferences

class SettingsAlertsActivity : BaseSettingsActivity() {

    private lateinit var binding: ActivitySettingsAlertsBinding

    override fun getAnalyticsScreenName() = "Настройки предупреждений"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsAlertsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        binding.speedControl.setClickObserver {
            startActivity(IntentUtils.create(this, SpeedControlActivity::class.java))
        }

        binding.pointTypes.setClickObserver {
            startActivity(IntentUtils.create(this, PointTypesActivity::class.java))
        }

        val settings = AppPreferences.get(baseContext)

        binding.alertNoCamera.setChecked(settings.isAlertNoCamera)
        binding.alertOthers.setChecked(settings.isAlertOthers)

        // Each click stores the negation of what settings.isAlertNoCamera returns at click time,
        // not of the switch's displayed state.
        binding.alertNoCamera.setClickObserver {
            settings.edit()
                .putBoolean("alertNoCamera", !settings.isAlertNoCamera)
                .apply()
        }

        // Same toggle pattern as the no-camera row, writing the alertOthers key.
        binding.alertOthers.setClickObserver {
            val isEnabled = !settings.isAlertOthers
            settings.edit().putBoolean("alertOthers", isEnabled)
                .apply()
        }
    }

    override fun onResume() {
        super.onResume()

        val settings = AppPreferences.get(baseContext)

        // The speed control subtitle is the current speed camera option as formatted by
        // AlertFormatter.
        val modeText = AlertFormatter.format(baseContext, settings.speedCameraOption)
        binding.speedControl.setSubtitle(modeText)

        // 20 is the number of point types counted by countEnabledAlerts. When all are on, the
        // all-types text is used; otherwise the count and 20 fill the template, for example 17 and
        // 20.
        val count = countEnabledAlerts(baseContext)
        val text = when {
            count == 20 -> baseContext.getString(
                R.string.settings_dangersControlSubtitle_allTypes
            )
            else -> baseContext.getString(
                R.string.settings_dangersControlSubtitle_notAllTypes,
                count, 20
            )
        }
        binding.pointTypes.setSubtitle(text)
    }

    /**
     * Reads a fresh AppPreferences, not the one the toggles above use. The result is always between 0
     * and 20.
     */
    fun countEnabledAlerts(c: Context): Int {
        val settings = AppPreferences.get(c)
        // Adds one for each enabled flag, checked in point type order from 1 to 20.
        var count = 0
        if (settings.isPointType1Enabled) {
            count++
        }
        if (settings.isPointType2Enabled) {
            count++
        }
        if (settings.isPointType3Enabled) {
            count++
        }
        if (settings.isPointType4Enabled) {
            count++
        }
        if (settings.isPointType5Enabled) {
            count++
        }
        if (settings.isPointType6Enabled) {
            count++
        }
        if (settings.isPointType7Enabled) {
            count++
        }
        if (settings.isPointType8Enabled) {
            count++
        }
        if (settings.isPointType9Enabled) {
            count++
        }
        // Type 10 is the only flag read through a method that takes the context rather than
        // through a property.
        if (settings.isPointType10Enabled(c)) {
            count++
        }
        if (settings.isPointType11Enabled) {
            count++
        }
        if (settings.isPointType12Enabled) {
            count++
        }
        if (settings.isPointType13Enabled) {
            count++
        }
        if (settings.isPointType14Enabled) {
            count++
        }
        if (settings.isPointType15Enabled) {
            count++
        }
        if (settings.isPointType16Enabled) {
            count++
        }
        if (settings.isPointType17Enabled) {
            count++
        }
        if (settings.isPointType18Enabled) {
            count++
        }
        if (settings.isPointType19Enabled) {
            count++
        }
        if (settings.isPointType20Enabled) {
            count++
        }
        return count
    }
}
