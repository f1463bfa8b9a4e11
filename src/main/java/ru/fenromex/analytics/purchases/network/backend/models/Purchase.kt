/*
 * Lists the purchase kinds with their JSON spellings; decode and encode convert between those
 * strings and the enum constants.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import java.util.Locale
import com.squareup.moshi.Json

/**
 * Holder structure of available purchases
 */
@SuppressWarnings("unused")
enum class Purchase(val value: String) {

    @Json(name = "Free")
    Free("Free"),

    @Json(name = "Trial")
    Trial("Trial"),

    @Json(name = "MonthSubscription")
    MonthSubscription("MonthSubscription"),

    @Json(name = "YearSubscription")
    YearSubscription("YearSubscription"),

    @Json(name = "Lifetime")
    Lifetime("Lifetime"),

    @Json(name = "Pro")
    Pro("Pro");

    override fun toString(): String = value

    companion object {
        /**
         * Matches the constant itself or any value whose toString equals a name ignoring case, so
         * "monthsubscription" gives MonthSubscription; unknown input or null gives null.
         */
        fun decode(data: Any?): Purchase? = Purchase.values().firstOrNull { firstOrNull ->
            data == firstOrNull || firstOrNull.toString().toLowerCase(Locale.ROOT) == data?.toString()?.toLowerCase(Locale.ROOT)
        }

        /**
         * Returns the wire string for a Purchase, else null.
         */
        fun encode(data: Any?) = if (data is Purchase) "$data" else null
    }
}
