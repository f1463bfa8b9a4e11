/*
 * Background operation modes, each with a stored number; toString returns that number, label gives
 * Russian text, and findByOrd maps a number back to a mode.
 */
package app.ray.smartdriver.settings

import common.Logger

enum class BackgroundMode(val ord: Int) {
    Always(0), BySettings(1), Off(2);

    override fun toString(): String {
        return "${ord}"
    }

    val label: String
        get() {
            // The ords are distinct, so this lookup returns this entry itself.
            val mode = BackgroundMode.findByOrd(ord)
            return when (mode) {
                Always     -> "Всегда"
                BySettings -> "Согласно настройкам контроля"
                Off        -> "Отключено"
            }
        }

    companion object {
        fun findByOrd(ord: Int): BackgroundMode {
            return try {
                BackgroundMode.values().filter { it.ord == ord }.first()
            } catch (e: Exception) {
                Logger.error("BackgroundMode", Exception("Unknown mode " + ord))
                // An unknown number is logged and falls back to BySettings, not to the first
                // entry.
                BackgroundMode.BySettings
            }
        }
    }
}
