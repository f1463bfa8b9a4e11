package o;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ray.smartdriver.general.AppSettings;
import app.ray.smartdriver.tracking.LocationTracker;
import app.ray.smartdriver.tracking.gui.BackgroundUi;
import app.ray.smartdriver.tracking.model.LocationStatus;
import app.ray.smartdriver.tracking.model.PositionInfo;
import common.Logger;
import common.PointActionListener;
import common.ServiceLocator;
import core.SpeedLimits;
import kotlin.Unit;

/**
 * Takes the ride's locations from Android's LocationManager (and a replayed track) and hands each
 * one, as a PositionInfo, to the ride's trackers and then to the screens listening, with every
 * change of where the locations come from (GpsMonitor's status): Start until the first fix, UseGps
 * on GPS fixes, UseNetwork on network fixes while no GPS fix has come, LostGps when the GPS is
 * switched off, Stop when the ride releases it. One per process (ServiceLocator.gps()).
 */
public class GpsListener extends GnssStatus.Callback implements LocationListener {
    private static final String TAG = "GpsListener";

    private final List<PointActionListener> trackers = new CopyOnWriteArrayList<>();
    private final List<PointActionListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private String launchSource;
    private PositionInfo position;

    public void setLaunchSource(Context context, String from) {
        this.context = context.getApplicationContext();
        this.launchSource = from;
    }

    /** A ride's tracker; the ride starts from Start, waiting for its first fix. */
    public void addTracker(Context context, LocationTracker tracker) {
        this.context = context.getApplicationContext();
        trackers.add(tracker);
        position = null;
        setStatus(LocationStatus.Start);
    }

    public void removeTracker(LocationTracker tracker) {
        trackers.remove(tracker);
    }

    /** The ride is over: the status becomes Stop and the last fix is forgotten. */
    public void release(Context context) {
        setStatus(LocationStatus.Stop);
        position = null;
    }

    /** A screen; it hears the current status at once. */
    public void addListener(Context context, PointActionListener listener) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listener.onGpsStatusChanged(context, getStatus());
    }

    public void removeListener(PointActionListener listener) {
        listeners.remove(listener);
    }

    public LocationStatus getStatus() {
        return ServiceLocator.getGpsMonitor().getStatus();
    }

    /** The last fix of the ride; null before the first one. */
    public PositionInfo getPosition() {
        return position;
    }

    public String getLaunchSource() {
        return launchSource;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        LocationStatus status = getStatus();
        if (!gps && status == LocationStatus.UseGps) {
            // The GPS gives the fixes; the coarser network ones are not used meanwhile.
            return;
        }
        PositionInfo previous = position;
        // Seconds since the previous fix, by the fixes' own clock.
        long difference = previous == null ? 0 : Math.max(0, (location.getTime() - previous.getTimestamp()) / 1000);
        PositionInfo info = new PositionInfo(location.getLatitude(), location.getLongitude(), location.getSpeed(),
                location.getTime(), difference, System.currentTimeMillis(), location.hasBearing(),
                location.getBearing(), location.getAccuracy());
        position = info;
        // The fix goes out under the status it came in: the first one after Start lets the
        // trackers begin a new ride, and the next ones are tracked.
        for (PointActionListener tracker : trackers) {
            tracker.onLocationChanged(context, info);
        }
        for (PointActionListener listener : listeners) {
            listener.onLocationChanged(context, info);
        }
        // The overlays of a ride in the background show the speed and the ride's state of each fix.
        int speed = SpeedLimits.INSTANCE.toSpeedLimit((int) Math.ceil(info.getSpeed()), AppUtils.isMetric(context));
        BackgroundUi.State state = !gps ? BackgroundUi.State.WaitGPS
                : ServiceLocator.getLocationTracker().lastResult != null ? BackgroundUi.State.Alert : BackgroundUi.State.Ride;
        AppSettings.getUiListeners().forEach(ui -> {
            ui.onPosition(context, speed, 0, gps);
            ui.onStateChanged(context, state);
            return Unit.INSTANCE;
        });
        setStatus(gps ? LocationStatus.UseGps : LocationStatus.UseNetwork);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider) && getStatus() != LocationStatus.Stop) {
            setStatus(LocationStatus.LostGps);
        }
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    private void setStatus(LocationStatus status) {
        if (getStatus() == status) {
            return;
        }
        Logger.info(TAG, "status " + status.name());
        ServiceLocator.getGpsMonitor().setStatus(status);
        if (context == null) {
            return;
        }
        for (PointActionListener tracker : trackers) {
            tracker.onGpsStatusChanged(context, status);
        }
        for (PointActionListener listener : listeners) {
            listener.onGpsStatusChanged(context, status);
        }
    }
}
