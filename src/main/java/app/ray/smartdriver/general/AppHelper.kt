package app.ray.smartdriver.general

import android.content.Context
import android.preference.PreferenceManager
import app.ray.smartdriver.tracking.gui.PointType

/** Helpers the settings screens share. */
object AppHelper {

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
}
