package app.ray.smartdriver.osago.form

import android.os.Parcel
import android.os.Parcelable

/**
 * The purpose of use of the insured vehicle, kept with the form. It carries no fields of its own
 * yet, so any two purposes are equal and the parcel holds nothing for it.
 */
class Purpose() : Parcelable {

    @Suppress("UNUSED_PARAMETER")
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return other is Purpose
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = PurposeCreator()
    }

    class PurposeCreator : Parcelable.Creator<Purpose> {
        override fun createFromParcel(parcel: Parcel): Purpose {
            return Purpose(parcel)
        }

        override fun newArray(size: Int): Array<Purpose?> {
            return arrayOfNulls(size)
        }
    }
}
