/*
 * A Location whose values are fixed at construction and returned through overridden getters, so
 * replayed track points can be handed to code that expects platform Location objects. The base
 * Location only receives the provider name. Every other value lives in this class's own final
 * fields, so setters inherited from Location do not change what these getters return. sysStamp is
 * an extra timestamp, read through getSysStamp.
 */
package app.ray.smartdriver.testdata;

import android.location.Location;

public class FakeLocation extends Location {
    public final long time;
    public final double latitude;
    public final double longitude;
    /**
     * hasSpeed and hasBearing report these flags instead of anything stored in the base object.
     */
    public final boolean speedKnown;
    public final float speed;
    public final boolean bearingKnown;
    public final float bearing;
    /**
     * Second timestamp, kept separately from time; Coordinate fills it from its own sysStamp.
     */
    public final long sysStamp;
    public final float accuracy;

    public FakeLocation(double latitude, double longitude, boolean speedKnown, float speed, boolean bearingKnown,
                        float bearing, long time, float accuracy, String provider, long sysStamp) {

        super(provider);

        this.latitude = latitude;
        this.longitude = longitude;
        this.speedKnown = speedKnown;
        this.speed = speed;
        this.bearingKnown = bearingKnown;
        this.bearing = bearing;
        this.time = time;
        this.accuracy = accuracy;
        this.sysStamp = sysStamp;
    }

    public long getSysStamp() {
        return sysStamp;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public float getBearing() {
        return bearing;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public boolean hasBearing() {
        return bearingKnown;
    }

    @Override
    public boolean hasSpeed() {
        return speedKnown;
    }
}
