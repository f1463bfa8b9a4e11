/*
 * Carries one insurer's recalculation result parsed from JSON and packs it into a Parcel field by
 * field. The creator reads the fields back in the same order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class ReCalcInsurerResult(
    @Json(name = "bonus")
    val bonus: Float?,
    @Json(name = "insurer")
    val insurer: Int?,
    @Json(name = "pay_url")
    val payUrl: String?,
    @Json(name = "price")
    val price: Float?
) :Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable number is preceded by a presence flag. For example, a null bonus and an
        // insurer of 5 write 0, 1, 5, and a 0 flag makes the reader skip the value read.
        if (bonus == null ) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeFloat(bonus)
        }
        if (insurer == null ) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(insurer)
        }
        // payUrl has no flag because writeString and readString carry null themselves.
        parcel.writeString(payUrl)
        if (price == null ) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeFloat(price)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ReCalcInsurerResultCreator : Parcelable.Creator<ReCalcInsurerResult> {
        /**
         * Reads must match the write order: bonus, insurer, payUrl, price.
         */
        override fun createFromParcel(parcel: Parcel) = ReCalcInsurerResult(
            bonus = if (parcel.readInt() == 0) null else parcel.readFloat(),
            insurer = if (parcel.readInt() == 0) null else parcel.readInt(),
            payUrl = parcel.readString(),
            price = if (parcel.readInt() == 0) null else parcel.readFloat()
        )

        override fun newArray(size: Int) = arrayOfNulls<ReCalcInsurerResult?>(size)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReCalcInsurerResult> = ReCalcInsurerResultCreator()
    }
}
