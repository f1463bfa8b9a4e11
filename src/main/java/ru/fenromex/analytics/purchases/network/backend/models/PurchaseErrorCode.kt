/*
 * Lists backend error codes; constant names drop underscores, while value and toString keep the
 * JSON spelling such as ALREADY_OWNED.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import java.util.Locale
import com.squareup.moshi.Json

/**
 * Purchase backend error codes
 */
@SuppressWarnings("unused")
enum class PurchaseErrorCode(val value: String) {

    @Json(name = "SUCCESS")
    SUCCESS("SUCCESS"),

    @Json(name = "INTERNAL_ERROR")
    INTERNALERROR("INTERNAL_ERROR"),

    @Json(name = "NOT_FOUND")
    NOTFOUND("NOT_FOUND"),

    @Json(name = "ALREADY_OWNED")
    ALREADYOWNED("ALREADY_OWNED"),

    @Json(name = "USER_NOT_FOUND")
    USERNOTFOUND("USER_NOT_FOUND");

    override fun toString(): String = value

    companion object {
        /**
         * Compares against value ignoring case, so "already_owned" decodes to ALREADYOWNED, but
         * "ALREADYOWNED" gives null; null input gives null.
         */
        fun decode(data: Any?): PurchaseErrorCode? = PurchaseErrorCode.values().firstOrNull { firstOrNull ->
            data == firstOrNull || firstOrNull.toString().toLowerCase(Locale.ROOT) == data?.toString()?.toLowerCase(Locale.ROOT)
        }

        /**
         * Gives the underscored wire string, or null for input that is not a PurchaseErrorCode.
         */
        fun encode(data: Any?) = if (data is PurchaseErrorCode) "$data" else null
    }
}
