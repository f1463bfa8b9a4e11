/*
 * Carries a person's name, birth date and passport details under the JSON keys given by @Json. It
 * writes them to a Parcel as eight strings in declaration order, which InsuredFullCheckCreator
 * reads back.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class InsuredFullCheck(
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
    @Json(name = "passport_code")
    val passportCode: String,
    @Json(name = "passport_issued_by")
    val passportIssuedBy: String,
    @Json(name = "passport_address")
    val passportAddress: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Every field is non-null and stored as a plain string; the creator reads them with !!, so
     * this order and its order must stay identical.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstname)
        parcel.writeString(middlename)
        parcel.writeString(lastname)
        parcel.writeString(birthdate)
        parcel.writeString(passportNum)
        parcel.writeString(passportCode)
        parcel.writeString(passportIssuedBy)
        parcel.writeString(passportAddress)
    }

    companion object {
        @JvmField
        val CREATOR = InsuredFullCheckCreator()
    }
}
