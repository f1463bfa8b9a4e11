/*
 * Holds the body of a request that sends a document's number and name along with user, device,
 * app-version and time-zone data. Moshi maps each property to the snake_case key in its @Json
 * annotation. As a Parcelable, writeToParcel writes the fields in one fixed order and CREATOR
 * reads them back in that same order, so both lists must change together.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class SetDocumentRequest(
    @Json(name = "number") val number: String,
    @Json(name = "name") val name: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs,
    @Json(name = "app_version") val appVersion: Long,
    @Json(name = "time_zone") val timeZone: Long,
    @Json(name = "car_number") val carNumber: String? = null,
    @Json(name = "token") val token: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(number)
        out.writeString(name)
        out.writeString(userId)
        out.writeString(deviceId)
        // The enum travels as its constant name and is rebuilt with valueOf, so a name that
        // matches no constant throws IllegalArgumentException on read.
        out.writeString(deviceOs.name)
        out.writeLong(appVersion)
        out.writeLong(timeZone)
        out.writeString(carNumber)
        out.writeString(token)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SetDocumentRequest> = object : Parcelable.Creator<SetDocumentRequest> {
            // The first five reads use !! because those properties are non-null, so a null string
            // there throws NullPointerException, while carNumber and token may come back null.
            override fun createFromParcel(parcel: Parcel): SetDocumentRequest = SetDocumentRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                DeviceOs.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<SetDocumentRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
