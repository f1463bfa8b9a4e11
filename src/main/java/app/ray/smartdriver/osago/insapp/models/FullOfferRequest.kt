/*
 * Holds a full offer request as a Moshi-mapped data class, with JSON keys taken from the @Json
 * names, and flattens it into a Parcel so it can pass between Android components. writeToParcel
 * emits fields in a fixed order, and FullOfferRequestCreator reads them back in that same order.
 * The nested CitizenFullCheck and VehicleFullCheck objects are written inline through their own
 * writeToParcel and rebuilt through their CREATORs. Each small enum carries the JSON literal it
 * stands for, and crosses the Parcel by constant name.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class FullOfferRequest(
    @Json(name = "request_id")
    val requestId: String,
    @Json(name = "insurer")
    val insurer: String,
    @Json(name = "previous_data")
    val previousData: String,
    @Json(name = "insured")
    val insured: CitizenFullCheck,
    @Json(name = "owner")
    val owner: CitizenFullCheck,
    @Json(name = "car")
    val car: VehicleFullCheck,
    @Json(name = "telephone")
    val telephone: String,
    @Json(name = "email")
    val email: String,
    @Json(name = "user_login")
    val userLogin: String,
    @Json(name = "unlimited")
    val unlimited: Unlimited,
    @Json(name = "hack_post")
    val hackPost: HackPost,
    @Json(name = "agree_osago_re")
    val agreeOsagoRe: AgreeOsagoRe,
    @Json(name = "rating")
    val rating: Rating,
    @Json(name = "new_window")
    val newWindow: NewWindow,
    @Json(name = "myowner")
    val myowner: String,
    @Json(name = "car_data")
    val carData: String,
    @Json(name = "price")
    val price: String? = null,
    @Json(name = "need_sms_validation")
    val needSmsValidation: String? = null,
    @Json(name = "q")
    val q: String? = null
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * This order is a contract with FullOfferRequestCreator.createFromParcel: adding, removing or
     * reordering a write without changing the read shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestId)
        parcel.writeString(insurer)
        parcel.writeString(previousData)
        // Nested objects go in inline with no length or marker, so the reader must consume exactly
        // what these calls wrote.
        insured.writeToParcel(parcel, 0)
        owner.writeToParcel(parcel, 0)
        car.writeToParcel(parcel, 0)
        parcel.writeString(telephone)
        parcel.writeString(email)
        parcel.writeString(userLogin)
        // Enums are stored by constant name, for example "_0" for Unlimited._0, and restored with
        // valueOf, so renaming a constant breaks reading parcels written before the rename.
        parcel.writeString(unlimited.name)
        parcel.writeString(hackPost.name)
        parcel.writeString(agreeOsagoRe.name)
        parcel.writeString(rating.name)
        parcel.writeString(newWindow.name)
        parcel.writeString(myowner)
        parcel.writeString(carData)
        // These three may be null; writeString stores the null and readString returns it.
        parcel.writeString(price)
        parcel.writeString(needSmsValidation)
        parcel.writeString(q)
    }

    companion object {
        @JvmField
        val CREATOR = FullOfferRequestCreator()
    }

    enum class AgreeOsagoRe(val value: Int) {
        @Json(name = "1")
        _1(1)
    }

    enum class HackPost(val value: Int) {
        @Json(name = "1")
        _1(1)
    }

    enum class NewWindow(val value: Int) {
        @Json(name = "0")
        _0(0)
    }

    enum class Rating(val value: Int) {
        @Json(name = "0")
        _0(0)
    }

    enum class Unlimited(val value: Int) {
        @Json(name = "0")
        _0(0),

        @Json(name = "1")
        _1(1)
    }
}
