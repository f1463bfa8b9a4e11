/*
 * Pairs a ResolveInfo with an optional ProgramType so the pair can travel in a Parcel.
 * writeToParcel stores the ResolveInfo and then the type's ordinal, and the Parcel constructor
 * reads them back in that same order. A null type is encoded as -1.
 */
package app.ray.smartdriver.utils

import android.content.pm.ResolveInfo
import android.os.Parcel
import android.os.Parcelable

open class ShareProgramItem : Parcelable {

    var resolveInfo: ResolveInfo
    var programType: ProgramType? = ProgramType.Default

    constructor(resolveInfo: ResolveInfo, programType: ProgramType) {
        this.resolveInfo = resolveInfo
        this.programType = programType
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(resolveInfo, flags)
        // A null programType is written as -1 and read back as null. Any other value is an
        // ordinal, so both sides must see the same order of ProgramType constants.
        dest.writeInt(programType?.ordinal ?: -1)
    }

    override fun describeContents() = 0

    constructor(`in`: Parcel) {
        resolveInfo = `in`.readParcelable<ResolveInfo>(ResolveInfo::class.java.classLoader) as ResolveInfo
        val tmpProgramType = `in`.readInt()
        // The stored ordinal indexes ProgramType.values(); for example, 0 maps back to the first
        // declared constant.
        programType = if (tmpProgramType == -1) null else ProgramType.values()[tmpProgramType]
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareProgramItem> {
            override fun createFromParcel(`in`: Parcel): ShareProgramItem? {
                return ShareProgramItem(`in`)
            }

            override fun newArray(size: Int): Array<ShareProgramItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
