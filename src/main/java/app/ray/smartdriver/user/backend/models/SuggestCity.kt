/*
 * Holds one city suggestion from the backend, with every property defaulting to null so that a
 * reply missing any key still yields an object. Parcel round trips keep nulls, because writeString
 * and readString both accept null, and the six strings go out and come back in one order.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class SuggestCity(
    @Json(name = "city") val city: String? = null,
    @Json(name = "city_kladr") val cityKladr: String? = null,
    @Json(name = "city_okato") val cityOkato: String? = null,
    @Json(name = "region") val region: String? = null,
    @Json(name = "region_kladr") val regionKladr: String? = null,
    @Json(name = "region_auto_code") val regionAutoCode: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(city)
        out.writeString(cityKladr)
        out.writeString(cityOkato)
        out.writeString(region)
        out.writeString(regionKladr)
        out.writeString(regionAutoCode)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SuggestCity> = object : Parcelable.Creator<SuggestCity> {
            // Reads bind to the constructor by position, so swapping two lines here or in
            // writeToParcel would exchange those values without any error, since all six are
            // strings.
            override fun createFromParcel(parcel: Parcel): SuggestCity = SuggestCity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<SuggestCity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
