package app.ray.smartdriver.general

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/** The launcher (home app) of the device. */
object LauncherReceiver {

    /**
     * The package of the app that opens on the home button; "android" when the user has not
     * chosen a default launcher, "" when no home app is found.
     */
    @JvmStatic
    fun getLastLauncher(context: Context): String {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val info = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return info?.activityInfo?.packageName ?: ""
    }
}
