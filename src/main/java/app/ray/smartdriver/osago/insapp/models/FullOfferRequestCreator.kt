/*
 * Rebuilds a FullOfferRequest from a Parcel by reading values in exactly the order
 * FullOfferRequest.writeToParcel wrote them, and hands the nested insured, owner and car objects
 * to their own CREATORs.
 */
package app.ray.smartdriver.osago.insapp.models

import android.os.Parcel
import android.os.Parcelable

class FullOfferRequestCreator : Parcelable.Creator<FullOfferRequest> {
    /**
     * Each !! throws NullPointerException if a required string comes back null, and each valueOf
     * throws IllegalArgumentException for a name that matches no constant; the last three reads
     * keep a null as is.
     */
    override fun createFromParcel(source: Parcel): FullOfferRequest = FullOfferRequest(
        requestId = source.readString()!!,
        insurer = source.readString()!!,
        previousData = source.readString()!!,
        insured = CitizenFullCheck.CREATOR.createFromParcel(source),
        owner = CitizenFullCheck.CREATOR.createFromParcel(source),
        car = VehicleFullCheck.CREATOR.createFromParcel(source),
        telephone = source.readString()!!,
        email = source.readString()!!,
        userLogin = source.readString()!!,
        unlimited = FullOfferRequest.Unlimited.valueOf(source.readString()!!),
        hackPost = FullOfferRequest.HackPost.valueOf(source.readString()!!),
        agreeOsagoRe = FullOfferRequest.AgreeOsagoRe.valueOf(source.readString()!!),
        rating = FullOfferRequest.Rating.valueOf(source.readString()!!),
        newWindow = FullOfferRequest.NewWindow.valueOf(source.readString()!!),
        myowner = source.readString()!!,
        carData = source.readString()!!,
        price = source.readString(),
        needSmsValidation = source.readString(),
        q = source.readString()
    )

    /**
     * Returns a null-filled array of the requested size.
     */
    override fun newArray(size: Int): Array<FullOfferRequest?> = arrayOfNulls(size)
}
