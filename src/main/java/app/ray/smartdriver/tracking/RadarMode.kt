/*
 * Defines the vehicle modes for the radar, each with an integer code that toString writes out and
 * fromOrd reads back, plus a label.
 */
package app.ray.smartdriver.tracking

import common.Logger

enum class RadarMode(val ord: Int) {
    Car(0),
    Moto(1);

    val label: String
        get() = when (ord) {
            0 -> "Автомобиль"
            1 -> "Мотоцикл"
            else -> {
                Logger.logException("RadarMode", Exception("Unknown mode $ord"))
                "Неизвестный тип"
            }
        }

    override fun toString(): String {
        return ord.toString()
    }

    companion object {
        /**
         * Linear search by code, for example 1 gives Moto; an unknown code is logged and falls
         * back to Car rather than throwing.
         */
        fun fromOrd(ord: Int): RadarMode {
            for (modeType in values()) {
                if (modeType.ord == ord) {
                    return modeType
                }
            }
            Logger.logException("RadarMode", Exception("Unknown mode $ord"))
            return Car
        }
    }

}
