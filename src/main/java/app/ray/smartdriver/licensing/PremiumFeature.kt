package app.ray.smartdriver.licensing

import common.Logger

/**
 * [ord] is the numeric id: [toString] returns it and [fromOrd] looks a feature up by it.
 */
enum class PremiumFeature(val ord: Int) {
    All(0),
    Update(1),
    Voice(2),
    Background(3),
    Video(4),
    NoAds(5);

    override fun toString(): String {
        return ord.toString()
    }

    companion object {
        /**
         * Unknown ids are logged and fall back to All instead of throwing, so callers always get a
         * value.
         */
        fun fromOrd(ord: Int): PremiumFeature {
            for (pf in PremiumFeature.values()) {
                if (pf.ord == ord) {
                    return pf
                }
            }
            Logger.error("PremiumFeature", Exception("Unknown type $ord"))
            return All
        }
    }
}
