/*
 * Builds analytics reports about video recording setup, recording start or failure, volume
 * changes, speed drops after an alert, and ride starts. Each method fills a JSONObject with
 * Russian keys, passed to sendEvent or trackEventWithParams, and usually a parallel Bundle with
 * snake_case keys for FirebaseAnalytics. A JSONException stops the filling of the remaining
 * fields, but it is only logged, and the partly filled payloads are still sent afterwards.
 * logRideStart also changes state: it stores the last ride time and may set the navigator flag in
 * PreferenceStore, sets Crashlytics keys, and tracks Metrics parameters.
 */
package main.java.com.usefulsoft.radardetector.analytics;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelStartEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import app.ray.smartdriver.tracking.Algorithm;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;

import app.core.AppPreferences;
import o.AppState;
import o.AppUtils;
import o.Bootstrap;
import o.CameraAudioHelper;
import o.CameraSpeedOption;
import o.Clock;
import o.EventParams;
import common.Logger;
import o.Metrics;
import o.MetricsClient;
import o.PointType;
import common.PreferenceStore;
import o.ProfileType;
import common.ServiceLocator;
import o.StringUtils;
import o.ThemeType;
import o.TimeSpan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; TAG is the only field.
 */
public class AnalyticsHelper {
	/**
	 * Used as the Logger tag when building a JSON payload fails.
	 */
	public static String TAG = "AnalyticsHelper";

	/**
	 * Sends the recording configuration to two places: Firebase as "record_init" and sendEvent
	 * under the path ending "Начинаем". Both receive the same values, with readable labels in JSON
	 * and raw booleans or ints in the Bundle.
	 */
	public static void logRecordInit(Context context) {
		JSONObject event = new JSONObject();
		Bundle bundle = new Bundle();
		try {
			String ui = AppUtils.getInterfaceName(context);
			event.put("Интерфейс", ui);
			bundle.putString("ui", ui);

			AppPreferences settings = AppPreferences.get(context);
			int rq = settings.getRecordQuality();
			event.put("Качество", rq);
			bundle.putInt("record_quality", rq);
			// The viewfinder flag becomes a label string in JSON and a boolean in the Bundle, so
			// both payloads carry the same fact in different forms.
			Boolean vf = settings.isViewfinderEnabled();
			event.put("Видоискатель", vf ? "Включено" : "Выключено");
			bundle.putBoolean("record_viewfinder", vf);
			Boolean fs = PreferenceStore.get(context).isFixedSize();
			event.put("Размер", fs ? "Фиксированный" : "Вся площадь");
			bundle.putBoolean("record_fixed_size", fs);
			boolean withSound = CameraAudioHelper.isSoundRecorded(context);
			event.put("Запись звука", withSound);
			bundle.putBoolean("record_sound", withSound);
			String hardware = CameraAudioHelper.getCameraLevel(context);
			event.put("Уровень камеры", hardware);
			bundle.putString("record_hardware", hardware);
			// Writes into both payloads, so the two reports match at this step too.
			putSensorOrientation(event, bundle);
			int screenOrientation = ServiceLocator.getOrientationProvider().getOrientation();
			event.put("Ориентация экрана", screenOrientation);
			bundle.putInt("record_screen_orientation", screenOrientation);
		} catch (JSONException e) {
			Logger.error(TAG, "Amplitude JSON", e);
		}

		// Runs after the try block, so the event is sent even when a JSON put failed partway
		// through.
		FirebaseAnalytics.getInstance(context).logEvent("record_init", bundle);
		sendEvent("Видео/Запись/Начинаем", event);
	}

