package common

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * DAO of the radar base points (the Point table).
 */
@Dao
interface PointDao {

    @Query("SELECT * FROM Point")
    fun getAll(): List<PointEntity>

    /** The points with a change that waits to go to the radar base server. */
    @Query("SELECT * FROM Point WHERE changeLog IS NOT NULL")
    fun getChanged(): List<PointEntity>

    @Query("SELECT * FROM Point WHERE id = :id")
    fun get(id: Long): PointEntity?

    /** The smallest id in the table; null when the table is empty. */
    @Query("SELECT MIN(id) FROM Point")
    fun minId(): Long?

    /** Saves a point, replacing the one with the same id; the row id, or -1 when it failed. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(point: PointEntity): Long

    @Query("DELETE FROM Point WHERE id = :id")
    fun delete(id: Long): Int

    @Query("DELETE FROM Point WHERE source = :source")
    fun deleteBySource(source: Int): Int

    /** Gives a point the id the server gave it, with the server's rank, and clears its change. */
    @Query("UPDATE Point SET id = :newId, rank = :rank, changeLog = NULL WHERE id = :id")
    fun markSynced(id: Long, newId: Long, rank: Float): Int
}
