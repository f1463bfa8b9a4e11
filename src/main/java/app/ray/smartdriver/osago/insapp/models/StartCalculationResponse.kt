/*
 * Carries the JSON reply that starts a calculation, with Moshi mapping each field by its @Json
 * name, and lets it pass between Android components as a Parcel. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, because a Parcel stores no field
 * names.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class StartCalculationResponse(
    @Json(name = "data")
    val data: StartCalculationResponseData?,
    @Json(name = "log_request_id")
    private val logRequestId: String?,
    @Json(name = "success")
    private val success: Boolean?
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else StartCalculationResponseData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        parcel.writeString(logRequestId)
        if (success == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (success) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartCalculationResponse> {
        override fun createFromParcel(parcel: Parcel): StartCalculationResponse {
            return StartCalculationResponse(parcel)
        }

        override fun newArray(size: Int): Array<StartCalculationResponse?> {
            return arrayOfNulls(size)
        }
    }
}
