/*
 * Passes Bluetooth headset connection changes to the sound player while the tracking service runs.
 * Analytics record a connect, or a disconnect that follows a connected state.
 */
package main.java.com.usefulsoft.radardetector.sound;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import common.Logger;
import common.ServiceLocator;

public class HeadsetListener extends WakefulBroadcastReceiver {
    public static String logTag = "HeadsetListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, "onReceive");

        if (!ServiceLocator.getTrackingService().isRunning()) {
            return;
        }

        boolean connected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == BluetoothProfile.STATE_CONNECTED;
        ServiceLocator.getSoundPlayer().onHeadsetChanged(context, connected);

        // A move from connecting to disconnected is not logged, because the previous state was
        // never connected.
        if (connected || intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0) == BluetoothProfile.STATE_CONNECTED) {
            AnalyticsHelper.sendSoundToggle("headset", connected);
        }
    }
}
