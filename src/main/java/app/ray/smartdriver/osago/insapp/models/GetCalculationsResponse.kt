/*
 * Wraps the result of a calculations request: the payload, a log request id and a success flag,
 * read from JSON through Moshi and writable to an Android Parcel. The nested data is written by
 * GetCalculationsResponseData's own parcel code behind a presence flag.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetCalculationsResponse(
    @Json(name="data")
    val data: GetCalculationsResponseData?,
    @Json(name="log_request_id")
    val logRequestId: String?,
    @Json(name="success")
    val success: Boolean?
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		if (data == null){
			writeInt(0)
		} else {
			writeInt(1)
			data.writeToParcel(this, flags)
		}
		writeString(logRequestId)
		// A true success is written as 1, 1, false as 1, 0, and null as a lone 0, and
		// createFromParcel decodes it in that same order.
		if(success == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(if (success) 1 else 0)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<GetCalculationsResponse> = object :
			Parcelable.Creator<GetCalculationsResponse> {
			override fun createFromParcel(parcel: Parcel): GetCalculationsResponse = with(parcel) {
				return GetCalculationsResponse(
					if (readInt() == 0)
						null
					else
						GetCalculationsResponseData.CREATOR.createFromParcel(this),
					readString(),
					if(readInt() == 0) null else readInt() != 0
				)
			}

			override fun newArray(size: Int): Array<GetCalculationsResponse?> = arrayOfNulls(size)
		}
	}
}
