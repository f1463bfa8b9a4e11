/*
 * Holds one driver's licence details and role on top of the Person fields, and moves them through
 * an Android Parcel. writeToParcel writes the Person part first and then these six fields. The
 * Parcel constructor reads them back in that same order, and DriverCreator plugs that constructor
 * into Parcelable unpacking. equals and hashCode combine the superclass result with all six
 * fields.
 */
package app.ray.smartdriver.osago.form

import android.os.Parcel
import android.os.Parcelable
import app.ray.smartdriver.osago.insapp.models.License
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import org.joda.time.DateTime

class Driver(
	var licenseSeries: String? = "",
	var licenseNumber: String? = "",
	var licenseType: License.DocType? = null,
	var licenseDate: DateTime? = null,
	var experienceDate: DateTime? = null,
	var driverStatus: DriverStatus? = DriverStatus.Driver
) : Person() {
	enum class DriverStatus {
		Owner,
		Driver,
		Insurer
	}

	/**
	 * Reads must follow the exact order of writeToParcel, and readFromParcel(parcel) must come first
	 * because super.writeToParcel writes first. An absent string reads back as null, so
	 * driverStatus can end up null instead of the Driver default.
	 */
	constructor(parcel: Parcel) : this() {
		readFromParcel(parcel)
		licenseSeries = parcel.readString()
		licenseNumber = parcel.readString()
		// The enum is stored by name, so valueOf throws IllegalArgumentException if a saved name
		// no longer matches any DocType constant.
		licenseType = parcel.readString()?.let { License.DocType.valueOf(it) }
		licenseDate = OsagoViewModel.readDateTime(parcel)
		experienceDate = OsagoViewModel.readDateTime(parcel)
		driverStatus = parcel.readString()?.let { DriverStatus.valueOf(it) }
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		super.writeToParcel(parcel, flags)
		parcel.writeString(licenseSeries)
		parcel.writeString(licenseNumber)
		parcel.writeString(licenseType?.name)
		OsagoViewModel.writeDateTime(parcel, licenseDate)
		OsagoViewModel.writeDateTime(parcel, experienceDate)
		parcel.writeString(driverStatus?.name)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * This is null only when both parts are null. Otherwise the parts are joined with one space
	 * and a missing part becomes empty: series "77AB" with a null number gives "77AB ", and a
	 * fresh Driver with its "" defaults gives " ".
	 */
	val fullName: String?
		get() = if (licenseSeries == null && licenseNumber == null) null else "${licenseSeries ?: ""} ${licenseNumber ?: ""}"

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		// This compares the Person part. It runs after the class check, so super only ever sees
		// another Driver.
		if (!super.equals(other)) return false

		other as Driver

		if (licenseSeries != other.licenseSeries) return false
		if (licenseNumber != other.licenseNumber) return false
		if (licenseType != other.licenseType) return false
		if (licenseDate != other.licenseDate) return false
		if (experienceDate != other.experienceDate) return false
		if (driverStatus != other.driverStatus) return false

		return true
	}

	override fun hashCode(): Int {
		var result = super.hashCode()
		result = 31 * result + (licenseSeries?.hashCode() ?: 0)
		result = 31 * result + (licenseNumber?.hashCode() ?: 0)
		result = 31 * result + (licenseType?.hashCode() ?: 0)
		result = 31 * result + (licenseDate?.hashCode() ?: 0)
		result = 31 * result + (experienceDate?.hashCode() ?: 0)
		result = 31 * result + (driverStatus?.hashCode() ?: 0)
		return result
	}

	companion object {
		@JvmField
		val CREATOR = DriverCreator()
	}

	class DriverCreator : Parcelable.Creator<Driver> {
		override fun createFromParcel(parcel: Parcel): Driver {
			return Driver(parcel)
		}

		override fun newArray(size: Int): Array<Driver?> {
			return arrayOfNulls(size)
		}
	}
}
