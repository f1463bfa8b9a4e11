/*
 * Holds the whole insurance form state and parcels it for Android: vehicle, drivers, owner and
 * insurer passports, flags, contacts, purpose and the furthest confirmed step. writeToParcel and
 * the Parcel constructor must keep the same field order and widths, and FormCreator sends
 * unparcelling to that constructor. advanceStage only moves confirmedStage forward in Stage
 * declaration order. hasDriverWithStatus scans the drivers for a role. policyNumber is declared
 * outside the primary constructor, so it is not parcelled, compared, hashed or copied.
 */
package app.ray.smartdriver.osago.form

import android.os.Parcel
import android.os.Parcelable
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import org.joda.time.DateTime

class Form(
	var fastCheck: Boolean = false,
	var startAsFastCheck: Boolean = false,
	var vehicle: Vehicle = Vehicle(),
	var multiDrive: Boolean = false,
	var drivers: ArrayList<Driver> = ArrayList(),
	var owner: Passport = Passport(),
	var insurer: Passport = Passport(),
	var activateDate: DateTime? = null,
	var insurerIsOwner: Boolean = false,
	var isUseTrailer: Boolean = false,
	var isPersonalUse: Boolean = true,
	var isViolations: Boolean = false,
	var email: String? = "",
	var phone: String? = "",
	var purpose: Purpose? = Purpose(),
	var confirmedStage: Stage? = null
) : Parcelable {
	/**
	 * The copy shares references with its source: vehicle, the drivers list, owner, insurer and
	 * purpose are the same objects, so adding a driver to one form also adds it to the other.
	 * policyNumber and allowIncompleteOffers go back to their defaults.
	 */
	constructor(form: Form) : this(
		form.fastCheck,
		form.startAsFastCheck,
		form.vehicle,
		form.multiDrive,
		form.drivers,
		form.owner,
		form.insurer,
		form.activateDate,
		form.insurerIsOwner,
		form.isUseTrailer,
		form.isPersonalUse,
		form.isViolations,
		form.email,
		form.phone,
		form.purpose,
		form.confirmedStage
	)

	//region nested types
	enum class Stage {
		// Declaration order matters. The ordinal is what gets parcelled and what advanceStage
		// compares, so inserting or reordering constants changes how saved progress is read.
		VehicleNumber,
		Vehicle,
		City,
		Insurer,
		Owner,
		Drivers,
		Check,
		Offers,
		AdditionalInfo
	}
	//endregion

	//region fields
	var policyNumber: String? = null

	/** Whether offers without a price (or, on the full check, a buy link) are kept; not parcelled. */
	var allowIncompleteOffers: Boolean = false
	//endregion

	//region constructors

	constructor(parcel: Parcel) : this() {
		fastCheck = parcel.readInt() == 1
		startAsFastCheck = parcel.readInt() == 1
		// The !! relies on a non-null value having been written, which holds because these
		// properties have non-null types.
		vehicle = parcel.readParcelable(Vehicle::class.java.classLoader)!!
		multiDrive = parcel.readInt() == 1
		drivers = parcel.createTypedArrayList(Driver.CREATOR)!!
		owner = parcel.readParcelable(Passport::class.java.classLoader)!!
		insurer = parcel.readParcelable(Passport::class.java.classLoader)!!
		activateDate = OsagoViewModel.readDateTime(parcel)
		// From here on, booleans are read as bytes, while the fields above use ints. Each read
		// must match its write width, or every later field shifts.
		insurerIsOwner = parcel.readByte().toInt() != 0
		isUseTrailer = parcel.readByte().toInt() != 0
		isPersonalUse = parcel.readByte().toInt() != 0
		isViolations = parcel.readByte().toInt() != 0
		email = parcel.readString()
		phone = parcel.readString()
		purpose = parcel.readParcelable(Purpose::class.java.classLoader)
		val i = parcel.readInt()
		// -1 means no stage; any other value indexes Stage.values(), so 5 gives Drivers.
		confirmedStage = if (i == -1) null else Stage.values()[i];
	}
	//endregion

	//region methods
	fun hasDriverWithStatus(driverStatus: Driver.DriverStatus): Boolean {
		// Enum constants are singletons, so identity comparison works here. The method returns
		// false for an empty list, and a driver with a null status never matches.
		for (driver in drivers) if (driver.driverStatus === driverStatus) {
			return true
		}
		return false
	}
	//endregion

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.let {
			it.writeInt(if (fastCheck) 1 else 0)
			it.writeInt(if (startAsFastCheck) 1 else 0)
			it.writeParcelable(vehicle, flags)
			it.writeInt(if (multiDrive) 1 else 0)
			it.writeTypedList(drivers)
			it.writeParcelable(owner, flags)
			it.writeParcelable(insurer, flags)
			OsagoViewModel.writeDateTime(it, activateDate)
			it.writeByte(if (insurerIsOwner) 1 else 0)
			it.writeByte(if (isUseTrailer) 1 else 0)
			it.writeByte(if (isPersonalUse) 1 else 0)
			it.writeByte(if (isViolations) 1 else 0)
			it.writeString(email)
			it.writeString(phone)
			it.writeParcelable(purpose, flags)
			// A null stage is written as -1, which the Parcel constructor maps back to null.
			it.writeInt(confirmedStage?.ordinal ?: -1)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Form

		if (fastCheck != other.fastCheck) return false
		if (startAsFastCheck != other.startAsFastCheck) return false
		if (vehicle != other.vehicle) return false
		if (multiDrive != other.multiDrive) return false
		if (drivers != other.drivers) return false
		if (owner != other.owner) return false
		if (insurer != other.insurer) return false
		if (activateDate != other.activateDate) return false
		if (insurerIsOwner != other.insurerIsOwner) return false
		if (isUseTrailer != other.isUseTrailer) return false
		if (isPersonalUse != other.isPersonalUse) return false
		if (isViolations != other.isViolations) return false
		if (email != other.email) return false
		if (phone != other.phone) return false
		if (purpose != other.purpose) return false
		if (confirmedStage != other.confirmedStage) return false

		return true
	}

	override fun hashCode(): Int {
		var result = fastCheck.hashCode()
		result = 31 * result + startAsFastCheck.hashCode()
		result = 31 * result + vehicle.hashCode()
		result = 31 * result + multiDrive.hashCode()
		result = 31 * result + drivers.hashCode()
		result = 31 * result + owner.hashCode()
		result = 31 * result + insurer.hashCode()
		// The hash uses the instant's millis while equals compares whole DateTime objects. Equal
		// DateTimes share the same millis, so equal forms still hash alike.
		result = 31 * result + (activateDate?.millis?.hashCode() ?: 0)
		result = 31 * result + insurerIsOwner.hashCode()
		result = 31 * result + isUseTrailer.hashCode()
		result = 31 * result + isPersonalUse.hashCode()
		result = 31 * result + isViolations.hashCode()
		result = 31 * result + (email?.hashCode() ?: 0)
		result = 31 * result + (phone?.hashCode() ?: 0)
		result = 31 * result + (purpose?.hashCode() ?: 0)
		result = 31 * result + (confirmedStage?.hashCode() ?: 0)
		return result
	}

	companion object {
		@JvmField
		val CREATOR = FormCreator()
	}

	class FormCreator : Parcelable.Creator<Form> {
		override fun createFromParcel(parcel: Parcel): Form {
			return Form(parcel)
		}

		override fun newArray(size: Int): Array<Form?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * Keeps the furthest stage reached. From Owner (ordinal 4), calling with City (2) changes
	 * nothing, while calling with Offers (7) sets Offers.
	 */
	fun advanceStage(stage: Stage) {
		if (null == confirmedStage || confirmedStage!!.ordinal < stage.ordinal) {
			confirmedStage = stage
		}
	}
}
