package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import o.qw2

/**
 * Every field is non-null, so writeToParcel writes six plain strings with no presence flags.
 */
data class OwnerFastCheck(
        @qw2(name = "firstname") val firstname: String,
        @qw2(name = "middlename") val middlename: String,
        @qw2(name = "lastname") val lastname: String,
        @qw2(name = "birthdate") val birthdate: String,
        @qw2(name = "passport_num") val passportNum: String,
        @qw2(name = "phone") val phone: String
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
         * Reads in write order. !! throws NullPointerException if a string slot holds null, for
         * example when the reading and writing field orders differ.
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
