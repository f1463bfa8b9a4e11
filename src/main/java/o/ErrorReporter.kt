package o

import common.EventTracker
import common.Logger
import org.json.JSONObject

/** Reports an error: always to the log, and as an analytics event when it is to reach the server. */
object ErrorReporter {
    @JvmStatic
    fun report(eventName: String, properties: JSONObject, sendToServer: Boolean, tag: String, message: String) {
        Logger.error(tag, message)
        if (sendToServer) {
            EventTracker.logEvent(eventName, properties)
        }
    }
}
