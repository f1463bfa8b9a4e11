/*
 * Holds one fine record and passes it between Android components as a Parcel. writeToParcel writes
 * the seventeen fields in constructor order, and CREATOR reads them back in exactly that order.
 * The Parcel carries no field names, so both lists must change together or every later value
 * shifts into the wrong field.
 */
package app.ray.smartdriver.fines.model

import android.os.Parcel
import android.os.Parcelable

data class FineResponse(
        val id: Long,
        val uin: String,
        val order_date: Long,
        val pay_before_date: Long,
        val koap: String,
        val description: String,
        val fine_date: Long,
        val sale_date: Long,
        val amount: Float,
        val division: String,
        val location: String,
        val photo: String,
        val sale_now: Long,
        val add_db_time: Long,
        val commission: Float,
        val payment_url: String,
        val sale_size: Float = 0f) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(uin)
        dest.writeLong(order_date)
        dest.writeLong(pay_before_date)
        dest.writeString(koap)
        dest.writeString(description)
        dest.writeLong(fine_date)
        dest.writeLong(sale_date)
        dest.writeFloat(amount)
        dest.writeString(division)
        dest.writeString(location)
        dest.writeString(photo)
        dest.writeLong(sale_now)
        dest.writeLong(add_db_time)
        dest.writeFloat(commission)
        dest.writeString(payment_url)
        // sale_size is written last and read last; its 0f default applies only to Kotlin calls
        // that omit it, never to parcel reads.
        dest.writeFloat(sale_size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FineResponse> = object : Parcelable.Creator<FineResponse> {
            // Each !! throws if the parcel holds a null string; writeToParcel only writes the
            // non-null String properties.
            override fun createFromParcel(source: Parcel) = FineResponse(
                    source.readLong(),
                    source.readString()!!,
                    source.readLong(),
                    source.readLong(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readLong(),
                    source.readLong(),
                    source.readFloat(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readLong(),
                    source.readLong(),
                    source.readFloat(),
                    source.readString()!!,
                    source.readFloat()
            )

            // Parcelable.Creator requires an array of the requested size, which is filled with
            // nulls.
            override fun newArray(size: Int): Array<FineResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
