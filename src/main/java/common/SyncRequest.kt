package common

import app.ray.smartdriver.detection.radarbaseinfo.models.MergePoint

/**
 * One radar base sync: the user's point changes that wait to be sent to the radar base server.
 * Server.sync sends [points] and hands the server's answer back with this request, so the base
 * can mark exactly these changes as synced.
 */
class SyncRequest(val points: MutableList<MergePoint>)
