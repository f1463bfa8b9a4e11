/*
 * Holds a driver's name, birth date, license start date and license number, with Moshi key
 * mapping, and makes them a Parcelable. writeToParcel writes the six strings in declaration order,
 * and createFromParcel reads them back in the same order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class DriverFastCheck(
    @Json(name = "firstname")
    val firstname: String,
    @Json(name = "middlename")
    val middlename: String,
    @Json(name = "lastname")
    val lastname: String,
    @Json(name = "birthdate")
    val birthdate: String,
    @Json(name = "license_from")
    val licenseFrom: String,
    @Json(name = "license_num")
    val licenseNum: String
) : Parcelable {

    class DriverFastCheckCreator : Parcelable.Creator<DriverFastCheck> {
        /**
         * The fields are non-null, so the writer never stores null, and !! fails only on a parcel
         * written in another layout.
         */
        override fun createFromParcel(source: Parcel) = DriverFastCheck(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<DriverFastCheck>(size)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstname)
        dest.writeString(middlename)
        dest.writeString(lastname)
        dest.writeString(birthdate)
        dest.writeString(licenseFrom)
        dest.writeString(licenseNum)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverFastCheck> = DriverFastCheckCreator()
    }
}