	/**
	 * errorCode 0 means a successful start and any other value an error. For example, 3 sends
	 * "record_error" with record_error_code 3 and the path ending "Ошибка". 0 sends "record_start"
	 * and "Начали" with no code field. Unlike logRecordInit, this method also reports whether
	 * recording is enabled in settings.
	 */
	public static void logRecordEvent(Context context, int errorCode) {
		JSONObject event = new JSONObject();
		Bundle bundle = new Bundle();
		try {
			String ui = AppUtils.getInterfaceName(context);
			event.put("Интерфейс", ui);
			bundle.putString("ui", ui);

			AppPreferences settings = AppPreferences.get(context);
			boolean enabled = settings.isRecordingEnabled();
			event.put("Запись", enabled);
			bundle.putBoolean("record_enabled", enabled);
			int rq = settings.getRecordQuality();
			event.put("Качество", rq);
			bundle.putInt("record_quality", rq);
			Boolean vf = settings.isViewfinderEnabled();
			event.put("Видоискатель", vf ? "Включено" : "Выключено");
			bundle.putBoolean("record_viewfinder", vf);
			Boolean fs = PreferenceStore.get(context).isFixedSize();
			event.put("Размер", fs ? "Фиксированный" : "Вся площадь");
			bundle.putBoolean("record_fixed_size", fs);
			boolean withSound = CameraAudioHelper.isSoundRecorded(context);
			event.put("Запись звука", withSound);
			bundle.putBoolean("record_sound", withSound);
			String hardware = CameraAudioHelper.getCameraLevel(context);
			event.put("Уровень камеры", hardware);
			bundle.putString("record_hardware", hardware);
			putSensorOrientation(event, bundle);
			int screenOrientation = ServiceLocator.getOrientationProvider().getOrientation();
			event.put("Ориентация экрана", screenOrientation);
			bundle.putInt("record_screen_orientation", screenOrientation);
			// The error code field is added only when there is a real error, so start events never
			// carry it.
			if (errorCode != 0) {
				event.put("Код ошибки", errorCode);
				bundle.putInt("record_error_code", errorCode);
			}
		} catch (JSONException e) {
			Logger.error(TAG, "Amplitude JSON", e);
		}

		// The same errorCode test picks both event names, so the Firebase and sendEvent reports
		// always agree on start versus error.
		FirebaseAnalytics.getInstance(context).logEvent("record_" + ((errorCode == 0) ? "start" : "error"), bundle);
		sendEvent("Видео/Запись/" + ((errorCode == 0) ? "Начали" : "Ошибка"), event);
	}

	/**
	 * When the volume is unchanged, an empty JSON object is still tracked. A change from 40 to 65
	 * records old 40, new 65 and difference 25, and tracks 65 as the event value.
	 */
	public static void logVolumeChange(Context context, int oldValue, int newValue) {
		JSONObject event = new JSONObject();
		if (oldValue != newValue) {
			try {
				event.put("Старое, %", oldValue);
				event.put("Новое, %", newValue);
				event.put("Разница, %", newValue - oldValue);
				addSoundSettings(context, event);
			} catch (JSONException e) {
				Logger.error(TAG, "Amplitude JSON", e);
			}
		}
		// Always runs, whether or not the values differed.
		trackEventWithParams("Настройки/Звук/Громкость/Изменил и проверил", (long)newValue, event);
	}

	public static void logSpeedDrop(Context context, int alertZoneSpeeding, int controlZoneSpeeding, Economy economy) {
		JSONObject event = new JSONObject();
		Bundle bundle = new Bundle();
		try {
			// -1000 marks a speeding value that is left out of both payloads; each value is
			// checked on its own.
			if (alertZoneSpeeding != -1000) {
				event.put("Превышение в зоне предупреждения, км/ч", alertZoneSpeeding);
				bundle.putInt("alert_zone_speeding", alertZoneSpeeding);
			}
			if (controlZoneSpeeding != -1000) {
				event.put("Превышение в зоне контроля, км/ч", controlZoneSpeeding);
				bundle.putInt("control_zone_speeding", controlZoneSpeeding);
			}
			// The difference needs both values. For example, alert 25 and control 5 give a
			// speed_drop of 20.
			if (alertZoneSpeeding != -1000 && controlZoneSpeeding != -1000) {
				int speedDrop = alertZoneSpeeding - controlZoneSpeeding;
				event.put("Разница превышений, км/ч", speedDrop);
				bundle.putInt("speed_drop", speedDrop);
			}
			addEconomyFields(economy, event, bundle);
		} catch (JSONException e) {
			Logger.error(TAG, "Amplitude JSON", e);
		}
		// The cast widens only alertZoneSpeeding, and the subtraction then happens in long. The
		// sentinel is not checked here, so alert -1000 and control 5 give -1005.
		trackEventWithParams("Радар/Предупреждение/Сбросил скорость", (long)alertZoneSpeeding - controlZoneSpeeding, event);
		FirebaseAnalytics.getInstance(context).logEvent("ride_speed_drop", bundle);
		// Called after both analytics events have been sent.
		Bootstrap.getInstance(context).refresh("economy");
	}

