/*
 * Holds the body of a request that sends finesByDocs as a single string together with user,
 * device, app-version and time-zone data, with JSON keys taken from the @Json annotations. As a
 * Parcelable, it writes and reads its seven values in the same fixed order.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class SetKnownFinesRequest(
    @Json(name = "fines_by_docs") val finesByDocs: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs,
    @Json(name = "app_version") val appVersion: Long,
    @Json(name = "time_zone") val timeZone: Long,
    @Json(name = "token") val token: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(finesByDocs)
        out.writeString(userId)
        out.writeString(deviceId)
        // DeviceOs is stored by constant name and restored with valueOf, which throws
        // IllegalArgumentException for an unknown name.
        out.writeString(deviceOs.name)
        out.writeLong(appVersion)
        out.writeLong(timeZone)
        out.writeString(token)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SetKnownFinesRequest> = object : Parcelable.Creator<SetKnownFinesRequest> {
            // Only token may come back null, because the three leading strings and the enum name
            // are read with !! and throw NullPointerException if absent.
            override fun createFromParcel(parcel: Parcel): SetKnownFinesRequest = SetKnownFinesRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                DeviceOs.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<SetKnownFinesRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
