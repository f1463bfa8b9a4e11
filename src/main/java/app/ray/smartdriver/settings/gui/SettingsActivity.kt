package app.ray.smartdriver.settings.gui

import android.content.Intent
import android.os.Bundle
import app.ray.smartdriver.general.Links
import app.ray.smartdriver.settings.gui.controls.ClickableItem
import com.smartdriver.antiradar.R

/**
 * The settings list the main screen opens: one row for each settings screen that no other screen
 * opens (the radar settings lead on to the alerts, theme, Bluetooth and background screens, the
 * recorder settings to the video list, the account row to the e-mail sign-in or the account's
 * settings).
 */
class SettingsActivity : BaseSettingsActivity() {

    override fun getAnalyticsScreenName(): String = "Настройки"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        setupToolbar()
        opens(R.id.radar, SettingsRadarActivity::class.java)
        opens(R.id.recorder, SettingsRecorderActivity::class.java)
        opens(R.id.experimental, SettingsExperimentalActivity::class.java)
        opens(R.id.developer, SettingsDeveloperActivity::class.java)
        opens(R.id.about, SettingsAboutAppActivity::class.java)
        // The account's settings: the e-mail sign-in while signed out.
        findViewById<ClickableItem>(R.id.account)!!.setClickObserver { startActivity(Links.accountIntent(this, getAnalyticsScreenName(), null, false, false)) }
    }

    private fun opens(item: Int, screen: Class<*>) {
        findViewById<ClickableItem>(item)!!.setClickObserver { startActivity(Intent(this, screen)) }
    }
}
