/*
 * Room database with the subscriptions and in-app tables. It is built once per process from the
 * application context and shared through getInstance.
 */
package ru.fenromex.analytics.purchases.data.disk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus

@Database(
    entities = [(SubscriptionStatus::class), (InAppStatus::class)],
    version = 3,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun billingDao(): BillingDao

    companion object {
        private const val DATABASE_NAME = "billing"

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase = instance
            ?: synchronized(this) {
                // The application context keeps the singleton from holding an Activity alive.
                instance ?: buildDatabase(context.applicationContext).also { instance = it }
            }

        private fun buildDatabase(appContext: Context): AppDatabase = Room.databaseBuilder(appContext, AppDatabase::class.java, DATABASE_NAME)
            .fallbackToDestructiveMigration().build()
    }
}
