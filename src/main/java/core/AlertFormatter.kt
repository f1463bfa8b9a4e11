package core

import android.content.Context
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.settings.SpeedCameraOptions
import com.smartdriver.antiradar.R

/** The speed control item's subtitle: from which speed a camera warns, in the user's units. */
object AlertFormatter {
    @JvmStatic
    fun format(context: Context, option: SpeedCameraOptions): String {
        val metric = AppSettings.isMetric(context)
        val unit = context.getString(if (metric) R.string.radar_speedUnits else R.string.radar_speedUnitsMiles)
        return when (option) {
            SpeedCameraOptions.Any -> context.getString(R.string.settings_speedControlSubtitle_anySpeed)
            SpeedCameraOptions.Over20 -> context.getString(R.string.settings_speed_cameraSpeedOverX, if (metric) 20 else 6, unit)
            SpeedCameraOptions.FiveBelowLimit -> context.getString(R.string.settings_speed_cameraSpeedXBelowLimit, if (metric) 5 else 2, unit)
            SpeedCameraOptions.OverLimitBy1 -> context.getString(R.string.settings_speed_speedOverLimitByX, 1, unit)
            SpeedCameraOptions.OverLimitBy10 -> context.getString(R.string.settings_speed_speedOverLimitByX, if (metric) 10 else 3, unit)
        }
    }
}
