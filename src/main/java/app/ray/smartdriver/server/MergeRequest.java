/*
 * Pairs a base string with a list of MergePoint records, so AddPoint and EditPoint items can go in
 * one request; the list reference is stored as given.
 */
package app.ray.smartdriver.server;

import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint;

import java.util.List;

public class MergeRequest {

    //region Properties

    public String base;
    public List<MergePoint> list;

    //endregion

    public MergeRequest(String base, List<MergePoint> list) {
        this.base = base;
        this.list = list;
    }
}
