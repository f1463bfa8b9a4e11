/*
 * Restores an InsurerFastCheck from six strings, read in the order InsurerFastCheck.writeToParcel
 * wrote them.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable

class InsurerFastCheckCreator : Parcelable.Creator<InsurerFastCheck> {
    /**
     * Each !! throws NullPointerException if a slot holds null instead of a string.
     */
    override fun createFromParcel(source: Parcel): InsurerFastCheck = InsurerFastCheck(
        firstname = source.readString()!!,
        middlename = source.readString()!!,
        lastname = source.readString()!!,
        birthdate = source.readString()!!,
        passportNum = source.readString()!!,
        phone = source.readString()!!
    )

    override fun newArray(size: Int): Array<InsurerFastCheck?> = arrayOfNulls(size)
}
