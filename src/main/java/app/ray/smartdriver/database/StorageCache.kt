/*
 * Keeps cache file work on the IO dispatcher. cacheImage hands a bitmap to Storage, and checkCache
 * looks in the app cache directory for a file whose name starts with the given name, returning its
 * path or null.
 */
package app.ray.smartdriver.database

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun cacheImage(context: Context, bitmap: Bitmap, filename: String) {
    withContext(Dispatchers.IO) {
        Storage.saveImage(context, bitmap, filename)
    }
}

suspend fun checkCache(context: Context, filename: String): String? {
    return withContext(Dispatchers.IO) {
        // The match is by prefix, so "map" also accepts "map_2.png". When several files match, the
        // path of whichever one listFiles puts first is returned. A null array, such as an
        // unreadable directory, gives null.
        val files = context.cacheDir.listFiles { dir: File?, name: String? ->
            matchesCacheFile(
                filename,
                dir,
                name
            )
        }
        if (files != null && files.isNotEmpty() && files[0].exists()) files[0].path else null
    }
}

private fun matchesCacheFile(filename: String, dir: File?, name: String?): Boolean {
    return name != null && name.startsWith(filename)
}
