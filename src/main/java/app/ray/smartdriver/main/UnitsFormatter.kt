package app.ray.smartdriver.main

import android.content.Context
import com.smartdriver.antiradar.R
import org.joda.time.Duration
import java.util.Locale

/**
 * Ride figures as text in the user's units: a distance given in metres (kilometres, or miles when
 * imperial; metres below one kilometre), a duration in hours and minutes, and a speed that is
 * already in the user's units.
 */
object UnitsFormatter {
    private const val METERS_PER_MILE = 1609.344

    @JvmStatic
    fun formatDistance(context: Context, meters: Long, imperial: Boolean): String = when {
        imperial -> context.getString(R.string.units_miles, oneDecimal(meters / METERS_PER_MILE))
        meters < 1000 -> context.getString(R.string.units_meters, meters)
        else -> context.getString(R.string.units_kilometers, oneDecimal(meters / 1000.0))
    }

    /** Whole minutes; 90 minutes read "1 ч 30 мин", 45 read "45 мин". */
    @JvmStatic
    fun formatDuration(context: Context, duration: Duration): String {
        val hours = duration.standardHours
        val minutes = duration.standardMinutes % 60
        return if (hours > 0) context.getString(R.string.units_hoursMinutes, hours, minutes)
        else context.getString(R.string.units_minutes, minutes)
    }

    /** [speed] is in km/h, or in mph when imperial; with units the unit follows the number. */
    @JvmStatic
    fun formatSpeed(context: Context, speed: Int, imperial: Boolean, withUnits: Boolean): String = when {
        !withUnits -> speed.toString()
        imperial -> context.getString(R.string.units_mph, speed)
        else -> context.getString(R.string.units_kmh, speed)
    }

    private fun oneDecimal(value: Double): String = String.format(Locale.getDefault(), "%.1f", value)
}
