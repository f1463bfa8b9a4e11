/*
 * Holds a client's email and phone for Moshi JSON mapping and Parcelable transfer, with both
 * written as strings in declaration order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Client(
    @Json(name = "email")
    val email: String,
    @Json(name = "phone")
    val phone: String
): Parcelable {
    /**
     * Both fields are non-null, so the !! throws a NullPointerException if the parcel holds a null
     * string here, and the read order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!,
        parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Client> {
        override fun createFromParcel(parcel: Parcel): Client {
            return Client(parcel)
        }

        override fun newArray(size: Int): Array<Client?> {
            return arrayOfNulls(size)
        }
    }
}
