/*
 * Describes a vehicle under snake_case JSON keys and copies it through a Parcel. The nested
 * Identifier and RegistrationCity objects are written inline by their own writeToParcel and read
 * back by their CREATORs. Their layouts therefore sit inside this one and must stay in step with
 * it.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Transport(
    @Json(name = "brand")
    private val brand: String,
    @Json(name = "identifier")
    private val identifier: Identifier,
    @Json(name = "is_personal_use")
    private val isPersonalUse: Boolean,
    @Json(name = "is_without_trailer")
    private val isWithoutTrailer: Boolean,
    @Json(name = "model")
    private val model: String,
    @Json(name = "power")
    private val power: Int,
    @Json(name = "registration_city")
    private val registrationCity: RegistrationCity,
    @Json(name = "year")
    private val year: Int,
    @Json(name = "registration_number")
    private val registrationNumber: String?
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        Identifier.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt(),
        RegistrationCity.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brand)
        identifier.writeToParcel(parcel, flags)
        // Booleans are stored as ints, 1 for true and 0 for false, and reading treats any nonzero
        // value as true.
        parcel.writeInt(if (isPersonalUse) 1 else 0)
        parcel.writeInt(if (isWithoutTrailer) 1 else 0)
        parcel.writeString(model)
        parcel.writeInt(power)
        registrationCity.writeToParcel(parcel, flags)
        parcel.writeInt(year)
        parcel.writeString(registrationNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Transport> {
        override fun createFromParcel(parcel: Parcel): Transport {
            return Transport(parcel)
        }

        override fun newArray(size: Int): Array<Transport?> {
            return arrayOfNulls(size)
        }
    }
}
