/*
 * Carries an owner's identity together with the passport number, date, code and issuing authority,
 * mapped to snake_case JSON keys by Moshi and passed between components as a Parcel. The eight
 * non-null strings are written in declaration order and read back by the creator in that order.
 * Since nothing marks field boundaries, adding, removing or reordering one field in only the
 * writer or only the reader shifts every later value.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class OwnerFullCheck(
        @Json(name = "firstname") val firstname: String,
        @Json(name = "middlename") val middlename: String,
        @Json(name = "lastname") val lastname: String,
        @Json(name = "birthdate") val birthdate: String,
        @Json(name = "passport_num") val passportNum: String,
        @Json(name = "passport_date") val passportDate: String,
        @Json(name = "passport_code") val passportCode: String,
        @Json(name = "passport_issued_by") val passportIssuedBy: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out){
        writeString(firstname)
        writeString(middlename)
        writeString(lastname)
        writeString(birthdate)
        writeString(passportNum)
        writeString(passportDate)
        writeString(passportCode)
        writeString(passportIssuedBy)
    }

    class OwnerFullCheckCreator : Parcelable.Creator<OwnerFullCheck> {
        /**
         * Reads the eight strings in writer order; a null at any position fails through !! with
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) = OwnerFullCheck(
                firstname = parcel.readString()!!,
                middlename = parcel.readString()!!,
                lastname = parcel.readString()!!,
                birthdate = parcel.readString()!!,
                passportNum = parcel.readString()!!,
                passportDate = parcel.readString()!!,
                passportCode = parcel.readString()!!,
                passportIssuedBy = parcel.readString()!!
        )
        override fun newArray(size: Int): Array<OwnerFullCheck?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OwnerFullCheck> = OwnerFullCheckCreator()
    }
}
