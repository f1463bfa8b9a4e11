/*
 * Two widget sizes stored as their ordinal: toString writes it and findByOrdinal reads it back,
 * logging and returning Small for any unknown value.
 */
package app.ray.smartdriver.settings.gui

import common.Logger
import java.util.Locale

enum class BackgroundWidgetSize {
    Small,
    Big;

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
     */
    override fun toString(): String = String.format(Locale.ENGLISH, "%d", this.ordinal)

    val label: String
        get() = when (this) {
            Small -> "Маленький"
            Big -> "Большой"
        }

    companion object {
        fun findByOrdinal(ord: Int): BackgroundWidgetSize {
            for (size in values()) {
                if (size.ordinal == ord) {
                    return size
                }
            }

            Logger.error("ShowSize", Exception("Unknown theme $ord"))
            return Small
        }
    }
}
