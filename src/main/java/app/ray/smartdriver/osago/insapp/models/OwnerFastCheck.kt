/*
 * Carries an owner's name, birthdate, passport number and phone as JSON through Moshi and as a
 * Parcel between components. All six fields are non-null strings, written in declaration order and
 * read back in that same order by the creator, so both lists must change together.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class OwnerFastCheck(
        @Json(name = "firstname") val firstname: String,
        @Json(name = "middlename") val middlename: String,
        @Json(name = "lastname") val lastname: String,
        @Json(name = "birthdate") val birthdate: String,
        @Json(name = "passport_num") val passportNum: String,
        @Json(name = "phone") val phone: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(firstname)
        writeString(middlename)
        writeString(lastname)
        writeString(birthdate)
        writeString(passportNum)
        writeString(phone)
    }

    class OwnerFastCheckCreator : Parcelable.Creator<OwnerFastCheck> {
        /**
         * Each !! throws NullPointerException if the parcel yields null at that position;
         * writeToParcel only ever writes these non-null fields, so a parcel it produced reads back
         * whole.
         */
        override fun createFromParcel(parcel: Parcel) = OwnerFastCheck(
                firstname = parcel.readString()!!,
                middlename = parcel.readString()!!,
                lastname = parcel.readString()!!,
                birthdate = parcel.readString()!!,
                passportNum = parcel.readString()!!,
                phone = parcel.readString()!!
        )
        override fun newArray(size: Int): Array<OwnerFastCheck?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OwnerFastCheck> = OwnerFastCheckCreator()
    }
}
