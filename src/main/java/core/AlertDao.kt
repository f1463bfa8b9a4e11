package core

import androidx.room.Dao

/**
 * DAO of the alerts. No caller uses a query of it yet.
 */
@Dao
interface AlertDao
