package app.core

import android.app.Activity
import android.widget.Toast

/** Small screen helpers: a short message as a toast, a longer one as a long toast. */
object ActivityUtils {
    fun showText(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    fun showToast(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
