package app.ray.smartdriver.general

import android.content.Context
import android.preference.PreferenceManager

/**
 * The user's country and the currency labels shown with it, and the navigation and driving apps
 * the program knows.
 */
object AppDetector {

    /** Package name to the name the reports use, in report order. */
    private val DRIVING_APPS: Map<String, String> = linkedMapOf(
        "ru.yandex.yandexnavi" to "Яндекс.Навигатор",
        "ru.yandex.yandexmaps" to "Яндекс.Карты",
        "ru.yandex.taximeter" to "Яндекс Таксометр",
        "com.google.android.apps.maps" to "Google Maps",
        "com.waze" to "Waze",
        "ru.dublgis.dgismobile" to "2ГИС",
        "com.navitel" to "Навител",
        "cityguide.probki.net" to "СитиГид",
        "com.sygic.aura" to "Sygic",
        "com.here.app.maps" to "HERE WeGo",
        "com.mapswithme.maps.pro" to "MAPS.ME",
    )

    /**
     * The known navigation and driving apps, package name to name. With all every one is listed;
     * otherwise those the user switched off ("drivingApp_" + package name, false, in the default
     * SharedPreferences) are left out.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getDrivingApps(context: Context, all: Boolean): Map<String, String> {
        if (all) return DRIVING_APPS
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return DRIVING_APPS.filterKeys { prefs.getBoolean("drivingApp_$it", true) }
    }

    /** The country code of the user's region in lower case, see [RegionManager]. */
    @JvmStatic
    fun getCountry(context: Context): String = RegionManager.get(context).code()

    /** The symbol of USD and EUR; any other code is returned as given. */
    @JvmStatic
    fun toRubles(currencyCode: String): String = when (currencyCode) {
        "USD" -> "$"
        "EUR" -> "€"
        else -> currencyCode
    }

    /**
     * The label of a currency: RUB gets "руб.", USD and EUR their symbol, any other code is
     * returned as given.
     */
    @JvmStatic
    fun currencySymbol(currencyCode: String): String = when (currencyCode) {
        "RUB" -> "руб."
        "USD", "EUR" -> toRubles(currencyCode)
        else -> currencyCode
    }
}
