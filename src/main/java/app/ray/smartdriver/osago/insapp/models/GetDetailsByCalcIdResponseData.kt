/*
 * Holds a details payload: a single optional CalculationObject. It is parceled as a presence int
 * followed, when present, by the object's own parcel bytes.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetDetailsByCalcIdResponseData(
    @Json(name = "calculation") val calculation: CalculationObject?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else CalculationObject.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (calculation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            calculation.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetDetailsByCalcIdResponseData> {
            override fun createFromParcel(parcel: Parcel): GetDetailsByCalcIdResponseData {
                return GetDetailsByCalcIdResponseData(parcel)
            }

            override fun newArray(size: Int): Array<GetDetailsByCalcIdResponseData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
