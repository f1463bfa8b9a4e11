/*
 * Holds a recalculation request whose fields Moshi maps from the JSON keys, and lets it be passed
 * through an Android Parcel. writeToParcel and ReCalcCreator.createFromParcel walk the same fields
 * in the same order. Nested objects are delegated to their own parcel code, and each nullable
 * value is prefixed with an int presence flag. Changing the order on one side and not the other
 * shifts every later read onto the wrong bytes.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class ReCalc(
    @Json(name = "calc_id")
    val calcId: String,
    @Json(name = "client")
    val client: Client,
    @Json(name = "insurer")
    val insurer: Insurer,
    @Json(name = "osago_agree")
    val osagoAgree: Boolean,
    @Json(name = "owner")
    val owner: Owner,
    @Json(name = "policy")
    val policy: Policy,
    @Json(name = "transport")
    val transport: ReCalcTransport,
    @Json(name = "drivers")
    val drivers: List<Driver>? = null,
    @Json(name = "previous_policy")
    val previousPolicy: PreviousPolicy? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(calcId)
        // Required nested objects carry no presence flag, so they are written unconditionally and
        // the reader calls the matching CREATOR at the same position.
        client.writeToParcel(parcel, flags)
        insurer.writeToParcel(parcel, flags)
        // The boolean is written as an int, and the reader treats any non-zero value as true.
        parcel.writeInt(if (osagoAgree) 1 else 0)
        owner.writeToParcel(parcel, flags)
        policy.writeToParcel(parcel, flags)
        transport.writeToParcel(parcel, flags)
        // The layout is flag, count, then each driver: two drivers give 1, 2, driver, driver. An
        // empty list gives 1, 0 and comes back empty rather than null.
        if (drivers == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(drivers.size)
            drivers.forEach { it.writeToParcel(parcel, flags) }
        }
        if (previousPolicy == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            previousPolicy.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ReCalcCreator : Parcelable.Creator<ReCalc> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them; the !! on calcId throws
         * NullPointerException if a null string sits at that position.
         */
        override fun createFromParcel(parcel: Parcel) = ReCalc(
            calcId = parcel.readString()!!,
            client = Client.CREATOR.createFromParcel(parcel),
            insurer = Insurer.CREATOR.createFromParcel(parcel),
            osagoAgree = parcel.readInt() != 0,
            owner = Owner.CREATOR.createFromParcel(parcel),
            policy = Policy.CREATOR.createFromParcel(parcel),
            transport = ReCalcTransport.CREATOR.createFromParcel(parcel),
            drivers = if (parcel.readInt() == 0) null else {
                // MutableList calls the lambda once per index in order, so each call consumes the
                // next driver record from the parcel.
                val drivers: MutableList<Driver> = MutableList(parcel.readInt()) { Driver.CREATOR.createFromParcel(parcel) }
                drivers
            },
            previousPolicy = if (parcel.readInt() == 0) null else PreviousPolicy.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<ReCalc?>(size)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReCalc> = ReCalcCreator()
    }
}
