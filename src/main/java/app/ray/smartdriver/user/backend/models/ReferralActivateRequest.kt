/*
 * Carries a referral activation report, keyed for Moshi by its @Json names and parcelled by hand
 * for Android. writeToParcel and CREATOR.createFromParcel handle the same fields in the same
 * order. Enums go in as constant names, the boolean goes in as an int, and only token may be null.
 * The nested Status enum lists the two values the status field may take.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class ReferralActivateRequest(
    @Json(name = "user_purchase") val userPurchase: Purchase,
    @Json(name = "invite_promo_code") val invitePromoCode: String,
    @Json(name = "status") val status: Status,
    @Json(name = "have_ride") val haveRide: Boolean,
    @Json(name = "user_id") val userId: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "device_os") val deviceOs: DeviceOs,
    @Json(name = "app_version") val appVersion: Long,
    @Json(name = "time_zone") val timeZone: Long,
    @Json(name = "token") val token: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        // The order must match createFromParcel field for field; a mismatch shifts every later
        // read onto the wrong property.
        out.writeString(userPurchase.name)
        out.writeString(invitePromoCode)
        out.writeString(status.name)
        // The parcel stores the flag as 1 or 0; the reader treats any nonzero int as true.
        out.writeInt(if (haveRide) 1 else 0)
        out.writeString(userId)
        out.writeString(deviceId)
        out.writeString(deviceOs.name)
        out.writeLong(appVersion)
        out.writeLong(timeZone)
        out.writeString(token)
    }

    enum class Status(
        val value: String
    ) {
        @Json(name = "PromoCode")
        PromoCode("PromoCode"),

        @Json(name = "Ride")
        Ride("Ride")
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReferralActivateRequest> {
            override fun createFromParcel(parcel: Parcel): ReferralActivateRequest {
                // valueOf throws IllegalArgumentException on an unknown name, and !! throws
                // NullPointerException if a required string comes back null.
                return ReferralActivateRequest(
                    userPurchase = Purchase.valueOf(parcel.readString()!!),
                    invitePromoCode = parcel.readString()!!,
                    status = Status.valueOf(parcel.readString()!!),
                    haveRide = parcel.readInt() != 0,
                    userId = parcel.readString()!!,
                    deviceId = parcel.readString()!!,
                    deviceOs = DeviceOs.valueOf(parcel.readString()!!),
                    appVersion = parcel.readLong(),
                    timeZone = parcel.readLong(),
                    token = parcel.readString()
                )
            }

            // Gives the framework an array of the requested size, with every slot null.
            override fun newArray(size: Int): Array<ReferralActivateRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
