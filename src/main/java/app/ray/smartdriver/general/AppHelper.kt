package app.ray.smartdriver.general

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.location.Location
import android.location.LocationManager
import android.preference.PreferenceManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.util.Locale
import app.ray.smartdriver.tracking.gui.PointType

/** Helpers the settings screens share. */
object AppHelper {

    /** A screen of 600 dp or more on its shortest side, see [AppSettings.isTablet]. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = AppSettings.isTablet(context)

    /** A colour of the app's resources in the context's theme. */
    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * The key in the default SharedPreferences under which the point types screen keeps whether
     * warnings of a type are on, e.g. "pointTypeAmbush".
     */
    @JvmStatic
    fun pointTypeKey(type: PointType): String = "pointType" + type.name

    /** Whether warnings of this type are on; every type is on until the user turns it off. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isPointTypeEnabled(context: Context, type: PointType): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pointTypeKey(type), true)

    /** The app's resources as they read in the given locale. */
    @JvmStatic
    fun getLocalizedResources(context: Context, locale: Locale): Resources {
        val configuration = android.content.res.Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration).resources
    }

    /** Whether the system shows its dark theme now. */
    @JvmStatic
    fun isSystemDark(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** PendingIntent flags with the immutability that Android 12 and later require. */
    @JvmStatic
    fun pendingIntentFlags(flags: Int): Int = flags or PendingIntent.FLAG_IMMUTABLE

    /** The authority of the app's file provider (the manifest's androidx FileProvider). */
    @JvmStatic
    fun fileProviderAuthority(): String = DetectorApplication.instance.packageName + ".fileprovider"

    /** The voice recordings by how fully they cover the app's language (res/values/voice_languages.xml). */
    @JvmStatic
    fun isFullVoiceLanguage(context: Context): Boolean = isVoiceLanguageIn(context, com.smartdriver.antiradar.R.array.voiceLanguagesFull)

    @JvmStatic
    fun isExtendedVoiceLanguage(context: Context): Boolean = isVoiceLanguageIn(context, com.smartdriver.antiradar.R.array.voiceLanguagesExtended)

    @JvmStatic
    fun isAdditionalVoiceLanguage(context: Context): Boolean = isVoiceLanguageIn(context, com.smartdriver.antiradar.R.array.voiceLanguagesAdditional)

    @JvmStatic
    fun isEnglishVoiceLanguage(context: Context): Boolean = isVoiceLanguageIn(context, com.smartdriver.antiradar.R.array.voiceLanguagesEnglish)

    private fun isVoiceLanguageIn(context: Context, arrayId: Int): Boolean =
        context.resources.getStringArray(arrayId).contains(AppSettings.getCurrentLocale(context).language)

    /**
     * The newest position the device's location providers know; null when none knows one or the
     * program may not read the location.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun lastLocation(context: Context): Location? {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
