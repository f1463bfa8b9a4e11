package ru.fenromex.analytics.purchases.data.disk.db

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import o.h96
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus

/**
 * Any column change in either entity needs a higher version here.
 */
@Database(
    entities = [(SubscriptionStatus::class), (InAppStatus::class)],
    version = 1,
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
                // The application context is kept so the singleton never holds an Activity; later
                // calls ignore their context.
                instance ?: buildDatabase(context.applicationContext).also { instance = it }
            }

        private fun buildDatabase(appContext: Context): AppDatabase = h96.a(appContext, AppDatabase::class.java, DATABASE_NAME)
            .f().d()
    }
}
