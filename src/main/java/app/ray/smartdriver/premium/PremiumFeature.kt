/*
 * Gives each premium feature a fixed number. fromOrd maps a number back to its feature, logging
 * any unknown number and falling back to All.
 */
package app.ray.smartdriver.premium

import common.AppLogHolder

enum class PremiumFeature(private val ord: Int) {
    All(0), Update(1), Voice(2), Background(3), Video(4), NoAds(5);

    fun getOrd(): Int = ord

    override fun toString(): String = ord.toString()

    companion object PremiumFeatureLookup {
        // Searches the values in order, so ord 9 logs an error and returns All.
        fun fromOrd(ord: Int): PremiumFeature {
            for (value in values()) {
                if (value.getOrd() == ord) return value
            }

            AppLogHolder.logger.logError("PremiumFeature", Exception("Unknown type $ord"))
            return All
        }
    }
}
