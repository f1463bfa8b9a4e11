/*
 * Carries a map from strings to strings across a Parcel. writeToParcel writes the size, then each
 * key followed by its value, and createFromParcel reads them back in that order. For example, a
 * map holding only "a" to "b" is written as 1, "a", "b".
 */
package app.ray.smartdriver.fines.fragment

import android.os.Parcel
import android.os.Parcelable

data class SupportMetadata(
    val values: HashMap<String, String> = hashMapOf()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SupportMetadata> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): SupportMetadata {
            // The size comes first. It presizes the map and sets how many key/value pairs the loop
            // reads.
            val size = parcel.readInt()
            // Entries are taken as read, null strings included
            val values = HashMap<String?, String?>(size)

            repeat(size) {
                // A key that is read twice keeps the later value.
                values[parcel.readString()] = parcel.readString()
            }

            return SupportMetadata(values as HashMap<String, String>)
        }

        override fun newArray(size: Int): Array<SupportMetadata?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(values.size)

        // Pairs follow HashMap iteration order, which the reader doesn't rely on, because each
        // value directly follows its key.
        values.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }
}
