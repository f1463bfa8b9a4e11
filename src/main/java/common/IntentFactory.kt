package common

import android.content.Context
import android.content.Intent

/** An intent for a screen with string extras, as the screens open one another. */
object IntentFactory {
    fun create(context: Context, screen: Class<*>, extras: Array<Pair<String, String>>): Intent =
        Intent(context, screen).apply { extras.forEach { (key, value) -> putExtra(key, value) } }
}
