package common

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * The version of the installed program, as the package manager knows it.
 */
object AppVersion {
    /**
     * The version code of this package; 0 when the package manager does not know it.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            info.versionCode
        }
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    /** The version name of this package; empty when the package manager does not know it. */
    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
