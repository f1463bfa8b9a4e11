/*
 * Holds one fuel station record, decoded from JSON under the listed keys and passed between
 * Android components through a Parcel. writeToParcel flattens the plain fields, then the fuel
 * list, the location and the column map, with each collection preceded by its size. Creator reads
 * everything back in exactly that order, and nested objects are handled by their own writeToParcel
 * and CREATOR. Any change to one side's order must be mirrored on the other.
 */
package app.ray.smartdriver.fuel.benzuber.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.serialization.Serializable

@Serializable
data class Station(
    @Json(name = "StationID") val stationID: String,
    @Json(name = "Name") val name: String,
    @Json(name = "City") val city: String,
    @Json(name = "Address") val address: String,
    @Json(name = "Postpay") val postpay: Boolean,
    @Json(name = "OrderBefore") val orderBefore: Boolean,
    @Json(name = "TakeBefore") val takeBefore: Boolean,
    @Json(name = "Fuels") val fuels: List<StationFuels>,
    @Json(name = "Location") val location: StationLocation,
    @Json(name = "Columns") val columns: Map<String, StationColumns>
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(stationID)
        dest.writeString(name)
        dest.writeString(city)
        dest.writeString(address)
        // Booleans are stored as ints, 1 or 0, and read back as true for any nonzero value.
        dest.writeInt(if (postpay) 1 else 0)
        dest.writeInt(if (orderBefore) 1 else 0)
        dest.writeInt(if (takeBefore) 1 else 0)
        // The size prefix tells the reader how many entries follow; for two fuels it writes 2,
        // then two fuel records.
        dest.writeInt(fuels.size)
        fuels.forEach { it.writeToParcel(dest, flags) }
        location.writeToParcel(dest, flags)
        // The map is written as a count followed by key and column pairs, in the map's iteration
        // order.
        dest.writeInt(columns.size)
        columns.forEach {
            dest.writeString(it.key)
            it.value.writeToParcel(dest, flags)
        }
    }

    class Creator: Parcelable.Creator<Station> {
        /**
         * Covers the cast of the nullable-key map to Map<String, StationColumns> in the return
         * below.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): Station {
            val stationID = source.readString()
            val name = source.readString()
            val city = source.readString()
            val address = source.readString()
            val postpay = source.readInt() != 0
            val orderBefore = source.readInt() != 0
            val takeBefore = source.readInt() != 0
            val fuelsSize = source.readInt()
            val fuels = ArrayList<StationFuels>(fuelsSize)
            repeat(fuelsSize) { fuels.add(StationFuels.CREATOR.createFromParcel(source)) }
            val location = StationLocation.CREATOR.createFromParcel(source)
            val colSize = source.readInt()
            // Keys are stored as read, without a null check
            val columns = LinkedHashMap<String?, StationColumns>(colSize)
            // The LinkedHashMap keeps the written order, and a repeated key keeps only its last
            // column.
            repeat(colSize) { columns[source.readString()] = StationColumns.CREATOR.createFromParcel(source) }

            // Each !! throws if the matching string came back null.
            return Station(stationID!!, name!!, city!!, address!!, postpay, orderBefore, takeBefore, fuels, location, columns as Map<String, StationColumns>)
        }

        override fun newArray(size: Int): Array<Station?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Station> = Creator()
    }
}
