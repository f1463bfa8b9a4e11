/*
 * A smaller point record than AddPoint: name, speed and a type built with fromOrd, plus local_id,
 * phone and email passed to MergePoint, with no position, direction or rank.
 */
package app.ray.smartdriver.server;

import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint;
import app.ray.smartdriver.tracking.gui.PointType;

public class EditPoint extends  MergePoint {

    //region Properties

    public String name;
    public int speed;
    public PointType type;

    //endregion


    //region Methods

    public EditPoint(int local_id, String name, int speed, int intType, String phone, String email) {
        super(local_id, phone, email);
        this.name = name;
        this.speed = speed;
        this.type = PointType.Companion.fromOrd(intType);
    }

    //endregion

}
