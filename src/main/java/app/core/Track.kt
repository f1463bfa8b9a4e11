package app.core

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * One stored ride. endTime stays null while the ride is not finished; the times are stored as
 * epoch milliseconds (see DateTimeConverter).
 */
@Entity(tableName = "Track")
class Track(
    @PrimaryKey(autoGenerate = true)
    var uid: Long?,
    var beginTime: DateTime,
    var endTime: DateTime?
)
