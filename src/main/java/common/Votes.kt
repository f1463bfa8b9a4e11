package common

import android.content.Context
import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint

/**
 * The driver's votes on radar base points during a ride: a confirmation keeps the point, a
 * rejection takes it out of the base on this device. Each point takes one vote; the votes are kept
 * in the "votes" preferences, and those on the radar base's own points wait in "votesUnsent" until
 * a sync has taken them to its server.
 */
class Votes {
    /** Confirms the point; false when there is no such point or it already has a vote. */
    fun confirm(context: Context, pointId: Long): Boolean = vote(context, pointId, true)

    /** Rejects the point and removes it from the base; false as for [confirm]. */
    fun delete(context: Context, pointId: Long): Boolean {
        if (!vote(context, pointId, false)) return false
        ServiceLocator.getBaseManager().removePoint(context, pointId)
        return true
    }

    /** The base's changes and votes that wait to be sent to the radar base server. */
    fun getPending(context: Context): SyncRequest = ServiceLocator.getBaseManager().getSyncData(context)

    /** The votes not sent yet, as the sync carries them: "Rate+" for a confirmation, "Rate-" for a rejection. */
    fun unsent(context: Context, deviceId: String): List<MergePoint> = unsentVotes(context).all.map { (id, positive) ->
        MergePoint(id.toInt(), null, null).also {
            it.deviceId = deviceId
            it.changeLog = if (positive == true) "Rate+" else "Rate-"
        }
    }

    /** The votes of a sync that the server answered wait no more. */
    fun sent(context: Context, request: SyncRequest) {
        val editor = unsentVotes(context).edit()
        request.points.filter { it.changeLog == "Rate+" || it.changeLog == "Rate-" }.forEach { editor.remove(it.cid.toString()) }
        editor.apply()
    }

    private fun unsentVotes(context: Context) = context.getSharedPreferences("votesUnsent", Context.MODE_PRIVATE)

    private fun vote(context: Context, pointId: Long, positive: Boolean): Boolean {
        val point = ServiceLocator.getBaseManager().getPoint(context, pointId) ?: return false
        val prefs = context.getSharedPreferences("votes", Context.MODE_PRIVATE)
        val key = pointId.toString()
        if (prefs.contains(key)) return false
        prefs.edit().putBoolean(key, positive).apply()
        // The radar base server knows its points by their ids; the mobile radar's points are rated on the ride.
        if (pointId >= 0 && point.source != RadarPoint.Source.Firebase) unsentVotes(context).edit().putBoolean(key, positive).apply()
        return true
    }
}
