/*
 * Builds analytics events for radar base updates, GPS loss and recovery during rides, referral
 * screens and dialogs, activation, premium renewal and ride-stats dialogs. Each send method fills
 * a JSONObject with labelled values and passes it to sendEvent, sendEventWithSource or
 * trackEventWithParams. Two GPS methods also log a separate Firebase event. trackEvent and
 * trackEventWithParams check isEventSkipped before calling EventTracker and then call logNothing.
 * addSoundSettings and addVoiceSettings write into a caller's JSONObject and pass JSONException on
 * to that caller.
 */
package main.java.com.usefulsoft.radardetector.analytics;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsBluetoothModeActivity;
import main.java.com.usefulsoft.radardetector.sound.CallReceiver;
import main.java.com.usefulsoft.radardetector.tracking.LocationTracker;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import common.Logger;
import common.BaseInfo;
import common.EventTracker;
import common.BaseLoader;
import app.ray.smartdriver.general.AppSettings;
import common.BaseDataManager;
import common.Clock;
import common.StringUtils;
import common.Services;
import common.SoundOutput;
import common.TimeSpan;
import common.SoundSource;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Log tag for every JSON error reported by the send methods; it is public, static and not
     * final.
     */
    public static String TAG = "AnalyticsHelper";


    /**
     * Sends one event per base-update attempt, titled by whether result failed. Optional counters
     * are added only when non-zero, which keeps routine successful updates small.
     */
    public static void sendBaseUpdate(final Context context, TimeSpan elapsed, final long rideTime, final String countryCode, final int baseSize, final int attempts, final LocationTracker.PointStatus pointStatus, final BaseLoader.LoadResult result, final String source, final boolean offline, final BaseInfo baseInfo, final String reason) {
        final JSONObject params = new JSONObject();
        // A JSONException stops filling params but does not stop the send: the event still goes
        // out with the keys added before the failure.
        try {
            final BaseDataManager dataManager = BaseDataManager.get(context);

            params.put("Центр базы, широта", dataManager.getCenterLatitude());
            params.put("Центр базы, долгота", dataManager.getCenterLongitude());
            params.put("Дата базы", formatDate(dataManager.getBaseDate()));
            params.put("Дата последней ошибки обновления", formatDate(dataManager.getBaseErrorDate()));

            // Details of the proposed base are read only on failure, so baseInfo is dereferenced
            // only in that case.
            if (result.isFailed()) {
                params.put("Центр предлагаемой базы, широта", baseInfo.centerLatitude);
                params.put("Центр предлагаемой базы, долгота", baseInfo.centerLongitude);
                params.put("Дата предлагаемой базы", formatDate(baseInfo.date));
                params.put("Ключ предлагаемой базы", baseInfo.key);
                params.put("Камер в текущей стране", baseInfo.camerasInCountry);
            }

            params.put("Оффлайн", offline);
            params.put("Источник", source);
            params.put("Причина", reason);

            params.put("Страна", countryCode);
            params.put("Объектов", baseSize);
            params.put("Время обновления, с.", elapsed.getSeconds());
            // The hours since the last update are skipped when there is no previous update or when
            // getHours() returns zero.
            if (result.getLastUpdate() != null && result.getLastUpdate().getHours() != 0) {
                params.put("Время с последнего обновления, ч.", result.getLastUpdate().getHours());
            }
            params.put("Время с начала поездки, мин.", rideTime);
            params.put("Попытка загрузки", attempts);
            params.put("Тестовый объект", pointStatus.getStatus());
            if (pointStatus.getLatitude() != null) {
                params.put("Тестовый объект, широта", pointStatus.getLatitude());
            }
            if (pointStatus.getLongitude() != null) {
                params.put("Тестовый объект, долгота", pointStatus.getLongitude());
            }
            if (result.getFailedObjects() != 0) {
                params.put("Не удалось сохранить объектов", result.getFailedObjects());
            }
            if (result.getUserChanges() != 0) {
                params.put("Наложено пользовательских изменений", result.getUserChanges());
            }
            if (result.getTempObjectsRemoved() != 0) {
                params.put("Удалено временных объектов", result.getTempObjectsRemoved());
            }

            // Successful saves are reported only when they differ from baseSize. For example,
            // baseSize 500 with 498 saves records 498, while 500 saves adds nothing.
            if (result.getSuccessfulSaves() != baseSize) {
                params.put("Успешных сохранений", result.getSuccessfulSaves());
            }

            params.put("Ключ", dataManager.getKey());
            params.put("Премиум", Services.premiumService().isPremium(context));

        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        // The title suffix follows the same result.isFailed() test that decided whether
        // proposed-base fields were included above.
        final String title = "Радар/База/" + (result.isFailed() ? "Не обновлена" : "Обновлена");
        sendEvent(title, params);
    }

    /**
     * Reports GPS coming back during a ride. The outage length in whole minutes is passed both as
     * a parameter and as trackEventWithParams' second argument.
     */
    public static void sendRideGpsFound(final Context context, final TimeSpan elapsed, final PositionInfo lastPosition) {
        final long minutes = elapsed.getMinutes();
        final JSONObject params = new JSONObject();
        try {
            params.put("Длительность потери, мин.", minutes);
            // Without a last position, only the outage duration is sent.
            if (lastPosition != null) {
                params.put("Широта", lastPosition.getLatitude());
                params.put("Долгота", lastPosition.getLongitude());
                // The long cast drops the fraction of getAccuracy(), so 12.7 is recorded as 12.
                params.put("Скорость", (long) lastPosition.getAccuracy());
            }
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Радар/Местоположение/Нашли GPS в поездке";
        trackEventWithParams(title, minutes, params);
        // The Firebase event carries no parameters; every detail goes only into the JSON event
        // above.
        FirebaseAnalytics.getInstance(context).logEvent("ride_gps_found", null);
    }

    /**
     * Reports GPS being lost during a ride. The total ride minutes serve as both a parameter and
     * the tracker's second argument.
     */
    public static void sendRideGpsLost(final Context context, final TimeSpan totalRideTime, final PositionInfo lastPosition, final long lastLocationTimeMs) {
        final long totalRideMinutes = totalRideTime.getMinutes();
        final JSONObject params = new JSONObject();
        try {
            params.put("Длительность поездки, мин.", totalRideMinutes);
            if (lastPosition != null) {
                params.put("Широта последнего местоположения", lastPosition.getLatitude());
                params.put("Долгота последнего местоположения", lastPosition.getLongitude());
                // The age of the last fix is built from lastLocationTimeMs and the current time
                // from the shared Clock, then reported in seconds.
                final TimeSpan timeSinceLastFix = new TimeSpan(lastLocationTimeMs, Clock.getInstance().currentTimeMillis());
                params.put("Время с последнего местоположения, с.", timeSinceLastFix.getSeconds());
                params.put("Скорость для последнего местоположения", (long) lastPosition.getAccuracy());
            }
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Радар/Местоположение/Потеряли GPS в поездке";
        trackEventWithParams(title, totalRideMinutes, params);
        FirebaseAnalytics.getInstance(context).logEvent("ride_gps_lost", null);
    }

    /**
     * Adds the audio route and sound preferences to a caller's params. JSONException is not caught
     * here, so the caller decides what happens to a half-filled object.
     */
    public static void addSoundSettings(final Context context, final JSONObject params)
            throws JSONException {
        final SoundOutput audioService = Services.soundOutput();
        // A muted source only sets the starting label; a connected Bluetooth route replaces it
        // below. For example, source Off with A2DP connected records "A2DP", not silence.
        final boolean isMuted = audioService.getSource() == SoundSource.Off;
        String audioMode = isMuted ? "Тишина" : "Динамик";

        final boolean scoConnected = audioService.isScoConnected(context);
        final boolean a2dpConnected = audioService.isA2dpConnected(context);
        // Both links are tested first, so the combined label wins over either single one.
        if (scoConnected && a2dpConnected) {
            audioMode = "SCO и A2DP";
        } else if (scoConnected) {
            audioMode = "SCO";
        } else if (a2dpConnected) {
            audioMode = "A2DP";
        }
        params.put("Звуковой режим", audioMode);

        final AppSettings preferenceManager = AppSettings.get(context);

        params.put("При подключении по Bluetooth", SettingsBluetoothModeActivity.getOutputMode(preferenceManager).getLabel());
        params.put("Предупреждать при звонках", preferenceManager.isWarnOnCalls());
        params.put("Приглушать музыку при Bluetooth", preferenceManager.isMuteMusicOnBluetooth());
        // The radio-interrupt flag is stored as one of two text labels rather than as a boolean.
        params.put("В режиме радио", preferenceManager.isRadioInterrupt() ? "Прерывать" : "Через смартфон");
        params.put("Звонок", CallReceiver.isInCall());
        params.put("Громкость", preferenceManager.getVolume());
    }

    /**
     * Writes each voice setting twice, to the JSON params and to the Firebase Bundle, under
     * different keys. The caller must supply both objects.
     */
    public static void addVoiceSettings(final Context context, final JSONObject params,
                                        final Bundle firebaseParams) throws JSONException {
        final String voiceName = Services.soundOutput().getVoiceName(context);
        params.put("Голос", voiceName);
        firebaseParams.putString("voice", voiceName);

        final boolean voiceAlertsEnabled = Services.soundOutput().isVoiceAlertsEnabled(context);
        params.put("Голосовые предупреждения", voiceAlertsEnabled);
        firebaseParams.putBoolean("voice_alerts", voiceAlertsEnabled);

        // The performer label depends only on isRobot(), not on context.
        final String performer = Services.soundOutput().isRobot() ? "Робот" : "Актёр";

        params.put("Исполнитель", performer);
        firebaseParams.putString("voice_performer", performer);
    }

    public static void setAnalyticsEnabled(final Context context, final boolean enabled) {
    }

    /**
     * Reports the referral status screen; the source key is left out when source is empty.
     */
    public static void sendReferralStatusOpened(final Long totalRides, final Long batteryLevel, final boolean fromActivity, final String source) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Поездок", totalRides);
            params.put("Скидка", batteryLevelLabel(batteryLevel));
            params.put("Обновлено", fromActivity);
            if (!StringUtils.isEmpty(source)) {
                params.put("Из", source);
            }
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Рефералка/Статус/Открыт экран";
        sendEvent(title, params);
    }

    /**
     * Reports a referral error. The event title embeds businessType, so each business type yields
     * its own event name.
     */
    public static void sendReferralError(final Long errorCode, final String errorMessage, final String operation, final String businessType, final String source) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Код", errorCode);
            params.put("Текст", errorMessage);
            params.put("Запрос", operation);
            if (!StringUtils.isEmpty(source)) {
                params.put("Из", source);
            }
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Рефералка/" + businessType + "/Показана ошибка";
        sendEvent(title, params);
    }

    /**
     * Reports a referral submission result, storing businessType under the same source key the
     * other referral events use.
     */
    public static void sendReferralResult(final String businessType, final int resultCode) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Код", resultCode);
            params.put("Из", businessType);
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Рефералка/Отправка/Результат";
        sendEvent(title, params);
    }

    /**
     * Records the screen shown and the hours from TimeSpan built on startTimeMs. startTimeMs is
     * also passed as the tracker's second argument.
     */
    public static void sendActivationScreen(final String screen, final long startTimeMs) {
        final JSONObject params = new JSONObject();
        try {
            params.put("На экране", screen);
            final TimeSpan timeSinceStart = new TimeSpan(startTimeMs);
            params.put("Время с первого запуска, ч.", timeSinceStart.getHours());
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Активация/Пуш/Водительское приложение на экране";
        trackEventWithParams(title, startTimeMs, params);
    }

    /**
     * Records the referral update dialog. Previous ride and discount values are included only when
     * they differ from the new ones. For example, 3 old rides and 5 new rides records both, while
     * equal counts record only the new one.
     */
    public static void sendReferralUpdateDialogShown(final String type, final long oldTotalRidesValue, final long oldBatteryLevel, final Long newTotalRides, final Long newBatteryLevel, final String title, final String message, final String daysLeft) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Тип", type);
            // newTotalRides is a Long compared with a primitive long, so it is unboxed for this
            // test; the same holds for the battery level below.
            if (oldTotalRidesValue != newTotalRides) {
                params.put("Поездок было", oldTotalRidesValue);
            }
            params.put("Поездок", newTotalRides);
            if (oldBatteryLevel != newBatteryLevel) {
                params.put("Скидка была", batteryLevelLabel(oldBatteryLevel));
            }
            params.put("Скидка", batteryLevelLabel(newBatteryLevel));
            params.put("Заголовок", title);
            params.put("Текст", message);
            if (!StringUtils.isEmpty(daysLeft)) {
                params.put("Дней осталось", daysLeft);
            }
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title1 = "Рефералка/Диалог обновления/Показан";
        sendEvent(title1, params);
    }

    /**
     * Reports opening the premium renewal dialog. interfaceType is used both as a parameter and as
     * the source argument, with null for the fourth argument.
     */
    public static void sendPremiumRenewalDialogOpened(final String interfaceType, final Context context) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Из", interfaceType);
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Премиум/Диалог продления/Открыл";
        sendEventWithSource(context, title, interfaceType, null, params);
    }

    /**
     * Logs an event with no parameters. Skipped titles return before EventTracker or logNothing
     * run.
     */
    public static void trackEvent(final String title, final Long delaySeconds) {
        if (isEventSkipped(title)) {
            return;
        }

        EventTracker.logEvent(title, delaySeconds);
        logNothing(title);
    }

    /**
     * Unlike sendReferralStatusOpened, this puts daysLeft and source into params without checking
     * for empty values.
     */
    public static void sendReferralScreenOpened(final String businessType, final Long totalRides, final Long batteryLevel, final String daysLeft, final String source) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Поездок", totalRides);
            params.put("Скидка", batteryLevelLabel(batteryLevel));
            params.put("Дней осталось", daysLeft);
            params.put("Из", source);
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Рефералка/" + businessType + "/Открыт экран";
        sendEvent(title, params);
    }

    /**
     * Same order as trackEvent, skip check first and then log and logNothing, but it forwards
     * params to EventTracker.
     */
    public static void trackEventWithParams(final String title, final Long delaySeconds, final JSONObject params) {
        if (isEventSkipped(title)) {
            return;
        }

        EventTracker.logEvent(title, delaySeconds, params);
        logNothing(title);
    }

    /**
     * Reports how the ride statistics dialog was closed and which dialog type it was.
     */
    public static void sendRideStatsDialogClosed(final String via, final String dialogType) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Средство", via);
            params.put("Тип диалога", dialogType);
        } catch (final JSONException e) {
            Logger.error(TAG, "Amplitude JSON", e);
        }
        final String title = "Диалог статистики поездки/Закрыт";
        sendEvent(title, params);
    }

}
