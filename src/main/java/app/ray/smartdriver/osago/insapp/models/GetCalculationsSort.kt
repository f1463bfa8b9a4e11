/*
 * Holds a sort choice made of a field and an order, each an enum whose constants map to JSON
 * strings. It is parceled as a presence int plus the enum constant's name for each field.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class GetCalculationsSort(
    @Json(name = "field") val field: Field?,
    @Json(name = "order") val order: Order?
) : Parcelable {
    /**
     * valueOf throws IllegalArgumentException if the stored name matches no constant. The parcel
     * must therefore come from this class's writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Field.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else Order.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (field == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Kotlin constant name is written, for example "CreatedAt" and not its value
            // "created_at", because the reader resolves it with valueOf.
            parcel.writeString(field.name)
        }
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(order.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class Field(val value: String) {
        @Json(name = "created_at") CreatedAt("created_at")
    }

    enum class Order(val value: String) {
        @Json(name = "asc") Asc("asc"),
        @Json(name = "desc") Desc("desc")
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetCalculationsSort> {
            override fun createFromParcel(parcel: Parcel): GetCalculationsSort {
                return GetCalculationsSort(parcel)
            }

            override fun newArray(size: Int): Array<GetCalculationsSort?> {
                return arrayOfNulls(size)
            }
        }
    }
}
