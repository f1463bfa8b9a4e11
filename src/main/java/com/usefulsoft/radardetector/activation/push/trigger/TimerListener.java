package main.java.com.usefulsoft.radardetector.activation.push.trigger;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import common.ActivationHelper;
import common.Logger;
import common.StartupHelper;

/**
 * Shows the start notification when the scheduled timer fires, unless ActivationHelper disallows
 * it.
 */
public class TimerListener  extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("ActionTimerListener", "onReceive");

        // This is logged before the gate, so every firing is counted, including ones that show
        // nothing.
        AnalyticsHelper.logTimerTriggered();
        if(!ActivationHelper.canShowNotification(context, true)) {
            Logger.info("ActionTimerListener", "Can't show notification");

            return;
        }

        StartupHelper.showStartNotification(context, false,"Таймер");
    }
}
