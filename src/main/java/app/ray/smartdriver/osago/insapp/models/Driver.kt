/*
 * Holds a driver's birthdate, name parts, license and optional gender for Moshi JSON mapping and
 * Parcelable transfer. Fields are parcelled in declaration order, and the license is embedded
 * through its own parcel methods.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Driver(
    @Json(name = "birthdate")
    val birthdate: String,
    @Json(name = "firstname")
    val firstname: String,
    @Json(name = "lastname")
    val lastname: String,
    @Json(name = "license")
    val license: License,
    @Json(name = "gender")
    val gender: Gender?,
    @Json(name = "middlename")
    val middlename: String?
): Parcelable {

    enum class Gender(val value: String) {

        @Json(name = "male")
        Male("male"),
        @Json(name = "female")
        Female("female");
    }
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        License.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Gender.valueOf(parcel.readString()!!),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(birthdate)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        // The license data sits between lastname and the gender flag, so its own read and write
        // must consume the same number of values or every later field is misread.
        license.writeToParcel(parcel, flags)
        if (gender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(gender.name)
        }
        parcel.writeString(middlename)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Driver> {
        override fun createFromParcel(parcel: Parcel): Driver {
            return Driver(parcel)
        }

        override fun newArray(size: Int): Array<Driver?> {
            return arrayOfNulls(size)
        }
    }
}
