/*
 * Holds one location fix (position, raw speed, timestamps, bearing, accuracy) and makes it
 * Parcelable so it can be passed between Android components. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order. That order is not the
 * constructor's parameter order, for example timestampDifference comes before timestamp. With
 * every default left in place, an instance is an empty fix that isValid rejects.
 */
package app.ray.smartdriver.tracking.model

import android.os.Parcel
import android.os.Parcelable

import util.SpeedUnits

class PositionInfo(var latitude: Double = 0.0,
                   var longitude: Double = 0.0,
                   private var rawSpeed: Float = 0f,
                   var timestamp: Long = 0,
                   var timestampDifference: Long = 0,
                   var localTimestamp: Long = 0,
                   var hasBearing: Boolean = false,
                   var bearing: Float = 0f,
                   var accuracy: Float = 0f) : Parcelable {

    /**
     * rawSpeed is in metres per second; speed gives km/h.
     */
    val speed: Float
        get() = SpeedUnits.Companion.convertSpeed(rawSpeed)

    /**
     * Whether this is a real fix: it has a time and a place other than 0,0 (what an empty
     * PositionInfo holds).
     */
    fun isValid(): Boolean = timestamp > 0 && !(latitude == 0.0 && longitude == 0.0)

    /**
     * Chains to this() so every field starts at its default before the parcel values overwrite it.
     */
    constructor(source: Parcel) : this() {
        latitude = source.readDouble()
        longitude = source.readDouble()
        rawSpeed = source.readFloat()
        timestampDifference = source.readLong()
        // hasBearing travels as an Int: 1 means true, and any other value reads as false.
        hasBearing = source.readInt() == 1
        bearing = source.readFloat()
        timestamp = source.readLong()
        localTimestamp = source.readLong()
        accuracy = source.readFloat()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this write order must be mirrored in the Parcel constructor, or values land in
     * the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(rawSpeed)
        dest.writeLong(timestampDifference)
        dest.writeInt(if (hasBearing) 1 else 0)
        dest.writeFloat(bearing)
        dest.writeLong(timestamp)
        dest.writeLong(localTimestamp)
        dest.writeFloat(accuracy)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PositionInfo> = object : Parcelable.Creator<PositionInfo> {
            override fun createFromParcel(source: Parcel): PositionInfo {
                return PositionInfo(source)
            }

            // Returns an array of the requested size filled with nulls, for Parcel to fill in.
            override fun newArray(size: Int): Array<PositionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
