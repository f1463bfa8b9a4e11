/*
 * Shows five switches: one map switch and four GPS experiment switches, each read from
 * AppPreferences in onCreate. Each click stores the inverse of the current flag under "map" or
 * "gpsExperiment1" to "gpsExperiment4". The switches' checked state is set only once, in onCreate.
 */
package app.ray.smartdriver.settings.gui

import android.os.Bundle
import app.core.ExperimentalBinding
import app.core.AppPreferences

/**
 * Screen of experimental toggles, each stored as a boolean in AppPreferences.
 */
class SettingsExperimentalActivity : BaseSettingsActivity() {
    private lateinit var binding: ExperimentalBinding

    companion object

    private val screenName = "Экспериментальные настройки"

    override fun getAnalyticsScreenName(): String {
        return screenName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var inflate = ExperimentalBinding.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.root)
        setupToolbar()

        var c = baseContext
        var settings = AppPreferences.get(c)

        // Initial states come from the settings instance read above, so values changed elsewhere
        // appear only after the screen is recreated.
        binding.mapSwitch.setChecked(settings.isMapEnabled())
        binding.gpsExperiment1Switch.setChecked(settings.isGpsExperiment1())
        binding.gpsExperiment2Switch.setChecked(settings.isGpsExperiment2())
        binding.gpsExperiment3Switch.setChecked(settings.isGpsExperiment3())
        binding.gpsExperiment4Switch.setChecked(settings.isGpsExperiment4())

        // Fetches AppPreferences again on every click, while the GPS switches reuse the instance from
        // onCreate. Every handler writes the inverse of the flag read at click time.
        binding.mapSwitch.setClickObserver {
            var mapSettings = AppPreferences.get(c)
            mapSettings.edit()
                .putBoolean("map", !mapSettings.isMapEnabled())
                .apply()
        }
        binding.gpsExperiment1Switch.setClickObserver {
            // The key written here must be the one isGpsExperiment1() reads, or every click would
            // write the same value.
            settings.edit()
                .putBoolean("gpsExperiment1", !settings.isGpsExperiment1())
                .apply()
        }
        binding.gpsExperiment2Switch.setClickObserver {
            settings.edit()
                .putBoolean("gpsExperiment2", !settings.isGpsExperiment2())
                .apply()
        }
        binding.gpsExperiment3Switch.setClickObserver {
            settings.edit()
                .putBoolean("gpsExperiment3", !settings.isGpsExperiment3())
                .apply()
        }
        binding.gpsExperiment4Switch.setClickObserver {
            settings.edit()
                .putBoolean("gpsExperiment4", !settings.isGpsExperiment4())
                .apply()
        }
    }
}
