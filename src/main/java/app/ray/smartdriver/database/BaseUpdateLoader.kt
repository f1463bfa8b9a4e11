package app.ray.smartdriver.database

import android.content.Context
import common.BaseLoader
import common.RecommendedBase
import core.UpdateListener
import java.io.IOException

/**
 * The loader of a manual radar base update: BaseLoader's download of the user's country's base,
 * unless the listener reports the update cancelled before it starts.
 */
object BaseUpdateLoader {

    /** The downloaded base; null when the update was cancelled or the file holds no base. */
    @JvmStatic
    @Throws(IOException::class)
    fun load(context: Context, listener: UpdateListener, latitude: Double, longitude: Double): RecommendedBase? {
        if (listener.isCancelled()) {
            return null
        }
        return BaseLoader.download(context, null, latitude, longitude)
    }
}
