/*
 * Carries a vehicle's VIN, registration document type, number and date, and the dk number and
 * date, as JSON through Moshi and as a Parcel between components. The document type is an enum
 * that Moshi reads from lowercase JSON strings, while the Parcel stores the constant's name
 * instead. Writer and creator must keep the same field order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class VehicleFullCheck(
        @Json(name = "vin") val vin: String,
        @Json(name = "document_type") val documentType: DocumentType,
        @Json(name = "document_num") val documentNum: String,
        @Json(name = "document_date") val documentDate: String,
        @Json(name = "dk_num") val dkNum: String,
        @Json(name = "dk_date") val dkDate: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(vin)
        // Writes the constant name, such as "Sts", not its value "sts"; createFromParcel relies on
        // this because enumValueOf matches names.
        writeString(documentType.name)
        writeString(documentNum)
        writeString(documentDate)
        writeString(dkNum)
        writeString(dkDate)
    }

    enum class DocumentType(val value: String) {

        @Json(name = "sts") Sts("sts"),
        @Json(name = "pts") Pts("pts");
    }

    class VehicleFullCheckCreator : Parcelable.Creator<VehicleFullCheck> {
        override fun createFromParcel(parcel: Parcel) = VehicleFullCheck(
                vin = parcel.readString()!!,
                documentType = enumValueOf<DocumentType>(parcel.readString()!!),
                documentNum = parcel.readString()!!,
                documentDate = parcel.readString()!!,
                dkNum = parcel.readString()!!,
                dkDate = parcel.readString()!!
        )
        override fun newArray(size: Int): Array<VehicleFullCheck?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleFullCheck> = VehicleFullCheckCreator()
    }
}
