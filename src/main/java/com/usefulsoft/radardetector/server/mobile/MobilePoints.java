/*
 * Sends point reports (add, alert, rate, edit) to the mobile API and keeps a live subscription to
 * nearby points in Firebase. Each send method builds a request through its matching get*Request
 * builder and runs the call synchronously. Failed add, alert and rate requests go into static
 * queues guarded by requestQueueLock, and a connectivity receiver is registered. Each network
 * change then calls sendFailedRequests on a new thread, which retries the queues and unregisters
 * the receiver once all of them are empty. On each instance, updateLocation swaps the nine
 * Firebase listeners whenever the position falls into a different Block, and stop tears them down.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.smartdriver.antiradar.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix.OSType;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix.PurchaseType;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix.Sale;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import app.ray.smartdriver.tracking.statistics.RideReport;

import common.AddPointRequest;
import common.AlertRequest;
import common.AmbushInfo;
import common.AnalyticsProvider;
import o.AppUtils;
import common.AppVersion;
import common.Clock;
import common.Clock2;
import common.CurrencyUtils;
import common.EditPointRequest;
import common.GeoLocation;
import common.Logger;
import common.PointData;
import common.PointType;
import common.PreferenceStore;
import common.ProductType;
import common.RateRequest;
import common.ServiceLocator;

/**
 * The instance part (current, listener, references) tracks the location subscription, while the
 * static part holds retry queues shared by every caller in the process.
 */
public class MobilePoints {
	public static final String TAG = "MobilePoints";

	/**
	 * Block the listeners are attached to; null before the first updateLocation and after stop,
	 * which makes the next updateLocation subscribe again.
	 */
	public Block current;
	/**
	 * The single listener instance attached to every reference in references; removeEventListener
	 * needs this same object, so it must not be replaced before removeListeners runs.
	 */
	public ChildEventListener listener;
	/**
	 * References that currently carry listener; refilled with nine entries by updateLocation.
	 */
	public List<DatabaseReference> references = new ArrayList<>();

	/**
	 * Non-null exactly while a connectivity receiver is registered; sendFailedRequests unregisters
	 * it and sets it back to null once all three queues are empty.
	 */
	public static BroadcastReceiver networkChangeReceiver;
	/**
	 * Undelivered requests waiting for the next connectivity change; sendFailedRequests reassigns
	 * these lists, so read and replace them only while holding requestQueueLock.
	 */
	public static List<AddPointRequest> addRequestQueue = new ArrayList<>();
	public static List<AlertRequest> alertRequestQueue = new ArrayList<>();
	public static List<RateRequest> rateRequestQueue = new ArrayList<>();
	/**
	 * Guards the three queues and networkChangeReceiver; the synchronized static methods lock on
	 * the class instead, so this lock is what they share with sendFailedRequests.
	 */
	public static final Object requestQueueLock = new Object();

	/**
	 * Blocks on the network call, so it must run off the main thread. Building the request happens
	 * before the try, so an exception thrown while building means nothing is queued.
	 */
	public static synchronized void addPoint(final Context context, AmbushInfo info, String id, String deviceId, int speed, long density, long densityNear, long densityAmbush, long densityNearAmbush, long metersToNearest) {
		Logger.debug(TAG, "add point");
		final AddPointRequest request = getAddRequest(context, info, id, deviceId, speed, density, densityNear, densityAmbush, densityNearAmbush, metersToNearest);
		// Starts as true so that an unchecked exception from the call still leaves error set,
		// queues the request in the finally block, and is then rethrown.
		boolean error = true;
		try {
			try {
				// A non-2xx response counts as a failure just like an IOException, so both paths
				// end in the retry queue.
				error = !MobileApi.API.addPoint(request).execute().isSuccessful();
				if (error)
					Logger.debug(TAG, "response is failed");
			} catch (IOException e) {
				error = true;
				Logger.info(TAG, "Send ambush add request failed: " + e.getMessage());
			}
		} finally {
			// keep undelivered requests for resending when the network changes
			if (error) {
				synchronized (requestQueueLock) {
					addRequestQueue.add(request);
					// Registers the connectivity receiver only if none exists yet; repeated
					// failures reuse the one receiver.
					updateNetworkStateChangeReceiver(context);
					Logger.debug(TAG, "register receiver");
				}
			}
		}
	}

