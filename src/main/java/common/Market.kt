package common

import android.content.Context
import android.os.Build

/** The store the app was installed from. */
object Market {

    /**
     * The package name of the app that installed this one, e.g. "com.android.vending"; "" when the
     * system knows none (installed by hand or by adb).
     */
    @JvmStatic
    fun getMarket(context: Context): String {
        val pm = context.packageManager
        val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(context.packageName)
        }
        return installer ?: ""
    }
}
