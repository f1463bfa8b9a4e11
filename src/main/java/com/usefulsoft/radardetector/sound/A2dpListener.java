/*
 * Passes Bluetooth A2DP connection changes to the sound player, but only while the tracking
 * service runs and Bluetooth is not blocked in preferences. Analytics record a connect, or a
 * disconnect whose previous state was connected, so moves between other states are not logged.
 */
package main.java.com.usefulsoft.radardetector.sound;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import app.core.AppPreferences;
import common.Logger;
import common.ServiceLocator;

public class A2dpListener extends WakefulBroadcastReceiver {
    public static String logTag = "A2dpListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, "onReceive");

        if (!ServiceLocator.getTrackingService().isRunning() || AppPreferences.of(context).isBluetoothBlocked()) {
            return;
        }

        // A missing state extra reads as 0, which counts as not connected.
        boolean connected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == BluetoothProfile.STATE_CONNECTED;
        ServiceLocator.getSoundPlayer().onA2dpChanged(context, connected);

        if (connected || intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0) == BluetoothProfile.STATE_CONNECTED) {
            AnalyticsHelper.sendSoundToggle("a2dp", connected);
        }
    }
}
