/*
 * Wraps a single unparsed address string under the JSON key raw and parcels it as one string; the
 * !! on read throws if that string is null.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DocumentAddress(
    @Json(name = "raw")
    val raw: String
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(raw)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentAddress> {
        override fun createFromParcel(parcel: Parcel): DocumentAddress {
            return DocumentAddress(parcel)
        }

        override fun newArray(size: Int): Array<DocumentAddress?> {
            return arrayOfNulls(size)
        }
    }
}
