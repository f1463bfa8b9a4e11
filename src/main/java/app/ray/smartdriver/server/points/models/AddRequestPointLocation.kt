/*
 * Holds a latitude and longitude pair that maps to JSON lat and lon and can be passed through
 * Android parcels.
 */
package app.ray.smartdriver.server.points.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class AddRequestPointLocation (
    @Json(name = "lat")
    val lat: Double,
    @Json(name = "lon")
    val lon: Double
) : Parcelable {
    /**
     * Writes lat before lon, and createFromParcel must read in the same order because the doubles
     * carry no tags.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lon)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddRequestPointLocation> = object : Parcelable.Creator<AddRequestPointLocation> {
            // Arguments are evaluated left to right, so the first double read becomes lat.
            override fun createFromParcel(parcel: Parcel) = AddRequestPointLocation(parcel.readDouble(), parcel.readDouble())
            override fun newArray(size: Int) = arrayOfNulls<AddRequestPointLocation?>(size)
        }
    }
}
