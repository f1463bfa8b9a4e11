package core

import android.content.Context
import android.location.Location
import android.os.Looper
import app.ray.smartdriver.database.AppDatabase
import app.ray.smartdriver.database.Storage
import app.ray.smartdriver.detection.radarbaseinfo.Server
import app.ray.smartdriver.detection.radarbaseinfo.models.AddPoint
import app.ray.smartdriver.detection.radarbaseinfo.models.FirebasePoint
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.server.EditPoint
import app.ray.smartdriver.server.WarnObject
import app.ray.smartdriver.tracking.gui.PointType
import common.BaseContent
import common.DeviceIdProvider
import common.Logger
import common.PointEntity
import common.PreferenceStore
import common.RideStats
import common.ServiceLocator
import common.SyncRequest
import org.joda.time.DateTime
import org.joda.time.Duration
import util.SpeedUnits

/**
 * The radar base store: the points of the loaded base, the Firebase (mobile radar) points of the
 * ride and the user's own points, in the Point table of the app's database, with a copy in memory
 * for the ride's lookups. A point the user adds gets a local id of -2 or below
 * (RadarPoint.isUserPoint) and, when it may be sent, waits with the change "New" until the radar
 * base server answers for it; the server's id and rank then replace the local ones.
 */
class BaseManager(private val context: Context) {

    private val lock = Any()

    /** All stored points; null until first loaded. */
    private var points: MutableList<RadarPoint>? = null

    private fun dao() = AppDatabase.getInstance(context).pointDao

    /**
     * Saves a loaded base: the points of the previous base and the Firebase points go, the base's
     * points come in (replacing a stored point with the same id), and the user's changes that wait
     * for the server are put back on top. Writes the base's centre, date and key and the update time.
     */
    fun save(c: Context, base: BaseContent): Storage.Report {
        val prefs = PreferenceStore.getInstance(c)
        val lastUpdate = prefs.getBaseUpdateTime()
        val sinceLastUpdate = if (lastUpdate == 0L) null else Duration(lastUpdate, DateTime.now().millis)
        var saved = 0
        var failed = 0L
        var userChanges = 0L
        var tempRemoved = 0L
        synchronized(lock) {
            val db = AppDatabase.getInstance(c)
            val dao = db.pointDao
            db.runInTransaction {
                val pending = dao.getChanged()
                tempRemoved = dao.deleteBySource(RadarPoint.Source.Firebase.getOrd()).toLong()
                dao.deleteBySource(RadarPoint.Source.Internet.getOrd())
                for (point in base.getPoints().orEmpty()) {
                    try {
                        if (dao.insert(PointEntity.of(point, null)) != -1L) saved++ else failed++
                    } catch (e: RuntimeException) {
                        Logger.error(TAG, "save point ${point.id} failed", e)
                        failed++
                    }
                }
                for (change in pending) {
                    if (dao.insert(change) != -1L) userChanges++
                }
            }
            points = null
            load()
        }
        val notUpdated = saved == 0
        if (!notUpdated) {
            prefs.edit()
                    .putFloat(PreferenceStore.BASE_LATITUDE, base.centerLatitude().toFloat())
                    .putFloat(PreferenceStore.BASE_LONGITUDE, base.centerLongitude().toFloat())
                    .putLong(PreferenceStore.BASE_UPDATE_TIME, DateTime.now().millis)
                    .putLong(RideStats.KEY_BASE_DATE, base.date())
                    .putString(RideStats.KEY_BASE_KEY, base.key())
                    .apply()
        }
        Logger.debug(TAG, "base saved: $saved saved, $failed failed, $userChanges user changes, $tempRemoved temporary removed")
        return Storage.Report(notUpdated, sinceLastUpdate, saved, failed, userChanges, tempRemoved)
    }

