/*
 * Holds a request body with a timestamp, user and device identifiers, OS, app version, time zone
 * and an optional token. Moshi maps the properties to snake_case keys, and Parcelable support lets
 * the object be passed between Android components.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class FirstRideRequest (

    @Json(name = "datetime")
    val datetime: Long,

    @Json(name = "user_id")
    val userId: String,

    @Json(name = "device_id")
    val deviceId: String,

    @Json(name = "device_os")
    val deviceOs: DeviceOs,

    @Json(name = "app_version")
    val appVersion: Long,

    @Json(name = "time_zone")
    val timeZone: Long,

    @Json(name = "token")
    val token: String? = null

) : Parcelable {

    /**
     * Values are written in constructor order, which createFromParcel must read back identically;
     * the enum is stored by its name, and token may be written as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(datetime)
        parcel.writeString(userId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceOs.name)
        parcel.writeLong(appVersion)
        parcel.writeLong(timeZone)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstRideRequest> {

        /**
         * This reads in the same order as writeToParcel. The non-null strings are asserted, and
         * valueOf throws if the stored name matches no DeviceOs constant.
         */
        override fun createFromParcel(parcel: Parcel): FirstRideRequest {
            return FirstRideRequest(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                DeviceOs.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FirstRideRequest?> {
            return arrayOfNulls(size)
        }
    }
}
