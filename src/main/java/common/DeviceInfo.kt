package common

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/** What the analytics report about the device: model, screen, system and some installed apps. */
class DeviceInfo private constructor(private val context: Context) {

    /** Manufacturer and model, e.g. "Xiaomi Redmi Go". */
    fun goDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    fun isAgamaInstalled(): Boolean = isInstalled("altergames.carlauncher")

    fun isCarLauncherInstalled(): Boolean = isInstalled("com.autolauncher.motorcar")

    fun isCarLauncherFreeInstalled(): Boolean = isInstalled("com.autolauncher.motorcar.free")

    /** Freedom or Lucky Patcher, the purchase crackers the server check looks for. */
    fun isPurchaseCrackerInstalled(): Boolean =
        isInstalled("cc.madkite.freedom") || isInstalled("com.android.vending.billing.InAppBillingService.LOCK")

    /** A screen of 600 dp or more on its shortest side, the sw600dp resource bucket. */
    fun isTablet(): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Screen width in pixels. */
    fun screenWidth(): Int = context.resources.displayMetrics.widthPixels

    /** Screen height in pixels. */
    fun screenHeight(): Int = context.resources.displayMetrics.heightPixels

    fun sdkVersion(): Int = Build.VERSION.SDK_INT

    fun fontScale(): Float = context.resources.configuration.fontScale

    /** A car head unit: the system declares the automotive feature. */
    fun isHeadUnit(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)

    /**
     * The permissions this app's manifest requests, comma-separated without spaces, e.g.
     * "android.permission.CAMERA,android.permission.RECORD_AUDIO".
     */
    fun requestedPermissions(): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        return info.requestedPermissions?.joinToString(",") ?: ""
    }

    /**
     * The permissions of [requestedPermissions] that the user has granted, in the same form, e.g.
     * "android.permission.CAMERA".
     */
    fun grantedPermissions(): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        val requested = info.requestedPermissions ?: return ""
        val flags = info.requestedPermissionsFlags
        return requested.filterIndexed { i, _ ->
            flags != null && flags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0
        }.joinToString(",")
    }

    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        @JvmStatic
        fun from(context: Context): DeviceInfo = DeviceInfo(context)
    }
}
