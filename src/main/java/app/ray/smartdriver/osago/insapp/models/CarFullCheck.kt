/*
 * Holds a car's VIN, document type, number and date, plus the dk number and date, with Moshi
 * mapping each property to a snake_case JSON key, and makes them a Parcelable. writeToParcel and
 * createFromParcel must handle the six values in the same order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CarFullCheck(
    @Json(name = "vin")
    val vin: String,
    @Json(name = "document_type")
    val documentType: DocumentType,
    @Json(name = "document_num")
    val documentNum: String,
    @Json(name = "document_date")
    val documentDate: String,
    @Json(name = "dk_num")
    val dkNum: String,
    @Json(name = "dk_date")
    val dkDate: String
) : Parcelable {

    enum class DocumentType(val value: String) {
        @Json(name = "sts")
        Sts("sts"),

        @Json(name = "pts")
        Pts("pts")
    }

    class CarFullCheckCreator : Parcelable.Creator<CarFullCheck> {
        override fun createFromParcel(source: Parcel) = CarFullCheck(
            source.readString()!!,
            DocumentType.valueOf(source.readString()!!),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CarFullCheck>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vin)
        dest.writeString(documentType.name)
        dest.writeString(documentNum)
        dest.writeString(documentDate)
        dest.writeString(dkNum)
        dest.writeString(dkDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarFullCheck> = CarFullCheckCreator()
    }
}
