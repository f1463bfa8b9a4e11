/*
 * Whether the widget shows all the time or only on an alert, stored as its ordinal string and read
 * back by findByOrdinal.
 */
package app.ray.smartdriver.settings.gui

import common.Logger

enum class ShowWidget {
    Always,
    OnAlert;

    override fun toString(): String = ordinal.toString()

    val label: String
        get() = when (this) {
            Always -> "Всегда"
            OnAlert -> "При предупреждении"
        }

    companion object {
        /**
         * Unknown ordinals such as 2 are logged and fall back to Always.
         */
        fun findByOrdinal(ord: Int): ShowWidget {
            for (widget in values()) {
                if (widget.ordinal == ord) {
                    return widget
                }
            }

            Logger.error("ShowWidget", Exception("Unknown theme $ord"))
            return Always
        }
    }
}
