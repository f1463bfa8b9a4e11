/*
 * Carries one purchase report, both as JSON for Moshi and as an Android Parcelable. Moshi maps
 * each property to the snake_case key in its @Json annotation. The parcel form is written by hand
 * in writeToParcel and rebuilt by CREATOR.createFromParcel, which must read the same fields in the
 * same order. In the parcel, enums travel as their constant names, and the one nullable number,
 * sessionId, travels behind an int presence flag.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class PurchaseRequest(
    @Json(name = "name") val name: String,
    @Json(name = "purchase_type") val purchaseType: Purchase,
    @Json(name = "price") val price: Float,
    @Json(name = "currency") val currency: String,
    @Json(name = "sale") val sale: Sale,
    @Json(name = "data") val data: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs,
    @Json(name = "app_version") val appVersion: Long,
    @Json(name = "time_zone") val timeZone: Long,
    @Json(name = "event_from") val eventFrom: String? = null,
    @Json(name = "signature") val signature: String? = null,
    @Json(name = "session_id") val sessionId: Long? = null,
    @Json(name = "token") val token: String? = null,
    @Json(name = "appsflyer_id") val appsflyerId: String? = null,
    @Json(name = "advertising_id") val advertisingId: String? = null
) : Parcelable {
    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        // The write order here is the read order in createFromParcel; moving, adding or removing a
        // field on only one side shifts every later value onto the wrong property.
        out.writeString(name)
        // Stores the enum's constant name; the reader turns it back with valueOf, which throws
        // IllegalArgumentException for a name that matches no Purchase constant.
        out.writeString(purchaseType.name)
        out.writeFloat(price)
        out.writeString(currency)
        out.writeString(sale.name)
        out.writeString(data)
        out.writeString(userId)
        out.writeString(deviceId)
        out.writeString(deviceOs.name)
        out.writeLong(appVersion)
        out.writeLong(timeZone)
        // Nullable strings are written as they are, since writeString accepts null, and the reader
        // keeps them nullable.
        out.writeString(eventFrom)
        out.writeString(signature)
        // Presence flag first, then the value if there is one
        if (sessionId == null) {
            out.writeInt(0)
        } else {
            // For sessionId = 42 the parcel holds 1 then 42; for null it holds only 0, and the
            // reader skips readLong so token still lines up.
            out.writeInt(1)
            out.writeLong(sessionId)
        }
        out.writeString(token)
        out.writeString(appsflyerId)
        out.writeString(advertisingId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseRequest> {
            override fun createFromParcel(parcel: Parcel): PurchaseRequest {
                // Required strings use !!, so a null where the writer put a non-null value, or a
                // parcel read out of step, ends in NullPointerException.
                return PurchaseRequest(
                    name = parcel.readString()!!,
                    purchaseType = Purchase.valueOf(parcel.readString()!!),
                    price = parcel.readFloat(),
                    currency = parcel.readString()!!,
                    sale = Sale.valueOf(parcel.readString()!!),
                    data = parcel.readString()!!,
                    userId = parcel.readString()!!,
                    deviceId = parcel.readString()!!,
                    deviceOs = DeviceOs.valueOf(parcel.readString()!!),
                    appVersion = parcel.readLong(),
                    timeZone = parcel.readLong(),
                    eventFrom = parcel.readString(),
                    signature = parcel.readString(),
                    sessionId = if (parcel.readInt() == 0) null else parcel.readLong(),
                    token = parcel.readString(),
                    appsflyerId = parcel.readString(),
                    advertisingId = parcel.readString()
                )
            }

            // Gives the framework a typed array of the requested size, with every slot null.
            override fun newArray(size: Int): Array<PurchaseRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
