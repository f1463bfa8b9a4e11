package common

import android.content.Context

/** The version of the app the user has, as the analytics label it: premium or free. */
object AppIdentity {

    /** "Премиум" while the user has premium ([Premium]), else "Бесплатно". */
    @JvmStatic
    fun get(context: Context): String =
        if (Premium.manager().isPremium(context)) "Премиум" else "Бесплатно"
}
