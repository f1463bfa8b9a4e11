/*
 * Fetches the Firebase messaging token when the service handles an intent and passes it to
 * onTokenReceived. That method saves the token in PushPrefs and sends it to the user backend on
 * its own thread. If the prefs allow a request and none was made yet, it registers the token with
 * SupportChat and sets the flag under PushPrefs.sentKey().
 */
package app.ray.smartdriver.push

import android.app.Application
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.google.firebase.messaging.FirebaseMessaging

import app.ray.smartdriver.user.backend.User
import common.UserStorage
import common.Logger
import common.SupportChat

class RegistrationIntentService : IntentService("RegIntentService") {

    companion object {

        fun onTokenReceived(c: Context, application: Application, s: String?) {
            Logger.info("RegIntentService", "Token = $s")
            // A null or blank token is only logged, and nothing is stored or sent.
            if (s == null || s.isBlank()) return

            val prefs = PushPrefs.prefs(c)
            prefs.editor().putString(PushPrefs.KEY_FCM_TOKEN, s).apply()
            // The users API gets the token too, off the main thread.
            Thread { User.updatePushToken(c, UserStorage.loadUserId(c), User.getDeviceId(c), s) }.start()
            val canRequest = prefs.canRequest()
            val requested = prefs.isRequested()

            if (canRequest && !requested) {
                val handler = Handler(Looper.getMainLooper())
                // Posting to the main looper runs the SupportChat registration on the UI thread,
                // whatever thread called this.
                handler.post {
                    SupportChat.registerToken(c, application, s)
                    prefs.editor().putBoolean(PushPrefs.sentKey(), true).apply()
                    Logger.info("RegIntentService", "Send to Helpshift")
                }
            } else Logger.debug("RegIntentService", "Not send to Helpshift: can request = $canRequest, requested = $requested")

        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // A failed token task is dropped here without a retry.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> if (task.isSuccessful) onTokenReceived(baseContext, application, task.result) }
    }

}
