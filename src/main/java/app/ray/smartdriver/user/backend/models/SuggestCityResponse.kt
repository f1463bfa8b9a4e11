/*
 * Holds a city-suggestion reply with an error code, an optional message and an optional list of
 * SuggestCity, which Moshi maps from snake_case JSON keys and Android can pass in a Parcel.
 * writeToParcel and CREATOR.createFromParcel must use the same field order: an int code, a string
 * message, a 0/1 presence flag for the list, then its size and each city in turn.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class SuggestCityResponse(
    @Json(name = "error_code") val errorCode: Int,
    @Json(name = "error_message") val errorMessage: String? = null,
    @Json(name = "cities") val cities: List<SuggestCity>? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<SuggestCityResponse> {
        override fun createFromParcel(parcel: Parcel): SuggestCityResponse {
            val errorCode = parcel.readInt()
            val errorMessage = parcel.readString()
            val cities = let {
                // A flag of 0 means the list was null when written, so cities reads back as null;
                // an empty list is written as flag 1 and size 0, so it reads back as empty.
                val cityExists = parcel.readInt()
                if (cityExists == 0) {
                    return@let null
                }
                val size = parcel.readInt()
                var list = ArrayList<SuggestCity>(size)
                repeat(size) {
                    list.add(SuggestCity.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return SuggestCityResponse(errorCode, errorMessage, cities)
        }

        override fun newArray(size: Int): Array<SuggestCityResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorCode)
        dest.writeString(errorMessage)
        // The flag comes before the size so that a null list and an empty list stay distinct after
        // a round trip.
        cities?.also {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { city ->
                city.writeToParcel(dest, flags)
            }
        } ?: run { dest.writeInt(0) }
    }
}
