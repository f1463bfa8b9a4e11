/*
 * Drives the video recorder settings screen. onCreate wires clicks on the items to handlers, and
 * every onResume rereads the stored preferences and the license to redraw the switches, the
 * quality selection, the storage subtitles and the free-space bar. Each toggle or choice writes
 * one preference key and then calls the matching update method, so the screen shows what was
 * stored. The size and storage dialogs report back through the two listener callbacks. On API 28
 * and below, actions that touch storage first request WRITE_EXTERNAL_STORAGE, and
 * onRequestPermissionsResult resumes the interrupted action by its request code.
 */
package app.ray.smartdriver.settings.gui

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.licensing.PremiumFeature
import app.ray.smartdriver.video.VideoListActivity
import com.smartdriver.antiradar.R
import core.Licensing
import common.Logger
import app.core.MediaSelectionDialog
import app.core.AppPreferences
import core.SettingsRecorderBinding
import app.core.PremiumDialogs
import core.SizeSelectionListener
import common.StorageInfo
import core.StorageLabels
import core.StorageLimitDialog
import app.core.StorageSelectionListener
import app.core.StorageUtils

class SettingsRecorderActivity : BaseSettingsActivity(), SizeSelectionListener,
    StorageSelectionListener {

    /**
     * The two request codes tell onRequestPermissionsResult which flow asked for the permission:
     * turning recording on, or opening the video list.
     */
    companion object {
        private const val REQUEST_STORAGE_NEEDED_FOR_RECORD = 101
        private const val REQUEST_STORAGE_FOR_START_DIALOG = 102
    }

    override fun getAnalyticsScreenName() = "Настройки регистратора"

    /**
     * Assigned in onCreate before any click observer is set. Touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SettingsRecorderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsRecorderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        binding.storageLimitItem.setClickObserver { showStorageLimitDialog() }
        binding.soundSwitch.setClickObserver { toggleRecordSound() }
        binding.previewSwitch.setClickObserver { toggleVideoPreview() }

        binding.quality480Item.setClickObserver { selectQuality480() }
        binding.quality720Item.setClickObserver { selectQuality720() }
        binding.quality1080Item.setClickObserver { selectQuality1080() }

        // Only API 28 and below check the runtime permission. Without it, the list is not opened
        // here; after a grant the result handler opens it.
        binding.storageFilesItem.setClickObserver {
            if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(
                    applicationContext,
                    WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermission(WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_FOR_START_DIALOG)
                return@setClickObserver
            }
            openVideoList()
        }

        binding.storagePathItem.setClickObserver { showStorageInfoDialog() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array is returned when the request is cancelled, so nothing is resumed
        // and grantResults[0] is never read.
        if (grantResults.isEmpty()) {
            return
        }

        when (requestCode) {
            REQUEST_STORAGE_FOR_START_DIALOG -> {
                // Goes through openVideoListOrRequestPermission, which checks the permission again
                // before starting VideoListActivity.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) openVideoListOrRequestPermission(
                    baseContext
                )
            }
            REQUEST_STORAGE_NEEDED_FOR_RECORD -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the click on the record switch. Its observer now passes the
                    // permission check and toggles recording on.
                    binding.recordVideoSwitch.performClick()
                    binding.permissionHint.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val settings = AppPreferences.get(baseContext)

        binding.soundSwitch.setChecked(settings.isRecordSound())
        binding.previewSwitch.setChecked(settings.isShowPreview())

        // Only premium is marked here. This method never clears the flag on the 720 and 1080
        // items.
        if (!Licensing.license().isPremium()) {
            binding.quality720Item.setNeedPremium(true)
            binding.quality1080Item.setNeedPremium(true)
        }

        updateQualitySelection(settings.videoQuality)

        // Without the storage permission on API 28 and below, the space, limit, path and file
        // count rows are not refreshed and the hint is hidden. In every other case they are
        // recomputed and the hint is shown.
        if (Build.VERSION.SDK_INT <= 28 &&
            ContextCompat.checkSelfPermission(baseContext, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            binding.permissionHint.visibility = View.GONE
        } else {
            updateSpaceInfo()
            updateDvrState(settings.isRecordVideo(), settings.storageLimitGb())
            updateStorageSubtitle(settings.storagePath)
            updateFilesSubtitle()
            binding.permissionHint.visibility = View.VISIBLE
        }

        // While the recorder is running, the switch is locked with an explanatory subtitle and the
        // dependent controls are hidden, so settings cannot change mid-recording.
        if (Licensing.recorder().isRunning()) {
            binding.recordVideoSwitch.setSubtitle(baseContext.getString(R.string.settings_recorderEnableFirst))
            binding.recordVideoSwitch.setEnabled(false)
            setControlsVisible(false)
            binding.recordVideoSwitch.setClickObserverWithLockedText({}, R.string.settings_recorderEnableFirst)
        } else {
            binding.recordVideoSwitch.setSubtitle(null)
            setControlsVisible(settings.isRecordVideo())
            // The observer is rebound on every resume and captures this resume's settings object.
            // It asks for the permission only when turning recording on, because turning it off
            // needs no storage access.
            binding.recordVideoSwitch.setClickObserver {
                if (!settings.isRecordVideo() && Build.VERSION.SDK_INT <= 28
                    && ContextCompat.checkSelfPermission(
                        baseContext,
                        WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermission(WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_NEEDED_FOR_RECORD)
                    return@setClickObserver
                }

                toggleRecording()
                // Reads the value back after toggleRecording, so newState is the value just
                // written.
                val newState = settings.isRecordVideo()
                binding.storagePathItem.setEnabled(newState)
                binding.storageLimitItem.setEnabled(newState)
                updateDvrState(newState, settings.storageLimitGb())

                binding.previewSwitch.setEnabled(newState)
                binding.soundSwitch.setEnabled(newState)

                setControlsVisible(newState)
                val switchAnalyticsValue =
                    if (newState) "Включено" else "Выключено"
                AnalyticsHelper.logSettingsEvent("Видео/$switchAnalyticsValue")
            }
        }
    }

    private fun updateFilesSubtitle() {
        // The subtitle shows the count of files returned by StorageUtils.videoFiles, so an empty
        // list shows zero.
        val videos = StorageUtils.videoFiles(baseContext)
        binding.storageFilesItem.setSubtitle(
            baseContext.getString(
                R.string.settings_recorder_storageFilesSubtitle,
                videos.size
            )
        )
    }

    fun toggleVideoPreview() {
        val settings = AppPreferences.get(baseContext)
        // Each toggle reads the stored value, inverts it and writes it back, then sets the switch
        // from the written value rather than from the view's own state.
        val newValue = !settings.isShowPreview()
        settings.edit().putBoolean("showVideoPreview", newValue).apply()

        binding.previewSwitch.setChecked(newValue)
    }

    fun toggleRecordSound() {
        val settings = AppPreferences.get(baseContext)
        val newValue = !settings.isRecordSound()
        settings.edit().putBoolean("recordSound", newValue).apply()

        binding.soundSwitch.setChecked(newValue)
    }

    /**
     * Synchronized on the activity instance, so two callers cannot both read the same old value
     * and both write the same inverted value.
     */
    @Synchronized
    fun toggleRecording() {
        val appSettings = AppPreferences.get(baseContext)
        val newValue = !appSettings.isRecordVideo()
        appSettings.edit().putBoolean("recordVideo", newValue).apply()
    }

    fun updateQualitySelection(quality: Int) {
        // Any value other than 480, 720 or 1080 leaves all three items as they were.
        when (quality) {
            480 -> {
                binding.quality720Item.setSelected(false)
                binding.quality1080Item.setSelected(false)
                binding.quality480Item.setSelected(true)
            }
            720 -> {
                binding.quality480Item.setSelected(false)
                binding.quality1080Item.setSelected(false)
                binding.quality720Item.setSelected(true)
            }
            1080 -> {
                binding.quality480Item.setSelected(false)
                binding.quality720Item.setSelected(false)
                binding.quality1080Item.setSelected(true)
            }
        }
    }

    fun updateDvrState(dvrEnabled: Boolean, storageLimit: Int) {
        binding.storageLimitItem.setEnabled(dvrEnabled)
        val context = baseContext
        val settings = AppPreferences.get(context)

        // The byte limit comes from the stored preference. The storageLimit argument only picks
        // the label text on the last line.
        val safeLimit = settings.storageLimitGb()
        // -1 falls back to the default limit
        val currentLimitB = if (safeLimit == -1)
            StorageUtils.defaultLimit(context)
        else
            settings.storageLimitGb().toLong() * 1073741824L

        val vBitrateKbit = settings.videoQuality
        val limitInfo = StorageLimitDialog.formatLimit(
            context,
            baseContext,
            currentLimitB,
            StorageUtils.estimateBytes(vBitrateKbit, 1)
        )

        // The label chosen for the limit value is joined with the formatted text from
        // StorageLimitDialog.formatLimit.
        binding.storageLimitItem.setSubtitle(context.getString(StorageLabels.limitStringRes(storageLimit)) + limitInfo)
    }

    private fun setControlsVisible(enabled: Boolean) {
        // Also sets the record switch's checked state, so the switch and the visibility of its
        // dependent rows always agree. The files item and the space rows are not touched.
        binding.recordVideoSwitch.setChecked(enabled)

        val targetVisibility = if (enabled) View.VISIBLE else View.GONE

        binding.soundSwitch.setVisibility(targetVisibility)
        binding.previewSwitch.setVisibility(targetVisibility)

        binding.qualityLabel.setVisibility(targetVisibility)
        binding.quality480Item.setVisibility(targetVisibility)
        binding.quality720Item.setVisibility(targetVisibility)
        binding.quality1080Item.setVisibility(targetVisibility)

        binding.storageLabel.setVisibility(targetVisibility)
        binding.storageLimitItem.setVisibility(targetVisibility)

        binding.storagePathItem.setVisibility(targetVisibility)
    }

    fun updateStorageSubtitle(path: String) {
        val subtitle: String
        if (Build.VERSION.SDK_INT <= 28) {
            val baseContext = baseContext
            val storages = StorageUtils.storages(baseContext, false)
            // With no storages, an error is logged and the full path is shown. Otherwise the
            // storage whose path() equals path is looked up.
            val relativePath = when {
                storages.isEmpty() -> {
                    Logger.error(
                        "SettingsRecorderActivity",
                        Exception("Нет доступного хранилища")
                    )
                    path
                }
                else -> {
                    val storage =
                        storages.firstOrNull { it.path() == path }
                    val rootPath = storage?.rootPath()
                    // Strips that storage's root prefix, so root "/storage/emulated/0" and path
                    // "/storage/emulated/0/Video" give "/Video". If nothing matches or the prefix
                    // differs, the full path is shown.
                    if (rootPath != null && path.startsWith(rootPath)) {
                        path.substring(rootPath.length)
                    } else {
                        path
                    }
                }
            }
            subtitle = StorageLabels.pathLabel(baseContext, path) + ": " + relativePath
        } else {
            // Above API 28 only the storage label is shown, because the stored value is a root
            // path rather than a folder.
            subtitle = StorageLabels.pathLabel(baseContext, path)
        }
        binding.storagePathItem.setSubtitle(subtitle)
    }

    /**
     * 480p needs no license. The other two qualities open the premium dialog instead of saving.
     */
    fun selectQuality480() = saveQuality(480)

    fun selectQuality720() {
        if (Licensing.license().isPremium()) {
            saveQuality(720)
        } else {
            PremiumDialogs.showPremium(this, PremiumFeature.Video)
        }
    }

    fun selectQuality1080() {
        if (Licensing.license().isPremium()) {
            saveQuality(1080)
        } else {
            PremiumDialogs.showPremium(this, PremiumFeature.Video)
        }
    }

    fun requestPermission(permName: String, requestCode: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(permName), requestCode)
    }

    fun showStorageLimitDialog() {
        StorageLimitDialog().show(supportFragmentManager, StorageLimitDialog::class.java.name)
    }

    /**
     * The preference is written before applyQuality, so updateDvrState reads the new quality when
     * it estimates the size.
     */
    fun saveQuality(quality: Int) {
        AppPreferences.get(baseContext).edit().putInt("videoQuality", quality).apply()
        applyQuality(quality)
    }

    /**
     * Called with the size the user picked. Redraws the limit subtitle with the current recording
     * state and logs the choice.
     */
    override fun onSizeChanged(newSize: Int) {
        updateDvrState(AppPreferences.get(baseContext).isRecordVideo(), newSize)

        AnalyticsHelper.logSettingsEvent(
            "Видео/" + StorageLabels.analyticsName(newSize)
        )
    }

    /**
     * Refreshes the selection marks, the space info and the limit subtitle, then logs the quality
     * as, for example, "720p".
     */
    fun applyQuality(newQuality: Int) {
        updateQualitySelection(newQuality)
        val settings = AppPreferences.get(baseContext)
        updateSpaceInfo()
        updateDvrState(settings.isRecordVideo(), settings.storageLimitGb())
        AnalyticsHelper.logSettingsEvent("Видео/Качество ${newQuality}p")
    }

    fun showStorageInfoDialog() {
        MediaSelectionDialog().show(
            supportFragmentManager,
            MediaSelectionDialog::class.java.name
        )
    }

    /**
     * The path is saved before the subtitle is redrawn and the space info is refreshed. Above API
     * 28 the root path is used; otherwise the folder path is used.
     */
    override fun onStorageSelected(storage: StorageInfo) {
        saveStoragePath(storage)
        updateStorageSubtitle(
            when {
                Build.VERSION.SDK_INT > 28 -> storage.rootPath()
                else -> storage.path()
            }
        )
        // "Default" means the primary external volume above API 28, or any path under the primary
        // external storage directory on older versions. The result is only sent to analytics.
        val isDefault = if (Build.VERSION.SDK_INT > 28)
            storage.rootPath() == MediaStore.VOLUME_EXTERNAL_PRIMARY
        else storage.path()
            .startsWith(Environment.getExternalStorageDirectory().absolutePath)
        AnalyticsHelper.trackVideoStorageSelected(isDefault)
        StorageUtils.rescan(baseContext)
        updateSpaceInfo()
    }

    @Synchronized
    fun saveStoragePath(storage: StorageInfo) {
        // Uses the same API split as onStorageSelected, so the stored value and the subtitle
        // always come from the same field of the StorageInfo.
        val path = when {
            Build.VERSION.SDK_INT > 28 -> storage.rootPath()
            else -> storage.path()
        }
        AppPreferences.get(baseContext).edit().putString("videoStoragePath", path).apply()
        Logger.debug(
            "SettingsRecorderActivity",
            "videoStoragePath = $path, setStorage"
        )
    }

    fun updateSpaceInfo() {
        val context = baseContext
        val availableBytes = StorageUtils.availableBytes(context)
        val totalBytes = StorageUtils.totalBytes(context)

        binding.spaceTitle.text = context.getString(
            R.string.settings_recorder_availableSpaceTitle,
            formatSize(availableBytes),
            formatSize(totalBytes)
        )

        val minFree = StorageUtils.minFreeSpace(context)
        // The shortfall is passed as a formatted size, e.g. 2 GiB required and 1.5 GiB free gives
        // 512 MB.
        binding.spaceSubtitle.text = if (availableBytes < minFree) {
            context.getString(
                R.string.settings_recorder_availableSpaceInsufficientSubtitle,
                formatSize(minFree - availableBytes)
            )
        } else {
            // When there is enough room, the subtitle states the required minimum instead of the
            // shortfall.
            context.getString(
                R.string.settings_recorder_availableSpaceSubtitle,
                formatSize(minFree)
            )
        }

        // The bar spans the screen width minus padding on both sides and is scaled by the used
        // fraction. For example, 1080 px with 16 px of padding and a quarter of the space free
        // gives (1080 − 32) × 0.75 = 786 px.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val dp = 2 * resources.getDimension(R.dimen.settingsRecorderFreeSpacePadding)
        val freeSpaceBarWidth = ((metrics.widthPixels - dp) * (1 - availableBytes.toFloat() / totalBytes)).toInt()

        binding.freeSpaceBar.layoutParams.width = freeSpaceBarWidth
        binding.freeSpaceBar.setBackgroundColor(
            AppHelper.getColor(
                context,
                when {
                // The bar gets the warning color only while free space is below the minimum from
                // StorageUtils.minFreeSpace.
                availableBytes < minFree -> R.color.settingsRecorderSpaceNotEnough
                else -> R.color.text
                }
            )
        )
    }

    fun openVideoListOrRequestPermission(c: Context) {
        if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(
                c,
                WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // When a rationale is due, the request is issued from the dialog's dismiss listener.
            // Pressing OK or dismissing the dialog any other way both lead to the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    WRITE_EXTERNAL_STORAGE
                )
            ) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.start_dialog_permissionReadStorage)
                    .setPositiveButton(R.string.dialog_ok) { di, _ -> di.dismiss() }
                    .setOnDismissListener {
                        requestPermission(
                            WRITE_EXTERNAL_STORAGE,
                            REQUEST_STORAGE_FOR_START_DIALOG
                        )
                    }
                    .show()
            } else {
                requestPermission(WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_FOR_START_DIALOG)
            }
            // Returns without opening the list. If the permission is granted,
            // onRequestPermissionsResult calls this method again.
            return
        }
        startActivity(Intent(this, VideoListActivity::class.java))
    }

    fun openVideoList() {
        startActivity(Intent(this, VideoListActivity::class.java))
    }

    fun formatSize(sizeInBytes: Long): String {
        val baseContext = baseContext
        // Integer division truncates to whole mebibytes first, so 1610612736 bytes becomes 1536
        // and is shown as 1.5 GB, while 536870912 bytes becomes 512 and is shown as 512 MB.
        val currentSize = sizeInBytes / 1024 / 1024
        return when {
            currentSize < 1024L -> {
                baseContext.getString(
                    R.string.settings_recoreder_space_less_1_gb,
                    currentSize,
                    baseContext.getString(R.string.megabyte)
                )
            }
            // Values from 1 GiB up to just under 10 GiB use one string, and 10 GiB and above use
            // another. Both receive the same float gigabyte value.
            currentSize.toFloat() / 1024 < 10f -> {
                val size = currentSize.toFloat() / 1024
                baseContext.getString(
                    R.string.settings_recoreder_space_less_10_gb,
                    size,
                    baseContext.getString(R.string.gigabyte)
                )
            }
            else -> {
                val size = currentSize.toFloat() / 1024
                baseContext.getString(
                    R.string.settings_recoreder_space_10_gb_or_more,
                    size,
                    baseContext.getString(R.string.gigabyte)
                )
            }
        }
    }
}
