/*
 * Carries an error's event, code, retry flag, title and message, and lets it travel in an Intent
 * or Bundle as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Changing either order alone would mix up values.
 */
package app.ray.smartdriver.account.ui

import android.os.Parcel
import android.os.Parcelable

data class Error(
    val event: String,
    val code: String,
    val canRetry: Boolean,
    val title: String,
    val message: String
) : Parcelable {

    /**
     * Each string is forced non-null with !!, so a parcel holding a null string throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(event)
        parcel.writeString(code)
        // canRetry travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        parcel.writeByte(if (canRetry) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error {
            return Error(parcel)
        }

        override fun newArray(size: Int): Array<Error?> {
            return arrayOfNulls(size)
        }
    }
}
