/*
 * Declares the storage contract for radar points, rides and tracks, fuel stations, warnings and
 * sync bookkeeping. It exposes data access objects as properties alongside higher-level
 * operations. Most methods take a Context. updatePoint, getFuelStationsNear and saveRideSnapshot
 * do not, so implementations must serve those calls without one.
 */
package app.ray.smartdriver.database

import android.content.Context
import android.location.Location
import app.ray.smartdriver.detection.radarbaseinfo.models.FirebasePoint
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.server.WarnObject
import app.ray.smartdriver.fuel.model.FuelStation
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.RideReport
import common.PointDao
import common.StoragePrefs
import common.SyncDao
import common.TrackDao
import common.TrackSource

interface IStorage {
    val pointDao: PointDao
    val trackDao: TrackDao
    val syncDao: SyncDao
    fun getLastRide(c: Context): RideReport
    fun getStorage(c: Context, trackSource: TrackSource): Storage.LoadResult
    fun flushPending(c: Context)
    fun getRadarPointsNear(
        c: Context,
        lat: Double,
        lng: Double,
        radius: Int
    ): List<RadarPoint>
    fun getFuelStationsNear(lat: Double, lng: Double, radius: Int): Array<FuelStation>

    fun close(c: Context)

    fun isInitialized(c: Context): Boolean
    fun hasPoint(c: Context, pointId: Long): Boolean
    /**
     * The result is nullable, so callers must handle an id that has no stored point.
     */
    fun getPoint(c: Context, pointId: Long): RadarPoint?
    fun savePoint(c: Context, pointId: Long, type: PointType, speedLimit: Int, needSync: Boolean): Boolean

    fun removePoint(c: Context, pointId: Long): Boolean
    fun countPointsNear(c: Context, center: Location): Int
    fun getLastUpdateTime(c: Context): Long
    fun getLastSyncTime(c: Context): Long
    /**
     * needSync is a flag passed with each call here and in savePoint. markPointSynced takes a
     * nullable id, so each implementation must decide what a null id means.
     */
    fun updatePoint(point: RadarPoint, needSync: Boolean): Boolean
    fun getRideSummary(c: Context): RideReport
    fun markPointSynced(c: Context, pointId: Long?)
    fun getCurrentRide(c: Context): RideReport
    fun reset(context: Context)

    fun saveWarnings(context: Context, prefs: StoragePrefs, warnings: List<WarnObject>)
    fun saveFirebasePoint(context: Context, firebasePoint: FirebasePoint)
    fun getPreferences(c: Context): StoragePrefs
    /**
     * Takes the start and finish positions, their amounts, the average speed, three Economy values
     * and the user's tier, all in one call with no Context.
     */
    fun saveRideSnapshot(startInfo: PositionInfo, finishInfo: PositionInfo, startAmount: Int, finishAmount: Int, avgSpeed: Int, economy: Economy, userStatus: UserStatus, isTrip: Boolean, name: String, comment: String, oilCost: Economy, waterCost: Economy, timeDescription: String)
    /**
     * Six subscription tiers in this declaration order, recorded with each ride through
     * saveRideSnapshot. Ordinals follow this order, so reordering changes any value derived from
     * them.
     */
    enum class UserStatus {
        Free,
        Trial,
        Month,
        Year,
        Lifetime,
        Pro
    }
}
