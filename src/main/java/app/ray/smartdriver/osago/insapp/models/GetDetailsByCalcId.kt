/*
 * Names one calculation by its calc_id and parcels as a single string.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetDetailsByCalcId(
    @Json(name = "calc_id") val calcId: String
) : Parcelable {
    /**
     * calcId is non-null, so the read uses !!. A parcel holding a null string at this position
     * throws NullPointerException instead of building an object.
     */
    constructor(parcel: Parcel) : this(calcId = parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(calcId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetDetailsByCalcId> {
            override fun createFromParcel(parcel: Parcel): GetDetailsByCalcId {
                return GetDetailsByCalcId(parcel)
            }

            override fun newArray(size: Int): Array<GetDetailsByCalcId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
