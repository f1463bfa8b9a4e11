package common

import android.app.Application
import android.content.Context

/**
 * The in-app support chat. Its vendor SDK (Helpshift) is not served by the registry, so the chat
 * keeps here the push token it would notify the user's replies to.
 */
object SupportChat {
    @Volatile
    private var pushToken: String? = null

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun registerToken(c: Context, application: Application, token: String) {
        pushToken = token
        Logger.info("SupportChat", "push token registered")
    }
}
