package analytics

import common.EventTracker
import common.Logger
import common.UserProperties
import org.json.JSONException
import org.json.JSONObject

/**
 * The purchases module's analytics: its log, the result of each buy check, and which purchase
 * stands for each product, all through the program's log and common.EventTracker.
 */
object Analytics {
    private const val TAG = "Analytics"

    @JvmStatic
    fun logger(): Log = Log

    /** The purchases module's log, written to the program's log. */
    object Log {
        fun debug(tag: String, message: String) = Logger.debug(tag, message)

        fun debug(tag: String, message: String, e: Throwable) = android.util.Log.d(tag, message, e)

        fun info(tag: String, message: String) = Logger.info(tag, message)

        fun warn(tag: String, message: String) = Logger.warn(tag, message)
    }

    /** Sent for every buy that the check ended, with the check's result. */
    @JvmStatic
    fun trackBuyCheck(check: Enum<*>, sku: String, userId: String?, purchaseToken: String?) {
        val json = JSONObject()
        try {
            json.put("Результат", check.name)
            json.put("productId", sku)
            json.put("User Id", userId)
            json.put("Purchase token", purchaseToken)
        } catch (e: JSONException) {
            Logger.error(TAG, "Amplitude JSON", e)
        }
        EventTracker.logEvent("Премиум/Покупка/Проверка", json)
    }

    /** The product's active purchase as a user property; an empty value when there is none. */
    @JvmStatic
    fun setProductPurchase(product: String, description: Any?) {
        EventTracker.getInstance().identify(UserProperties().set("Покупка: $product", description?.toString() ?: ""))
    }
}
