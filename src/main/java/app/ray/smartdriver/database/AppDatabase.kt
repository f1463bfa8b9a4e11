/*
 * Room database at schema version 2 that stores tracks and points, with dates mapped through
 * DateTimeConverter. It is reached through a lazily built, double-checked singleton, and a
 * database still at version 1 is upgraded by creating the Point table.
 */
package app.ray.smartdriver.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.DateTimeConverter
import app.core.Track
import common.PointEntity
import common.PointDao
import common.TrackDao
import core.AlertDao
import core.CacheDao

@Database(entities = [Track::class, PointEntity::class], version = 2, exportSchema = false)
@TypeConverters(DateTimeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract val pointDao: PointDao

    abstract val cacheDao: CacheDao

    abstract val alertDao: AlertDao

    abstract fun getTrackDao(): TrackDao

    companion object {
        private const val DATABASE_NAME = "smartdriver"

        /**
         * Volatile so that a thread reading instance outside the lock sees the database once
         * another thread has published it.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /** Version 2 adds the radar base points (the Point table). */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // IF NOT EXISTS keeps the upgrade harmless when the table is already there. The column
            // list must match what Room expects for PointEntity, because Room checks the migrated
            // schema and fails on a mismatch.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_POINT_TABLE)
            }
        }

        const val CREATE_POINT_TABLE = "CREATE TABLE IF NOT EXISTS `Point` (`id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `type` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `averageSpeed` INTEGER NOT NULL, `dirType` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `rank` REAL NOT NULL, `distance` INTEGER NOT NULL, `angle` INTEGER NOT NULL, `source` INTEGER NOT NULL, `confirmed` INTEGER NOT NULL, `changeLog` TEXT, PRIMARY KEY(`id`))"

        /**
         * The first read takes no lock. The second check inside synchronized ensures that two
         * threads racing on the first call build only one database.
         */
        fun getInstance(context: Context): AppDatabase = instance
            ?: synchronized(this) {
                // The application context is kept, so the singleton never holds an Activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .addMigrations(MIGRATION_1_2)
                    .build()
                    .also { instance = it }
            }
    }
}
