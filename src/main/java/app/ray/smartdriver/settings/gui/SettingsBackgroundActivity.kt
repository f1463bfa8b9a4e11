/*
 * Shows the background-warning settings screen, filling each row's subtitle and the widget preview
 * image from AppPreferences. Taps open either the background-mode screen or one of three dialogs.
 * onCreate inflates the binding that every other method depends on, sets the vote and widget
 * subtitles once, and wires the click observers. onResume rereads the background mode every time
 * the screen returns, so a mode picked on SettingsBackgroundModeActivity shows up here, and it
 * disables the size, vote and widget rows while the mode is Off. The three setters map each enum
 * value to a string resource for its row.
 */
package app.ray.smartdriver.settings.gui

import android.os.Bundle
import app.core.AppPreferences
import app.core.SettingsBackgroundBinding
import app.core.ShowVoteSetter
import app.core.ShowWidgetSetter
import app.core.WidgetSizeSetter
import app.ray.smartdriver.settings.BackgroundMode
import com.smartdriver.antiradar.R
import core.IntentUtils

class SettingsBackgroundActivity : BaseSettingsActivity(),
    ShowWidgetSetter,
    WidgetSizeSetter,
    ShowVoteSetter {
    override fun getAnalyticsScreenName(): String = "Настройки фона"
    /**
     * Assigned in onCreate; every setter and onResume read it, so none of them may run before
     * onCreate.
     */
    private lateinit var binding: SettingsBackgroundBinding

    /**
     * Returns no result to this screen; the new mode is picked up by onResume when this activity
     * comes back to the front.
     */
    private fun openBackgroundMode() {
        startActivity(
            IntentUtils.create(
                baseContext, SettingsBackgroundModeActivity::class.java
            )
        )
    }

    private fun openVoteDialog() {
        // The tag names the fragment inside supportFragmentManager; each dialog has its own tag.
        ShowVoteDialog().show(supportFragmentManager, "showVoteDialog")
    }

    private fun openSizeDialog() {
        BackgroundWidgetSizeDialog().show(supportFragmentManager, "sizeDialog")
    }

    private fun openWidgetDialog() {
        ShowWidgetDialog().show(supportFragmentManager, "showWidgetDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            SettingsBackgroundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        // The widget-size subtitle is not set here, because onResume sets it whenever the mode is
        // not Off.
        val settings = AppPreferences.get(baseContext)
        setShowVote(settings.showVote)
        setShowWidget(settings.showWidget)
        binding.backgroundModeItem.setClickObserver {
            openBackgroundMode()
        }
        binding.showVoteItem.setClickObserver {
            openVoteDialog()
        }
        binding.widgetSizeItem.setClickObserver {
            openSizeDialog()
        }
        binding.showWidgetItem.setClickObserver {
            openWidgetDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        val context = baseContext
        val settings = AppPreferences.get(context)
        val backgroundMode = settings.getBackgroundMode(context)
        // The when covers all three BackgroundMode values, so adding a value to the enum makes
        // this a compile error until it is mapped.
        val radarBackgroundText = when (backgroundMode) {
            BackgroundMode.BySettings -> R.string.settings_radar_backgroundSettingsSubtitle
            BackgroundMode.Always -> R.string.settings_radar_backgroundAlwaysSubtitle
            BackgroundMode.Off -> R.string.settings_radar_backgroundOffSubtitle
        }
        binding.backgroundModeItem.setSubtitle(context.getString(radarBackgroundText))
        // In the Off case, setWidgetSize is skipped, so the size subtitle keeps whatever text it
        // had before.
        if (backgroundMode == BackgroundMode.Off) {
            // Preview image shown while background mode is off
            binding.widgetPreview.setImageResource(2131230977)
        } else {
            setWidgetSize(settings.backgroundWidgetSize)
        }
        // Despite its name, off is true for Always and BySettings. For example, mode Off gives
        // false, and all three dependent rows become disabled and unclickable.
        val off = backgroundMode != BackgroundMode.Off
        binding.widgetSizeItem.isEnabled = off
        binding.widgetSizeItem.isClickable = off
        binding.showVoteItem.isEnabled = off
        binding.showVoteItem.isClickable = off
        binding.showWidgetItem.isEnabled = off
        binding.showWidgetItem.isClickable = off
    }

    /**
     * Updates both the size subtitle and the preview image, so the preview always matches the
     * stored size whenever the mode is not Off.
     */
    override fun setWidgetSize(value: BackgroundWidgetSize) {
        val resId = when (value) {
            BackgroundWidgetSize.Big -> R.string.settings_backgroundSizeBig
            BackgroundWidgetSize.Small -> R.string.settings_backgroundSizeSmall
        }
        binding.widgetSizeItem.setSubtitle(baseContext.getString(resId))
        // Each size selects its own preview drawable id.
        val img = when (value) {
            BackgroundWidgetSize.Small -> 2131230978
            BackgroundWidgetSize.Big -> 2131230976
        }
        binding.widgetPreview.setImageResource(img)
    }

    /**
     * Only changes the subtitle text; the stored preference is not touched here.
     */
    override fun setShowVote(value: ShowVote) {
        val resId = when (value) {
            ShowVote.Always -> R.string.settings_backgroundShowVoteAlways
            ShowVote.OnlyNewAndMobile -> R.string.settings_backgroundShowVoteNew
            ShowVote.NotVoted -> R.string.settings_backgroundShowVoteNotVoted
        }
        binding.showVoteItem.setSubtitle(baseContext.getString(resId))
    }

    /**
     * Both ShowWidget values are mapped, so the subtitle is never left stale after a call.
     */
    override fun setShowWidget(value: ShowWidget) {
        val resId = when (value) {
            ShowWidget.Always -> R.string.settings_backgroundShowWidgetAlways
            ShowWidget.OnAlert -> R.string.settings_backgroundShowWidgetOnAlert
        }
        binding.showWidgetItem.setSubtitle(baseContext.getString(resId))
    }

    companion object

}
