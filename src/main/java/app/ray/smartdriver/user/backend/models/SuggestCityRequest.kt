/*
 * Holds the input text and last known coordinates sent when asking for city suggestions. All three
 * are optional, and the coordinates are strings rather than numbers. As a Parcelable, it writes
 * and reads the three strings in the same order.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class SuggestCityRequest(
    @Json(name = "input") val input: String? = null,
    @Json(name = "last_latitude") val lastLatitude: String? = null,
    @Json(name = "last_longitude") val lastLongitude: String? = null
) : Parcelable {

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(input)
        out.writeString(lastLatitude)
        out.writeString(lastLongitude)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SuggestCityRequest> = object : Parcelable.Creator<SuggestCityRequest> {
            // Each nullable read pairs with a nullable write, so a null input or coordinate
            // survives the round trip.
            override fun createFromParcel(parcel: Parcel): SuggestCityRequest = SuggestCityRequest(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<SuggestCityRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
