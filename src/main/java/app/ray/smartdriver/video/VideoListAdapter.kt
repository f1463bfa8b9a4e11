package app.ray.smartdriver.video

import java.io.File

/**
 * The recorded videos of the video list.
 */
class VideoListAdapter {

    /**
     * A record stored on the device: its folder (path), file name, size in bytes and date.
     */
    data class StoredRecord(
        val path: String,
        val name: String,
        val size: Long,
        val date: Long
    ) {
        /**
         * The full path of the record's file: its folder joined with its name.
         */
        fun filePath(): String = File(path, name).path
    }
}
