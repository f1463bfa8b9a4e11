package app.ray.smartdriver.osago.form

import android.os.Parcel
import android.os.Parcelable
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import org.joda.time.DateTime

/**
 * A person of the OSAGO form: name and birthday. Subclasses write these fields first (through
 * super.writeToParcel) and read them back with readFromParcel before their own fields.
 */
open class Person(
    var lastName: String? = "",
    var firstName: String? = "",
    var middleName: String? = "",
    var birthday: DateTime? = null
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected fun readFromParcel(parcel: Parcel) {
        lastName = parcel.readString()
        firstName = parcel.readString()
        middleName = parcel.readString()
        birthday = OsagoViewModel.readDateTime(parcel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lastName)
        parcel.writeString(firstName)
        parcel.writeString(middleName)
        OsagoViewModel.writeDateTime(parcel, birthday)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Person

        if (lastName != other.lastName) return false
        if (firstName != other.firstName) return false
        if (middleName != other.middleName) return false
        if (birthday != other.birthday) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lastName?.hashCode() ?: 0
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (middleName?.hashCode() ?: 0)
        result = 31 * result + (birthday?.hashCode() ?: 0)
        return result
    }
}
