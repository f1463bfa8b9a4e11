package app.core

import android.content.Context
import java.io.File

/** How the developer settings name a folder of GPS tracks: by its name. */
object TrackNameFormatter {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun formatPath(context: Context, path: String): String = File(path).name
}
