package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * The insurer (its InsureCompany id) of a result that waits for an action of the user.
 */
data class InsurerResultNeedAction(
    @Json(name = "insurer") val insurer: Int?
) : Parcelable {
    /**
     * A presence flag comes before the id, so null survives.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (insurer == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(insurer)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InsurerResultNeedAction> {
        override fun createFromParcel(parcel: Parcel) = InsurerResultNeedAction(
            insurer = if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<InsurerResultNeedAction?>(size)
    }
}
