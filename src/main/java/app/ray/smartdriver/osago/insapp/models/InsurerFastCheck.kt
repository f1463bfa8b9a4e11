/*
 * Carries a name, birth date, passport number and phone under the @Json keys. It writes them to a
 * Parcel as six strings in declaration order, which InsurerFastCheckCreator reads back.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class InsurerFastCheck(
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
    @Json(name = "phone")
    val phone: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Values carry no keys inside the Parcel, so this order must match the creator's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstname)
        parcel.writeString(middlename)
        parcel.writeString(lastname)
        parcel.writeString(birthdate)
        parcel.writeString(passportNum)
        parcel.writeString(phone)
    }

    companion object {
        @JvmField
        val CREATOR = InsurerFastCheckCreator()
    }
}
