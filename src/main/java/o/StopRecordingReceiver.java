package o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.tracking.gui.RideActivity;

/**
 * The ride notification's "stop" action while the ride screen exists (the ride itself is stopped
 * by the ride service's NotificationReceiver): recording stops and the screen gives way to the
 * main screen, as after the screen's own stop button.
 */
public class StopRecordingReceiver extends BroadcastReceiver {
    private final RideActivity activity;

    public StopRecordingReceiver(RideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyRecording(false);
        Intent main = new Intent(activity, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(main);
        activity.finish();
    }
}
