package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * An insurer from the insurers list. Offers refer to it by id (ReCalcInsurerResult.insurer), the
 * screens show its name, and smsCheck says whether its full check needs a code from an SMS.
 */
data class InsureCompany(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "sms_check") val smsCheck: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(if (smsCheck) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InsureCompany> {
            override fun createFromParcel(parcel: Parcel): InsureCompany {
                return InsureCompany(parcel)
            }

            override fun newArray(size: Int): Array<InsureCompany?> {
                return arrayOfNulls(size)
            }
        }
    }
}
