/*
 * Holds a registration number and an info type, sent under the JSON keys registration_number and
 * info_type, and passes them through a Parcel as two strings in that order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class VehicleRequest(
    @Json(name = "registration_number")
    private val registrationNumber: String,
    @Json(name = "info_type")
    private val infoType: String
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(registrationNumber)
        parcel.writeString(infoType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleRequest> {
        override fun createFromParcel(parcel: Parcel): VehicleRequest {
            return VehicleRequest(parcel)
        }

        override fun newArray(size: Int): Array<VehicleRequest?> {
            return arrayOfNulls(size)
        }
    }
}