    /**
     * Reads the stored points again. On the main thread the reading runs on its own thread; the
     * lookups wait for it.
     */
    fun reload(c: Context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { synchronized(lock) { load() } }.start()
        } else {
            synchronized(lock) { load() }
        }
    }

    /** Must hold lock. */
    private fun load() {
        val all = dao().getAll()
        val list = ArrayList<RadarPoint>(all.size)
        for (entity in all) {
            list.add(entity.toPoint())
        }
        points = list
        Logger.debug(TAG, "loaded ${list.size} points")
    }

    /** Must hold lock. */
    private fun loaded(): MutableList<RadarPoint> {
        if (points == null) {
            load()
        }
        return points!!
    }

    /** The stored points within radius metres of the place; a new list the caller may change. */
    fun getNearestPoints(c: Context, latitude: Double, longitude: Double, radius: Int): MutableList<RadarPoint> {
        synchronized(lock) {
            val result = ArrayList<RadarPoint>()
            for (point in loaded()) {
                if (SpeedUnits.distance(latitude, longitude, point.latitude, point.longitude) <= radius) {
                    result.add(point)
                }
            }
            return result
        }
    }

    /**
     * How many stored points lie within the ride's lookup radius (8 km) of the place; all stored
     * points when the place is unknown.
     */
    fun countPointsNear(c: Context, center: Location?): Int {
        if (center == null) {
            synchronized(lock) { return loaded().size }
        }
        return getNearestPoints(c, center.latitude, center.longitude, 8_000).size
    }

    /** The point with this id; null when there is none. */
    fun getPoint(c: Context, pointId: Long): RadarPoint? {
        synchronized(lock) {
            return loaded().firstOrNull { it.id == pointId }
        }
    }

    /**
     * Saves a point the user added under a new local id (-2 or below). With needSync it waits to
     * go to the radar base server as "New"; without, it stays on this device only. False when it
     * could not be saved.
     */
    fun addPoint(point: RadarPoint, needSync: Boolean): Boolean {
        synchronized(lock) {
            return try {
                val dao = dao()
                val minId = dao.minId() ?: 0L
                // A synced point leaves the table's local ids, so the last one given is kept too.
                val ids = context.getSharedPreferences(LOCAL_IDS, Context.MODE_PRIVATE)
                point.id = minOf(minId, ids.getLong(LAST_LOCAL_ID, -1L), -1L) - 1
                ids.edit().putLong(LAST_LOCAL_ID, point.id).apply()
                val list = loaded()
                dao.insert(PointEntity.of(point, if (needSync) CHANGE_NEW else null))
                list.add(point)
                true
            } catch (e: RuntimeException) {
                Logger.error(TAG, "add point failed", e)
                false
            }
        }
    }

    /**
     * Gives a stored point the type and speed limit the user chose. With needSync the change waits
     * to go to the radar base server as "Edit" (a point still waiting as "New" goes with its new
     * values; a point of the mobile radar, Firebase, is not the radar base's and does not go there).
     * False when there is no such point or it could not be saved.
     */
    fun editPoint(c: Context, pointId: Long, type: PointType, speed: Int, needSync: Boolean): Boolean {
        synchronized(lock) {
            return try {
                val dao = dao()
                val entity = dao.get(pointId) ?: return false
                entity.type = type.getOrd()
                entity.speed = speed
                if (needSync && entity.changeLog == null && entity.source != RadarPoint.Source.Firebase.getOrd()) entity.changeLog = CHANGE_EDIT
                dao.insert(entity)
                loaded().replaceAll { if (it.id == pointId) entity.toPoint() else it }
                true
            } catch (e: RuntimeException) {
                Logger.error(TAG, "edit point $pointId failed", e)
                false
            }
        }
    }

    /**
     * The user's changes that wait for the radar base server: each point added for sending whose
     * rank the server accepts (Server.isRatingValid), as "New" with its local id as cid, each
     * edited point as "Edit" with its id, then the votes not sent yet (Votes.unsent).
     */
    fun getSyncData(c: Context): SyncRequest {
        val changes: MutableList<MergePoint> = ArrayList()
        val deviceId = DeviceIdProvider.getInstance(c).deviceId()
        synchronized(lock) {
            for (entity in dao().getChanged()) {
                val change: MergePoint = when {
                    entity.changeLog == CHANGE_EDIT ->
                        EditPoint(entity.id.toInt(), null, entity.speed, entity.type, null, null)
                    entity.changeLog != CHANGE_NEW || !Server.isRatingValid(entity.rank) -> continue
                    else -> AddPoint(entity.id.toInt(), null, entity.speed, entity.type, entity.direction,
                            entity.dirType, entity.rank, null, null, entity.latitude.toFloat(), entity.longitude.toFloat())
                }
                change.deviceId = deviceId
                change.changeLog = entity.changeLog
                changes.add(change)
            }
        }
        changes.addAll(ServiceLocator.votes().unsent(c, deviceId))
        return SyncRequest(changes)
    }

    /**
     * Takes the radar base server's answer to a sync: the server answers with the changed points in
     * the order of the changes; each point sent as new takes the id (cid) and rank the server gave
     * it, and each sent change and vote waits no more.
     */
    fun applySync(c: Context, request: SyncRequest, answer: List<WarnObject>?) {
        if (answer == null) return
        synchronized(lock) {
            val dao = dao()
            val count = minOf(request.points.size, answer.size)
            for (i in 0 until count) {
                val change = request.points[i]
                val point = answer[i]
                if (change.changeLog != CHANGE_NEW && change.changeLog != CHANGE_EDIT) continue
                dao.markSynced(change.cid.toLong(), point.cid.toLong(), point.rank)
                // The ride keeps its own list of the points near it: they take the server's id too.
                ServiceLocator.getLocationTracker().getNearestPoints()?.filter { it.id == change.cid.toLong() }
                        ?.forEach { it.id = point.cid.toLong(); it.rank = point.rank }
            }
            load()
        }
        ServiceLocator.votes().sent(c, request)
    }

    /**
     * Saves a point of the mobile radar (Firebase); it goes with the next base or the ride's end.
     * Firebase does not carry the direction type (RadarPoint.dirType is excluded there), so the
     * point counts for any direction.
     */
    fun saveFirebasePoint(c: Context, point: FirebasePoint) {
        // The listener hears on the main thread, where the database is not to be used.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { saveFirebasePoint(c, point) }.start()
            return
        }
        val stored = RadarPoint(point.id, point.latitude, point.longitude, point.type.getOrd(), point.speed,
                point.averageSpeed, RadarPoint.PointDirectionType.Any, point.direction, point.rank, point.distance,
                point.angle, RadarPoint.Source.Firebase, point.confirmed)
        synchronized(lock) {
            dao().insert(PointEntity.of(stored, null))
            val list = loaded()
            list.removeAll { it.id == stored.id }
            list.add(stored)
        }
        // The running ride warns from its own list of the points near it.
        ServiceLocator.getLocationTracker().removeNearestPoint(stored.id)
        ServiceLocator.getLocationTracker().addNearestPoint(stored)
    }

    /** Removes a point; false when there was none with this id. */
    fun removePoint(c: Context, pointId: Long): Boolean {
        // A vote on the ride comes on the main thread, where the database is not to be used.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val existed = getPoint(c, pointId) != null
            Thread { removePoint(c, pointId) }.start()
            return existed
        }
        synchronized(lock) {
            val removed = dao().delete(pointId) > 0
            loaded().removeAll { it.id == pointId }
            return removed
        }
    }

    /** Removes the mobile radar's (Firebase) points; returns how many there were. */
    fun removeTempPoints(c: Context): Int {
        synchronized(lock) {
            val removed = dao().deleteBySource(RadarPoint.Source.Firebase.getOrd())
            loaded().removeAll { it.source == RadarPoint.Source.Firebase }
            return removed
        }
    }

    /**
     * The rank a point the user adds of this type starts with: the mean rank of the user's earlier
     * points of the type (only those the radar base server has answered for when ratedOnly); 0
     * when there are none.
     */
    fun getUserRank(c: Context, type: PointType, ratedOnly: Boolean): Float {
        synchronized(lock) {
            val ranks = dao().getAll()
                    .filter { it.source == RadarPoint.Source.User.getOrd() && it.type == type.getOrd() }
                    .filter { !ratedOnly || (it.changeLog == null && it.id >= 0) }
                    .map { it.rank }
            return if (ranks.isEmpty()) 0f else ranks.average().toFloat()
        }
    }

    companion object {
        private const val TAG = "BaseManager"

        /** The change of a point the user added. */
        const val CHANGE_NEW = "New"

        /** The change of a point the user edited. */
        const val CHANGE_EDIT = "Edit"

        private const val LOCAL_IDS = "localIds"
        private const val LAST_LOCAL_ID = "last"
    }
}
