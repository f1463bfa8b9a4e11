/*
 * Room queries for the two purchase tables. The LiveData reads emit again on table changes, while
 * the delete and insert calls block and must run off the main thread.
 */
package ru.fenromex.analytics.purchases.data.disk.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus

@Dao
interface BillingDao {
    @Query("SELECT * FROM subscriptions")
    fun getAllSubscriptions(): LiveData<List<SubscriptionStatus>>

    @Query("DELETE FROM subscriptions")
    fun deleteAllSubscriptions()

    /**
     * With no conflict strategy, a duplicate primary key makes the insert throw.
     */
    @Insert
    fun insertAllSubscriptions(list: List<SubscriptionStatus>)

    @Query("SELECT * FROM in_apps")
    fun getAllInApps(): LiveData<List<InAppStatus>>

    @Query("DELETE FROM in_apps")
    fun deleteAllInApps()

    @Insert
    fun insertAllInApps(list: List<InAppStatus>)
}
