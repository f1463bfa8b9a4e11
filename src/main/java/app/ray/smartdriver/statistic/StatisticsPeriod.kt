/*
 * Defines the statistics periods, each with an integer code that toString writes out and fromOrd
 * reads back, plus a display label.
 */
package app.ray.smartdriver.statistic

import java.util.Locale

import common.Logger

enum class StatisticsPeriod(val ord: Int) {
    All(0),
    LastRide(1);

    /**
     * Codes 0 and 1 map to fixed texts; any other code logs an exception and returns a fallback
     * text.
     */
    val label: String
        get() = when (ord) {
            0 -> "Все поездки"
            1 -> "Поседняя поездка"
            else -> {
                Logger.logException("StatisticsPeriod", Exception("Unknown period $ord"))
                "Неизвестное значение"
            }
        }

    /** The name the analytics report the period under: its [label]. */
    val analyticsName: String
        get() = label

    /**
     * Writes the code rather than the name, for example LastRide gives "1".
     */
    override fun toString(): String {
        return String.format(Locale.ENGLISH, "%d", ord)
    }

    companion object {
        /**
         * Linear search by code; an unknown code is logged and falls back to All.
         */
        fun fromOrd(ord: Int): StatisticsPeriod {
            for (periodType in values()) {
                if (periodType.ord == ord) {
                    return periodType
                }
            }
            Logger.logException("StatisticsPeriod", Exception("Unknown period $ord"))
            return All
        }
    }

}
