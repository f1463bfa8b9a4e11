/*
 * Holds one insurance offer that Moshi maps from JSON (the snake_case keys in @Json), and lets it
 * travel between Android components as a Parcel. writeToParcel and OfferResponseCreator form a
 * pair: the reader must take values in exactly the order the writer puts them, so a new field has
 * to go in at the same position in both. Every field may be null, so the nullable Int and Float
 * values carry a presence flag, while strings rely on writeString handling null.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class OfferResponse(
        @Json(name = "price") val price: String? = null,
        @Json(name = "insurer") val insurer: Int? = null,
        @Json(name = "buy_id") val buyId: String? = null,
        @Json(name = "buy_link") val buyLink: String? = null,
        @Json(name = "bonus") val bonus: Float? = null,
        @Json(name = "kbm") val kbm: Float? = null,
        @Json(name = "error") val error: String? = null,
        @Json(name = "error_code") val errorCode: String? = null,
        @Json(name = "error_message") val errorMessage: String? = null,
        @Json(name = "new_window") val newWindow: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(price)
        // Parcel has no null for primitives, so a 1 flag precedes the value and a lone 0 stands
        // for null; for example insurer = null writes only 0, and the reader returns null without
        // reading a second int.
        if (insurer != null) {
            writeInt(1)
            writeInt(insurer)
        } else {
            writeInt(0)
        }
        writeString(buyId)
        writeString(buyLink)
        if (bonus != null) {
            writeInt(1)
            writeFloat(bonus)
        } else {
            writeInt(0)
        }
        if (kbm != null) {
            writeInt(1)
            writeFloat(kbm)
        } else {
            writeInt(0)
        }
        writeString(error)
        writeString(errorCode)
        writeString(errorMessage)
        writeString(newWindow)
    }

    class OfferResponseCreator : Parcelable.Creator<OfferResponse> {
        /**
         * Kotlin evaluates named arguments in the order they are written, so each readInt flag is
         * consumed just before the value it guards, matching the write order.
         */
        override fun createFromParcel(parcel: Parcel) = OfferResponse(
                price = parcel.readString(),
                insurer = if (parcel.readInt() != 0) parcel.readInt() else null,
                buyId = parcel.readString(),
                buyLink = parcel.readString(),
                bonus = if (parcel.readInt() != 0) parcel.readFloat() else null,
                kbm = if (parcel.readInt() != 0) parcel.readFloat() else null,
                error = parcel.readString(),
                errorCode = parcel.readString(),
                errorMessage = parcel.readString(),
                newWindow = parcel.readString()
        )
        override fun newArray(size: Int): Array<OfferResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfferResponse> = OfferResponseCreator()
    }
}
