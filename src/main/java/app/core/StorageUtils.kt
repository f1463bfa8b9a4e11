package app.core

import android.content.Context
import android.media.CamcorderProfile
import android.media.MediaScannerConnection
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.tracking.Algorithm
import common.StorageInfo
import common.VideoConfig
import java.io.File

/**
 * The recorder's storage as the recorder settings and the video list see it: the recorded videos
 * (the .mp4 files of the video folder, [RecorderSettings]), the storages and their room, and the
 * room a recording takes at a quality (the device's camcorder bit rates).
 */
object StorageUtils {
    /** The recorded videos of the video folder, newest first. */
    @JvmStatic
    fun videoFiles(context: Context): List<File> =
        RecorderSettings.videoFolder(context)
            .listFiles { file -> file.isFile && file.name.endsWith(".mp4", ignoreCase = true) }
            ?.sortedByDescending { it.lastModified() }
            ?: emptyList()

    /** The room videos may take without a limit: the free room and what the videos take now. */
    @JvmStatic
    fun defaultLimit(context: Context): Long = availableBytes(context) + videoFiles(context).sumOf { it.length() }

    /** The bytes a recording of that many minutes takes at a quality (480, 720 or 1080). */
    @JvmStatic
    fun estimateBytes(quality: Int, minutes: Int): Long = bitsPerSecond(quality) / 8 * 60 * minutes

    /** The room one video file takes at a quality, over the file length of [VideoConfig]. */
    @JvmStatic
    fun getRequiredSpace(quality: Int): Long =
        bitsPerSecond(quality) / 8 * VideoConfig.current().getFileDurationMs() / 1000

    private fun bitsPerSecond(quality: Int): Long {
        val profileQuality = when (quality) {
            480 -> CamcorderProfile.QUALITY_480P
            1080 -> CamcorderProfile.QUALITY_1080P
            else -> CamcorderProfile.QUALITY_720P
        }
        val profile = CamcorderProfile.get(
            if (CamcorderProfile.hasProfile(profileQuality)) profileQuality else CamcorderProfile.QUALITY_HIGH)
        return profile.videoBitRate.toLong() + profile.audioBitRate.toLong()
    }

    @JvmStatic
    fun storages(context: Context, onlyMounted: Boolean): List<StorageInfo> =
        RecorderSettings.storageLocations(context, onlyMounted)

    /** Lets the media store learn the videos of the video folder. */
    @JvmStatic
    fun rescan(context: Context) {
        val paths = videoFiles(context).map { it.absolutePath }.toTypedArray()
        if (paths.isNotEmpty()) MediaScannerConnection.scanFile(context, paths, null, null)
    }

    @JvmStatic
    fun availableBytes(context: Context): Long = RecorderSettings.availableBytes(context)

    @JvmStatic
    fun totalBytes(context: Context): Long = RecorderSettings.videoFolder(context).totalSpace

    /** The room the next video file needs. */
    @JvmStatic
    fun minFreeSpace(context: Context): Long = RecorderSettings.requiredBytes(context)

    /** The GPS track the developer settings play instead of the GPS: the location source. */
    @JvmStatic
    fun getTrackPath(context: Context): String = UpdateInfo.get(context).locationSource()

    /** The folder the GPS tracks are taken from. */
    @JvmStatic
    fun getTrackDir(): File = Algorithm.getDownloadsDir()
}
