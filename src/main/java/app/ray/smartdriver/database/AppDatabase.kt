package app.ray.smartdriver.database

import androidx.room.RoomDatabase
import core.AlertDao
import core.CacheDao
import core.PointDao

/**
 * Room generates the implementation of this class and of each DAO accessor below.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract val pointDao: PointDao

    abstract val cacheDao: CacheDao

    abstract val alertDao: AlertDao
}
