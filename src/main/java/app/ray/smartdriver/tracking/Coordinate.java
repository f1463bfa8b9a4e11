/*
 * One point of a recorded track, as Gson reads it from track.txt; toLocation turns it into a
 * FakeLocation for location listeners.
 */
package app.ray.smartdriver.tracking;

import app.ray.smartdriver.testdata.FakeLocation;

public class Coordinate {
    public final double latitude;
    public final double longitude;
    public final float speed;
    public final float direction;
    public final float accuracy;
    public final long sysStamp;
    public final long gpsStamp;

    public Coordinate(double latitude, double longitude, float speed, float direction, float accuracy, long gpsStamp, long sysStamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.direction = direction;
        this.accuracy = accuracy;
        this.sysStamp = sysStamp;
        this.gpsStamp = gpsStamp;
    }

    /**
     * A speed of exactly 0 is reported as unknown speed, while the bearing is always marked known;
     * gpsStamp becomes the location time and the provider is "gps". Example: speed 0 and direction
     * 90 give hasSpeed false, and hasBearing true with bearing 90.
     */
    public FakeLocation toLocation() {
        return new FakeLocation(
                latitude,
                longitude,
                speed != 0,
                speed,
                true,
                direction,
                gpsStamp,
                accuracy,
                "gps",
                sysStamp
        );
    }
}
