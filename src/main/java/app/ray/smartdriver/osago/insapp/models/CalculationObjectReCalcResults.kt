/*
 * Carries recalculation results as two nullable lists, successful insurer results and failures,
 * mapped from JSON keys by Moshi and sent as a Parcelable. Each list is parcelled as a presence
 * flag, a size and then each element, and the constructor reads the values back in that same
 * order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.ArrayList

data class CalculationObjectReCalcResults(
    @Json(name = "complete")
    val complete: List<ReCalcInsurerResult>?,
    @Json(name = "failed")
    val failed: List<InsurerResultFailed>?
): Parcelable {
    /**
     * The complete list must be read fully before the failed flag, because the element data of one
     * list directly precedes the other's flag in the parcel.
     */
    constructor(parcel: Parcel) : this(if (parcel.readInt() == 0) null else ArrayList<ReCalcInsurerResult>().apply {
        val readInt = parcel.readInt()
        for (i in 0 until readInt) {
            add(ReCalcInsurerResult.CREATOR.createFromParcel(parcel))
        }
    }, if (parcel.readInt() == 0) null else ArrayList<InsurerResultFailed>().apply {
        val readInt = parcel.readInt()
        for (i in 0 until readInt) {
            add(InsurerResultFailed.createFromParcel(parcel))
        }
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With complete = [] and failed = [x], this writes 1, 0, then 1, 1 and x's data, so the
        // empty complete list comes back empty rather than null.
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

    companion object CREATOR : Parcelable.Creator<CalculationObjectReCalcResults> {
        override fun createFromParcel(parcel: Parcel): CalculationObjectReCalcResults {
            return CalculationObjectReCalcResults(parcel)
        }

        override fun newArray(size: Int): Array<CalculationObjectReCalcResults?> {
            return arrayOfNulls(size)
        }
    }
}
