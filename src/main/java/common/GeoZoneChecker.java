package common;

import java.util.List;

import org.joda.time.Duration;

import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import app.ray.smartdriver.tracking.gui.PointType;

/**
 * The ride's view of the radar base points around it: the points near the car, the point being
 * approached, and the ride's time.
 */
public interface GeoZoneChecker {

    List<RadarPoint> getNearestPoints();

    void addNearestPoint(RadarPoint point);

    void removeNearestPoint(long pointId);

    void editNearestPoint(long pointId, PointType newType, Integer newSpeed);

    /**
     * The point whose warning zone the car is in; null when none.
     */
    RadarPoint getCurrentPoint();

    void resetActivePoint();

    boolean isRideStarted();

    /**
     * Duration.ZERO while no ride has started.
     */
    Duration getRideDuration();

    /**
     * The road's speed limit from the map at the last fix; 0 when unknown.
     */
    int getOsmSpeedLimit();

    boolean isMapReadyAt(double latitude, double longitude);

    boolean isSimulation();
}
