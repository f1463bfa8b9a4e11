package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * Wraps an insurers response with the same shape as the details response: optional data, a log
 * request id and a success flag. They are parceled in a fixed order, and the payload is written by
 * GetInsurersResponseData.
 */
data class GetInsurersResponse(
    @Json(name = "data") val data: GetInsurersResponseData?,
    @Json(name = "log_request_id") val logRequestId: String?,
    @Json(name = "success") val success: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else GetInsurersResponseData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested payload writes its own flag, size and list. The log id and success fields
            // after it are therefore read correctly only if that class reads back exactly what it
            // wrote.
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

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetInsurersResponse> {
            override fun createFromParcel(parcel: Parcel): GetInsurersResponse {
                return GetInsurersResponse(parcel)
            }

            override fun newArray(size: Int): Array<GetInsurersResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
