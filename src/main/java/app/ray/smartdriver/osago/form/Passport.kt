package app.ray.smartdriver.osago.form

import android.os.Parcel
import android.os.Parcelable
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import org.joda.time.DateTime

/**
 * A person of the OSAGO form (owner or insurer) with passport data; the Person fields are written
 * first by super.writeToParcel, then the fields below.
 */
class Passport(
    var number: String? = "",
    var date: DateTime? = null,
    var issuedBy: String? = "",
    var issuerCode: String? = ""
) : Person() {

    /**
     * Reads must follow the order of writeToParcel, the Person fields first.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
        number = parcel.readString()
        date = OsagoViewModel.readDateTime(parcel)
        issuedBy = parcel.readString()
        issuerCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(number)
        OsagoViewModel.writeDateTime(parcel, date)
        parcel.writeString(issuedBy)
        parcel.writeString(issuerCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as Passport

        if (number != other.number) return false
        if (date != other.date) return false
        if (issuedBy != other.issuedBy) return false
        if (issuerCode != other.issuerCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (issuedBy?.hashCode() ?: 0)
        result = 31 * result + (issuerCode?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR = PassportCreator()
    }

    class PassportCreator : Parcelable.Creator<Passport> {
        override fun createFromParcel(parcel: Parcel): Passport {
            return Passport(parcel)
        }

        override fun newArray(size: Int): Array<Passport?> {
            return arrayOfNulls(size)
        }
    }
}
