/*
 * Wraps a share-capable activity's ResolveInfo together with a ShareTarget so the pair can be
 * passed in a Parcel. writeToParcel writes the ResolveInfo first and then the target's ordinal,
 * and the Parcel constructor reads them back in that same order. CREATOR delegates construction to
 * ShareProgramItemCreator.
 */
package main.java.com.usefulsoft.radardetector.utils;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import common.ShareProgramItemCreator;
import common.ShareTarget;

public class ShareProgramItem implements Parcelable {


    public ResolveInfo resolveInfo;


    public ShareTarget target;

    public ShareProgramItem(ResolveInfo resolveInfo, ShareTarget target) {
        this.target = ShareTarget.Default;
        this.resolveInfo = resolveInfo;
        this.target = target;
    }

    public ShareProgramItem(Parcel in) {
        target = ShareTarget.Default;
        resolveInfo = (ResolveInfo) in.readParcelable(ResolveInfo.class.getClassLoader());
        int tmpTarget = in.readInt();
        // -1 is the marker written for a null target, so it maps back to null. Any other value
        // indexes the enum, so ShareTarget's constant order must be the same when writing and when
        // reading.
        target = tmpTarget == -1 ? null : ShareTarget.values()[tmpTarget];

    }

    public ShareTarget getTarget() {
        return target;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareProgramItem> CREATOR = new ShareProgramItemCreator();

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(resolveInfo, flags);
        out.writeInt(target == null ? -1 : target.ordinal());
    }
}
