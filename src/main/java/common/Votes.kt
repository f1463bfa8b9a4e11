package common

import android.content.Context

/**
 * The driver's votes on radar base points during a ride: a confirmation keeps the point, a
 * rejection takes it out of the base on this device. Each point takes one vote; the votes are kept
 * in the "votes" preferences.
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

    /** The base's changes that wait to be sent to the radar base server. */
    fun getPending(context: Context): SyncRequest = ServiceLocator.getBaseManager().getSyncData(context)

    private fun vote(context: Context, pointId: Long, positive: Boolean): Boolean {
        if (ServiceLocator.getBaseManager().getPoint(context, pointId) == null) return false
        val prefs = context.getSharedPreferences("votes", Context.MODE_PRIVATE)
        val key = pointId.toString()
        if (prefs.contains(key)) return false
        prefs.edit().putBoolean(key, positive).apply()
        return true
    }
}
