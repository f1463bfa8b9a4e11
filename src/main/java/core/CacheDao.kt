package core

import androidx.room.Dao

/**
 * DAO of the cache. No caller uses a query of it yet.
 */
@Dao
interface CacheDao
