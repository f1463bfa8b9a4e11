/*
 * Holds one warning point as returned by the merge endpoint, with Gson filling the public fields
 * from the response JSON. Three fields are mapped from differently named keys. Value equality and
 * hashing cover every field, so points can be compared or deduplicated by content.
 */
package main.java.com.usefulsoft.radardetector.server;

import o.SerializedName;

public class WarnObject
{
    /**
     * Filled from the JSON key "_id".
     */
    @SerializedName("_id")
    public String id;
    public int cid;
    public int type;
    public int speed;
    public int dirtype;
    public float direction;
    public String date;
    public WarnLocation location;

    public String name;

    /**
     * Filled from the JSON key "hasOT".
     */
    @SerializedName("hasOT")
    public boolean lineControl;

    /**
     * Filled from the JSON key "__v" and kept as a string.
     */
    @SerializedName("__v")
    public String version;

    public String deviceId;
    public String countryCode;
    public String changeLog;
    public String creationDate;

    public int distance;
    public int angle;
    public float rank;

    /**
     * Two points are equal only when all primitive, string and location fields match, with nulls
     * equal only to nulls.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Requires the exact class, so a subclass instance is never equal to a WarnObject.
        if (o == null || WarnObject.class != o.getClass())
            return false;

        WarnObject that = (WarnObject) o;

        if (cid != that.cid)
            return false;
        if (type != that.type)
            return false;
        if (speed != that.speed)
            return false;
        if (dirtype != that.dirtype)
            return false;
        // Float.compare treats NaN as equal to NaN but tells 0.0 and -0.0 apart, unlike ==.
        if (Float.compare(that.direction, direction) != 0)
            return false;
        if (lineControl != that.lineControl)
            return false;
        if (distance != that.distance)
            return false;
        if (angle != that.angle)
            return false;
        if (Float.compare(that.rank, rank) != 0)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (date != null ? !date.equals(that.date) : that.date != null)
            return false;
        if (version != null ? !version.equals(that.version) : that.version != null)
            return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        if (changeLog != null ? !changeLog.equals(that.changeLog) : that.changeLog != null)
            return false;
        if (creationDate != null ? !creationDate.equals(that.creationDate) : that.creationDate != null)
            return false;
        // Delegates to the location's own equals, so its behaviour decides how locations compare.
        return location != null ? location.equals(that.location) : that.location == null;

    }

    /**
     * Combines the same fields as equals with the usual multiply-by-31 chain, so equal objects
     * always hash the same.
     */
    @Override
    public int hashCode()
    {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + cid;
        result = 31 * result + type;
        result = 31 * result + speed;
        result = 31 * result + dirtype;
        // Both +0.0 and -0.0 pass the != test as equal to zero and hash to 0; equals still
        // separates them, which is allowed.
        result = 31 * result + (direction != +0.0f ? Float.floatToIntBits(direction) : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (lineControl ? 1 : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (changeLog != null ? changeLog.hashCode() : 0);
        result = 31 * result + (creationDate != null ? creationDate.hashCode() : 0);
        result = 31 * result + distance;
        result = 31 * result + angle;
        result = 31 * result + (rank != +0.0f ? Float.floatToIntBits(rank) : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }
}
