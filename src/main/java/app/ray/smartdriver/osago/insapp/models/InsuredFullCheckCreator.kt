/*
 * Restores an InsuredFullCheck by reading eight strings in the order
 * InsuredFullCheck.writeToParcel wrote them.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable

class InsuredFullCheckCreator : Parcelable.Creator<InsuredFullCheck> {
    /**
     * A null in any slot throws NullPointerException through !! instead of yielding a partly
     * filled object.
     */
    override fun createFromParcel(source: Parcel): InsuredFullCheck = InsuredFullCheck(
        firstname = source.readString()!!,
        middlename = source.readString()!!,
        lastname = source.readString()!!,
        birthdate = source.readString()!!,
        passportNum = source.readString()!!,
        passportCode = source.readString()!!,
        passportIssuedBy = source.readString()!!,
        passportAddress = source.readString()!!
    )

    override fun newArray(size: Int): Array<InsuredFullCheck?> = arrayOfNulls(size)
}
