package core

import android.content.Context
import com.smartdriver.antiradar.R

/** The subtitles of the radar settings' items. */
object SettingsTexts {
    /** The warning distances the distance dialog offers, in metres; 0 is automatic. */
    @JvmField
    val DISTANCES = intArrayOf(0, 300, 500, 800, 1000)

    /** The title of a warning distance; an unknown one reads as automatic. */
    @JvmStatic
    fun distanceTitle(distance: Int): Int = when (distance) {
        300 -> R.string.settings_distance300
        500 -> R.string.settings_distance500
        800 -> R.string.settings_distance800
        1000 -> R.string.settings_distance1000
        else -> R.string.settings_distanceAuto
    }

    /** How many of the 20 point types warn, as the alerts screen shows it. */
    @JvmStatic
    fun alertsSummary(context: Context, enabledTypes: Int): String =
        if (enabledTypes == 20) context.getString(R.string.settings_dangersControlSubtitle_allTypes)
        else context.getString(R.string.settings_dangersControlSubtitle_notAllTypes, enabledTypes, 20)
}
