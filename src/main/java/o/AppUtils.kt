package o

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import app.core.AppPreferences
import com.smartdriver.antiradar.R
import android.content.res.AssetManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.DetectorApplication
import common.Logger
import common.PreferenceStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The device's network and location state as the program checks it, and small helpers for
 * colours, units and the app's data files.
 */
object AppUtils {
    /** Opens a mail app to write to support, the subject naming the app. */
    @JvmStatic
    fun openSupport(activity: android.app.Activity) {
        val intent = android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"))
            .putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(com.smartdriver.antiradar.R.string.app_name))
        app.ray.smartdriver.utils.IntentHelper.startIfResolvable(activity, intent)
    }

    /**
     * Whether a network is up; with validated, only one on which the system has confirmed
     * internet access.
     */
    @JvmStatic
    fun isOnline(context: Context, validated: Boolean): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false
        }
        return !validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Whether the user restricts this app's background data (Data Saver is on and the app is not
     * exempt).
     */
    @JvmStatic
    fun isRestricted(): Boolean {
        val manager = DetectorApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        return manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
    }

    /**
     * Whether the device's location mode includes the GPS.
     */
    @JvmStatic
    fun getLocationMode(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Whether the active network is metered (mobile data, or a hotspot marked so).
     */
    @JvmStatic
    fun isMetered(): Boolean {
        val manager = DetectorApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        return manager.isActiveNetworkMetered
    }

    @JvmStatic
    fun getColor(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

    /** Kilometres unless the user picked miles (AppSettings.isMetric). */
    @JvmStatic
    fun isMetric(context: Context): Boolean = AppSettings.isMetric(context)

    /** How many times the app was started, as the store counts it. */
    @JvmStatic
    fun getLaunchCount(context: Context, store: PreferenceStore): Int = store.getLaunchCount()

    /** The folder of the app's own data files. */
    @JvmStatic
    fun getDataDir(context: Context): String = context.filesDir.absolutePath

    /**
     * Copies the asset fileName to destFile (whose path is fullName); false when it fails, and a
     * partly written file is removed.
     */
    @JvmStatic
    fun copyAsset(assets: AssetManager, fileName: String, fullName: String, destFile: File): Boolean {
        return try {
            assets.open(fileName).use { input ->
                FileOutputStream(destFile).use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            Logger.error("AppUtils", "copy asset $fileName to $fullName failed", e)
            destFile.delete()
            false
        }
    }

    /** Whether this is a debuggable build. */
    @JvmStatic
    fun isDebug(): Boolean =
        DetectorApplication.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Whether the screen shows the night colours now. */
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** The ride screen's view as the user left it: a CurrentUiState name. */
    @JvmStatic
    fun getViewMode(context: Context): String = PreferenceStore.get(context).getViewMode()

    /** Whether the interface is in Russian. */
    @JvmStatic
    fun isRussianLanguage(context: Context): Boolean = AppSettings.getCurrentLocale(context).language == "ru"

    /** The ride did not start: the user is told so. */
    @JvmStatic
    fun handleStartFailure(activity: Activity) {
        Toast.makeText(activity, R.string.ride_toast_startFailed, Toast.LENGTH_LONG).show()
    }

    /** Whether the app may draw over other apps (always below Android 6, where no one asks). */
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /**
     * Whether the app needs to draw over other apps: the video recorder, which records on from the
     * background with its preview over the other apps, is on.
     */
    @JvmStatic
    fun needsOverlayPermission(context: Context, prefs: AppPreferences): Boolean = prefs.isRecorderEnabled()
}
