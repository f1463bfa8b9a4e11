/*
 * Pairs the client data of a recalculation with its per-insurer results, both optional, for Moshi
 * JSON mapping and Parcelable transfer. Each field is parcelled as an int flag, 1 when present and
 * 0 when null, and the nested object's own parcel data follows only when the flag is 1.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CalculationObjectReCalc(
    @Json(name = "client_data")
    val clientData: ReCalc?,
    @Json(name = "results")
    val results: CalculationObjectReCalcResults?
): Parcelable {
    /**
     * Arguments are evaluated left to right, so the clientData flag and body are read before the
     * results flag, matching the write order below.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ReCalc.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else CalculationObjectReCalcResults.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (clientData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            clientData.writeToParcel(parcel, flags)
        }
        if (results == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            results.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalculationObjectReCalc> {
        override fun createFromParcel(parcel: Parcel): CalculationObjectReCalc {
            return CalculationObjectReCalc(parcel)
        }

        override fun newArray(size: Int): Array<CalculationObjectReCalc?> {
            return arrayOfNulls(size)
        }
    }
}
