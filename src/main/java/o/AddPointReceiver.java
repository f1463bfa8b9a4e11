package o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ray.smartdriver.tracking.gui.RideActivity;

/**
 * The ride notification's "add" action while the ride screen exists: it starts adding a camera at
 * the current position, as the screen's add camera button does.
 */
public class AddPointReceiver extends BroadcastReceiver {
    private final RideActivity activity;

    public AddPointReceiver(RideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.addCameraClicked();
    }
}
