/*
 * Holds the data for a new point: name, speed, a type, two direction fields, a rank and a
 * position, on top of the local id, phone and email that MergePoint receives. The constructor
 * takes latitude and longitude as separate floats and packs them into one WarnLocation.
 */
package app.ray.smartdriver.detection.radarbaseinfo.models;

import app.ray.smartdriver.server.WarnLocation;
import app.ray.smartdriver.tracking.gui.PointType;

public class AddPoint extends MergePoint {

    //region Properties

    public String name;
    public int speed;
    public PointType type;
    public int direction;
    public int dirtype;
    public float rank;
    public WarnLocation location;

    //endregion

    public AddPoint(int local_id,
                    String name, final int speed, final int intType,
                    int direction, int dirtype,
                    float rank, String phone, String email, float lat, float lon) {
        // MergePoint gets local_id, phone and email first; every field below is only this class's
        // own.
        super(local_id, phone, email);
        this.name = name;
        this.speed = speed;
        // The int type is turned into a PointType through fromOrd.
        this.type = PointType.Companion.fromOrd(intType);
        this.direction = direction;
        this.dirtype = dirtype;
        this.rank = rank;
        // WarnLocation takes the longitude first.
        this.location = new WarnLocation(lon, lat);
    }
}
