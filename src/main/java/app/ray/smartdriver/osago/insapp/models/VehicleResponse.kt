/*
 * Holds vehicle details that arrive as JSON with upper-case keys, every field nullable, and copies
 * them through a Parcel. Strings go through writeString and readString, which carry null. Each
 * Long or Int is preceded by an int marker, 0 for null and 1 for present, so a missing number
 * takes one int and a present one takes two. writeToParcel and the private constructor must follow
 * the same field order. Only the public fields can be read by other code.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class VehicleResponse(
    @Json(name = "BRAND")
    val BRAND: String?,
    @Json(name = "COLOR_NAME")
    private val COLOR_NAME: String?,
    @Json(name = "DATA")
    private val DATA: Long?,
    @Json(name = "DK_EXPIRE")
    val DK_EXPIRE: Long?,
    @Json(name = "DK_EXPIRE_FORMATE")
    private val DK_EXPIRE_FORMATE: String?,
    @Json(name = "DK_NUMBER")
    val DK_NUMBER: String?,
    @Json(name = "MODEL")
    val MODEL: String?,
    @Json(name = "NUMBER")
    val NUMBER: String?,
    @Json(name = "POWER")
    val POWER: Int?,
    @Json(name = "PTS")
    val PTS: String?,
    @Json(name = "STS")
    val STS: String?,
    @Json(name = "VIN")
    val VIN: String?,
    @Json(name = "VOLUME")
    private val VOLUME: Int?,
    @Json(name = "YEAR")
    val YEAR: Int?
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(BRAND)
        parcel.writeString(COLOR_NAME)
        // The marker is written even for null, so that the reader's next readInt lines up with the
        // following field.
        if (DATA == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(DATA)
        }
        if (DK_EXPIRE == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(DK_EXPIRE)
        }
        parcel.writeString(DK_EXPIRE_FORMATE)
        parcel.writeString(DK_NUMBER)
        parcel.writeString(MODEL)
        parcel.writeString(NUMBER)
        if (POWER == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(POWER)
        }
        parcel.writeString(PTS)
        parcel.writeString(STS)
        parcel.writeString(VIN)
        if (VOLUME == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(VOLUME)
        }
        // YEAR is the last field, so its marker and value end this object's data in the Parcel.
        if (YEAR == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(YEAR)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleResponse> {
        override fun createFromParcel(parcel: Parcel): VehicleResponse {
            return VehicleResponse(parcel)
        }

        override fun newArray(size: Int): Array<VehicleResponse?> {
            return arrayOfNulls(size)
        }
    }
}
