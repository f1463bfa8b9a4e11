package common

import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import org.json.JSONArray
import org.json.JSONObject
import java.util.Currency

/**
 * The program's event tracker: events with their properties, user properties and revenue, in the
 * form the program used for Amplitude (whose SDK is not in this build). Everything it gets is
 * reported to AppMetrica: an event with its properties as attributes, user properties as profile
 * attributes, revenue as revenue.
 */
class EventTracker private constructor() {

    /** Applies the changes in order: numbers are set as numbers, other values as text, adds as counters. */
    fun identify(properties: UserProperties) {
        val profile = UserProfile.newBuilder()
        for (change in properties.changes()) {
            val value = change.value
            profile.apply(
                when {
                    change.add -> Attribute.customCounter(change.key).withDelta((value as Number).toDouble())
                    value is Number -> Attribute.customNumber(change.key).withValue(value.toDouble())
                    else -> Attribute.customString(change.key).withValue(value.toString())
                }
            )
        }
        YandexMetrica.reportUserProfile(profile.build())
    }

    /** The price of a [RevenueEvent] is in US dollars. */
    fun logRevenue(revenue: RevenueEvent) {
        val micros = Math.round(revenue.price() * 1_000_000)
        val builder = Revenue.newBuilderWithMicros(micros, Currency.getInstance("USD"))
            .withQuantity(revenue.quantity())
        revenue.productId()?.let { builder.withProductID(it) }
        YandexMetrica.reportRevenue(builder.build())
    }

    /**
     * The analytics session the events belong to. Sessions were Amplitude's, whose SDK is not in
     * this build, so there is none: null.
     */
    fun sessionId(): Long? = null

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = instance

        @JvmStatic
        fun logEvent(name: String) {
            logEventWithParams(name, emptyMap(), null, null, false, false)
        }

        @JvmStatic
        fun logEvent(name: String, eventProperties: JSONObject?) {
            logEventWithParams(name, emptyMap(), null, eventProperties, false, false)
        }

        /**
         * Sends the event with the union properties (meant for every service), the value under
         * "value" when there is one, and the event's own properties; a property in both takes the
         * event's value. The two flags are the delivery options the call sites gave Amplitude
         * (union delivery, out of session); AppMetrica takes every event the same way.
         */
        @JvmStatic
        fun logEventWithParams(
            name: String,
            unionProperties: Map<String, String>,
            value: Long?,
            eventProperties: JSONObject?,
            @Suppress("UNUSED_PARAMETER") union: Boolean,
            @Suppress("UNUSED_PARAMETER") outOfSession: Boolean
        ) {
            val attributes = LinkedHashMap<String, Any>(unionProperties)
            if (value != null) {
                attributes["value"] = value
            }
            eventProperties?.keys()?.forEach { key ->
                when (val v = eventProperties.opt(key)) {
                    null, JSONObject.NULL -> {}
                    is JSONObject, is JSONArray -> attributes[key] = v.toString()
                    else -> attributes[key] = v
                }
            }
            YandexMetrica.reportEvent(name, attributes)
        }
    }
}
