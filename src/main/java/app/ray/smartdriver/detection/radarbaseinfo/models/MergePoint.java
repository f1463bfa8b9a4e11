package app.ray.smartdriver.detection.radarbaseinfo.models;

/**
 * One change of a radar base point sent to the server in a merge: the point's id on the server
 * (cid), the device that made it, what was done ("New", "Edit", "Rate+", "Rate-") and the contact
 * the user left.
 */
public class MergePoint {

    //region Properties

    public int cid;
    public String deviceId;
    public String changeLog;
    public String phone;
    public String email;

    //endregion

    public MergePoint(int cid, String phone, String email) {
        this.cid = cid;
        this.phone = phone;
        this.email = email;
    }
}
