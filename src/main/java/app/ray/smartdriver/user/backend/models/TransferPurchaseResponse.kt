/*
 * Holds a purchase server reply, an error code with optional subscription and in-app status lists
 * mapped by Moshi, and makes it Parcelable by hand. The parcel holds the enum name first. Each
 * list is then written as a 0/1 presence flag and, when present, its size followed by its
 * elements. The CREATOR reads them back in that same order.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode

data class TransferPurchaseResponse(
    @Json(name = "error_code") val errorCode: PurchaseErrorCode,
    @Json(name = "subscriptions") val subscriptions: List<SubscriptionStatus>? = null,
    @Json(name = "inapps") val inapps: List<InAppStatus>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The error code is written as its constant name and restored with valueOf, which throws
        // for a name the enum does not contain.
        out.writeString(errorCode.name)
        // Writing 0 for null and 1 plus a size otherwise lets an empty list survive the round trip
        // as empty rather than null.
        if (subscriptions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subscriptions.size)
            for (status in subscriptions) {
                status.writeToParcel(out, flags)
            }
        }
        if (inapps == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(inapps.size)
            for (status in inapps) {
                // Elements go through InAppStatus's own writeToParcel. Any mismatch with
                // InAppStatus.CREATOR misaligns everything read after it.
                status.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransferPurchaseResponse> {
            override fun createFromParcel(parcel: Parcel): TransferPurchaseResponse =
                TransferPurchaseResponse(
                    PurchaseErrorCode.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        // The size read just before sets both the list capacity and how many
                        // elements repeat reads.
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

            override fun newArray(size: Int): Array<TransferPurchaseResponse?> = arrayOfNulls(size)
        }
    }
}
