package app.core

import androidx.room.TypeConverter
import org.joda.time.DateTime

/**
 * Stores joda DateTime columns as epoch milliseconds; null stays null.
 */
object DateTimeConverter {

    @JvmStatic
    @TypeConverter
    fun toMillis(time: DateTime?): Long? = time?.millis

    @JvmStatic
    @TypeConverter
    fun fromMillis(millis: Long?): DateTime? = millis?.let { DateTime(it) }
}
