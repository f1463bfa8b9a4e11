package app.ray.smartdriver.history

import android.content.Context
import android.view.View
import android.widget.TextView
import app.core.StorageUtils
import app.core.Track
import app.ray.smartdriver.main.UnitsFormatter
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Duration
import java.io.File

/** Which stored rides the account screen's history shows. */
object TrackHistory {
    /** A ride shorter than a minute (started and stopped at once) is no ride of the history. */
    fun needSaveTrack(duration: Duration): Boolean = duration.standardMinutes >= 1
}

/** The recorded videos that were finished during the ride, from its begin to its end (or now). */
fun listTrackVideos(context: Context, begin: DateTime, end: DateTime?): List<File> {
    val until = (end ?: DateTime.now()).millis
    return StorageUtils.videoFiles(context).filter { it.lastModified() in begin.millis..until }
}

/**
 * Fills a ride's row once its map is ready: how long the ride lasted. The program keeps no
 * positions of a ride (no code records them), so there is no track to draw on the map: the row
 * keeps its placeholder and its spinner goes.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun updateMapTrack(
    track: Track,
    adapter: AccountAdapter,
    titleView: TextView,
    map: GoogleMap,
    holder: AccountAdapter.HistoryRideViewHolder
) = withContext(Dispatchers.Main) {
    holder.timeInterval.text = UnitsFormatter.formatDuration(titleView.context, Duration(track.beginTime, track.endTime))
    holder.mapLoading.visibility = View.GONE
}
