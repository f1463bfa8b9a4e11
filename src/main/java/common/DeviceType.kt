package common

import android.content.Context
import app.ray.smartdriver.general.DetectorApplication
import com.smartdriver.antiradar.R

/** What kind of device the app runs on. */
object DeviceType {

    /** A tablet: the sw600dp resources are in use (R.bool.isTablet). */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)

    /** A car head unit, as [DeviceInfo.isHeadUnit] tells for the application. */
    @JvmStatic
    fun isHeadUnit(): Boolean = DeviceInfo.from(DetectorApplication.instance).isHeadUnit()
}
