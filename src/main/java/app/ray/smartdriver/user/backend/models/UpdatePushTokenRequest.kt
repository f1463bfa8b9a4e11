/*
 * Holds a request that registers a push token for a user and device, which Moshi serializes under
 * snake_case keys and which can also travel in an Android Parcel. The parcel holds seven values in
 * constructor order: four strings, two longs, then the optional token.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class UpdatePushTokenRequest(
    @Json(name = "push_token") val pushToken: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs,
    @Json(name = "app_version") val appVersion: Long,
    @Json(name = "time_zone") val timeZone: Long,
    @Json(name = "token") val token: String? = null
): Parcelable {

    companion object CREATOR : Parcelable.Creator<UpdatePushTokenRequest> {
        override fun createFromParcel(parcel: Parcel): UpdatePushTokenRequest {
            // The reads mirror writeToParcel exactly. The first four strings are asserted
            // non-null, so a null in any of them throws a NullPointerException. An unrecognized
            // name makes DeviceOs.valueOf throw IllegalArgumentException.
            return UpdatePushTokenRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                DeviceOs.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UpdatePushTokenRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pushToken)
        dest.writeString(userId)
        dest.writeString(deviceId)
        // The enum is written by its constant name so createFromParcel can rebuild it with
        // valueOf.
        dest.writeString(deviceOs.name)
        dest.writeLong(appVersion)
        dest.writeLong(timeZone)
        // A null token is written as is and reads back as null.
        dest.writeString(token)
    }
}
