package common

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.core.Track

@Dao
interface TrackDao {

    /**
     * Ids of the finished tracks that lasted more than the given number of minutes.
     */
    @Query("SELECT uid FROM Track WHERE endTime IS NOT NULL AND endTime - beginTime > :minutes * 60000")
    fun getIdOfTracksLongerThen(minutes: Int): List<Long>

    /** Stores a track; its new uid. */
    @Insert
    fun insert(track: Track): Long

    /** Every stored track, oldest first. */
    @Query("SELECT * FROM Track ORDER BY beginTime")
    fun getAll(): Array<Track>
}
