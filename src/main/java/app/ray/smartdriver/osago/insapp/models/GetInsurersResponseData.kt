/*
 * Holds a list of InsureCompany entries from the insurers key. It is parceled as a presence int,
 * then the size, then each InsureCompany's own parcel bytes.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetInsurersResponseData(
    @Json(name = "insurers") val insurers: List<InsureCompany>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        when {
            // A flag of 0 stands for a null list. An empty list is written as 1 and then size 0,
            // so null and empty stay distinct after a round trip.
            parcel.readInt() == 0 -> null
            else -> mutableListOf<InsureCompany>().apply {
                val num = parcel.readInt()
                // For example, two insurers are read as flag 1, size 2, then two InsureCompany
                // records in list order.
                for (i in 0 until num) add(InsureCompany.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (insurers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(insurers.size)
            insurers.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetInsurersResponseData> {
            override fun createFromParcel(parcel: Parcel): GetInsurersResponseData {
                return GetInsurersResponseData(parcel)
            }

            override fun newArray(size: Int): Array<GetInsurersResponseData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
