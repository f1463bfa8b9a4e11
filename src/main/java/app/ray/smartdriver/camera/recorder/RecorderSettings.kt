package app.ray.smartdriver.camera.recorder

import android.content.Context
import android.content.SharedPreferences
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.CamcorderProfile
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.preference.PreferenceManager
import android.provider.MediaStore
import common.StorageInfo
import common.VideoConfig
import core.BooleanPreference
import java.io.File
import java.util.Locale

/**
 * The video recorder's settings in the default SharedPreferences, under the keys the recorder
 * settings screen writes: "recordVideo", "recordSound", "showVideoPreview" and "videoQuality"
 * (480, 720 or 1080), the video folder under "videoStoragePath", the room videos may take under
 * "videoStorageLimit" (gigabytes, -1 for no limit) and the camera's sensor orientation under
 * "sensorOrientation".
 */
class RecorderSettings(context: Context) {
    private val prefs: SharedPreferences = prefs(context)

    fun recordVideo(): BooleanPreference = BooleanPreference(prefs, KEY_RECORD_VIDEO, DEFAULT_RECORD_VIDEO)

    fun recordAudio(): BooleanPreference = BooleanPreference(prefs, KEY_RECORD_SOUND, DEFAULT_RECORD_SOUND)

    /** The camera sensor's orientation in degrees; null while none is stored. */
    fun sensorOrientation(): Int? =
        if (prefs.contains(KEY_SENSOR_ORIENTATION)) prefs.getInt(KEY_SENSOR_ORIENTATION, 0) else null

    companion object {
        const val KEY_RECORD_VIDEO = "recordVideo"
        const val KEY_RECORD_SOUND = "recordSound"
        const val KEY_VIEWFINDER = "showVideoPreview"
        const val KEY_QUALITY = "videoQuality"
        const val KEY_STORAGE_PATH = "videoStoragePath"
        const val KEY_SENSOR_ORIENTATION = "sensorOrientation"
        const val KEY_STORAGE_LIMIT = "videoStorageLimit"

        const val DEFAULT_RECORD_VIDEO = false
        const val DEFAULT_RECORD_SOUND = true
        const val DEFAULT_VIEWFINDER = true
        const val DEFAULT_QUALITY = 720
        const val DEFAULT_STORAGE_LIMIT_GB = -1

        @Suppress("DEPRECATION")
        internal fun prefs(context: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)

        @JvmStatic
        fun isSoundEnabled(context: Context): Boolean =
            prefs(context).getBoolean(KEY_RECORD_SOUND, DEFAULT_RECORD_SOUND)

        @JvmStatic
        fun isSoundRecordEnabled(context: Context): Boolean = isSoundEnabled(context)

        /**
         * The folder videos are written to. The stored path is a folder, or from Android 10 on the
         * MediaStore name of a volume (e.g. "external_primary"); with nothing stored it is the
         * app's movies folder on the primary storage.
         */
        internal fun videoFolder(context: Context): File {
            val stored = prefs(context).getString(KEY_STORAGE_PATH, "") ?: ""
            if (stored.startsWith("/")) return File(stored)
            if (stored.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val volume = sm.storageVolumes.firstOrNull { it.mediaStoreVolumeName == stored }
                volume?.directory?.let { return it }
            }
            if (stored.isNotEmpty() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES).firstOrNull { dir ->
                    dir != null && sm.getStorageVolume(dir)?.let {
                        if (it.isPrimary) MediaStore.VOLUME_EXTERNAL_PRIMARY else it.uuid?.lowercase(Locale.ENGLISH)
                    } == stored
                }?.let { return it }
            }
            return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir
        }

        /** The bytes of the video folder's storage that this app may use. */
        @JvmStatic
        fun availableBytes(context: Context): Long = videoFolder(context).usableSpace

        /** The unallocated bytes of the video folder's storage. */
        @JvmStatic
        fun freeBytes(context: Context): Long = videoFolder(context).freeSpace

        @JvmStatic
        fun getFreeSpace(context: Context): Long = freeBytes(context)

        @JvmStatic
        fun getRequiredSpace(context: Context): Long = requiredBytes(context)

        /**
         * The camera2 hardware level of the back camera (of the first camera when none faces back):
         * "LEGACY", "LIMITED", "FULL", "LEVEL_3" or "EXTERNAL"; "NONE" when there is no camera or
         * it cannot be read.
         */
        @JvmStatic
        fun hardwareLevel(context: Context): String {
            val cm = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            return try {
                val ids = cm.cameraIdList
                val id = ids.firstOrNull {
                    cm.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                        CameraCharacteristics.LENS_FACING_BACK
                } ?: ids.firstOrNull() ?: return "NONE"
                when (cm.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)) {
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY -> "LEGACY"
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED -> "LIMITED"
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL -> "FULL"
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 -> "LEVEL_3"
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL -> "EXTERNAL"
                    else -> "NONE"
                }
            } catch (e: CameraAccessException) {
                "NONE"
            }
        }

        @JvmStatic
        fun getHardwareLevel(context: Context): String = hardwareLevel(context)

        @JvmStatic
        fun getCameraHardwareLevel(context: Context): String = hardwareLevel(context)

        /**
         * The room one video file takes at the chosen quality: the device's camcorder bit rates
         * for that quality over the file length of [VideoConfig].
         */
        @JvmStatic
        fun requiredBytes(context: Context): Long {
            val quality = when (prefs(context).getInt(KEY_QUALITY, DEFAULT_QUALITY)) {
                480 -> CamcorderProfile.QUALITY_480P
                1080 -> CamcorderProfile.QUALITY_1080P
                else -> CamcorderProfile.QUALITY_720P
            }
            val profile = CamcorderProfile.get(
                if (CamcorderProfile.hasProfile(quality)) quality else CamcorderProfile.QUALITY_HIGH)
            val bitsPerSecond = profile.videoBitRate.toLong() + profile.audioBitRate.toLong()
            return bitsPerSecond / 8 * VideoConfig.current().getFileDurationMs() / 1000
        }

        /**
         * The storages videos can go to, one for each app movies folder the system gives: its name,
         * folder, usable bytes and root (see [StorageInfo.rootPath]). With onlyMounted, a storage
         * that is not mounted now is left out.
         */
        @JvmStatic
        fun storageLocations(context: Context, onlyMounted: Boolean): List<StorageInfo> {
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val list = ArrayList<StorageInfo>()
            for (dir in context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES)) {
                if (dir == null) continue
                if (onlyMounted && Environment.getExternalStorageState(dir) != Environment.MEDIA_MOUNTED) continue
                val volume = sm.getStorageVolume(dir)
                val name = volume?.getDescription(context) ?: dir.absolutePath
                val root = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> volume?.mediaStoreVolumeName
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> volume?.let {
                        if (it.isPrimary) MediaStore.VOLUME_EXTERNAL_PRIMARY else it.uuid?.lowercase(Locale.ENGLISH)
                    }
                    else -> dir.absolutePath.substringBefore("/Android/")
                } ?: dir.absolutePath
                list.add(StorageInfo(name, dir.absolutePath, dir.usableSpace, root))
            }
            return list
        }
    }
}
