package app.ray.smartdriver.tracking;

import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.tracking.gui.PointType;

/**
 * One warning raised while a recorded track is replayed (see Algorithm.addTrackPoint): when it
 * was raised, the point it was about and how the warning stood. Algorithm writes a replay's
 * records to its report file as JSON, under these field names.
 */
public class TrackRecord {
    /**
     * Device time of the position the warning was raised at, in milliseconds.
     */
    public final long time;
    /**
     * The point's own warning distance from the radar base, in metres.
     */
    public final int distance;
    public final PointType type;
    /**
     * Algorithm records every warning as shown, neither confirmed nor passed.
     */
    public final boolean shown;
    public final boolean confirmed;
    public final boolean passed;
    public final float latitude;
    public final float longitude;
    /**
     * How much of the approach to the point was behind when the warning was raised, in percent.
     */
    public final int level;
    /**
     * The time the car needed for one metre at that moment, as the caller gives it.
     */
    public final int timeToMoveMeter;
    public final long id;
    public final RadarPoint.Source kind;
    public final RadarPoint.PointDirectionType dirType;

    public TrackRecord(long time, int distance, PointType type, boolean shown, boolean confirmed, boolean passed,
                       float latitude, float longitude, int level, int timeToMoveMeter, long id,
                       RadarPoint.Source kind, RadarPoint.PointDirectionType dirType) {
        this.time = time;
        this.distance = distance;
        this.type = type;
        this.shown = shown;
        this.confirmed = confirmed;
        this.passed = passed;
        this.latitude = latitude;
        this.longitude = longitude;
        this.level = level;
        this.timeToMoveMeter = timeToMoveMeter;
        this.id = id;
        this.kind = kind;
        this.dirType = dirType;
    }
}
