/*
 * Fetches a push token for every known push registration. For the Helpshift sender, it hands the
 * token to Helpshift once per reset of the push preferences. registerAllTokens does the work;
 * onHandleIntent calls it on the IntentService worker thread, and InstanceIDListenerService calls
 * it directly after a token refresh.
 */
package main.java.com.usefulsoft.radardetector.push;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import common.Logger;
import app.ray.smartdriver.push.PushPrefs;
import o.PushRegistration;
import o.PushRegistrations;
import o.SettingsNavigator;
import o.TokenProvider;

/**
 * Registration service, handles token refresh.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    public static void registerAllTokens(Context context, Application application) {
        List<PushRegistration> allRegistrations = PushRegistrations.all();

        TokenProvider tokenProvider = TokenProvider.get(context);
        for (PushRegistration registration : allRegistrations) {
            try {
                // getToken may throw IOException; the failure is logged and the loop moves on to
                // the next registration, whose token is left unchanged.
                String token = tokenProvider.getToken(
                        registration.senderId,
                        registration.scope,
                        registration.options
                );

                // The token is stored on the registration object itself, which the Helpshift call
                // below receives.
                registration.token = token;
                Logger.info("RegIntentService", "Token = " + registration.token);

                PushPrefs pushPrefs = PushPrefs.get(context);
                if ("YOUR_FCM_SENDER_ID".equals(registration.senderId)) {
                    Boolean canRequest = pushPrefs.canRequest();
                    Boolean isRequested = pushPrefs.isRequested();
                    // Helpshift gets the token only when requests are allowed and none has been
                    // made since the push preferences were last cleared; otherwise both flags are
                    // logged.
                    if (canRequest && !isRequested) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            SettingsNavigator.registerHelpshiftToken(context, application, registration);
                            // KEY_REQUESTED is written inside the posted runnable, so it is set
                            // only after the Helpshift call has run on the main thread.
                            pushPrefs
                                    .edit()
                                    .putBoolean(PushPrefs.KEY_REQUESTED, true)
                                    .apply();
                            Logger.info("RegIntentService", "Send to Helpshift");
                        });
                    } else {
                        Logger.debug("RegIntentService", "Not send to Helpshift: can request = "
                                + canRequest + ", requested = " + isRequested);
                    }
                }
            } catch (IOException e) {
                Logger.debug("RegIntentService", "Get token exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        registerAllTokens(getApplicationContext(), getApplication());
    }

}
