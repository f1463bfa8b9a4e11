/*
 * Pairs a calc_id with a response type taken from an enum mapped to the JSON strings "base64" and
 * "file". Both values are parceled as non-null strings.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetPolicyPdf(
    @Json(name = "calc_id") val calcId: String,
    @Json(name = "response_type") val responseType: ResponseType

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ResponseType.valueOf(parcel.readString()!!)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(calcId)
        // The enum is stored by its constant name, for example "Base64", and the constructor turns
        // it back with valueOf. Renaming a constant would make reading a parcel that holds the old
        // name throw.
        parcel.writeString(responseType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class ResponseType(val value: String) {
        @Json(name = "base64") Base64("base64"),
        @Json(name = "file") File("file")
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetPolicyPdf> {
            override fun createFromParcel(parcel: Parcel): GetPolicyPdf {
                return GetPolicyPdf(parcel)
            }

            override fun newArray(size: Int): Array<GetPolicyPdf?> {
                return arrayOfNulls(size)
            }
        }
    }
}
