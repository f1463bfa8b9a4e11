/*
 * Keeps the local copy of subscription and in-app purchase lists in Room. Reads are LiveData taken
 * straight from the DAO, and writes are queued on the disk executor. Each write replaces a whole
 * table inside one transaction, so a caller never blocks on a write. One shared instance comes
 * from getInstance.
 */
package ru.fenromex.analytics.purchases.data.disk

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor
import ru.fenromex.analytics.purchases.AppExecutors
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.data.disk.db.AppDatabase

class LocalDataSource private constructor(
    private val executor: Executor,
    private val database: AppDatabase
) {
    /**
     * Room's LiveData queries the table again whenever it changes, so this field, built once,
     * reflects every later updateSubscriptions call.
     */
    val subscriptions: LiveData<List<SubscriptionStatus>> = database
        .billingDao()
        .getAllSubscriptions()

    val inApps: LiveData<List<InAppStatus>> = database
        .billingDao()
        .getAllInApps()

    /**
     * The two clears are separate tasks and separate transactions, so an observer may briefly see
     * one table empty while the other still holds rows.
     */
    fun deleteLocalUserData() {
        updateSubscriptions(emptyList())
        updateInApps(emptyList())
    }

    fun updateInApps(inApps: List<InAppStatus>) {
        executor.execute { updateInAppsInTransaction(this, inApps) }
    }

    fun updateSubscriptions(subscriptions: List<SubscriptionStatus>) {
        executor.execute { updateSubscriptionsInTransaction(this, subscriptions) }
    }

    companion object {
        @Volatile
        private var instance: LocalDataSource? = null

        /**
         * Once an instance exists, later calls return it and ignore their arguments.
         */
        fun getInstance(executors: AppExecutors, database: AppDatabase) = instance
            ?: synchronized(this) {
                instance
                    ?: LocalDataSource(
                        executors.diskIO,
                        database
                    ).also { instance = it }
            }

        private fun updateInAppsInTransaction(
            localDataSource: LocalDataSource,
            inApps: List<InAppStatus>
        ) {
            // Delete and insert share one transaction, so observers never see the empty table
            // between them, and a failing insert rolls back the delete.
            localDataSource.database.runInTransaction { replaceInApps(localDataSource, inApps) }
        }

        private fun replaceInApps(localDataSource: LocalDataSource, inApps: List<InAppStatus>) {
            localDataSource.database.billingDao().deleteAllInApps()
            localDataSource.database.billingDao().insertAllInApps(inApps)
        }

        private fun updateSubscriptionsInTransaction(
            localDataSource: LocalDataSource,
            subscriptions: List<SubscriptionStatus>
        ) {
            localDataSource.database.runInTransaction { replaceSubscriptions(localDataSource,
                subscriptions
            ) }
        }

        private fun replaceSubscriptions(localDataSource: LocalDataSource, subscriptions: List<SubscriptionStatus>) {
            localDataSource.database.billingDao().deleteAllSubscriptions()
            localDataSource.database.billingDao().insertAllSubscriptions(subscriptions)
        }
    }
}
