/*
 * Receives a broadcast, reads the stored trial state and, only while that state is true, schedules
 * the trial alarm again.
 */
package main.java.com.usefulsoft.radardetector.trial.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import common.AppBootstrap;
import common.DebugLog;
import common.TrialStateReader;
import common.TrialAlarmScheduler;

public class TimerListener extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("TrialTimerListener", "onReceive");
        AppBootstrap.init();
        // The state value is cast and unboxed to boolean, so a null or non-Boolean value throws
        // here.
        boolean isTrial = (Boolean) new TrialStateReader(context).getState().getValue();
        if (isTrial) {
            TrialAlarmScheduler.schedule(context);
        }
    }

}
