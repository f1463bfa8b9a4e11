/*
 * Runs the video recorder settings screen: a master recording switch, audio and viewfinder
 * checkboxes, three quality choices, and items for the storage limit, the storage directory and
 * the recorded files. Each change is written to AppPreferences right away, and onResume rebuilds
 * the screen from those preferences, so the stored values, not the widgets, hold the state.
 * Quality 720 and 1080 are saved only for premium users; everyone else gets the video paywall.
 * Storage permissions use request code 101 (write, when turning recording on) and 102 (read, for
 * the file list), and onRequestPermissionsResult resumes the interrupted action after a grant.
 * Choices from the storage dialogs come back through onStorageSelected and onLimitSelected.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.RadioButtonWithPremium;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.TitledSwitch;
import main.java.com.usefulsoft.radardetector.video.VideoListActivity;

import o.ActivityLauncher;
import o.ActivityPermissions;
import o.AlertDialogCompat;
import app.core.AppPreferences;
import o.AppUtils;
import o.CameraAudioHelper;
import o.ContextPermissions;
import o.DistanceFormatter;
import o.FeatureType;
import o.LimitSelectionListener;
import o.LogHelper;
import common.ServiceLocator;
import o.StorageDevice;
import o.StorageDirectoryDialog;
import o.StorageLimitDialog;
import o.StorageSelectionListener;

/**
 * Настройки видеорегистратора
 */
public class SettingsRecorderActivity extends BaseSettingsActivity implements StorageSelectionListener, LimitSelectionListener {
    /**
     * Master recording switch; the view binding gives it no click listener, and onResume sets its
     * click observer instead.
     */
    public TitledSwitch tumbler;

    public SubtitledCheckBox audio;

    public SubtitledCheckBox viewfinder;

    public TextView qualityHeader;

    public RadioButtonWithPremium quality480;

    public RadioButtonWithPremium quality720;

    public RadioButtonWithPremium quality1080;

    public TextView storageHeader;

    public TextView availableSpaceTitle;

    public TextView availableSpaceSubtitle;

    /**
     * Bar whose width is set to the used share of storage and whose colour shows whether free
     * space meets the required minimum.
     */
    public View availableSpaceIndicatorColor;

    public ClickableItem storageLimit;

    public ClickableItem storageDirectory;

