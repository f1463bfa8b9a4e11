package common

import android.app.Activity
import app.ray.smartdriver.support.gui.WebActivity
import com.smartdriver.antiradar.R

/** The help page about fines. */
object InfoScreen {
    fun open(activity: Activity) =
        WebActivity.open(activity, "https://portal.example/static/support_fines.html", activity.getString(R.string.FinesInfoTitle))
}