	/**
	 * Same send-or-queue pattern as addPoint, with failures going to alertRequestQueue.
	 */
	public static synchronized void alert(final Context context, long pointId, String id, String deviceId, long speed) {
		Logger.debug(TAG, "alert");
		final AlertRequest request = getAlertRequest(context, pointId, id, deviceId, speed);
		boolean error = true;
		try {
			try {
				error = !MobileApi.API.alert(request).execute().isSuccessful();
				if (error)
					Logger.debug(TAG, "response is failed");
			} catch (IOException e) {
				error = true;
				Logger.info(TAG, "Send ambush add request failed: " + e.getMessage());
			}
		} finally {
			// keep undelivered requests for resending when the network changes
			if (error) {
				synchronized (requestQueueLock) {
					alertRequestQueue.add(request);
					updateNetworkStateChangeReceiver(context);
				}
			}
		}
	}

	/**
	 * Unlike add, alert and rate, a failed edit is only logged and never queued for resending.
	 */
	public static synchronized void editPoint(final Context context, long pointId, PointType type, int limit, String id, String deviceId, int speed) {
		Logger.debug(TAG, "edit point");
		final EditPointRequest request = getEditRequest(context, pointId, type, limit, id, deviceId, speed);
		try {
			// Blocks the calling thread until the server answers or an IOException is thrown.
			if (!MobileApi.API.editPoint(request).execute().isSuccessful())
				Logger.debug(TAG, "response is failed");
		} catch (IOException e) {
			Logger.info(TAG, "Send ambush edit request failed: " + e.getMessage());
		}
	}

	/**
	 * up is sent as the confirm flag; failures go to rateRequestQueue and are retried by
	 * sendFailedRequests.
	 */
	public static synchronized void ratePoint(final Context context, long pointId, String id, String deviceId, int speed, boolean up) {
		Logger.debug(TAG, "rate point " + (up ? "up" : "down"));
		final RateRequest request = getRateRequest(context, pointId, id, deviceId, speed, up);
		boolean error = true;
		try {
			try {
				error = !MobileApi.API.ratePoint(request).execute().isSuccessful();
				if (error)
					Logger.debug(TAG, "response is failed");
			} catch (IOException e) {
				error = true;
				Logger.info(TAG, "Send ambush add request failed: " + e.getMessage());
			}
		} finally {
			// keep undelivered requests for resending when the network changes
			if (error) {
				synchronized (requestQueueLock) {
					// Duplicates are not filtered, so rating the same point twice while offline
					// queues two requests.
					rateRequestQueue.add(request);
					updateNetworkStateChangeReceiver(context);
				}
			}
		}
	}

