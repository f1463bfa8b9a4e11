/*
 * Stores a vehicle's split plate, sts value and name, plus optional fine count, amount, currency
 * and last check time.
 */
package app.ray.smartdriver.fines.model

import org.joda.time.DateTime

data class Vehicle (
    val uid: Long = 0L,
    val plateMain: String,
    val plateRegion: String,
    val sts: String,
    val name: String? = null,
    val finesCount: Int? = null,
    val finesAmount: Float? = null,
    val finesCurrency: String? = null,
    val finesLastCheck: DateTime? = null
) {

    companion object {
        /**
         * Joins the parts with no separator, e.g. "A123BC" and "77" give "A123BC77".
         */
        fun getPlate(vehicle: Vehicle): String = vehicle.plateMain + vehicle.plateRegion
    }
}
