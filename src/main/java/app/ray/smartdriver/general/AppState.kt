package app.ray.smartdriver.general

import android.content.Context
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import java.util.Currency

/**
 * What the screens offer by the user's region.
 *
 * The regional variants of the add-point screen: an extended region shows the sixth row of signs
 * and offers the limits 40 to 130 km/h; a compact region hides the public transport and paid
 * signs and offers 30 to 130 km/h. Which countries (RegionManager) belong to either is not in
 * the sources, so every region takes the general variant.
 *
 * The settings screens by the user's market ([RegionManager]): the Russian market drives in km/h
 * only, gets the speed hints of its fines (every 20 km/h over the limit) and the point types of
 * its roads (all-rules cameras, toll roads); the German market gets the hints of its fines.
 */
object AppState {
    fun isExtendedRegion(context: Context): Boolean = false

    fun isCompactRegion(context: Context): Boolean = false

    /** Whether km/h or mph can be chosen: outside the Russian market. */
    @JvmStatic
    fun isUnitsSelectable(context: Context): Boolean = AppSettings.isForeignMarket(context)

    @JvmStatic
    fun usesDefaultSpeedHints(context: Context): Boolean = AppSettings.isRussianMarket(context)

    @JvmStatic
    fun isGermany(context: Context): Boolean = RegionManager.get(context).code() == "de"

    /** Whether the point types screen lists the all-rules cameras and toll roads. */
    @JvmStatic
    fun hasFeature(context: Context): Boolean = AppSettings.isRussianMarket(context)

    /** The currency the ride statistics count the economy in (RUB until a ride brings another). */
    fun currencyCode(context: Context): String = StatisticsPrefs.get(context).currencyCode()

    fun currency(currencyCode: String): Currency = Currency.getInstance(currencyCode)

    /** The name the account screen gives a currency it has no word for: its symbol or code. */
    fun currencyTitle(currencyCode: String): String = AppDetector.currencySymbol(currencyCode)

    /**
     * Whether the account screen hides the licence and the referral program. Which builds hide
     * them is not in the sources, so every build shows them.
     */
    fun isLicenseHidden(context: Context): Boolean = false
}
