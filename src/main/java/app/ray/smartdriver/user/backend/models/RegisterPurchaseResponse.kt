/*
 * Carries a purchase server reply: a required error code plus optional lists of subscription and
 * in-app statuses, mapped from JSON by Moshi, with a hand-written Parcelable. writeToParcel and
 * CREATOR must keep the same order: the error code's enum name, then for each list a 0/1 presence
 * flag, followed when present by its size and each element.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode

data class RegisterPurchaseResponse(
    @Json(name = "error_code") val errorCode: PurchaseErrorCode,
    @Json(name = "subscriptions") val subscriptions: List<SubscriptionStatus>? = null,
    @Json(name = "inapps") val inapps: List<InAppStatus>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The enum travels by name, so reading uses valueOf, which throws on a name that is not a
        // PurchaseErrorCode constant.
        out.writeString(errorCode.name)
        // The presence flag keeps null apart from empty: an empty list writes 1 then size 0, while
        // null writes only 0.
        if (subscriptions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subscriptions.size)
            for (status in subscriptions) {
                // Each element uses its own writeToParcel, so SubscriptionStatus.CREATOR must read
                // back exactly what it writes, or every later field shifts.
                status.writeToParcel(out, flags)
            }
        }
        if (inapps == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(inapps.size)
            for (status in inapps) {
                status.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RegisterPurchaseResponse> {
            override fun createFromParcel(parcel: Parcel): RegisterPurchaseResponse =
                RegisterPurchaseResponse(
                    PurchaseErrorCode.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        // The list is presized to the stored count, and repeat reads exactly that
                        // many elements.
                        ArrayList<SubscriptionStatus>(size).apply {
                            repeat(size) {
                                add(SubscriptionStatus.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        ArrayList<InAppStatus>(size).apply {
                            repeat(size) {
                                add(InAppStatus.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                )

            override fun newArray(size: Int): Array<RegisterPurchaseResponse?> = arrayOfNulls(size)
        }
    }
}
