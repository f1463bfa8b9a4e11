/*
 * Lets the user choose one of three BackgroundMode values, saving the choice under
 * "backgroundMode" and marking the matching row as selected. Always and BySettings require
 * premium. premiumUnlocked, read from LicenseManager in onCreate, decides whether a tap saves the
 * mode or opens the premium dialog, and whether those two rows show the premium marker. Off is
 * always allowed. updateModeSelection clears the other two rows at once. On first display it
 * highlights the chosen row immediately; on a tap it highlights after 200 ms on the main-thread
 * handler, dropping any earlier pending highlight.
 */
package app.ray.smartdriver.settings.gui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.core.AppPreferences
import app.core.LicenseManager
import app.core.PremiumDialogs
import app.core.SettingsBackgroundModeBinding
import app.ray.smartdriver.licensing.PremiumFeature
import app.ray.smartdriver.settings.BackgroundMode

class SettingsBackgroundModeActivity : BaseSettingsActivity() {
    override fun getAnalyticsScreenName() = "Настройки предупреждений в фоне"
    /**
     * The click observers are registered before this is assigned, but they read it at tap time, so
     * they see the value set later in onCreate.
     */
    private var premiumUnlocked = false
    private lateinit var binding: SettingsBackgroundModeBinding
    /**
     * Bound to the main looper so the delayed highlight touches views on the UI thread.
     */
    private val modeHandler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            SettingsBackgroundModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        val context = baseContext
        val settings = AppPreferences.get(context)
        binding.alwaysItem.setClickObserver {
            if (premiumUnlocked) {
                updateModeSelection(
                    BackgroundMode.Always,
                    init = false
                )
                // The mode is saved as BackgroundMode.ord under "backgroundMode", and apply()
                // writes it asynchronously.
                settings.edit().putInt("backgroundMode", BackgroundMode.Always.ord).apply()
            } else {
                // Without premium, nothing is saved and the row selection is left unchanged.
                PremiumDialogs.showPremium(this, PremiumFeature.Background)
            }
        }

        binding.bySettingsItem.setClickObserver {
            if (premiumUnlocked) {
                updateModeSelection(
                    BackgroundMode.BySettings,
                    init = false
                )
                settings.edit().putInt(
                        "backgroundMode",
                        BackgroundMode.BySettings.ord
                    ).apply()
            } else {
                PremiumDialogs.showPremium(this, PremiumFeature.Background)
            }
        }
        // Off skips the premium check, so it can always be chosen.
        binding.offItem.setClickObserver {
            updateModeSelection(
                BackgroundMode.Off,
                init = false
            )
            settings.edit().putInt(
                    "backgroundMode",
                    BackgroundMode.Off.ord
                ).apply()
        }
        // Read once per onCreate; the value is not reread while this activity instance lives.
        premiumUnlocked = LicenseManager.get().isPremiumUnlocked()
        if (premiumUnlocked) {
            binding.bySettingsItem.setNeedPremium(false)
            binding.alwaysItem.setNeedPremium(false)
        } else {
            binding.bySettingsItem.setNeedPremium(true)
            binding.alwaysItem.setNeedPremium(true)
        }
        // A stored Always or BySettings is still highlighted even when premium is locked.
        val mode = settings.getBackgroundMode(context)
        updateModeSelection(mode, init = true)
    }

    /**
     * Only sets a flag to true; it relies on updateModeSelection having already cleared the other
     * rows.
     */
    fun highlightMode(mode: BackgroundMode) {
        when (mode) {
            BackgroundMode.Always -> binding.alwaysItem.isSelected = true
            BackgroundMode.BySettings -> binding.bySettingsItem.isSelected = true
            BackgroundMode.Off -> binding.offItem.isSelected = true
        }
    }

    fun updateModeSelection(
        mode: BackgroundMode,
        init: Boolean
    ) {
        // Clears only the two rows that were not chosen; the chosen row's flag waits for
        // highlightMode.
        when (mode) {
            BackgroundMode.Always -> {
                binding.bySettingsItem.isSelected = false
                binding.offItem.isSelected = false
            }
            BackgroundMode.BySettings -> {
                binding.alwaysItem.isSelected = false
                binding.offItem.isSelected = false
            }
            BackgroundMode.Off -> {
                binding.alwaysItem.isSelected = false
                binding.bySettingsItem.isSelected = false
            }
        }
        if (init) {
            highlightMode(mode)
        } else {
            // Passing null removes every pending post. For example, tapping Always and then Off
            // within 200 ms cancels the Always highlight, clears the Always row, and only Off is
            // highlighted once its 200 ms delay ends.
            modeHandler.removeCallbacksAndMessages(null)
            modeHandler.postDelayed({ applyModeDelayed(mode) }, 200)
        }
    }

    /**
     * Runs on the main looper through modeHandler, 200 ms after the tap that posted it.
     */
    private fun applyModeDelayed(mode: BackgroundMode) {
        highlightMode(mode)
    }

    companion object
}
