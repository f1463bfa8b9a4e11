/*
 * Holds a person's name, birth date and passport details, with Moshi mapping snake_case JSON keys,
 * and makes them a Parcelable. The nine strings are written in declaration order, and
 * createFromParcel reads them back in that same order, so adding or moving a field means changing
 * both sides together.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CitizenFullCheck(
    @Json(name = "firstname")
    val firstname: String,
    @Json(name = "middlename")
    val middlename: String,
    @Json(name = "lastname")
    val lastname: String,
    @Json(name = "birthdate")
    val birthdate: String,
    @Json(name = "passport_num")
    val passportNum: String,
    @Json(name = "passport_date")
    val passportDate: String,
    @Json(name = "passport_code")
    val passportCode: String,
    @Json(name = "passport_issued_by")
    val passportIssuedBy: String,
    @Json(name = "passport_address")
    val passportAddress: String
) : Parcelable {

    class CitizenFullCheckCreator : Parcelable.Creator<CitizenFullCheck> {
        /**
         * Reads by position, not by name: the arguments follow the constructor and writeToParcel
         * order, and !! throws if a null string is read.
         */
        override fun createFromParcel(source: Parcel) = CitizenFullCheck(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CitizenFullCheck>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstname)
        dest.writeString(middlename)
        dest.writeString(lastname)
        dest.writeString(birthdate)
        dest.writeString(passportNum)
        dest.writeString(passportDate)
        dest.writeString(passportCode)
        dest.writeString(passportIssuedBy)
        dest.writeString(passportAddress)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CitizenFullCheck> = CitizenFullCheckCreator()
    }
}
