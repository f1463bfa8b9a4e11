/*
 * Holds a diagnostic card's number and its valid_to value, kept as a plain string with no date
 * parsing, for Moshi JSON mapping and Parcelable transfer.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DiagnosticCard(
    @Json(name = "number")
    val number: String,
    @Json(name = "valid_to")
    val validTo: String
): Parcelable {
    /**
     * Reads number and then validTo, the same order writeToParcel uses, because swapping either
     * side would silently exchange the two fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!,
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        parcel.writeString(validTo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiagnosticCard> {
        override fun createFromParcel(parcel: Parcel): DiagnosticCard {
            return DiagnosticCard(parcel)
        }

        override fun newArray(size: Int): Array<DiagnosticCard?> {
            return arrayOfNulls(size)
        }
    }
}
