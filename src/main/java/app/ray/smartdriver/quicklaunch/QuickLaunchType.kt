/*
 * Ways the app can be launched, each with a stored number and a Russian label; toString returns
 * the number, and findByOrd maps a number back to an entry.
 */
package app.ray.smartdriver.quicklaunch

import common.Logger

enum class QuickLaunchType(val ord: Int) {
    Default(0), Bluetooth(1), Boot(2), Icon(3), Launcher(4);

    override fun toString(): String {
        return "${ord}"
    }

    val label: String
        get() = when (this) {
            Default   -> "Неопределено"
            Bluetooth -> "По Bluetooth"
            Boot      -> "По включению питания"
            Icon      -> "По иконке"
            Launcher  -> "Лаунчер"
        }

    companion object {
        fun findByOrd(ord: Int): QuickLaunchType {
            return try {
                // When nothing matches, first() throws, so the catch logs the number and falls
                // back to Default.
                QuickLaunchType.values().filter { it.ord == ord }.first()
            } catch (e: Exception) {
                Logger.error("QuickLaunchType", Exception("Unknown point type " + ord))
                Default
            }
        }
    }
}
