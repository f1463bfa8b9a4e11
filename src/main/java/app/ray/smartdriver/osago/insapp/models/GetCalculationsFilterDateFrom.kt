/*
 * Holds the from/to string pair for the date_from range of the calculations filter. Both strings
 * are written to the parcel in field order, and null is carried by writeString, so no extra flag
 * precedes them.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetCalculationsFilterDateFrom(
    @Json(name="from")
    val from: String?,
    @Json(name="to")
    val to: String?
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(from)
		writeString(to)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<GetCalculationsFilterDateFrom> = object :
			Parcelable.Creator<GetCalculationsFilterDateFrom> {
			// The order must match writeToParcel, because swapping these reads would swap the
			// bounds.
			override fun createFromParcel(parcel: Parcel): GetCalculationsFilterDateFrom = with(parcel) {
				return GetCalculationsFilterDateFrom(readString(),
                    readString()
                )
			}

			override fun newArray(size: Int): Array<GetCalculationsFilterDateFrom?> = arrayOfNulls(size)
		}
	}
}
