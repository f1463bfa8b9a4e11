package common

import android.content.Context
import android.content.pm.PackageManager

/** Looks up installed apps by package name. */
object AppLookup {
    /**
     * Adds [name] to [list] when the package [packageName] is installed. getPackageInfo throws
     * NameNotFoundException for a missing package, so nothing is added then.
     */
    @JvmStatic
    fun addIfInstalled(context: Context, packageName: String, name: String, list: MutableList<String>) {
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            list.add(name)
        } catch (e: PackageManager.NameNotFoundException) {
            // not installed
        }
    }
}
