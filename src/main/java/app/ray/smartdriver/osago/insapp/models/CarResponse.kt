/*
 * Holds car lookup results in which every field is optional, with Moshi key mapping and Parcelable
 * support. Strings go into the Parcel directly, since a Parcel string can be null, while the two
 * Int? fields are each written as a presence flag followed by the value. createFromParcel must
 * read the twelve values in exactly the order writeToParcel writes them.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CarResponse(
    @Json(name = "number")
    val number: String? = null,
    @Json(name = "year")
    val year: String? = null,
    @Json(name = "power")
    val power: Int? = null,
    @Json(name = "volume")
    val volume: Int? = null,
    @Json(name = "brand")
    val brand: String? = null,
    @Json(name = "model")
    val model: String? = null,
    @Json(name = "data")
    val data: String? = null,
    @Json(name = "vin")
    val vin: String? = null,
    @Json(name = "pts")
    val pts: String? = null,
    @Json(name = "sts")
    val sts: String? = null,
    @Json(name = "dkNumber")
    val dkNumber: String? = null,
    @Json(name = "dkExpire")
    val dkExpire: String? = null
) : Parcelable {

    class CarResponseCreator: Parcelable.Creator<CarResponse> {
        /**
         * Each Int? reads a flag first and reads the number only when the flag is nonzero. For
         * example, power = null and volume = 150 are written as 0, 1, 150, so the reader leaves
         * power null and takes 150 as volume.
         */
        override fun createFromParcel(source: Parcel): CarResponse {
            return CarResponse(
                source.readString(),
                source.readString(),
                if (source.readInt() != 0)
                    source.readInt()
                else null,
                if (source.readInt() != 0)
                    source.readInt()
                else null,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<CarResponse>(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        dest.writeString(year)
        // The 1 marks that a value follows, and a lone 0 stands for null, since writeInt cannot
        // carry null.
        if (power != null) {
            dest.writeInt(1)
            dest.writeInt(power)
        } else {
            dest.writeInt(0)
        }
        if (volume != null) {
            dest.writeInt(1)
            dest.writeInt(volume)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(brand)
        dest.writeString(model)
        dest.writeString(data)
        dest.writeString(vin)
        dest.writeString(pts)
        dest.writeString(sts)
        dest.writeString(dkNumber)
        dest.writeString(dkExpire)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarResponse> = CarResponseCreator()
    }

    override fun describeContents() = 0
}
