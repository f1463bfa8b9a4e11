/*
 * Holds an optional list of CalculationObject items and an optional count under the JSON keys
 * calculations and count, and lets Android move them in a Parcel. The Parcel constructor must read
 * back exactly what writeToParcel wrote. Each nullable field is a presence int (0 means absent, 1
 * means present) followed by its value. The list is written as its size and then each element's
 * own parcel bytes.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetCalculationsResponseData(
    @Json(name = "calculations") val calculations: List<CalculationObject>?,
    @Json(name = "count") val count: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        when {
            // A first int of 0 means the list was null, so no size is read and decoding moves
            // straight to the count.
            parcel.readInt() == 0 -> null
            else -> mutableListOf<CalculationObject>().apply {
                val num = parcel.readInt()
                // Each element is read with CalculationObject's own CREATOR, so it must consume
                // exactly the bytes that its writeToParcel wrote. Otherwise the count flag that
                // follows is read from the wrong position.
                for (i in 0 until num) add(CalculationObject.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (calculations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(calculations.size)
            calculations.forEach { it.writeToParcel(parcel, flags) }
        }
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetCalculationsResponseData> {
            override fun createFromParcel(parcel: Parcel): GetCalculationsResponseData {
                return GetCalculationsResponseData(parcel)
            }

            override fun newArray(size: Int): Array<GetCalculationsResponseData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