	/**
	 * Collects the user, device, point, current ride and lifetime statistics into one request;
	 * each ride field falls back to 0 when no ride report is active.
	 */
	public static AddPointRequest getAddRequest(Context context, AmbushInfo info, String id, String deviceId, long speed, long density, long densityNear, long densityAmbush, long densityNearAmbush, long metersToNearest) {
		RideReport report = ServiceLocator.rides().getCurrentReport();

		// Country is taken from the resource configuration locale and lowercased with
		// Locale.ENGLISH, so the result does not depend on the default locale.
		String country = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
		Sale sale = Sale.Empty;
		// Checks run from the highest tier down and stop at the first owned product: a user with
		// both Lifetime and Month is reported as Lifetime, and one with none as Free.
		PurchaseType purchaseType = ServiceLocator.purchases().hasPurchase(context, ProductType.Lifetime, MobilePoints.needVerification(context)) ? PurchaseType.Lifetime :
				ServiceLocator.purchases().hasPurchase(context, ProductType.Year, MobilePoints.needVerification(context)) ? PurchaseType.YearSubscription :
						ServiceLocator.purchases().hasPurchase(context, ProductType.Month, MobilePoints.needVerification(context)) ? PurchaseType.MonthSubscription : PurchaseType.Free;
		boolean robbery = Server.haveRobberyApps(context, new String[]{"", ""});

		// getISO3Language gives a three-letter code, while the country above is the two-letter
		// form.
		String language = context.getResources().getConfiguration().locale.getISO3Language();

		// the device id is the part between the first and the second underscore
		int dash = deviceId.indexOf("_");
		// Example: for "x_abc_y", dash is 1 and dash2 is 5, so devId is "abc". deviceId needs at
		// least two underscores; without a second one dash2 is -1 and substring throws.
		int dash2 = deviceId.indexOf("_", dash + 1);
		String devId = deviceId.substring(dash + 1, dash2);

		// Lifetime counters are read from AnalyticsProvider, while the ride fields below come from
		// the current RideReport.
		AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance(context);
		PreferenceStore s = PreferenceStore.getInstance(context);

		AddPointRequest request = new AddPointRequest();
		request.setUserId(id);
		request.setUserCountry(country);
		request.setUserLanguage(language);
		request.setUserPurchase(purchaseType.name());
		request.setUserFirstRide(s.getFirstRide());
		request.setUserPurchaseHaveRobberyApp(robbery);

		request.setDeviceId(devId);
		request.setDeviceModel(Build.MODEL);
		request.setDeviceManufacturer(Build.MANUFACTURER);
		request.setDeviceOs(OSType.Android.name());
		request.setDeviceOsVersion((long) Build.VERSION.SDK_INT);
		request.setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet));

		GeoLocation location = new GeoLocation();
		location.setLat(info.latitude);
		location.setLon(info.longitude);
		request.setPointLocation(location);
		request.setPointDirection((double) info.direction);
		request.setPointAngle((double) info.angle);
		request.setPointDistance((long) info.distance);
		request.setPointType(GenerationFix.PointType.Ambush.name());
		request.setPointSpeedLimit((long) info.speed);
		request.setPointRank((double) info.rank);

		request.setPointDensityFixed(density);
		request.setPointDensityFixedSameAzimuth(densityNear);
		request.setPointDensityAmbush(densityAmbush);
		request.setPointDensityAmbushSameAzimuth(densityNearAmbush);
		request.setPointMetersToNearest(metersToNearest);

		request.setRideSpeed(speed);
		// report may be null when no ride is active, and each ride field is guarded separately to
		// send 0.
		request.setRideMinutes(report != null ? report.getDistance().toMinutes() : 0L);
		request.setRideMeters(report != null ? report.getStartTime() : 0L);
		request.setRideAlerts(report != null ? report.getDuration() : 0L);
		request.setRideSpeedings(report != null ? report.getEndTime() : 0L);
		request.setRideEconomies(report != null ? (long) report.getEconomy().getValue() : 0L);
		request.setRideCountry(CurrencyUtils.getCountry(context));

		request.setStatisticMinutes(analyticsProvider.getMinutes());
		request.setStatisticMeters(analyticsProvider.getMeters());
		request.setStatisticAlerts(analyticsProvider.getAlerts());
		request.setStatisticSpeedings(analyticsProvider.getSpeedings());
		request.setStatisticEconomies((long) analyticsProvider.getEconomies());
		request.setStatisticRides(s.getRideCount());

		// Hour of the day on the default clock at the moment the request is built, not when it is
		// finally delivered.
		request.setDayHour((long) Clock.now(Clock2.getDefault()).getTime().getHour());

		request.setAppDesign(0L);
		request.setAppVersion(2127462L);

		return request;
	}

	/**
	 * Builds the same user, device, ride and statistics fields as getAddRequest, plus the target
	 * point id, but without point geometry, density data, first ride or ride count.
	 */
	public static AlertRequest getAlertRequest(Context context, long pointId, String id, String deviceId, long speed) {
		RideReport report = ServiceLocator.rides().getCurrentReport();

		String country = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
		Sale sale = Sale.Empty;

		// Same descending Lifetime, Year, Month, Free check as in getAddRequest.
		PurchaseType purchaseType = ServiceLocator.purchases().hasPurchase(context, ProductType.Lifetime, needVerification(context)) ? PurchaseType.Lifetime :
				ServiceLocator.purchases().hasPurchase(context, ProductType.Year, MobilePoints.needVerification(context)) ? PurchaseType.YearSubscription :
						ServiceLocator.purchases().hasPurchase(context, ProductType.Month, MobilePoints.needVerification(context)) ? PurchaseType.MonthSubscription : PurchaseType.Free;
		boolean robbery = Server.haveRobberyApps(context, new String[]{"", ""});

		String language = context.getResources().getConfiguration().locale.getISO3Language();

		// Same underscore-delimited extraction as in getAddRequest, with the same requirement for
		// two underscores.
		int dash = deviceId.indexOf("_");
		int dash2 = deviceId.indexOf("_", dash + 1);
		String devId = deviceId.substring(dash + 1, dash2);

		AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance(context);

		// Fields are filled on a new object on each call, so a queued request keeps the values
		// from the moment of the original attempt.
		AlertRequest request = new AlertRequest();
		request.setPointId(pointId);
		request.setUserId(id);
		request.setUserCountry(country);
		request.setUserLanguage(language);
		request.setUserPurchase(purchaseType.name());
		request.setUserPurchaseHaveRobberyApp(robbery);

		request.setDeviceId(devId);
		request.setDeviceModel(Build.MODEL);
		request.setDeviceManufacturer(Build.MANUFACTURER);
		request.setDeviceOs(OSType.Android.name());
		request.setDeviceOsVersion((long) Build.VERSION.SDK_INT);
		request.setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet));

		request.setRideSpeed(speed);
		request.setRideMinutes(report != null ? report.getDistance().toMinutes() : 0L);
		request.setRideMeters(report != null ? report.getStartTime() : 0L);
		request.setRideAlerts(report != null ? report.getDuration() : 0L);
		request.setRideSpeedings(report != null ? report.getEndTime() : 0L);
		request.setRideEconomies(report != null ? (long) report.getEconomy().getValue() : 0L);
		request.setRideCountry(CurrencyUtils.getCountry(context));

		request.setStatisticMinutes(analyticsProvider.getMinutes());
		request.setStatisticMeters(analyticsProvider.getMeters());
		request.setStatisticAlerts(analyticsProvider.getAlerts());
		request.setStatisticSpeedings(analyticsProvider.getSpeedings());
		request.setStatisticEconomies((long) analyticsProvider.getEconomies());

		request.setDayHour((long) Clock.now(Clock2.getDefault()).getTime().getHour());

		return request;
	}

	/**
	 * Carries the point id and its new type and limit along with the shared user, device, ride and
	 * statistics fields.
	 */
	public static EditPointRequest getEditRequest(Context context, long pointId, PointType type, long limit, String id, String deviceId, long speed) {
		RideReport report = ServiceLocator.rides().getCurrentReport();

		String country = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
		Sale sale = Sale.Empty;

		PurchaseType purchaseType = ServiceLocator.purchases().hasPurchase(context, ProductType.Lifetime, needVerification(context)) ? PurchaseType.Lifetime :
				ServiceLocator.purchases().hasPurchase(context, ProductType.Year, needVerification(context)) ? PurchaseType.YearSubscription :
						ServiceLocator.purchases().hasPurchase(context, ProductType.Month, needVerification(context)) ? PurchaseType.MonthSubscription : PurchaseType.Free;
		boolean robbery = Server.haveRobberyApps(context, new String[]{"", ""});

		String language = context.getResources().getConfiguration().locale.getISO3Language();

		int dash = deviceId.indexOf("_");
		int dash2 = deviceId.indexOf("_", dash + 1);
		String devId = deviceId.substring(dash + 1, dash2);

		AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance(context);

		EditPointRequest request = new EditPointRequest();
		request.setPointId(pointId);
		request.setPointNewType(type.name());
		// limit arrives as an int from editPoint and is widened to long by this method's
		// signature.
		request.setPointNewSpeedLimit(limit);

		request.setUserId(id);
		request.setUserCountry(country);
		request.setUserLanguage(language);
		request.setUserPurchase(purchaseType.name());
		request.setUserPurchaseHaveRobberyApp(robbery);

		request.setDeviceId(devId);
		request.setDeviceModel(Build.MODEL);
		request.setDeviceManufacturer(Build.MANUFACTURER);
		request.setDeviceOs(OSType.Android.name());
		request.setDeviceOsVersion((long) Build.VERSION.SDK_INT);
		request.setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet));

		request.setRideSpeed(speed);
		request.setRideMinutes(report != null ? report.getDistance().toMinutes() : 0L);
		request.setRideMeters(report != null ? report.getStartTime() : 0L);
		request.setRideAlerts(report != null ? report.getDuration() : 0L);
		request.setRideSpeedings(report != null ? report.getEndTime() : 0L);
		request.setRideEconomies(report != null ? (long) report.getEconomy().getValue() : 0L);
		request.setRideCountry(CurrencyUtils.getCountry(context));

		request.setStatisticMinutes(analyticsProvider.getMinutes());
		request.setStatisticMeters(analyticsProvider.getMeters());
		request.setStatisticAlerts(analyticsProvider.getAlerts());
		request.setStatisticSpeedings(analyticsProvider.getSpeedings());
		request.setStatisticEconomies((long) analyticsProvider.getEconomies());

		request.setDayHour((long) Clock.now(Clock2.getDefault()).getTime().getHour());

		return request;
	}

	/**
	 * Builds a rating request; the up flag is the only field besides pointId that differs from the
	 * alert request.
	 */
	public static RateRequest getRateRequest(Context context, long pointId, String id, String deviceId, long speed, boolean up) {
		RideReport report = ServiceLocator.rides().getCurrentReport();

		String country = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
		Sale sale = Sale.Empty;

		PurchaseType purchaseType = ServiceLocator.purchases().hasPurchase(context, ProductType.Lifetime, needVerification(context)) ? PurchaseType.Lifetime :
				ServiceLocator.purchases().hasPurchase(context, ProductType.Year, MobilePoints.needVerification(context)) ? PurchaseType.YearSubscription :
						ServiceLocator.purchases().hasPurchase(context, ProductType.Month, MobilePoints.needVerification(context)) ? PurchaseType.MonthSubscription : PurchaseType.Free;
		boolean robbery = Server.haveRobberyApps(context, new String[]{"", ""});

		String language = context.getResources().getConfiguration().locale.getISO3Language();

		int dash = deviceId.indexOf("_");
		int dash2 = deviceId.indexOf("_", dash + 1);
		String devId = deviceId.substring(dash + 1, dash2);

		AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance(context);

		RateRequest request = new RateRequest();
		request.setPointId(pointId);
		// true confirms the point and false disputes it, matching the up or down shown in
		// ratePoint's log.
		request.setConfirm(up);

		request.setUserId(id);
		request.setUserCountry(country);
		request.setUserLanguage(language);
		request.setUserPurchase(purchaseType.name());
		request.setUserPurchaseHaveRobberyApp(robbery);

		request.setDeviceId(devId);
		request.setDeviceModel(Build.MODEL);
		request.setDeviceManufacturer(Build.MANUFACTURER);
		request.setDeviceOs(OSType.Android.name());
		request.setDeviceOsVersion((long) Build.VERSION.SDK_INT);
		request.setDeviceTablet(context.getResources().getBoolean(R.bool.isTablet));

		request.setRideSpeed(speed);
		request.setRideMinutes(report != null ? report.getDistance().toMinutes() : 0L);
		request.setRideMeters(report != null ? report.getStartTime() : 0L);
		request.setRideAlerts(report != null ? report.getDuration() : 0L);
		request.setRideSpeedings(report != null ? report.getEndTime() : 0L);
		request.setRideEconomies(report != null ? (long) report.getEconomy().getValue() : 0L);
		request.setRideCountry(CurrencyUtils.getCountry(context));

		request.setStatisticMinutes(analyticsProvider.getMinutes());
		request.setStatisticMeters(analyticsProvider.getMeters());
		request.setStatisticAlerts(analyticsProvider.getAlerts());
		request.setStatisticSpeedings(analyticsProvider.getSpeedings());
		request.setStatisticEconomies((long) analyticsProvider.getEconomies());

		request.setDayHour((long) Clock.now(Clock2.getDefault()).getTime().getHour());

		return request;
	}

	/**
	 * Result is passed to every hasPurchase call in the builders; it is true when the version code
	 * is above 6608 or when it is 0.
	 */
	public static boolean needVerification(Context context) {
		int version = AppVersion.getVersionCode(context);
		return version > 6608 || version == 0;
	}

	/**
	 * Called on a background thread created by the connectivity receiver, because the retries
	 * block on the network.
	 */
	public static void onConnectivityChanged(Context context) {
		sendFailedRequests(context);
	}

	/**
	 * Holding requestQueueLock for the whole pass keeps new failures from being added while a
	 * queue is being replaced; requests queued meanwhile wait until the lock is released.
	 */
	public static void sendFailedRequests(Context context) {
		synchronized (requestQueueLock) {
			if (addRequestQueue != null && !addRequestQueue.isEmpty()) {
				Logger.info(TAG, "sendFailedRequests");
				// Requests that fail again are collected into a new list that replaces the old
				// queue, so delivered ones drop out and order among failures is kept.
				List<AddPointRequest> queue = new ArrayList<>();
				for (AddPointRequest request : addRequestQueue) {
					try {
						if (MobileApi.API.addPoint(request).execute().isSuccessful())
							Logger.debug(TAG, "resend add point lat " + request.getPointLocation().getLat() + " lon " + request.getPointLocation().getLon());
						else
							queue.add(request);
					} catch (IOException e) {
						Logger.info(TAG, "Resend ambush add request failed: " + e.getMessage());
						queue.add(request);
					}
				}
				// Reassignment happens after the loop, so the list being iterated is never
				// modified during iteration.
				addRequestQueue = queue;
			}

			if (rateRequestQueue != null && !rateRequestQueue.isEmpty()) {
				Logger.info(TAG, "sendFailedRequests");
				List<RateRequest> queue = new ArrayList<>();
				for (RateRequest request : rateRequestQueue) {
					try {
						if (MobileApi.API.ratePoint(request).execute().isSuccessful())
							Logger.debug(TAG, "resend rate point " + request.getPointId());
						else
							queue.add(request);
					} catch (IOException e) {
						Logger.info(TAG, "Resend ambush rate request failed: " + e.getMessage());
						queue.add(request);
					}
				}
				rateRequestQueue = queue;
			}

			if (alertRequestQueue != null && !alertRequestQueue.isEmpty()) {
				Logger.info(TAG, "sendFailedRequests");
				List<AlertRequest> queue = new ArrayList<>();
				for (AlertRequest request : alertRequestQueue) {
					try {
						if (MobileApi.API.alert(request).execute().isSuccessful())
							Logger.debug(TAG, "resend alert " + request.getPointId());
						else
							queue.add(request);
					} catch (IOException e) {
						Logger.info(TAG, "Resend ambush rate request failed: " + e.getMessage());
						queue.add(request);
					}
				}
				alertRequestQueue = queue;
			}

			// The receiver stays registered while any queue still holds a request, so the next
			// connectivity change retries again.
			if (networkChangeReceiver != null &&
					(addRequestQueue == null || addRequestQueue.isEmpty()) &&
					(rateRequestQueue == null || rateRequestQueue.isEmpty()) &&
					(alertRequestQueue == null || alertRequestQueue.isEmpty())) {
				// Unregisters with the context passed to this call, which may differ from the one
				// registerReceiver used.
				context.unregisterReceiver(networkChangeReceiver);
				networkChangeReceiver = null;
			}
		}
	}

	/**
	 * Called with requestQueueLock held from the send methods, so the null check and registration
	 * cannot race with unregistering in sendFailedRequests.
	 */
	public static void updateNetworkStateChangeReceiver(final Context context) {
		// At most one receiver exists at a time; later calls while one is registered do nothing.
		if (networkChangeReceiver == null) {
			networkChangeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context receiverContext, Intent intent) {
					Logger.debug(TAG, "receive network change");
					// Uses the context captured at registration rather than receiverContext, and
					// retries on a new thread so onReceive returns without waiting on the network.
					new Thread(() -> MobilePoints.onConnectivityChanged(context)).start();
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// CONNECTIVITY_ACTION fires on any network change, including losing the connection;
			// retries then fail and stay queued.
			context.registerReceiver(networkChangeReceiver, filter);
			Logger.debug(TAG, "register receiver");
		}
	}

	/**
	 * Subscribes to points near the given position, doing nothing when the position stays within
	 * the same Block as the last call.
	 */
	public void updateLocation(final Context context, PositionInfo info) {
		// When AppUtils reports the app disabled, no subscription is created or changed.
		if (AppUtils.isDisabled())
			return;

		// A new Block is built on each call and compared with current through equals to detect
		// when the position has moved into a different one.
		Block block = new Block(context, info.getLatitude(), info.getLongitude());
		if (current != null && current.equals(block))
			return;

		// Old listeners must be removed before listener is reassigned below, because removal
		// matches on the listener instance.
		if (current != null && listener != null && references != null)
			removeListeners();

		// current is set before the listener is built, and the loop below reads it through
		// getNearby.
		current = block;

		// One listener object serves all nine references, so a point reported by several of them
		// reaches ServiceLocator.points once per reference.
		listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String s) {
				try {
					PointData point = dataSnapshot.getValue(PointData.class);
					Logger.debug(TAG, "onChildAdded: " + point.id);

					Integer code = dataSnapshot.child("dirType").getValue(Integer.class);
					// dirType is stored as an ordinal into SpeedState; a missing or out-of-range
					// value throws, which the catch below turns into a logged error for that point
					// only.
					point.dirType = AmbushInfo.SpeedState.values()[code];
					ServiceLocator.points().addPoint(context, point);
				} catch (Exception e) {
					Logger.error(TAG, "Add point failed", e);
				}
			}

			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String s) {
				Logger.debug(TAG, "onChildChanged");
			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
				try {
					// Only the id child is read on removal; a missing id is passed on as null to
					// removePoint.
					Long id = dataSnapshot.child("id").getValue(Long.class);
					Logger.debug(TAG, "onChildRemoved: " + id);
					ServiceLocator.points().removePoint(context, id);
				} catch (Exception e) {
					Logger.error(TAG, "Remove point failed", e);
				}
			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String s) {
				Logger.debug(TAG, "onChildMoved");
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				// A cancelled listener receives no further events, and nothing here re-subscribes;
				// a new Block in updateLocation attaches a new listener.
				Logger.error(TAG, "onCancelled: " + databaseError.getMessage(), databaseError.toException());
			}
		};

		FirebaseDatabase database = FirebaseDatabase.getInstance();
		// Clearing after removeListeners has run keeps the old references until their listeners
		// are detached.
		references.clear();
		Logger.debug(TAG, "add listeners");
		// listen to the current block and its neighbours
		for (int i = 0; i < 9; i++) {
			// getNearby is called with indices 0 through 8, giving nine paths under points/.
			DatabaseReference ref = database.getReference("points/" + current.getNearby(i));
			ref.addChildEventListener(listener);
			references.add(ref);
		}
	}

	/**
	 * Detaches the location listeners, stops the point store and starts a final retry of the
	 * queued requests.
	 */
	public void stop(final Context context) {
		if (current != null)
			removeListeners();
		// Resetting current makes the next updateLocation subscribe again instead of matching the
		// old Block.
		current = null;

		ServiceLocator.points().stop(context);

		// The retry runs on its own thread, so stop returns without waiting for network calls.
		new Thread(() -> sendFailedRequests(context)).start();
	}

	/**
	 * Detaches listener from every stored reference but leaves references filled; updateLocation
	 * clears the list before adding new ones.
	 */
	private void removeListeners() {
		Logger.debug(TAG, "remove listeners");
		for (int i = 0; i < references.size(); i++)
			references.get(i).removeEventListener(listener);
	}

}
