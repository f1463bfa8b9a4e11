package common;

import android.content.Context;

import app.ray.smartdriver.tracking.model.LocationStatus;
import app.ray.smartdriver.tracking.model.PositionInfo;

/**
 * Gets every position fix and every change of the tracking state during a ride.
 */
public interface PointActionListener {

    void onLocationChanged(Context context, PositionInfo position);

    void onGpsStatusChanged(Context context, LocationStatus status);
}
