/*
 * Holds a request body whose properties Moshi maps to the JSON keys named in the @Json
 * annotations, and lets the same object be passed between Android components as a Parcel.
 * writeToParcel flattens the fields by hand and the private Parcel constructor rebuilds them. Both
 * must visit the fields in exactly the same order and with the same encoding: plain strings, a
 * counted driver map, nested Parcelables, enum names, and a 0/1 flag before each optional enum.
 * The nested enums limit flag-like fields to the few literal values the JSON may carry.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class FastOfferRequest(
    @Json(name = "brand") val brand: String,
    @Json(name = "model") val model: String,
    @Json(name = "volume") val volume: String,
    @Json(name = "power") val power: String,
    @Json(name = "year") val year: String,
    @Json(name = "number") val number: String,
    @Json(name = "vin") val vin: String,
    @Json(name = "city_registration") val cityRegistration: String,
    @Json(name = "city_use") val cityUse: String,
    @Json(name = "city_use_kladr") val cityUseKladr: String,
    @Json(name = "okato") val okato: String,
    @Json(name = "region_use") val regionUse: String,
    @Json(name = "region_use_kladr") val regionUseKladr: String,
    @Json(name = "vehicle_use_region") val vehicleUseRegion: String,
    @Json(name = "type_doc_num") val typeDocNum: String,
    @Json(name = "date_from") val dateFrom: String,
    @Json(name = "dk_number") val dkNumber: String,
    @Json(name = "dk_expire") val dkExpire: String,
    @Json(name = "doc_num") val docNum: String,
    @Json(name = "drivers") val drivers: Map<String, DriverFastCheck>,
    @Json(name = "owner_precalc") val ownerPrecalc: OwnerFastCheck,
    @Json(name = "request_id") val requestId: String,
    @Json(name = "LogRequests") val logRequests: LogRequests,
    @Json(name = "agree_osago_precalc") val agreeOsagoPrecalc: AgreeOsagoPrecalc,
    @Json(name = "goal_agree_osago_precalc") val goalAgreeOsagoPrecalc: GoalAgreeOsagoPrecalc,
    @Json(name = "hack_post") val hackPost: HackPost,
    @Json(name = "notrailer_agree_osago_precalc") val notrailerAgreeOsagoPrecalc: NotrailerAgreeOsagoPrecalc,
    @Json(name = "user_phone") val userPhone: String? = null,
    @Json(name = "insurer") val insurer: String? = null,
    @Json(name = "bitrix_id") val bitrixId: BitrixId? = null,
    @Json(name = "dateto") val dateto: Dateto? = null,
    @Json(name = "test") val test: Test? = null,
    @Json(name = "utm_source") val utmSource: String? = null
) : Parcelable {
    // Reads fields in the order writeToParcel wrote them. The !! on the first strings assumes the
    // writer never stored null there, which the non-null property types ensure.
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { size ->
            buildMap(size) {
                // The count was written just before the entries. For example, two drivers are read
                // as an int 2, then key, driver, key, driver. buildMap keeps this insertion order.
                repeat(size) {
                    // Relies on DriverFastCheck reading back exactly the bytes its own
                    // writeToParcel produced, or every later field shifts.
                    put(parcel.readString()!!, DriverFastCheck.CREATOR.createFromParcel(parcel))
                }
            }
        },
        OwnerFastCheck.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        LogRequests.valueOf(parcel.readString()!!),
        AgreeOsagoPrecalc.valueOf(parcel.readString()!!),
        GoalAgreeOsagoPrecalc.valueOf(parcel.readString()!!),
        HackPost.valueOf(parcel.readString()!!),
        NotrailerAgreeOsagoPrecalc.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) BitrixId.valueOf(parcel.readString()!!) else null,
        if (parcel.readInt() != 0) Dateto.valueOf(parcel.readString()!!) else null,
        if (parcel.readInt() != 0) Test.valueOf(parcel.readString()!!) else null,
        parcel.readString()
    )

    // Any field added, removed or reordered here must be changed identically in the private
    // constructor, since a Parcel carries no field names.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brand)
        parcel.writeString(model)
        parcel.writeString(volume)
        parcel.writeString(power)
        parcel.writeString(year)
        parcel.writeString(number)
        parcel.writeString(vin)
        parcel.writeString(cityRegistration)
        parcel.writeString(cityUse)
        parcel.writeString(cityUseKladr)
        parcel.writeString(okato)
        parcel.writeString(regionUse)
        parcel.writeString(regionUseKladr)
        parcel.writeString(vehicleUseRegion)
        parcel.writeString(typeDocNum)
        parcel.writeString(dateFrom)
        parcel.writeString(dkNumber)
        parcel.writeString(dkExpire)
        parcel.writeString(docNum)
        // The size goes first so the reader knows how many key and driver pairs follow.
        parcel.writeInt(drivers.size)
        drivers.forEach { (key, value) ->
            parcel.writeString(key)
            value.writeToParcel(parcel, 0)
        }
        ownerPrecalc.writeToParcel(parcel, 0)
        parcel.writeString(requestId)
        // Enums are stored by name and restored with valueOf, which throws
        // IllegalArgumentException if a constant is renamed between write and read.
        parcel.writeString(logRequests.name)
        parcel.writeString(agreeOsagoPrecalc.name)
        parcel.writeString(goalAgreeOsagoPrecalc.name)
        parcel.writeString(hackPost.name)
        parcel.writeString(notrailerAgreeOsagoPrecalc.name)
        // Nullable strings need no flag, because writeString accepts null and readString returns
        // it.
        parcel.writeString(userPhone)
        parcel.writeString(insurer)
        // The 1 or 0 flag tells the reader whether an enum name follows, since a missing enum has
        // no name to write.
        if (bitrixId != null) {
            parcel.writeInt(1)
            parcel.writeString(bitrixId.name)
        } else {
            parcel.writeInt(0)
        }
        if (dateto != null) {
            parcel.writeInt(1)
            parcel.writeString(dateto.name)
        } else {
            parcel.writeInt(0)
        }
        if (test != null) {
            parcel.writeInt(1)
            parcel.writeString(test.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(utmSource)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up this CREATOR to rebuild instances from a Parcel.
    companion object CREATOR : Parcelable.Creator<FastOfferRequest> {
        override fun createFromParcel(parcel: Parcel): FastOfferRequest {
            return FastOfferRequest(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as the Creator contract expects.
         */
        override fun newArray(size: Int): Array<FastOfferRequest?> {
            return arrayOfNulls(size)
        }
    }

    // The JSON value is either "Y" or an empty string, mapped to EMPTY.
    enum class LogRequests(val value: String) {
        @Json(name = "Y")
        Y("Y"),

        @Json(name = "")
        EMPTY("")
    }

    // With a single constant, Moshi can only write or accept "1" for this field.
    enum class AgreeOsagoPrecalc(val value: String) {
        @Json(name = "1")
        _1("1")
    }

    enum class GoalAgreeOsagoPrecalc(val value: String) {
        @Json(name = "1")
        _1("1")
    }

    enum class HackPost(val value: String) {
        @Json(name = "1")
        _1("1")
    }

    enum class NotrailerAgreeOsagoPrecalc(val value: String) {
        @Json(name = "1")
        _1("1")
    }

    enum class BitrixId(val value: String) {
        @Json(name = "1")
        _1("1")
    }

    // The only value accepted here is an empty string. Leaving the property null omits the key
    // instead.
    enum class Dateto(val value: String) {
        @Json(name = "")
        EMPTY("")
    }

    // Only a lowercase "y" matches here, unlike the uppercase "Y" used by LogRequests.
    enum class Test(val value: String) {
        @Json(name = "y")
        Y("y")
    }
}
