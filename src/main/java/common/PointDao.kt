package common

import androidx.room.Dao

/**
 * DAO of the radar points. No caller uses a query of it yet.
 */
@Dao
interface PointDao
