package o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppPreferences;
import app.ray.smartdriver.tracking.gui.RideActivity;

/**
 * Hears the recorder's local "recording stopped" broadcast and takes the recording mark off the
 * ride screen.
 */
public class RecordingStopReceiver extends BroadcastReceiver {
    private final RideActivity activity;
    private final Context context;

    public RecordingStopReceiver(RideActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        activity.updateRecordingMark(AppPreferences.getInstance(context), false);
    }
}
