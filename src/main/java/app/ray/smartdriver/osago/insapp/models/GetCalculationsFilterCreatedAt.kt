/*
 * Holds the from/to string pair for the created_at range of the calculations filter. It is
 * parcelled as two strings in field order, and writeString handles null itself, so no presence
 * flag is needed.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetCalculationsFilterCreatedAt(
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
		val CREATOR: Parcelable.Creator<GetCalculationsFilterCreatedAt> = object :
			Parcelable.Creator<GetCalculationsFilterCreatedAt> {
			// Reads from first and then to, matching the order writeToParcel uses.
			override fun createFromParcel(parcel: Parcel): GetCalculationsFilterCreatedAt = with(parcel) {
				return GetCalculationsFilterCreatedAt(readString(),
                    readString()
                )
			}

			override fun newArray(size: Int): Array<GetCalculationsFilterCreatedAt?> = arrayOfNulls(size)
		}
	}
}
