/*
 * Holds the pre-calculation outcome as two nullable lists, completed insurer results and failed
 * ones, mapped from JSON by Moshi and passed between Android components as a Parcelable. The
 * secondary constructor and writeToParcel must stay mirror images: each list goes in as a presence
 * flag, then its size, then each element's own parcel data.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.ArrayList

data class CalculationObjectPreCalcResults(
    @Json(name = "complete")
    val complete: List<PreCalcInsurerResult>?,
    @Json(name = "failed")
    val failed: List<InsurerResultFailed>?
): Parcelable {
    /**
     * A flag of 0 gives null, while a flag of 1 with a count of 0 gives an empty list, so null and
     * empty stay distinct after the round trip.
     */
    constructor(parcel: Parcel) : this(if (parcel.readInt() == 0) null else ArrayList<PreCalcInsurerResult>().apply {
        val readInt = parcel.readInt()
        for (i in 0 until readInt) {
            add(PreCalcInsurerResult.createFromParcel(parcel))
        }
    }, if (parcel.readInt() == 0) null else ArrayList<InsurerResultFailed>().apply {
        val readInt = parcel.readInt()
        for (i in 0 until readInt) {
            add(InsurerResultFailed.createFromParcel(parcel))
        }
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For complete = [a, b] and failed = null the parcel holds 1, 2, a's data, b's data, then
        // 0.
        if (complete == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(complete.size)
            complete.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (failed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(failed.size)
            failed.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalculationObjectPreCalcResults> {
        override fun createFromParcel(parcel: Parcel): CalculationObjectPreCalcResults {
            return CalculationObjectPreCalcResults(parcel)
        }

        override fun newArray(size: Int): Array<CalculationObjectPreCalcResults?> {
            return arrayOfNulls(size)
        }
    }
}
