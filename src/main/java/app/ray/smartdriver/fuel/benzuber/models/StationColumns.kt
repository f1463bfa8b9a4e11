/*
 * Holds one pump column of a station: its number and the fuel identifiers it serves, decoded from
 * JSON and parcelable. The number is written first and the string list second, and Creator reads
 * them back in that same order.
 */
package app.ray.smartdriver.fuel.benzuber.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.serialization.Serializable

@Serializable
data class StationColumns(
    @Json(name = "ColumnNumber") val columnNumber: String,
    @Json(name = "Fuels") val fuels: List<String>
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(columnNumber)
        dest.writeStringList(fuels)
    }

    class Creator: Parcelable.Creator<StationColumns> {
        override fun createFromParcel(source: Parcel): StationColumns {
            val columnNumber = source.readString()
            val fuels = source.createStringArrayList()
            // The !! throws if either value was read back as null.
            return StationColumns(columnNumber!!, fuels!!)
        }

        override fun newArray(size: Int): Array<StationColumns?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StationColumns> = Creator()
    }
}
