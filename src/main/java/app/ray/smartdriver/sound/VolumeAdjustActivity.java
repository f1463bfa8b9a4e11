/*
 * Base screen that sends the hardware volume keys to the music stream while the tracking service
 * runs, and on resume warns when that stream's volume is below 3. dispatchKeyEvent for the
 * activity and onKey for the warning dialog both call handleVolumeKey, so the keys act the same
 * whether or not the dialog has focus. Raising the volume to 3 or more closes the dialog. Each
 * time the tracking service's volume-alert flag is set, the warning is shown at most once, and the
 * user can turn it off for good.
 */
package app.ray.smartdriver.sound;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.smartdriver.antiradar.R;

import androidx.appcompat.app.AlertDialog;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.BaseActivity;

import common.Logger;
import common.PreferenceStore;
import common.ServiceLocator;

/**
 * Activity, которая перехватывает аппаратные кнопки изменения громкости и регулирует
 * только музыкальную шкалу.
 * При возврате на экран проверяет, не слишком ли низкая громкость, и
 * выводит информационное окно. Это окно можно отключить.
 */
public abstract class VolumeAdjustActivity extends BaseActivity implements DialogInterface.OnKeyListener {

    public final String tag = "VolumeAdjustActivity";
    public final int audioStream = AudioManager.STREAM_MUSIC;

    /**
     * The low-volume warning built in onResume; key handling uses it to check whether the warning
     * is showing.
     */
    public AlertDialog dialog;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The dialog is passed only while it is on screen, so handleVolumeKey never tries to
        // dismiss a hidden or never-built one.
        DialogInterface dialogInterface = dialog != null && dialog.isShowing() ? dialog : null;

        if (handleVolumeKey(event, keyCode, dialogInterface)) return true;


        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (handleVolumeKey(event, keyCode, dialogInterface)) return true;

        return false;
    }

    /**
     * Увеличение/уменьшение громкости при нажатии на кнопки громкости на телефоне
     * @param event - событие клавиши
     * @param keyCode - код клавиши
     * @param dialogInterface - показанный диалог или null
     * @return true, если нажатие обработано
     */
    public final boolean handleVolumeKey(KeyEvent event, int keyCode, DialogInterface dialogInterface) {
        // Only key-down is handled, so one press changes the volume by one step rather than two.
        // With tracking stopped, the keys fall through to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN || !ServiceLocator.getTrackingService().isRunning()) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            try {
                // Raising can throw SecurityException; it is logged and the press still counts as
                // handled.
                audio.adjustStreamVolume(audioStream, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            } catch (SecurityException e) {
                // Insufficient privileges
                Logger.error(tag, "Нельзя превысить безопаcный уровень громкости", e);
            }
            // Закрываем диалог, когда громкость стала достаточной
            if (dialogInterface != null && audio.getStreamVolume(audioStream) >= 3) {
                AnalyticsHelper.INSTANCE.logVolumeDialogKeyAdded();
                try {
                    dialogInterface.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            audio.adjustStreamVolume(audioStream, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        PreferenceStore preferences = PreferenceStore.get(getApplicationContext());
        boolean warningEnabled = preferences.isVolumeWarningEnabled();

        // The warning needs tracking running, the preference on and the service's volume-alert
        // flag set. The flag is cleared below even when the volume is high enough, so the check
        // runs once until something sets the flag again.
        if (ServiceLocator.getTrackingService().isRunning()
                && warningEnabled && ServiceLocator.getTrackingService().isVolumeAlertEnabled()) {
            final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int value = audio.getStreamVolume(audioStream);

            if (value < 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.radar_dialog_soundIncreaseVolumeTitle);
                builder.setMessage(R.string.radar_dialog_soundIncreaseVolumeMessage);
                // Integer division of the maximum, e.g. a maximum of 15 sets the volume to 7.
                builder.setPositiveButton(R.string.radar_dialog_soundIncreaseVolumeIncrease, (dialog, which) -> {
                    // Выставляем половину максимальной громкости

                    audio.setStreamVolume(audioStream, audio.getStreamMaxVolume(audioStream) / 2, AudioManager.FLAG_SHOW_UI);
                    AnalyticsHelper.INSTANCE.logVolumeBoostAddClicked();
                });
                builder.setNegativeButton(R.string.radar_dialog_soundIncreaseVolumeCloseForever, (dialog, which) -> {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                    }
                    preferences
                            .edit()
                            .putBoolean(PreferenceStore.KEY_VOLUME_WARNING_ENABLED, false)
                            .apply();
                    AnalyticsHelper.INSTANCE.logVolumeBoostDontOfferClicked();
                });
                // Volume keys pressed while the dialog has focus reach onKey instead of the
                // activity's dispatchKeyEvent.
                builder.setOnKeyListener(this);
                dialog = builder.create();
                dialog.show();
                AnalyticsHelper.INSTANCE.logVolumeDialogShown();
            }
            ServiceLocator.getTrackingService().setVolumeAlertEnabled(false);
        }
    }
}
