package app.ray.smartdriver.database

import app.ray.smartdriver.proxy.GoogleProxy

/**
 * Addresses of the radar base files. The base address comes from the remote config
 * ("radarbase_url", like the other radar base settings there; when it has none, from the system
 * property app.ray.smartdriver.server.radarbase.fileUrl) with "[country]" standing for the
 * country code.
 */
object ApiUrls {
    const val CONFIG_BASE_URL = "radarbase_url"
    const val COUNTRY = "[country]"

    /** The address of [file] in the base of [country]. */
    @JvmStatic
    fun resolve(country: String, file: String): String =
        GoogleProxy.remoteConfig().getString(CONFIG_BASE_URL)
            .ifEmpty { System.getProperty("app.ray.smartdriver.server.radarbase.fileUrl", "") }
            .replace(COUNTRY, country) + file
}
