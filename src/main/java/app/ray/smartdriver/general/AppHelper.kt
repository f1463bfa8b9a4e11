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
import androidx.annotation.PluralsRes
import androidx.core.content.ContextCompat
import java.util.Locale
import org.json.JSONObject
import app.ray.smartdriver.database.gui.FreeUpdateActivity
import app.ray.smartdriver.tracking.gui.PointType

/** Helpers the settings screens share. */
object AppHelper {

    /** A screen of 600 dp or more on its shortest side, see [AppSettings.isTablet]. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = AppSettings.isTablet(context)

    /** A screen at least twice as long as it is wide (18:9 and longer). */
    @JvmStatic
    fun isTallScreen(windowManager: android.view.WindowManager): Boolean {
        val metrics = android.util.DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return maxOf(metrics.widthPixels, metrics.heightPixels) >= 2 * minOf(metrics.widthPixels, metrics.heightPixels)
    }

    /** A colour of the app's resources in the context's theme. */
    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /** Whether the app of this package is installed. */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
        false
    }

    /** Whether the device's time zone is one of Russia's. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun isRussianTimeZone(context: Context): Boolean = java.util.TimeZone.getDefault().id in RUSSIAN_TIME_ZONES

    private val RUSSIAN_TIME_ZONES = setOf(
        "Europe/Kaliningrad", "Europe/Moscow", "Europe/Simferopol", "Europe/Kirov", "Europe/Volgograd",
        "Europe/Astrakhan", "Europe/Samara", "Europe/Saratov", "Europe/Ulyanovsk", "Asia/Yekaterinburg",
        "Asia/Omsk", "Asia/Novosibirsk", "Asia/Barnaul", "Asia/Tomsk", "Asia/Novokuznetsk",
        "Asia/Krasnoyarsk", "Asia/Irkutsk", "Asia/Chita", "Asia/Yakutsk", "Asia/Khandyga",
        "Asia/Vladivostok", "Asia/Ust-Nera", "Asia/Magadan", "Asia/Sakhalin", "Asia/Srednekolymsk",
        "Asia/Kamchatka", "Asia/Anadyr",
    )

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

    /** The word of a plural resource that goes with the number, e.g. "дня" for 3 days. */
    @JvmStatic
    fun plural(context: Context, number: Number, @PluralsRes id: Int): String =
        context.resources.getQuantityString(id, number.toInt())

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** Miles and mph rather than kilometres and km/h, as the units setting says ([AppSettings.isMetric]). */
    @JvmStatic
    fun useImperialUnits(context: Context): Boolean = !AppSettings.isMetric(context)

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

    /**
     * The remote config's "discount" offer: {"title", "text", "color" (orange, red, blue, green),
     * "lifetime" (whether lifetime is on offer), "end" (when the offer ends, in seconds since 1970)}.
     * The title and text fall back to the app's own when the offer has none.
     */
    @JvmStatic
    fun getDiscountTitle(context: Context, discount: JSONObject): String =
        discount.optString("title").ifBlank { context.getString(com.smartdriver.antiradar.R.string.premiumDiscount_title) }

    @JvmStatic
    fun getDiscountText(context: Context, discount: JSONObject): String =
        discount.optString("text").ifBlank { context.getString(com.smartdriver.antiradar.R.string.premiumDiscount_text) }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getDiscountColor(context: Context, discount: JSONObject): String = discount.optString("color")

    /** Whether the offer includes lifetime premium. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun isLifetimeShown(context: Context, discount: JSONObject): Boolean = discount.optBoolean("lifetime")

    /** Whether the offer runs now: its end lies ahead. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun isDiscountActive(context: Context, discount: JSONObject): Boolean =
        discount.optLong("end") * 1000 > System.currentTimeMillis()

    /** Whether this is a debuggable build. */
    @JvmStatic
    fun isDebugMode(context: Context): Boolean =
        context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0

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

    /** The screen that sells premium to a user without it. */
    @JvmStatic
    fun purchaseActivityClass(): Class<*> = FreeUpdateActivity::class.java
}
