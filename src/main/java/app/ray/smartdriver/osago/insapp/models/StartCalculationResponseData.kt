/*
 * Holds the calc_id from a start-calculation reply and makes it Parcelable as one nullable string,
 * which writeString and readString carry as null.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class StartCalculationResponseData(
    @Json(name = "calc_id")
    val calcId: String?
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written with no null marker of its own, because StartCalculationResponse writes that
        // marker before calling this.
        parcel.writeString(calcId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartCalculationResponseData> {
        override fun createFromParcel(parcel: Parcel): StartCalculationResponseData {
            return StartCalculationResponseData(parcel)
        }

        override fun newArray(size: Int): Array<StartCalculationResponseData?> {
            return arrayOfNulls(size)
        }
    }
}
