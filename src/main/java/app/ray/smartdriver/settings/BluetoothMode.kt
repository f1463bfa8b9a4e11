/*
 * Bluetooth audio modes, each with a stored number; toString returns the number, label gives
 * Russian text, and findByOrd maps a stored number back to a mode.
 */
package app.ray.smartdriver.settings

import common.Logger

enum class BluetoothMode(val ord: Int) {
    Auto(0), Handset(1), Speaker(2);

    override fun toString(): String {
        return "${ord}"
    }

    val label: String
        get() {
            val mode = BluetoothMode.findByOrd(ord)
            return when (mode) {
                Auto    -> "Автоматически"
                Handset -> "Громкая связь"
                Speaker -> "Динамик телефона"
            }
        }

    /** The name the analytics report the mode under, the same as [label]. */
    fun analyticsName(): String = label

    companion object {
        fun findByOrd(ord: Int): BluetoothMode {
            return try {
                // An unmatched number makes first() throw, and the catch logs it and returns Auto.
                BluetoothMode.values().filter { it.ord == ord }.first()
            } catch (e: Exception) {
                Logger.error("BluetoothMode", Exception("Unknown mode " + ord))
                Auto
            }
        }
    }
}
