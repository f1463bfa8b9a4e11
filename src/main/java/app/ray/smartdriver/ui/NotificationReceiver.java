package main.java.com.usefulsoft.radardetector.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.server.Server;

import common.DetectedObject;
import common.Logger;
import o.RecorderErrorReporter;
import common.ServiceLocator;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("NotificationReceiver", "onReceive");

        String action = intent.getAction();

        // The action strings do not overlap, so at most one of these independent checks matches.
        if ("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD".equals(action)) {
            // для этого действия ничего не выполняется
        }

        if (action.startsWith("main.java.com.usefulsoft.radardetector.notification.ACTION_RATE_")) {

            // получить информацию о том, была ли камера
            boolean seeCamera = intent.getBooleanExtra("see_camera", false);
            // A missing "see_camera" extra defaults to false and is handled as a rejection.
            String toast = seeCamera ? "Камера подтверждена" : "Камеры удалена";
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();

            ServiceLocator.errorReporter().report(context, RecorderErrorReporter.Type.UseGps);
            // The camera voted on is whatever the detector reports when the broadcast arrives, not
            // an id from the intent. detected must be non-null.
            DetectedObject detected = ServiceLocator.detector().getCurrentObject();
            long id = detected.camera.id;

            if (seeCamera) {
                // Analytics are logged only when the vote call returns true.
                if (ServiceLocator.votes().confirm(context, id)) {
                    AnalyticsHelper.logPointConfirmed(context, detected,
                            ServiceLocator.tracker().getState(), "Уведомление");
                }
            } else {
                if (ServiceLocator.votes().reject(context, id)) {
                    AnalyticsHelper.logRidePointRejected(context, detected,
                            ServiceLocator.tracker().getState(), "Уведомление");
                }
            }

            // onReceive runs on the main thread, so the sync runs on its own thread. It sends
            // every pending vote, whatever this vote's result was.
            new Thread(() -> Server.sync(context,
                    ServiceLocator.votes().getPending(context), "Голосование в фоне")).start();
        }

        if ("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP".equals(action)) {
            // The overlay is hidden in the callback only if its view exists. The success flag is
            // only logged.
            ServiceLocator.ride().stop("Уведомление", (success, errorText) -> {
                Logger.log("NotificationReceiver", "onComplete, success = " + success);

                if (ServiceLocator.overlay().getView() != null) {
                    ServiceLocator.overlay().setShown(false);
                }
            });
            // Logged as soon as stop() returns, not from the callback.
            AnalyticsHelper.logStopNotificationPressed();
        }
    }
}
