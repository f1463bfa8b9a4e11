/*
 * Handles notification action broadcasts: rating the camera that the location tracker currently
 * reports, and stopping the ride. For a rate action it reads the "see_camera" extra and shows a
 * toast. It then sets the recorder panel to GPS use and records a confirm or delete vote for the
 * current point's id, logging analytics only when that vote call returns true. Finally it syncs
 * pending votes on a new thread. The stop action asks the ride engine to stop and clears the
 * overlay view in its completion callback.
 */
package app.ray.smartdriver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.server.Server;

import common.RadarWarning;
import common.Logger;
import o.RecorderErrorReporter;
import common.ServiceLocator;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("NotificationReceiver", "onReceive");

        String action = intent.getAction();

        if ("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD".equals(action)) {
            // для этого действия ничего не выполняется
        }

        // Any action with this prefix counts as a rating. The vote direction comes from the
        // boolean extra, not from the action's suffix.
        if (action.startsWith("main.java.com.usefulsoft.radardetector.notification.ACTION_RATE_")) {
            // Once the camera is passed there is no current camera to vote on.
            if (ServiceLocator.getLocationTracker().lastResult == null) return;

            // получить информацию о том, была ли камера
            boolean seeCamera = intent.getBooleanExtra("see_camera", false);
            String toast = seeCamera ? "Камера подтверждена" : "Камеры удалена";
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();

            ServiceLocator.getRecorderReporter().setState(context, RecorderErrorReporter.PanelState.UseGps);
            // The camera voted on is whatever the detector reports when the broadcast arrives, not
            // an id from the intent.
            RadarWarning detected = ServiceLocator.getLocationTracker().lastResult;
            long id = detected.getPoint().getId();

            if (seeCamera) {
                // The analytics event is logged only when the vote call returns true; a false
                // result still goes on to the sync below.
                if (ServiceLocator.votes().confirm(context, id)) {
                    AnalyticsHelper.INSTANCE.trackRidePointConfirmed(context, detected,
                            ServiceLocator.rideReports().currentReport(context), "Уведомление");
                }
            } else {
                if (ServiceLocator.votes().delete(context, id)) {
                    AnalyticsHelper.INSTANCE.logPointRejected(context, detected,
                            ServiceLocator.rideReports().currentReport(context), "Уведомление");
                }
            }

            // Runs on its own thread so onReceive returns without waiting for the server. It sends
            // every vote the store reports as pending, not only this one.
            new Thread(() -> Server.INSTANCE.sync(context,
                    ServiceLocator.votes().getPending(context), "Голосование в фоне")).start();
        }

        if ("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP".equals(action)) {
            // The overlay view is cleared only inside the completion callback, and only when one
            // is set. The stop analytics event is logged once stop() returns, which may be before
            // the callback runs.
            ServiceLocator.rideEngine().stop("Уведомление", (success, errorCode) -> {
                Logger.log("NotificationReceiver", "onComplete, success = " + success);

                if (ServiceLocator.getOverlay().getView() != null) {
                    ServiceLocator.getOverlay().setView(null);
                }
            });
            AnalyticsHelper.INSTANCE.logNotificationStopPressed();
        }
    }
}
