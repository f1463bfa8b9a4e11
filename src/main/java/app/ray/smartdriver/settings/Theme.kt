/*
 * Colour themes, each with a stored number; label picks Russian text by that number, and findByOrd
 * maps a number back to a theme, falling back to Auto.
 */
package app.ray.smartdriver.settings

import java.util.Locale

import common.Logger

enum class Theme(val ord: Int) {
    Auto(0), Light(1), Dark(2), Black(3);

    override fun toString(): String {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, so the string reads
        // back as a number.
        return String.format(Locale.ENGLISH, "%d", ord)
    }

    val label: String
        get() = when (ord) {
            0    -> "Автоматически"
            1    -> "Светлая"
            2    -> "Тёмная"
            3    -> "Чёрная"
            else -> {
                Logger.error("Theme", Exception("Unknown theme " + ord))
                "Неизвестная тема"
            }
        }

    companion object {
        fun findByOrd(ord: Int): Theme {
            return try {
                Theme.values().filter { it.ord == ord }.first()
            } catch (e: Exception) {
                Logger.error("Theme", Exception("Unknown theme " + ord))
                Auto
            }
        }
    }
}
