/*
 * Groups insurer results by state: complete, failed, in progress and needing action, each list
 * optional. Each list is parcelled as a presence flag, then its size, then each element through
 * that element type's own parcel code. The creator replays this in the same four-list order.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class ReCalcInsurers(
    @Json(name = "complete")
    val complete: List<ReCalcInsurerResult>?,
    @Json(name = "failed")
    val failed: List<InsurerResultFailed>?,
    @Json(name = "in_progress")
    val inProgress: List<ReCalcInsurerResult>?,
    @Json(name = "need_action")
    val needAction: List<InsurerResultNeedAction>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // If complete holds two results and failed is null, the stream starts 1, 2, result,
        // result, 0 and then continues with inProgress.
        if (complete == null ) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(complete.size)
            complete.forEach{ it.writeToParcel(parcel, flags) }
        }
        if (failed == null ) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(failed.size)
            failed.forEach{ it.writeToParcel(parcel, flags) }
        }
        if (inProgress == null ) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(inProgress.size)
            inProgress.forEach{ it.writeToParcel(parcel, flags) }
        }
        if (needAction == null ) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(needAction.size)
            needAction.forEach{ it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ReCalcInsurersCreator : Parcelable.Creator<ReCalcInsurers> {
        /**
         * In each argument the first readInt is the flag. Only when it is non-zero is a second int
         * read as the size for MutableList, whose lambda reads one element per index. complete and
         * inProgress both use ReCalcInsurerResult, and failed and needAction use their own
         * CREATORs.
         */
        override fun createFromParcel(parcel: Parcel) = ReCalcInsurers(
            complete = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {ReCalcInsurerResult.CREATOR.createFromParcel(parcel)},
            failed = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {InsurerResultFailed.CREATOR.createFromParcel(parcel)},
            inProgress = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {ReCalcInsurerResult.CREATOR.createFromParcel(parcel)},
            needAction = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {InsurerResultNeedAction.CREATOR.createFromParcel(parcel)}
        )

        override fun newArray(size: Int) = arrayOfNulls<ReCalcInsurers?>(size)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ReCalcInsurers> = ReCalcInsurersCreator()
    }
}
