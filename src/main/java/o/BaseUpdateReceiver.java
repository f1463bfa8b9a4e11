package o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ray.smartdriver.tracking.LocationTracker;
import common.ActivityCallbacks;
import common.Logger;

/**
 * Registered by LocationTracker.updateBase while an online radar base update had to wait for a
 * network: when a connection comes up and no update runs, it starts the online update for the
 * position it was given. LocationTracker unregisters it after a successful download.
 */
public class BaseUpdateReceiver extends BroadcastReceiver {
    private final Context context;
    private final double latitude;
    private final double longitude;
    private final ActivityCallbacks callbacks;
    private final String trackId;
    private final String calledFrom;

    public BaseUpdateReceiver(Context context, double latitude, double longitude, ActivityCallbacks callbacks,
                              String trackId, String calledFrom) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callbacks = callbacks;
        this.trackId = trackId;
        this.calledFrom = calledFrom;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        if (LocationTracker.baseUpdating || !AppUtils.isOnline(context, true)) {
            return;
        }
        Logger.debug("BaseUpdateReceiver", "network is up, start base update");
        LocationTracker.startBaseUpdate(context, latitude, longitude, false, callbacks, "Сеть появилась", trackId, calledFrom);
    }
}
