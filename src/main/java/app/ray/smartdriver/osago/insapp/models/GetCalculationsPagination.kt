/*
 * Holds the page number and page size for a calculations query, both optional and mapped to the
 * JSON keys page and page_size. Each Int is parcelled behind a 0/1 presence flag, so a null
 * survives the round trip.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetCalculationsPagination(
    @Json(name="page")
    val page: Int?,
    @Json(name="page_size")
    val pageSize: Int?
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		// For page = 3 this writes 1 then 3, and for null it writes only 0.
		if (page == null){
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(page)
		}
		if (pageSize == null){
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(pageSize)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<GetCalculationsPagination> = object :
			Parcelable.Creator<GetCalculationsPagination> {
			override fun createFromParcel(parcel: Parcel): GetCalculationsPagination = with(parcel) {
				return GetCalculationsPagination(
					if (readInt() == 0)
						null
					else
						readInt(),
					if (readInt() == 0)
						null
					else
						readInt()
				)
			}

			override fun newArray(size: Int): Array<GetCalculationsPagination?> = arrayOfNulls(size)
		}
	}
}
