/*
 * Handles a Firebase instance-ID token refresh while the app is in the foreground. It resets the
 * push preferences except the can-request flag, reads the new token, records it in metrics and
 * saves it for the user. It then re-fetches tokens for every push registration through
 * RegistrationIntentService.registerAllTokens.
 */
package main.java.com.usefulsoft.radardetector.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import main.java.com.usefulsoft.radardetector.server.user.User;

import o.AppUtils;
import o.DeviceIdProvider;
import o.EventParams;
import common.Logger;
import o.Metrics;
import app.ray.smartdriver.push.PushPrefs;
import o.Tracker;

public class InstanceIDListenerService extends FirebaseInstanceIdService {

    public static void savePushToken(Context context, String pushToken) {
        // Passes the DeviceIdProvider id and the id held by User together with the token.
        User.updatePushToken(context, DeviceIdProvider.getDeviceId(context), User.getDeviceId(context), pushToken);
    }

    public final void handleToken(Context context, String refreshedToken) {
        Tracker tracker = Metrics.tracker();
        EventParams params = new EventParams();
        params.put("FCM Token", refreshedToken);
        tracker.track(params);
        savePushToken(context, refreshedToken);
    }

    @Override
    public void onTokenRefresh() {
        // Refreshes that arrive while the app is in the background are ignored entirely.
        if (AppUtils.isInBackground()) {
            return;
        }
        Logger.info("InstanceIDListenerService", "Update all push tokens");

        Context context = getApplicationContext();

        PushPrefs pushPrefs = PushPrefs.get(context);
        // canRequest is read before apply runs, so its old value survives the clear. Every other
        // push preference is dropped, including the KEY_REQUESTED value that registerAllTokens
        // writes, so the Helpshift token can be sent again.
        pushPrefs.edit()
                .clear()
                .putBoolean(PushPrefs.KEY_CAN_REQUEST, pushPrefs.canRequest())
                .apply();

        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();

        // Get updated InstanceID token.
        String refreshedToken = firebaseInstanceId.getToken();
        Logger.debug("InstanceIDListenerService", "Refreshed token: " + refreshedToken);

        handleToken(context, refreshedToken);

        Logger.debug("InstanceIDListenerService", "Intent RegistrationIntentService from onTokenRefresh");
        RegistrationIntentService.registerAllTokens(context, getApplication());
    }
}
