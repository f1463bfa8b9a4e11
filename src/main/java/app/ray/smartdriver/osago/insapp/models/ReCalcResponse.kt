/*
 * Wraps a recalculation response: an optional payload, a request log id and a success flag. They
 * are parcelled in that order and restored by the creator.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class ReCalcResponse(
    @Json(name = "data")
    val data: ReCalcResponseData?,
    @Json(name = "log_request_id")
    val logRequestId: String?,
    @Json(name = "success")
    val success: Boolean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // data is flagged before its nested record, so a null payload writes only 0.
        if (data == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        parcel.writeString(logRequestId)
        // success takes two ints, presence then value: false writes 1, 0, true writes 1, 1, and
        // null writes only 0.
        if (success == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (success) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ReCalcResponseCreator : Parcelable.Creator<ReCalcResponse> {
        /**
         * Reads back in write order; after a 1 flag, any non-zero second int becomes true.
         */
        override fun createFromParcel(parcel: Parcel) = ReCalcResponse(
            data= if (parcel.readInt() == 0) null else ReCalcResponseData.CREATOR.createFromParcel(parcel),
            logRequestId = parcel.readString(),
            success = if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<ReCalcResponse?>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReCalcResponse> = ReCalcResponseCreator()
    }
}
