package app.ray.smartdriver.general

import android.content.Context
import java.util.Locale

/** The user's region, taken from the country of the device locale. */
class RegionManager private constructor(private val context: Context) {

    /**
     * The country code in lower case, e.g. "ru" or "uz". Lowercasing with Locale.ENGLISH keeps
     * the code independent of the device locale.
     */
    fun code(): String = context.resources.configuration.locales[0].country.lowercase(Locale.ENGLISH)

    companion object {
        @JvmStatic
        fun get(context: Context): RegionManager = RegionManager(context.applicationContext ?: context)
    }
}
