/*
 * Lets the user choose one of four themes (Auto, Light, Dark, Black), shown as four selectable
 * items with one marked as selected. Each select method returns early if its item is already
 * selected, clears the other three, and writes the choice's ord under the "theme" preference key.
 * It then either marks its own item or restarts the activity. A restart launches a fresh instance
 * and finishes this one, and the new onCreate marks the stored theme through updateThemeButtons.
 */
package app.ray.smartdriver.settings.gui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import core.OledChecker
import app.core.AppPreferences
import core.SettingsThemeBinding
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.settings.Theme
import com.smartdriver.antiradar.R

class SettingsThemeActivity : BaseSettingsActivity() {

    override fun getAnalyticsScreenName(): String = "Настройка темы"
    /**
     * Assigned in onCreate, so the select methods and updateThemeButtons must only run after it.
     */
    lateinit var binding: SettingsThemeBinding

    fun selectBlackTheme() {
        if (binding.blackItem.isSelected) {
            return
        }
        binding.autoItem.isSelected = false
        binding.lightItem.isSelected = false
        binding.darkItem.isSelected = false
        val context: Context = baseContext
        with(AppPreferences.of(context)) {
            // The old theme is read before the write so that it can decide below whether a restart
            // is needed.
            val oldTheme = theme
            editor().putInt("theme", Theme.Black.ord).apply()
            // There is no restart when the old theme is Dark, or Auto while the system is dark;
            // otherwise the activity restarts. For example, Light to Black gives true and
            // restarts, and Auto with the system dark gives false and only marks Black.
            if (oldTheme != Theme.Dark && ((oldTheme != Theme.Auto) || !AppHelper.isSystemDark(context))) {
                restartActivity()
            } else {
                binding.blackItem.isSelected = true
            }
        }
    }

    fun selectDarkTheme() {
        if (binding.darkItem.isSelected) {
            return
        }
        binding.autoItem.isSelected = false
        binding.lightItem.isSelected = false
        binding.blackItem.isSelected = false
        val context: Context = baseContext
        with(AppPreferences.of(context)) {
            val oldTheme = theme
            editor().putInt("theme", Theme.Dark.ord).apply()
            // This mirrors selectBlackTheme with Black and Dark swapped: coming from Black, or
            // from Auto while the system is dark, only marks Dark.
            if (oldTheme != Theme.Black && ((oldTheme != Theme.Auto) || !AppHelper.isSystemDark(context))) {
                restartActivity()
            } else {
                binding.darkItem.isSelected = true
            }
        }
    }

    fun selectLightTheme() {
        if (binding.lightItem.isSelected) {
            return
        }
        binding.autoItem.isSelected = false
        binding.darkItem.isSelected = false
        binding.blackItem.isSelected = false
        val context: Context = baseContext
        with(AppPreferences.of(context)) {
            val oldTheme = theme
            editor().putInt("theme", Theme.Light.ord).apply()
            // The only case without a restart is leaving Auto while the system is not dark. Coming
            // from Dark, from Black, or from Auto with the system dark always restarts.
            if (oldTheme == Theme.Auto && !AppHelper.isSystemDark(context)) {
                binding.lightItem.isSelected = true
            } else {
                restartActivity()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingsThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        val context: Context = baseContext

        binding.blackItem.setClickObserver { selectBlackTheme() }
        binding.darkItem.setClickObserver { selectDarkTheme() }
        binding.lightItem.setClickObserver { selectLightTheme() }
        binding.autoItem.setClickObserver { selectAutoTheme() }

        // On OLED screens the Auto and Black items get alternative subtitle strings.
        val isOled = OledChecker.isOled(context)
        binding.autoItem.setSubtitle(context.getString(if (isOled) R.string.settins_dialog_themeAutoOledSubtitle else R.string.settins_dialog_themeAutoSubtitle))
        binding.blackItem.setSubtitle(context.getString(if (isOled) R.string.settins_dialog_themeBlackOledSubtitle else R.string.settins_dialog_themeBlackSubtitle))

        with(AppPreferences.of(context)) {
            updateThemeButtons(theme)

            // Re-apply the selection if none of the items ended up selected
            Handler().postDelayed( {
                // Runs 500 ms later on the handler's looper. The lambda reads theme again at that
                // moment, so it reapplies whatever is stored then.
                if (binding.autoItem.isSelected || binding.lightItem.isSelected || binding.darkItem.isSelected || binding.blackItem.isSelected) {
                    Unit
                } else {
                    updateThemeButtons(theme)
                }
            }, 500)
        }
    }

    /**
     * Every branch leaves exactly one of the four items selected.
     */
    fun updateThemeButtons(theme: Theme) {
        when (theme) {
            Theme.Auto -> {
                binding.lightItem.isSelected = false
                binding.darkItem.isSelected = false
                binding.blackItem.isSelected = false
                binding.autoItem.isSelected = true
            }
            Theme.Light -> {
                binding.autoItem.isSelected = false
                binding.darkItem.isSelected = false
                binding.blackItem.isSelected = false
                binding.lightItem.isSelected = true
            }
            Theme.Dark -> {
                binding.autoItem.isSelected = false
                binding.lightItem.isSelected = false
                binding.blackItem.isSelected = false
                binding.darkItem.isSelected = true
            }
            Theme.Black -> {
                binding.autoItem.isSelected = false
                binding.lightItem.isSelected = false
                binding.darkItem.isSelected = false
                binding.blackItem.isSelected = true
            }
        }
    }

    fun selectAutoTheme() {
        if (binding.autoItem.isSelected) {
            return
        }
        binding.lightItem.isSelected = false
        binding.darkItem.isSelected = false
        binding.blackItem.isSelected = false
        // Auto always restarts, whatever the old theme was, so the new instance marks the item
        // from the stored value.
        AppPreferences.of(baseContext).editor().putInt("theme", Theme.Auto.ord).apply()
        restartActivity()
    }

    fun restartActivity() {
        // The new instance reads the stored theme in its own onCreate. The no-animation flag and
        // finish() make the restart look like an in-place refresh.
        val intent = Intent(this, SettingsThemeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        finish()
    }
}
