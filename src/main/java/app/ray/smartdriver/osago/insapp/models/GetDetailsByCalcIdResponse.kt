package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * Wraps a details response made of an optional data payload, a log request id and a success flag,
 * all nullable. They are parceled in that fixed order, and the payload's bytes are delegated to
 * GetDetailsByCalcIdResponseData.
 */
data class GetDetailsByCalcIdResponse(
    @Json(name = "data") val data: GetDetailsByCalcIdResponseData?,
    @Json(name = "log_request_id") val logRequestId: String?,
    @Json(name = "success") val success: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else GetDetailsByCalcIdResponseData.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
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
            // A nullable Boolean takes up to two ints. success = false writes 1 then 0, and null
            // writes only 0. The constructor reads the second int only when the first is non-zero.
            parcel.writeInt(if (success) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetDetailsByCalcIdResponse> {
            override fun createFromParcel(parcel: Parcel): GetDetailsByCalcIdResponse {
                return GetDetailsByCalcIdResponse(parcel)
            }

            override fun newArray(size: Int): Array<GetDetailsByCalcIdResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
