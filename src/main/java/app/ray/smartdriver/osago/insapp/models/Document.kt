/*
 * Holds a document's issue date, number, series and type for Moshi JSON mapping and Parcelable
 * transfer, with the type limited to the two constants of Type.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Document(
    @Json(name = "issue_date")
    val issueDate: String,
    @Json(name = "number")
    val number: String,
    @Json(name = "series")
    val series: String,
    @Json(name = "type")
    val type: Type
): Parcelable {

    enum class Type(val value: String) {

        @Json(name = "sts")
        Sts("sts"),
        @Json(name = "pts")
        Pts("pts");
    }
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        Type.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(issueDate)
        parcel.writeString(number)
        parcel.writeString(series)
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Document> {
        override fun createFromParcel(parcel: Parcel): Document {
            return Document(parcel)
        }

        override fun newArray(size: Int): Array<Document?> {
            return arrayOfNulls(size)
        }
    }
}
