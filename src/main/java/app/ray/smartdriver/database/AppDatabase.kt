package app.ray.smartdriver.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.core.DateTimeConverter
import app.core.Track
import common.PointDao
import common.TrackDao
import core.AlertDao
import core.CacheDao

/**
 * Room generates the implementation of this class and of each DAO accessor below.
 */
@Database(entities = [Track::class], version = 1, exportSchema = false)
@TypeConverters(DateTimeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract val pointDao: PointDao

    abstract val cacheDao: CacheDao

    abstract val alertDao: AlertDao

    abstract fun getTrackDao(): TrackDao

    companion object {
        private const val DATABASE_NAME = "smartdriver"

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase = instance
            ?: synchronized(this) {
                // The application context is kept, so the singleton never holds an Activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .build()
                    .also { instance = it }
            }
    }
}