	/**
	 * Takes a snapshot of the ride's settings for a JSON event, a Firebase "ride_start" Bundle, an
	 * Answers level start, Crashlytics keys and Metrics parameters. It also stores the ride time
	 * and may set the navigator flag.
	 */
	public static void logRideStart(Context context, Boolean isCharging, float batteryLevel, boolean isVideoRecordingEnabled, String alertDistanceDescription, CameraSpeedOption cameraOption, int alertSpeeding, PreferenceStore prefs, boolean isPremium, String selectedNavigationApp, AppState ui, long pointsSize, String from, String quickLaunch, boolean isCarUiMode, boolean useRoad, ThemeType currentTheme) {
		JSONObject event = new JSONObject();
		Bundle bundle = new Bundle();
		AppPreferences settings = AppPreferences.get(context);
		// Computed outside the try so the final Firebase check can use it even if JSON building
		// failed.
		boolean isMapEnabled = Algorithm.isSettingEnabled(settings);

		try {
			event.put("Запись", isVideoRecordingEnabled ? "Включена" : "Выключена");
			bundle.putBoolean("record_enabled", isVideoRecordingEnabled);
			Crashlytics.setBool("video_recording", isVideoRecordingEnabled);
			// Recording details are gathered only when video recording is on, and the Metrics flag
			// for riding with video is tracked only then.
			if (isVideoRecordingEnabled) {
				Integer rq = settings.getRecordQuality();
				event.put("Качество", rq);
				bundle.putInt("record_quality", rq);
				Boolean vf = settings.isViewfinderEnabled();
				event.put("Видоискатель", vf ? "Включено" : "Выключено");
				bundle.putBoolean("record_viewfinder", vf);
				Crashlytics.setBool("video_viewfinder", vf);
				Boolean fs = prefs.isFixedSize();
				event.put("Размер", fs ? "Фиксированный" : "Вся площадь");
				bundle.putBoolean("record_fixed_size", fs);
				Boolean hs = CameraAudioHelper.isSoundRecorded(context);
				event.put("Запись звука", hs);
				bundle.putBoolean("record_sound", hs);
				String hardware = CameraAudioHelper.getCameraLevel(context);
				event.put("Уровень камеры", hardware);
				bundle.putString("record_hardware", hardware);
				putSensorOrientation(event, bundle);
				Integer screenOrientation = ServiceLocator.getOrientationProvider().getOrientation();
				event.put("Ориентация экрана", screenOrientation);
				bundle.putInt("record_screen_orientation", screenOrientation);
				MetricsClient metrics = Metrics.getInstance();
				EventParams params = new EventParams();
				params.put("Ездил с видео", true);
				metrics.track(params);
			}
			event.put("Зарядка", isCharging ? "Есть" : "Нет");
			bundle.putBoolean("power_connected", isCharging);
			// Scaled by 100 and truncated toward zero, so 0.876 becomes 87.
			int batteryLevelRounded = (int)(batteryLevel * 100);
			event.put("Заряд", batteryLevelRounded);
			bundle.putInt("power_level", batteryLevelRounded);
			event.put("Дистанция", alertDistanceDescription);
			bundle.putString("alert_distance", alertDistanceDescription);
			event.put("Камера, км/ч", cameraOption.getLabel());
			bundle.putString("alert_camera", cameraOption.getLabel());
			event.put("Превышение, км/ч", alertSpeeding);
			bundle.putInt("alert_speeding", alertSpeeding);
			// Loops over every PointType and collects the names of the available types. The list
			// goes only into JSON, not into the Bundle. The Paid type also tracks its own Metrics
			// flag.
			List<String> types = new ArrayList<String>();
			for (PointType type : PointType.values()) {
				if (AppUtils.isPointTypeAvailable(context, type)) {
					types.add(pointTypeName(type));
					if (type == PointType.Paid) {
						MetricsClient metrics = Metrics.getInstance();
						EventParams params = new EventParams();
						params.put("Ездил с Платоном", true);
						metrics.track(params);
					}
				}
			}
			event.put("Типы", types);
			if (settings.getProfileType() == ProfileType.Moto) {
				MetricsClient metrics = Metrics.getInstance();
				EventParams params = new EventParams();
				params.put("Ездил с мото", true);
				metrics.track(params);
			}
			event.put("Режим", settings.getProfileType().getLabel());
			event.put("Премиум", isPremium ? "Есть" : "Нет");
			if (isPremium) {
				MetricsClient metrics = Metrics.getInstance();
				EventParams params = new EventParams();
				params.put("Ездил с премиумом", true);
				metrics.track(params);
			}
			addSoundSettings(context, event);
			addVoiceSettings(context, event, bundle);
			// The background alert display mode is reported only for premium users.
			if (isPremium) {
				String background = settings.getAlertDisplayMode(context).getLabel();
				event.put("Показ предупреждений в фоне", background);
				bundle.putString("display_alert_background", background);
			}
			event.put("Тема", currentTheme.getLabel());
			bundle.putString("theme", currentTheme.getLabel());
			String mode = modeName(ui);
			event.put("Интерфейс", mode);
			bundle.putString("ui", mode);
			Crashlytics.setString("ui", mode);
			if (!StringUtils.isEmpty(selectedNavigationApp)) {
				event.put("Экран", selectedNavigationApp);
				bundle.putString("screen", selectedNavigationApp);
				// Choosing this exact navigation app persists KEY_NAVIGATOR_ENABLED. The
				// quick-launch check below sets the same flag.
				if (selectedNavigationApp.equals("Яндекс.Навигатор")) {
					prefs.edit().putBoolean(PreferenceStore.KEY_NAVIGATOR_ENABLED, true).apply();
				}
			}
			String algorithm = useRoad ? "Дорога" : "Направление";
			event.put("Алгоритм", algorithm);
			bundle.putString("algorithm", algorithm);
			Crashlytics.setBool("use_road", useRoad);
			event.put("Карта разрешена", isMapEnabled);
			bundle.putInt("algorithm_map_enabled", isMapEnabled ? 1 : 0);
			// Tracked on every ride, with one of two labels for whether the map is enabled.
			MetricsClient metrics = Metrics.getInstance();
			EventParams params = new EventParams();
			params.put("Карта", isMapEnabled ? "Включена в настройках" : "Отключена в настройках");
			metrics.track(params);
			event.put("Объектов в базе", pointsSize);
			long currentTime = Clock.getInstance().now();
			// A stored first base date of 0 is treated as unset, so the age-in-days field is
			// skipped.
			if (prefs.getBaseFirstDate() != 0) {
				event.put("С даты базы, дней", new TimeSpan(prefs.getBaseFirstDate(), currentTime).getDays());
			}
			// The failed-update age is reported only when the failure is later than the first base
			// date.
			if (prefs.getBaseLastFailedUpdate() > prefs.getBaseFirstDate()) {
				event.put("С последней неудачной попытки обновления, м", new TimeSpan(prefs.getBaseLastFailedUpdate(), currentTime).getMinutes());
			}
			bundle.putLong("points", pointsSize);
			if (!StringUtils.isEmpty(quickLaunch)) {
				event.put("Быстрый запуск", quickLaunch);
				bundle.putString("quick_launch", quickLaunch);
				Crashlytics.setString("quick_launch", quickLaunch);
				if (quickLaunch.equals("Запуск с Яндекс.Навигатором")) {
					prefs.edit().putBoolean(PreferenceStore.KEY_NAVIGATOR_ENABLED, true).apply();
				}
			}
			if (!StringUtils.isEmpty(from)) {
				event.put("Как запущен", from);
				bundle.putString("from", from);
				Crashlytics.setString("from", from);
			}
			// Seconds since the previous ride. It must be read before the write below, which
			// replaces the stored time with now; reading it afterwards would always give 0. A last
			// ride 120000 ms ago gives 120, which is reported because it is under 300.
			long sinceLastRide = (currentTime - prefs.getLastRideTime()) / 1000;
			// 5 минут
			if (sinceLastRide < 300) {
				event.put("С последней поездки, с.", sinceLastRide);
			}
			// Sits inside the try, so an earlier JSONException skips this update of the last ride
			// time.
			prefs.edit().putLong(PreferenceStore.KEY_LAST_RIDE_TIME, currentTime).apply();
			if (isCarUiMode) {
				event.put("Авто UI", true);
				bundle.putBoolean("car_ui_mode", true);
			}
			// Текущие координаты
			PositionInfo lastKnownLocation = ServiceLocator.getLocationProvider().getLastPosition();
			// Coordinates go only into JSON and are skipped when no position is known.
			if (lastKnownLocation != null) {
				event.put("Широта", lastKnownLocation.getLatitude());
				event.put("Долгота", lastKnownLocation.getLongitude());
			}
		} catch (JSONException e) {
			Logger.error(TAG, "Amplitude JSON", e);
		}

		// Sent with value 0L. Like the Answers and Firebase events below, it fires even after a
		// JSON failure.
		trackEventWithParams("Поездка/Начали", 0L, event);

		LevelStartEvent levelStartEvent = new LevelStartEvent();
		levelStartEvent.putLevelName("Поездка");
		Answers.getInstance().logLevelStart(levelStartEvent);

		FirebaseAnalytics.getInstance(context).logEvent("ride_start", bundle);

		// Sends the same Bundle a second time under a separate event name when the map is disabled
		// in settings.
		if (!isMapEnabled) {
			FirebaseAnalytics.getInstance(context).logEvent("ride_start_map_disabled", bundle);
		}
	}

	/**
	 * Passes only the ride string to logEvent under a fixed path; no other settings are collected.
	 */
	public static void logMissingCoordinates(Context context, String ride) {
		logEvent(context, "Объект/Добавление/Нет координат", ride);
	}
}
