package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * A driver's licence. The JSON names follow Document, the other identity document of this API
 * (the sources give no names for the licence itself).
 */
data class License(
    @Json(name = "issue_date")
    val issueDate: String,
    @Json(name = "number")
    val number: String,
    @Json(name = "series")
    val series: String,
    @Json(name = "type")
    val type: DocType
): Parcelable {

    /**
     * The Json names set the JSON form, and value repeats it. Parcels store the constant name
     * instead.
     */
    enum class DocType(val value: String) {

        @Json(name = "russian")
        Russian("russian"),
        @Json(name = "foreign")
        Foreign("foreign");
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        DocType.valueOf(parcel.readString()!!)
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

    companion object CREATOR : Parcelable.Creator<License> {
        override fun createFromParcel(parcel: Parcel): License {
            return License(parcel)
        }

        override fun newArray(size: Int): Array<License?> {
            return arrayOfNulls(size)
        }
    }
}
