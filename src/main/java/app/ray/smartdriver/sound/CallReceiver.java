/*
 * Tracks the phone's call state from broadcasts that carry a "state" extra and keeps it in static
 * fields, which other code reads through isCallActive and callState. When a call rings or goes
 * off-hook while the tracking service runs, it saves the current sound mode, turns sound off
 * unless the user allows warnings during calls, and enables analytics. When the phone returns to
 * idle after such a call, it restores the saved mode and disables analytics again.
 */
package app.ray.smartdriver.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.ray.smartdriver.analytics.AnalyticsHelper;

import app.core.AppPreferences;
import common.Logger;
import common.ServiceLocator;
import core.SoundPlayer;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance shares it; it is true from the first ringing or off-hook
     * broadcast until an idle one arrives.
     */
    public static boolean inCall = false;
    /**
     * The last call state received (TelephonyManager.EXTRA_STATE_*), null before the first.
     */
    public static String state;
    /**
     * Saved when a call starts during tracking and restored at idle. It is null when the call
     * started with tracking stopped, and the idle branch then falls back to SoundMode.Device.
     */
    public static SoundMode previousSoundMode;

    public static boolean isCallActive() {
        return inCall;
    }

    public static String callState() {
        return state;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = "CallReceiver";
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.warn(tag, "Empty extra on call receive");
            return;
        }

        String state = bundle.getString("state");
        Logger.info(tag, "state = " + state);
        if (state == null) {
            return;
        }
        CallReceiver.state = state;
        // Read before inCall changes so the branches can tell a new call from a repeat broadcast.
        // Ringing followed by off-hook for one call saves the mode only once, and idle restores it
        // only if a call was active.
        final boolean muteCallsIgnoredWasInCall = inCall;
        SoundPlayer sound = ServiceLocator.getSoundPlayer();
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            inCall = true;

            if (ServiceLocator.getTrackingService().isRunning()) {
                if (!muteCallsIgnoredWasInCall) {
                    previousSoundMode = sound.getSoundMode();
                    Logger.debug(tag, "on start: previous sound mode = " + previousSoundMode);
                    if (!AppPreferences.of(context).warnDuringCalls()) {
                        sound.setSoundMode(context, SoundMode.Off);
                    }
                    AnalyticsHelper.INSTANCE.setAnalyticsEnabled(context, true);
                }
            } else {
                previousSoundMode = null;
                Logger.debug(tag, "on start: set previous sound mode to null");
            }
        }

        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            inCall = false;

            if (ServiceLocator.getTrackingService().isRunning() && muteCallsIgnoredWasInCall) {
                sound.allowSounds(true);
                Logger.debug(tag, "on stop: previous sound mode = " + previousSoundMode);
                final SoundMode mode = previousSoundMode == null
                        ? SoundMode.Device
                        : previousSoundMode;
                sound.setSoundMode(context, mode);
                AnalyticsHelper.INSTANCE.setAnalyticsEnabled(context, false);
            }
        }
    }
}
