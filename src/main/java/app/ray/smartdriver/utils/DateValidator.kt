/*
 * Implements a Material date-picker validator that accepts only dates within an inclusive
 * millisecond range, and can be written to and rebuilt from a Parcel.
 */
package app.ray.smartdriver.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

class DateValidator (
    private val minDate: Long,
    private val maxDate: Long
) : CalendarConstraints.DateValidator {
    /**
     * Both bounds are inclusive: a date equal to minDate or maxDate is valid.
     */
    override fun isValid(date: Long): Boolean = date in minDate..maxDate

    override fun describeContents() = 0

    /**
     * The write order (minDate, then maxDate) must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(minDate)
        dest.writeLong(maxDate)
    }

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong())

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DateValidator> {
            override fun createFromParcel(p: Parcel) = DateValidator(p)
            override fun newArray(size: Int): Array<DateValidator?> = arrayOfNulls(size)
        }
    }
}