    public ClickableItem storageFiles;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_recorder;
    }

    public void audio() {
        // The new value is the inverse of what the checkbox shows, so the checkbox must already
        // mirror the preference, which onResume ensures.
        boolean newValue = !this.audio.getChecked();

        Context context = getApplicationContext();
        AppPreferences.getInstance(context)
                .edit()
                .putBoolean(AppPreferences.KEY_AUDIO, newValue)
                .apply();

        // The widget is updated only after the preference is written, so it follows the stored
        // value.
        audio.setChecked(newValue);
    }

    /**
     * Same toggle pattern as audio(), applied to the viewfinder preference.
     */
    public void viewfinder() {
        boolean newValue = !viewfinder.getChecked();

        Context context = getApplicationContext();
        AppPreferences.getInstance(context)
                .edit()
                .putBoolean(AppPreferences.KEY_VIEWFINDER, newValue)
                .apply();

        viewfinder.setChecked(newValue);
    }

    public void quality480() {
        // 480p is open to everyone and skips the premium check.
        saveQuality(480);
    }

    public void quality720() {
        Context context = getApplicationContext();
        boolean premium = ServiceLocator.getPremiumManager().isPremium(context);

        // Without premium nothing is saved and the current selection stays; the paywall for the
        // video feature opens instead.
        if (premium) {
            saveQuality(720);
        } else {
            ActivityLauncher.openFeaturePaywall(this, FeatureType.Video);
        }
    }

    /**
     * Same premium gate as quality720().
     */
    public void quality1080() {
        Context context = getApplicationContext();
        boolean premium = ServiceLocator.getPremiumManager().isPremium(context);

        if (premium) {
            saveQuality(1080);
        } else {
            ActivityLauncher.openFeaturePaywall(this, FeatureType.Video);
        }
    }


    public void storageDirectory() {
        // The activity implements StorageSelectionListener; onStorageSelected below applies a
        // chosen device.
        StorageDirectoryDialog dialog = new StorageDirectoryDialog();
        dialog.show(getSupportFragmentManager(), StorageDirectoryDialog.class.getName());
    }

    public void storageFiles() {
        // The file list opens only after the read-storage permission check in
        // openVideoListWithPermission.
        openVideoListWithPermission(getApplicationContext());
    }

    public void storageLimit() {
        // The activity implements LimitSelectionListener; onLimitSelected below handles a chosen
        // limit index.
        StorageLimitDialog dialog = new StorageLimitDialog();
        dialog.show(getSupportFragmentManager(), StorageLimitDialog.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance(context);

        // Widgets are re-read from preferences on every resume, so changes made while the screen
        // was hidden show up.
        audio.setChecked(preferences.isAudioEnabled());
        viewfinder.setChecked(preferences.isViewfinderEnabled());

        boolean isPremium = ServiceLocator.getPremiumManager().isPremium(context);

        // Non-premium users see 720p and 1080p marked as premium; this branch only ever turns the
        // marker on.
        if (!isPremium) {
            quality720.setNeedPremium(true);
            quality1080.setNeedPremium(true);
        }

        int quality = preferences.getQuality();
        highlightQualityButton(quality);

        updateAvailableSpace();
        // The second argument is the stored limit value, which updateStorageLimitSubtitle uses
        // only to pick the label resource.
        updateStorageLimitSubtitle(preferences.isRecordingEnabled(), preferences.getStorageLimitGb());
        updateStorageDirectorySubtitle(preferences.getStoragePath());

        // The files item's subtitle shows how many storage devices were found.
        int devicesCount = CameraAudioHelper.getStorageDevices(context).size();

        storageFiles.setSubtitle(getString(R.string.settings_recorder_storageFilesSubtitle, devicesCount));

        // While the radar service runs, recording cannot be toggled: the switch is disabled, the
        // dependent settings are hidden, and a tap only brings up the "enable first" message
        // through the disabled-click observer.
        if (ServiceLocator.getRadarService().isRunning()) {
            tumbler.setSubtitle(getString(R.string.settings_recorderEnableFirst));
            tumbler.setEnabled(false);
            setRecordingUiEnabled(false);

            tumbler.setDisabledClickObserver(() -> { }, R.string.settings_recorderEnableFirst);
        } else {
            tumbler.setSubtitle(null);
            setRecordingUiEnabled(preferences.isRecordingEnabled());

            // A new observer is set on each resume and captures that resume's preferences and
            // context.
            tumbler.setClickObserver(() -> {
                // Write permission is required only when turning recording on. If it is missing,
                // request code 101 is used, and after a grant onRequestPermissionsResult clicks
                // the switch again, which runs this observer a second time.
                if (!preferences.isRecordingEnabled() && ContextPermissions.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101);
                } else {
                    toggleRecording();

                    // The flag is re-read after toggling so every dependent control follows the
                    // stored value.
                    boolean recordingEnabled = preferences.isRecordingEnabled();
                    storageDirectory.setEnabled(recordingEnabled);
                    storageLimit.setEnabled(recordingEnabled);
                    updateStorageLimitSubtitle(recordingEnabled, preferences.getStorageLimitGb());

                    viewfinder.setEnabled(recordingEnabled);
                    audio.setEnabled(recordingEnabled);

                    setRecordingUiEnabled(recordingEnabled);

                    // Logs the prefix plus a state word, for example "Видео/Включено" after
                    // enabling.
                    AnalyticsHelper.logSettingsEvent(analyticsPrefix + (recordingEnabled ? "Включено" : "Выключено"));
                }
            });
        }
    }

    /** Переключить настройку включения регистратора */
    public final synchronized void toggleRecording() {
        // Reads the stored flag and writes its inverse under the activity lock, so two calls in a
        // row restore the starting value.
        Context context = getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance(context);

        boolean recording = preferences.isRecordingEnabled();
        preferences.edit()
                .putBoolean(AppPreferences.KEY_RECORDING, !recording)
                .apply();
    }

    /** Показать или скрыть остальные настройки в зависимости от того, включена ли запись */
    public final void setRecordingUiEnabled(boolean enabled) {
        // The switch's checked state is driven from here, so it always matches the state the
        // caller passes in.
        tumbler.setChecked(enabled);

        // Hidden settings use GONE so they take no space. The available-space views and the files
        // item are not in this list and stay visible either way.
        int visibility = enabled ? View.VISIBLE : View.GONE;
        audio.setVisibility(visibility);
        viewfinder.setVisibility(visibility);

        qualityHeader.setVisibility(visibility);
        quality480.setVisibility(visibility);
        quality720.setVisibility(visibility);
        quality1080.setVisibility(visibility);

        storageHeader.setVisibility(visibility);
        storageLimit.setVisibility(visibility);
        storageDirectory.setVisibility(visibility);
    }

    @Override
    public String getScreenName() {
        return "Настройки регистратора";
    }

    public final void requestPermission(String permission, int requestCode) {
        ActivityPermissions.requestPermissions(this, new String[] { permission }, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored, so neither follow-up action runs.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case 101: {
                // 0 is PackageManager.PERMISSION_GRANTED. A grant replays the tap on the switch,
                // so recording turns on without the user tapping again.
                if (grantResults[0] == 0) {
                    tumbler.performClick();
                }

                break;
            }

            case 102: {
                // After a grant the file list is opened again, and this time it passes the
                // permission check.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Context context = getApplicationContext();
                    openVideoListWithPermission(context);
                }

                break;
            }
        }
    }

    /**
     * Prefix for every analytics event this screen logs.
     */
    public final String analyticsPrefix = "Видео/";

    // region Storage devices

    /**
     * Проверяет наличие разрешения на READ_EXTERNAL_STORAGE перед запуском VideoListActivity
     */
    public final void openVideoListWithPermission(Context context) {
        // The context argument is used only for the permission check; the dialog, the request and
        // the launch all use this activity.
        int checkResult = ContextPermissions.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            // When the system asks for a rationale, a message dialog is shown first. Its dismiss
            // listener, not the OK button, fires the request, so closing the dialog in any way
            // still asks for the permission.
            if (ActivityPermissions.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialogCompat.Builder builder = new AlertDialogCompat.Builder(this);
                builder.setMessage(R.string.start_dialog_permissionReadStorage);
                builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> dialog.dismiss());
                builder.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 102));
                builder.show();
            } else {
                // No rationale needed: the permission is requested directly with code 102.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 102);
            }
        } else {
            Intent intent = new Intent(this, VideoListActivity.class);
            startActivity(intent);
        }
    }

    /** Отобразить информацию о свободном месте */
    public final void updateAvailableSpace() {
        // Both sizes are in bytes; formatSpaceSize turns them into text.
        long availableSpace = CameraAudioHelper.getAvailableSpace();
        long totalSpace = CameraAudioHelper.getTotalSpace();
        String availableSpaceFormatted = formatSpaceSize(availableSpace);
        String totalSpaceFormatted = formatSpaceSize(totalSpace);
        availableSpaceTitle.setText(getString(R.string.settings_recorder_availableSpaceTitle, availableSpaceFormatted, totalSpaceFormatted));

        Context context = getApplicationContext();
        long minFreeSpace = CameraAudioHelper.getMinFreeSpace(context);
        // Free space exactly equal to the minimum still counts as enough.
        boolean enoughSpace = availableSpace >= minFreeSpace;

        if (enoughSpace) {
            String requiredFreeSpace = formatSpaceSize(minFreeSpace);
            availableSpaceSubtitle.setText(getString(R.string.settings_recorder_availableSpaceSubtitle, requiredFreeSpace));
        } else {
            // For example, 1.5 GB free with a 2 GB minimum gives a 512 MB shortage, which is shown
            // in the insufficient-space subtitle.
            long shortage = minFreeSpace - availableSpace;
            availableSpaceSubtitle.setText(getString(R.string.settings_recorder_availableSpaceInsufficientSubtitle, formatSpaceSize(shortage)));
        }

        // Отобразить индикатор свободного места
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Twice the padding dimension is taken off the screen width to get the bar's full span.
        float padding = getResources().getDimension(R.dimen.settingsRecorderFreeSpacePadding) * 2.0F;
        float paddedDisplayWidth = displayMetrics.widthPixels - padding;

        // The width is the used share of the span. With 1048 px and a quarter of the space free,
        // 1048 * (1 - 0.25) = 786 px. Casting to float keeps the ratio from being truncated by
        // long division.
        availableSpaceIndicatorColor.getLayoutParams().width = (int) (paddedDisplayWidth * (1.0F - (float) availableSpace / totalSpace));

        // The bar uses the normal text colour when there is enough space and the warning colour
        // otherwise.
        int color = AppUtils.getColor(context, enoughSpace ? R.color.text : R.color.settingsRecorderSpaceNotEnough);
        availableSpaceIndicatorColor.setBackgroundColor(color);
    }

    /** Форматирует размер в мегабайтах или гигабайтах */
    public final String formatSpaceSize(long spaceSize) {
        // Bytes become whole megabytes by integer division, so anything under 1 MB shows as 0.
        long spaceMb = (spaceSize / 1024L) / 1024L;

        // Sizes up to 1023 MB are shown in megabytes.
        if (spaceMb < 1024) {
            return getString(R.string.settings_recoreder_space_less_1_gb, spaceMb, getString(R.string.megabyte));
        }

        // For example, 5,368,709,120 bytes is 5120 MB, or 5.0 GB, and takes the under-10 GB
        // format; 20480 MB gives 20.0 GB and takes the last format.
        float spaceGb = (float)spaceMb / 1024.0F;

        if (spaceGb < 10.0F) {
            return getString(R.string.settings_recoreder_space_less_10_gb, spaceGb, getString(R.string.gigabyte));
        }

        return getString(R.string.settings_recoreder_space_10_gb_or_more, spaceGb, getString(R.string.gigabyte));
    }

    /** Записать новое значение настройки "Директория хранилища" */
    @Override
    public void onStorageSelected(StorageDevice device) {
        // The path is stored before the subtitle is rebuilt and before the storage refresh at the
        // end.
        saveStorageDevice(device);
        updateStorageDirectorySubtitle(device.path);

        String externalDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A path under the primary external storage directory is reported to analytics as internal
        // memory.
        boolean internalMemory = device.path.startsWith(externalDirectory);
        AnalyticsHelper.trackVideoStorageChosen(internalMemory);

        CameraAudioHelper.refreshStorage(getApplicationContext());
    }

    @Override
    public void onLimitSelected(int limitIndex) {
        Context context = getApplicationContext();
        boolean isRecordingEnabled = AppPreferences.getInstance(context).isRecordingEnabled();
        // Only the subtitle and analytics are updated here; this method stores nothing.
        updateStorageLimitSubtitle(isRecordingEnabled, limitIndex);

        // The analytics event is the prefix plus the display name of the chosen limit.
        String name = DistanceFormatter.getLimitName(context, limitIndex);
        AnalyticsHelper.logSettingsEvent(analyticsPrefix + name);
    }

    /** Сохранить устройство хранилища в настройках */
    public final synchronized void saveStorageDevice(StorageDevice storageDevice) {
        // Writes only the device's path; onResume later reads it back through getStoragePath.
        Context context = getApplicationContext();
        AppPreferences.getInstance(context)
                .edit()
                .putString(AppPreferences.KEY_STORAGE_PATH, storageDevice.path)
                .apply();
    }

    /** Обновить подпись с текстом, отображающим расположение файлов */
    public final void updateStorageDirectorySubtitle(String storagePath) {
        Context context = getApplicationContext();

        // The device list is used only to shorten the path shown to the user.
        List<StorageDevice> storageDevices = CameraAudioHelper.listStorageDevices(context, false);
        String displayedPath = storagePath;

        // With no devices a log line is written and the full path is shown after the label.
        if (storageDevices.size() == 0) {
            LogHelper.log("SettingsRecorderActivity", "Нет доступного хранилища");
        } else {
            for (StorageDevice device : storageDevices) {
                // Only an exact path match has its root prefix cut off. For example, path
                // /storage/x/Video with root prefix /storage/x is shown as /Video. If no device
                // matches, the full path stays.
                if (device.path.equals(storagePath)) {
                    if (storagePath.startsWith(device.rootPrefix)) {
                        displayedPath = storagePath.substring(device.rootPrefix.length());
                    }

                    break;
                }
            }
        }

        // The subtitle is a label chosen from the path, followed by the path as displayed.
        storageDirectory.setSubtitle(DistanceFormatter.getDirectoryLabel(context, storagePath) + displayedPath);
    }

    /** Обновить подпись с лимитом на размер хранилища */
    public final void updateStorageLimitSubtitle(boolean isRecordingEnabled, int limitIndex) {
        // Whether the item is enabled follows the recording flag, whatever the index.
        storageLimit.setEnabled(isRecordingEnabled);

        Context context = getApplicationContext();
        AppPreferences pref = AppPreferences.getInstance(context);

        // The byte figure comes from the stored limit; limitIndex only picks the label resource at
        // the end.
        int gigabytes = pref.getStorageLimitGb();
        // -1 selects the maximum limit. Otherwise, for example, 4 GB is 1024 * 4 * 1024 * 1024 =
        // 4,294,967,296 bytes. Starting with 1024L makes the product a long, so limits above 2 GB
        // do not overflow an int.
        long bytes = gigabytes != -1 ? 1024L * gigabytes * 1024L * 1024L : CameraAudioHelper.getMaxLimitBytes();

        int quality = pref.getQuality();
        // The label's unit depends on the current quality, so applyQuality calls this method again
        // after a quality change.
        int unit = CameraAudioHelper.getLimitUnit(quality, 1);

        String limitLabel = StorageLimitDialog.formatStorageLimit(context, bytes, unit);

        // The subtitle is the text for limitIndex followed by the formatted byte limit.
        storageLimit.setSubtitle(getString(DistanceFormatter.getLimitLabelRes(limitIndex)) + limitLabel);
    }
    // endregion

    // region Quality
    /** Записать новое значение настройки "Качество записи" */
    public final void saveQuality(int quality) {
        // The quality is stored before applyQuality runs, because updateStorageLimitSubtitle reads
        // it back from preferences.
        Context context = getApplicationContext();

        AppPreferences.getInstance(context)
                .edit()
                .putInt(AppPreferences.KEY_QUALITY, quality)
                .apply();

        applyQuality(quality);
    }

    /** Отобразить выбранное качество и обновить зависящие от него данные */
    public void applyQuality(int quality) {
        highlightQualityButton(quality);

        Context context = getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance(context);

        updateAvailableSpace();
        updateStorageLimitSubtitle(preferences.isRecordingEnabled(), preferences.getStorageLimitGb());
        // Logs, for example, "Видео/Качество 720p".
        AnalyticsHelper.logSettingsEvent(analyticsPrefix + "Качество " + quality + "p");
    }

    public final void highlightQualityButton(int quality) {
        // Any value other than 480, 720 or 1080 leaves all three buttons as they are.
        if (quality == 480) {
            quality720.setSelected(false);
            quality1080.setSelected(false);

            quality480.setSelected(true);
        }

        if (quality == 720) {
            quality480.setSelected(false);
            quality1080.setSelected(false);

            quality720.setSelected(true);
        }

        if (quality == 1080) {
            quality480.setSelected(false);
            quality720.setSelected(false);

            quality1080.setSelected(true);
        }
    }
    // endregion
}
