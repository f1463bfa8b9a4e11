package core

import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.smartdriver.antiradar.R

/** The texts of the recorder's storage settings. */
object StorageLabels {
    /** The room videos may take, in GB, as the limit dialog offers it; -1 is no limit. */
    @JvmField
    val LIMITS = intArrayOf(-1, 1, 2, 4, 8, 16, 32)

    @JvmStatic
    fun limitStringRes(limit: Int): Int = when (limit) {
        1 -> R.string.settings_recorder_limit1
        2 -> R.string.settings_recorder_limit2
        4 -> R.string.settings_recorder_limit4
        8 -> R.string.settings_recorder_limit8
        16 -> R.string.settings_recorder_limit16
        32 -> R.string.settings_recorder_limit32
        else -> R.string.settings_recorder_limitNone
    }

    /** Internal storage or SD card: the video folder as stored (a folder, or a volume name from Android 10 on). */
    @JvmStatic
    fun pathLabel(context: Context, path: String): String {
        val primary = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) MediaStore.VOLUME_EXTERNAL_PRIMARY
        else Environment.getExternalStorageDirectory().absolutePath
        return context.getString(
            if (path.isEmpty() || path.startsWith(primary)) R.string.settings_dialog_mediaSelectionInternal
            else R.string.settings_dialog_mediaSelectionSdCard
        )
    }

    @JvmStatic
    fun analyticsName(limit: Int): String = if (limit == -1) "Без ограничения" else "Ограничение $limit ГБ"
}
