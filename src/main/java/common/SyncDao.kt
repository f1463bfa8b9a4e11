package common

import androidx.room.Dao

/**
 * DAO of the sync state. No caller uses a query of it yet.
 */
@Dao
interface SyncDao
