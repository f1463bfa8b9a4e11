package app.ray.smartdriver.fines.model

import org.joda.time.DateTime

/**
 * The discounted amount applies only while saleActive is set.
 */
val Fine.price: Float
    get() {
        return if (saleActive) amountSale else amount
    }

val Fine.amountSale: Float
    get() {
        // saleSize is a percentage: amount 500 with saleSize 20 gives 400.
        return if (saleActive && saleSize > 0f)
            amount * (1 - saleSize / 100) else amount
    }

// Empty when the date carries no time of day
val DateTime.fineTime: String
    get() {
        return if (hourOfDay == 0 && minuteOfHour == 0 && secondOfMinute == 0)
            ""
        else
            toString("kk:mm")
    }

fun Long.timestampInSecondsToDate(): DateTime? {
    // Zero means no date; seconds are scaled to milliseconds.
    return if (this == 0L) null else DateTime(this * 1000)
}
