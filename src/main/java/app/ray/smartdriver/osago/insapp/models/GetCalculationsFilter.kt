/*
 * Holds the optional filter fields for a calculations query, mapped to snake_case JSON keys
 * through Moshi's @Json, and lets the whole filter be written to an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must stay in step: fields go out and come back in constructor
 * order, and non-string nullable values carry a leading 0/1 presence int. The two nested date
 * ranges use their own parcel code.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetCalculationsFilter(
    @Json(name="brand")
    val brand: String?,
    @Json(name="created_at")
    val createdAt: GetCalculationsFilterCreatedAt?,
    @Json(name="date_from")
    val dateFrom: GetCalculationsFilterDateFrom?,
    @Json(name="dc_number")
    val dcNumber: String?,
    @Json(name="dc_valid_to")
    val dcValidTo: String?,
    @Json(name="document_number")
    val documentNumber: String?,
    @Json(name="document_series")
    val documentSeries: String?,
    @Json(name="document_type")
    val documentType: DocumentType?,
    @Json(name="is_drivers_unlimited")
    val isDriversUnlimited: Boolean?,
    @Json(name="is_paid")
    val isPaid: Boolean?,
    @Json(name="model")
    val model: String?,
    @Json(name="power")
    val power: Int?,
    @Json(name="registration_number")
    val registrationNumber: String?,
    @Json(name="vin")
    val vin: String?,
    @Json(name="with_price")
    val withPrice: Boolean?,
    @Json(name="year")
    val year: Int?
) : Parcelable {
	override fun describeContents() = 0

	/**
	 * The parcel holds no field names, so reads depend only on position; adding, removing or
	 * reordering a field here needs the same change in createFromParcel.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(brand)
		// The presence flag comes first: 0 means null and nothing follows, while 1 means the
		// nested object's fields follow inline.
		if (createdAt == null) {
			writeInt(0)
		} else {
			writeInt(1)
			createdAt.writeToParcel(this, flags)
		}
		if (dateFrom == null) {
			writeInt(0)
		} else {
			writeInt(1)
			dateFrom.writeToParcel(this, flags)
		}
		writeString(dcNumber)
		writeString(dcValidTo)
		writeString(documentNumber)
		writeString(documentSeries)
		if(documentType == null) {
			writeInt(0)
		} else {
			writeInt(1)
			// The constant name, such as "Sts", is stored rather than its JSON value, because the
			// reader rebuilds it with DocumentType.valueOf.
			writeString(documentType.name)
		}
		if(isDriversUnlimited == null) {
			writeInt(0)
		} else {
			writeInt(1)
			// A set Boolean takes two ints, so false becomes 1 then 0, while null is a single 0.
			writeInt(if (isDriversUnlimited) 1 else 0)
		}
		if(isPaid == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(if (isPaid) 1 else 0)
		}
		writeString(model)
		if(power == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(power)
		}
		writeString(registrationNumber)
		writeString(vin)
		if(withPrice == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(if (withPrice) 1 else 0)
		}
		if(year == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(year)
		}
	}

	enum class DocumentType(val value: String) {
		@Json(name="sts")
		Sts("sts"),
		@Json(name="pts")
		Pts("pts")
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<GetCalculationsFilter> = object :
			Parcelable.Creator<GetCalculationsFilter> {
			// Each slot is read in the order writeToParcel wrote it, and every readInt() == 0
			// check consumes the presence flag before any payload is read.
			override fun createFromParcel(parcel: Parcel): GetCalculationsFilter = with(parcel) {
				return GetCalculationsFilter(readString(),
					if (readInt() == 0)
						null
					else
						GetCalculationsFilterCreatedAt.CREATOR.createFromParcel(this),
					if (readInt() == 0)
						null
					else
						GetCalculationsFilterDateFrom.CREATOR.createFromParcel(this),
					readString(),
					readString(),
					readString(),
					readString(),
					if(readInt() == 0) null else DocumentType.valueOf(readString()!!),
					if(readInt() == 0) null else readInt() != 0,
					if(readInt() == 0) null else readInt() != 0,
					readString(),
					if(readInt() == 0) null else readInt(),
					readString(),
					readString(),
					if(readInt() == 0) null else readInt() != 0,
					if(readInt() == 0) null else readInt()
				)
			}

			override fun newArray(size: Int): Array<GetCalculationsFilter?> = arrayOfNulls(size)
		}
	}
}
