/*
 * A position reading that can be passed between components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: latitude, longitude, accuracy,
 * gpsTime, moving, bearing, sysTime, fixTime, speed. Changing one side without the other shifts
 * every later field. getAccuracy normalises through MathUtils when read, while the field and the
 * parcel keep the raw value.
 */
package main.java.com.usefulsoft.radardetector.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import o.MathUtils;
import o.PositionInfoCreator;

public class PositionInfo implements Parcelable {
    public static final Parcelable.Creator<PositionInfo> CREATOR =
            new PositionInfoCreator();
    public double latitude;
    public double longitude;
    public float accuracy;
    public boolean moving;
    public float bearing;
    public long gpsTime;
    public long sysTime;
    public long fixTime;
    public float speed;

    /**
     * Leaves every field at zero or false.
     */
    public PositionInfo() {
    }

    /**
     * The parameter order differs from the parcel order: sysTime comes before gpsTime here, so
     * callers must pass the timestamps in this order.
     */
    public PositionInfo(double latitude, double longitude, float accuracy, long sysTime, long gpsTime, long fixTime, boolean moving, float bearing, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.gpsTime = gpsTime;
        this.moving = moving;
        this.bearing = bearing;
        this.sysTime = sysTime;
        this.fixTime = fixTime;
        this.speed = speed;
    }

    public PositionInfo(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readFloat();
        gpsTime = in.readLong();
        // Only 1 reads as true; writeToParcel writes 1 or 0.
        moving = in.readInt() == 1;
        bearing = in.readFloat();
        sysTime = in.readLong();
        fixTime = in.readLong();
        speed = in.readFloat();
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public float getAccuracy() {
        // Returns the stored value passed through MathUtils.normalize; writeToParcel still sends
        // the raw field.
        return MathUtils.normalize(accuracy);
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public long getFixTime() {
        return fixTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getSysTime() {
        return sysTime;
    }

    public long getGpsTime() {
        return gpsTime;
    }

    public boolean isMoving() {
        return moving;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(accuracy);
        dest.writeLong(gpsTime);
        dest.writeInt(moving ? 1 : 0);
        dest.writeFloat(bearing);
        dest.writeLong(sysTime);
        dest.writeLong(fixTime);
        dest.writeFloat(speed);
    }
}
