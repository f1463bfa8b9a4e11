package core

import android.content.Context
import android.content.Intent

/** Intents that open a screen of the program. */
object IntentUtils {
    /** Opens the screen, with the given string extras. */
    @JvmStatic
    fun create(context: Context, screen: Class<*>, vararg extras: Pair<String, String>): Intent {
        val intent = Intent(context, screen)
        for ((key, value) in extras) {
            intent.putExtra(key, value)
        }
        return intent
    }
}
