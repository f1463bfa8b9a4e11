package o

import android.content.Context
import common.EventTracker
import org.json.JSONObject

/**
 * Logs an event of the ride with its category and action (the ride tracker gives its track name
 * and id) as the event's properties "category" and "action".
 */
object EventLogger {
    @JvmStatic
    fun logEvent(context: Context, name: String, category: String, action: String) {
        val properties = JSONObject()
        properties.put("category", category)
        properties.put("action", action)
        EventTracker.logEvent(name, properties)
    }
}
