/*
 * Mirrors the server's mobile points near the driver into the local radar base and reports the
 * user's own actions on points back to a remote API. An instance follows the driver: each
 * updateLocation compares the new Block with the subscribed one and, only on a change, detaches
 * one shared Firebase ChildEventListener from the old nine "points/" paths and attaches a fresh
 * one to the new nine, so added and removed children reach the base manager. stop ends the
 * subscription and, on a worker thread, clears temporary points and retries queued requests. The
 * companion's send methods build a request from ride, statistics, locale, purchase and device data
 * and execute it synchronously. While RESEND_ENABLED is true, failures are queued and a
 * connectivity receiver calls sendFailedRequests, which unregisters it once all three queues are
 * empty.
 */
package app.ray.smartdriver.server.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build

import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.server.Server
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.proxy.GoogleProxy

import com.appspot.rph_sd_points.points.model.AddRequest
import com.appspot.rph_sd_points.points.model.AlertRequest
import com.appspot.rph_sd_points.points.model.EditRequest
import com.appspot.rph_sd_points.points.model.GeoPtMessage
import com.appspot.rph_sd_points.points.model.RateRequest
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.smartdriver.antiradar.R

import java.io.IOException
import java.util.Locale

import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.detection.radarbaseinfo.models.FirebasePoint
import common.AppVersion
import common.CurrencyUtils
import common.Logger
import common.PreferenceStore
import common.RideStats
import common.ServiceLocator

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Keeps one Firebase child listener on the "points/" paths around the current Block and passes
 * added and removed points to the radar base store; the companion builds and sends the add, alert, edit
 * and rate requests.
 */
class MobilePoints {

    /**
     * The Block whose surrounding paths are currently subscribed. It is null until the first
     * updateLocation gets past the check at 68, and again after stop.
     */
    private var current: Block? = null
    /**
     * The one listener attached to every reference in references. removeListeners detaches this
     * same object, so it must still hold the old listener when removal runs. It is replaced on
     * each Block change and kept after stop.
     */
    private var listener: ChildEventListener? = null
    /**
     * The nine references the listener is attached to for the current Block. They are cleared and
     * refilled on each resubscription, so removeListeners only ever touches the latest set.
     */
    private val references = mutableListOf<DatabaseReference>()

    /**
     * Detaches listener from each stored reference but leaves references and current as they are;
     * callers reset those. With an empty list the loop body, and so the !!, is never reached.
     */
    private fun removeListeners() {
        Logger.d(TAG, "remove listeners")
        for (r in references) {
            r.removeEventListener(listener!!)
        }
    }

    /**
     * Repeated calls skip the removal because current is already null, but each call still starts
     * a new worker thread.
     */
    fun stop(c: Context) {
        if (current != null) {
            removeListeners()
            // Resetting current makes the next updateLocation subscribe again, even if the driver
            // is still in the same Block.
            current = null
        }
        // sendFailedRequests makes its network calls one after another. Running it on its own
        // thread means stop does not wait for them; the base's removal runs there too, as the
        // database is not to be used on the main thread, where the ride service stops. The
        // removal runs even when no block was ever subscribed.
        Thread {
            ServiceLocator.getBaseManager().removeTempPoints(c)
            sendFailedRequests(c)
        }.start()
    }

    /**
     * Called with each new position. While the driver stays in one Block it costs only a Block
     * construction and an equality check. On a change it builds a listener bound to c and attaches
     * it to the new paths. When a ChildEventListener is attached, Firebase delivers onChildAdded
     * for every child already at the path, so each resubscription reloads the surrounding points
     * into the base.
     */
    fun updateLocation(c: Context, position: PositionInfo){
        // When the remote config switches mobile points off, no subscription is made or changed.
        // The key's name is not known from the sources; without a fetched value it is false.
        if (GoogleProxy.remoteConfig().getBoolean(KEY_MOBILE_POINTS_DISABLED))
            return

        // Block equality decides everything below: two positions that yield equal Blocks leave the
        // subscription untouched.
        val next = Block(position.latitude, position.longitude)
        val cur = current
        if (cur != null && cur == next) {
            return
        }
        // The old listener is removed before listener is reassigned below. Doing it afterwards
        // would pass the new object to removeEventListener and leave the old one attached. After
        // stop, current is null and the references were already detached, so this step is skipped.
        if (current != null && listener != null) {
            removeListeners()
        }
        // Set before the subscription loop, which reads current through getNearby to build each
        // path.
        current = next

        // The callbacks capture c, so the base manager is updated with the Context of the call
        // that created this listener. Only add and remove events change the base; moved and
        // changed children are only logged, so an edited child is not saved again.
        listener = object : ChildEventListener {
            override fun onCancelled(p0: DatabaseError) {
                Logger.e(TAG, "onCancelled: ${p0.message}", p0.toException())
            }
            override fun onChildMoved(p0: DataSnapshot, p1: String?) {
                Logger.d(TAG, "onChildMoved")
            }
            override fun onChildChanged(p0: DataSnapshot, p1: String?) {
                Logger.d(TAG, "onChildChanged")
            }
            // A child that cannot be mapped to FirebasePoint gives null or throws. Either way the
            // exception is logged and that point is skipped, leaving the other children and the
            // subscription unaffected.
            override fun onChildAdded(p0: DataSnapshot, p1: String?) {
                try {
                    val point = p0.getValue(FirebasePoint::class.java)!!
                    Logger.d(TAG, "onChildAdded: ${point.id}")
                    ServiceLocator.getBaseManager().saveFirebasePoint(c, point)
                } catch (e: Exception) {
                    Logger.e(TAG, "Add point failed", e)
                }
            }
            override fun onChildRemoved(p0: DataSnapshot) {
                try {
                    // Only the child's id field is read. A removed child without a numeric id
                    // throws at the !!, is logged and removes nothing from the base.
                    val pointId = p0.child("id").getValue(Long::class.java)!!.toLong()
                    Logger.d(TAG, "onChildRemoved: $pointId")
                    ServiceLocator.getBaseManager().removePoint(c, pointId)
                } catch (e: Exception) {
                    Logger.e(TAG, "Remove point failed", e)
                }
            }
        }

        val database = FirebaseDatabase.getInstance()
        // Cleared just before refilling. The previous references were already detached, either
        // above or by stop, so dropping them leaves no listener attached.
        references.clear()
        Logger.d(TAG, "add listeners")
        // Indices 0 through 8 of getNearby give nine paths under points/. Each is attached once to
        // the same listener, which therefore receives the events of all nine.
        for (v in 0..8) {
            val ref = database.getReference("points/${current!!.getNearby(v)}")
            ref.addChildEventListener(listener!!)
            references.add(ref)
        }
    }

    companion object {
        /**
         * Gates all queuing and receiver registration in the send methods. While false, a failed
         * request is only logged, the queues stay empty and networkChangeReceiver stays null, so
         * sendFailedRequests sends nothing.
         */
        private const val RESEND_ENABLED = false
        private const val TAG = "MobilePoints"
        private const val KEY_MOBILE_POINTS_DISABLED = "mobile_points_disabled"

        /**
         * Returns an AddRequest carrying the point's position, direction, angle, distance, speed
         * limit and rank, its density counters, the first-ride time and the common user, device,
         * ride and statistics fields. The type sent is always Ambush; the point's own type is not
         * read. All values are read at call time, so the ride fields describe the ride in progress
         * when the point is sent.
         */
        private fun getAddRequest(c: Context, point: RadarPoint, userId: String, serverDeviceId: String,
                                  speed: Long, camerasCounter: Long, camerasSameAzimuthCounter: Long,
                                  ambushCounter: Long, ambushSameAzimuthCounter: Long, metersToNearest: Long): AddRequest {
            var ride = ServiceLocator.rideReports().currentReport(c)
            // A missing ride report is logged as an error, not thrown. A newly constructed
            // RideReport is used instead, so the request is still built and its ride fields come
            // from that new report.
            if (ride == null) {
                Logger.error(TAG, IllegalStateException("Unexpected null ride report on mobile object add"))
                ride = RideReport()
            }
            val profile = AppSettings.getLocale(c)
            val countryName = profile.country.lowercase(Locale.ENGLISH)

            // Tiers are checked in the order Lifetime, Year, Month, and the first match wins, so a
            // user with both a lifetime purchase and a monthly subscription reports Lifetime. No
            // match gives Free. needVerification is evaluated again for each check.
            val purchase =
                    if (ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, needVerification(c))) GenerationFix.PurchaseType.Lifetime
                    else if (ServiceLocator.premium().isPurchased(c, Purchases.Year, needVerification(c))) GenerationFix.PurchaseType.YearSubscription
                    else if (ServiceLocator.premium().isPurchased(c, Purchases.Month, needVerification(c))) GenerationFix.PurchaseType.MonthSubscription
                    else GenerationFix.PurchaseType.Free
            val robbers = arrayOf("", "")
            val havePurchaseRobberyApps = Server.haveRobberyApps(c, robbers)
            // isO3Language is the three-letter ISO 639 code of the locale's language, for example
            // eng for English.
            val language = profile.isO3Language

            // device id is the part between the first two underscores
            val i_1 = serverDeviceId.indexOf("_") + 1
            // Example: a_b_c gives i_1 = 2, i_2 = 3 and deviceId b. With fewer than two
            // underscores i_2 is -1 and substring throws StringIndexOutOfBoundsException before
            // any request is sent, so serverDeviceId must contain at least two underscores.
            val i_2 = serverDeviceId.indexOf("_", i_1)
            val deviceId = serverDeviceId.substring(i_1, i_2)

            // The Statistic fields come from StatisticsPrefs and the Ride fields from the current
            // report; both are read when the request is built.
            val statistics = StatisticsPrefs.get(c)

            // Only the add request carries the first-ride time; the alert, edit and rate requests
            // do not set it.
            val firstRide = PreferenceStore.getInstance(c).getFirstRideTime()

            // The setters chain because each returns the request. The point's numeric values are
            // widened to the types the request model takes. DayHour is the hour of day, 0 to 23,
            // in the device's default time zone.
            return AddRequest()
                    .setUserId(userId)
                    .setUserCountry(countryName)
                    .setUserLanguage(language)
                    .setUserPurchase(purchase.name)
                    .setUserFirstRide(firstRide)
                    .setUserPurchaseHaveRobberyApp(havePurchaseRobberyApps)
                    .setDeviceId(deviceId)
                    .setDeviceModel(Build.MODEL)
                    .setDeviceManufacturer(Build.MANUFACTURER)
                    .setDeviceOs(GenerationFix.OSType.Android.name)
                    .setDeviceOsVersion(Build.VERSION.SDK_INT.toLong())
                    .setDeviceTablet(c.resources.getBoolean(R.bool.isTablet))
                    .setPointLocation(GeoPtMessage().setLat(point.latitude).setLon(point.longitude))
                    .setPointDirection(point.direction.toDouble())
                    .setPointAngle(point.angle.toDouble())
                    .setPointDistance(point.distance.toLong())
                    .setPointType(GenerationFix.PointType.Ambush.name)
                    .setPointSpeedLimit(point.speed.toLong())
                    .setPointRank(point.rank.toDouble())
                    .setPointDensityFixed(camerasCounter)
                    .setPointDensityFixedSameAzimuth(camerasSameAzimuthCounter)
                    .setPointDensityAmbush(ambushCounter)
                    .setPointDensityAmbushSameAzimuth(ambushSameAzimuthCounter)
                    .setPointMetersToNearest(metersToNearest)
                    .setRideSpeed(speed)
                    .setRideMinutes(ride.duration.standardMinutes)
                    .setRideMeters(ride.distance)
                    .setRideAlerts(ride.alerts.toLong())
                    .setRideSpeedings(ride.fines.count.toLong())
                    .setRideEconomies(ride.economy.count.toLong())
                    .setRideCountry(CurrencyUtils.getCountry(c))
                    .setStatisticMinutes(statistics.durationMinutes())
                    .setStatisticMeters(statistics.distanceMeters())
                    .setStatisticAlerts(statistics.alertsCount().toLong())
                    .setStatisticSpeedings(statistics.speedingCount().toLong())
                    .setStatisticEconomies(statistics.economyCount().toLong())
                    .setStatisticRides(RideStats.get(c).rideCount())
                    .setDayHour(DateTime.now(DateTimeZone.getDefault()).hourOfDay.toLong())
                    .setAppDesign(0)
                    .setAppVersion(2136496L)
        }

        /**
         * Builds an AlertRequest for an existing point from the same user, device, ride and
         * statistics data as getAddRequest. It has no point geometry, density counters, first-ride
         * time, ride count or app fields. The ride report fallback, the purchase order and the
         * device id extraction follow the same rules as in getAddRequest.
         */
        private fun getAlertRequest(c: Context, pointId: Long, userId: String, serverDeviceId: String, speed: Long): AlertRequest {
            var ride = ServiceLocator.rideReports().currentReport(c)
            if (ride == null) {
                Logger.error(TAG, IllegalStateException("Unexpected null ride report on mobile object alert"))
                ride = RideReport()
            }
            val profile = AppSettings.getLocale(c)
            val countryName = profile.country.lowercase(Locale.ENGLISH)

            val purchase =
                if (ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, needVerification(c))) GenerationFix.PurchaseType.Lifetime
                else if (ServiceLocator.premium().isPurchased(c, Purchases.Year, needVerification(c))) GenerationFix.PurchaseType.YearSubscription
                else if (ServiceLocator.premium().isPurchased(c, Purchases.Month, needVerification(c))) GenerationFix.PurchaseType.MonthSubscription
                else GenerationFix.PurchaseType.Free
            val robbers = arrayOf("", "")
            val havePurchaseRobberyApps = Server.haveRobberyApps(c, robbers)
            val language = profile.isO3Language

            // Same extraction as in getAddRequest: serverDeviceId needs at least two underscores,
            // or substring throws.
            val i_1 = serverDeviceId.indexOf("_") + 1
            val i_2 = serverDeviceId.indexOf("_", i_1)
            val deviceId = serverDeviceId.substring(i_1, i_2)

            val statistics = StatisticsPrefs.get(c)

            return AlertRequest()
                .setPointId(pointId)
                .setUserId(userId)
                .setUserCountry(countryName)
                .setUserLanguage(language)
                .setUserPurchase(purchase.name)
                .setUserPurchaseHaveRobberyApp(havePurchaseRobberyApps)
                .setDeviceId(deviceId)
                .setDeviceModel(Build.MODEL)
                .setDeviceManufacturer(Build.MANUFACTURER)
                .setDeviceOs(GenerationFix.OSType.Android.name)
                .setDeviceOsVersion(Build.VERSION.SDK_INT.toLong())
                .setDeviceTablet(c.resources.getBoolean(R.bool.isTablet))
                .setRideSpeed(speed)
                .setRideMinutes(ride.duration.standardMinutes)
                .setRideMeters(ride.distance)
                .setRideAlerts(ride.alerts.toLong())
                .setRideSpeedings(ride.fines.count.toLong())
                .setRideEconomies(ride.economy.count.toLong())
                .setRideCountry(CurrencyUtils.getCountry(c))
                .setStatisticMinutes(statistics.durationMinutes())
                .setStatisticMeters(statistics.distanceMeters())
                .setStatisticAlerts(statistics.alertsCount().toLong())
                .setStatisticSpeedings(statistics.speedingCount().toLong())
                .setStatisticEconomies(statistics.economyCount().toLong())
                .setDayHour(DateTime.now(DateTimeZone.getDefault()).hourOfDay.toLong())
        }

        /**
         * Carries the point id, the proposed new type (sent as the PointType constant's name) and
         * the new speed limit, together with the common ride, statistics, user and device fields.
         * Only the order of the setters differs from the other builders.
         */
        private fun getEditRequest(c: Context, pointId: Long, newType: PointType, newSpeedLimit: Long,
                                   userId: String, serverDeviceId: String, speed: Long): EditRequest {
            var ride = ServiceLocator.rideReports().currentReport(c)
            if (ride == null) {
                Logger.error(TAG, IllegalStateException("Unexpected null ride report on mobile object edit"))
                ride = RideReport()
            }
            val profile = AppSettings.getLocale(c)
            val countryName = profile.country.lowercase(Locale.ENGLISH)

            val purchase =
                if (ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, needVerification(c))) GenerationFix.PurchaseType.Lifetime
                else if (ServiceLocator.premium().isPurchased(c, Purchases.Year, needVerification(c))) GenerationFix.PurchaseType.YearSubscription
                else if (ServiceLocator.premium().isPurchased(c, Purchases.Month, needVerification(c))) GenerationFix.PurchaseType.MonthSubscription
                else GenerationFix.PurchaseType.Free
            val robbers = arrayOf("", "")
            val havePurchaseRobberyApps = Server.haveRobberyApps(c, robbers)
            val language = profile.isO3Language

            val i_1 = serverDeviceId.indexOf("_") + 1
            val i_2 = serverDeviceId.indexOf("_", i_1)
            val deviceId = serverDeviceId.substring(i_1, i_2)

            val statistics = StatisticsPrefs.get(c)

            return EditRequest()
                .setPointId(pointId)
                .setPointNewType(newType.name)
                .setPointNewSpeedLimit(newSpeedLimit)
                .setRideSpeed(speed)
                .setRideMinutes(ride.duration.standardMinutes)
                .setRideMeters(ride.distance)
                .setRideAlerts(ride.alerts.toLong())
                .setRideSpeedings(ride.fines.count.toLong())
                .setRideEconomies(ride.economy.count.toLong())
                .setRideCountry(CurrencyUtils.getCountry(c))
                .setStatisticMinutes(statistics.durationMinutes())
                .setStatisticMeters(statistics.distanceMeters())
                .setStatisticAlerts(statistics.alertsCount().toLong())
                .setStatisticSpeedings(statistics.speedingCount().toLong())
                .setStatisticEconomies(statistics.economyCount().toLong())
                .setDayHour(DateTime.now(DateTimeZone.getDefault()).hourOfDay.toLong())
                .setUserId(userId)
                .setUserCountry(countryName)
                .setUserLanguage(language)
                .setUserPurchase(purchase.name)
                .setUserPurchaseHaveRobberyApp(havePurchaseRobberyApps)
                .setDeviceId(deviceId)
                .setDeviceModel(Build.MODEL)
                .setDeviceManufacturer(Build.MANUFACTURER)
                .setDeviceOs(GenerationFix.OSType.Android.name)
                .setDeviceOsVersion(Build.VERSION.SDK_INT.toLong())
                .setDeviceTablet(c.resources.getBoolean(R.bool.isTablet))
        }

        /**
         * Builds a vote on an existing point: confirmed is passed unchanged to setConfirm,
         * alongside the common user, device, ride and statistics fields. AppSettings.getLocale is
         * called twice here, once for the country and once for the language.
         */
        private fun getRateRequest(c: Context, pointId: Long, userId: String, serverDeviceId: String,
                                   speed: Long, confirmed: Boolean): RateRequest {
            var ride = ServiceLocator.rideReports().currentReport(c)
            if (ride == null) {
                Logger.error(TAG, IllegalStateException("Unexpected null ride report on mobile object rate"))
                ride = RideReport()
            }
            val countryName = AppSettings.getLocale(c).country.lowercase(Locale.ENGLISH)

            val purchase =
                if (ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, needVerification(c))) GenerationFix.PurchaseType.Lifetime
                else if (ServiceLocator.premium().isPurchased(c, Purchases.Year, needVerification(c))) GenerationFix.PurchaseType.YearSubscription
                else if (ServiceLocator.premium().isPurchased(c, Purchases.Month, needVerification(c))) GenerationFix.PurchaseType.MonthSubscription
                else GenerationFix.PurchaseType.Free
            val robbers = arrayOf("", "")
            val havePurchaseRobberyApps = Server.haveRobberyApps(c, robbers)
            val language = AppSettings.getLocale(c).isO3Language

            val i_1 = serverDeviceId.indexOf("_") + 1
            val i_2 = serverDeviceId.indexOf("_", i_1)
            val deviceId = serverDeviceId.substring(i_1, i_2)

            val statistics = StatisticsPrefs.get(c)

            return RateRequest()
                    .setPointId(pointId)
                    .setConfirm(confirmed)
                    .setUserId(userId)
                    .setUserCountry(countryName)
                    .setUserLanguage(language)
                    .setUserPurchase(purchase.name)
                    .setUserPurchaseHaveRobberyApp(havePurchaseRobberyApps)
                    .setDeviceId(deviceId)
                    .setDeviceModel(Build.MODEL)
                    .setDeviceManufacturer(Build.MANUFACTURER)
                    .setDeviceOs(GenerationFix.OSType.Android.name)
                    .setDeviceOsVersion(Build.VERSION.SDK_INT.toLong())
                    .setDeviceTablet(c.resources.getBoolean(R.bool.isTablet))
                    .setRideSpeed(speed)
                    .setRideMinutes(ride.duration.standardMinutes)
                    .setRideMeters(ride.distance)
                    .setRideAlerts(ride.alerts.toLong())
                    .setRideSpeedings(ride.fines.count.toLong())
                    .setRideEconomies(ride.economy.count.toLong())
                    .setRideCountry(CurrencyUtils.getCountry(c))
                    .setStatisticMinutes(statistics.durationMinutes())
                    .setStatisticMeters(statistics.distanceMeters())
                    .setStatisticAlerts(statistics.alertsCount().toLong())
                    .setStatisticSpeedings(statistics.speedingCount().toLong())
                    .setStatisticEconomies(statistics.economyCount().toLong())
                    .setDayHour(DateTime.now(DateTimeZone.getDefault()).hourOfDay.toLong())
        }

        /**
         * Failed requests waiting to be resent, one list per request kind. They are declared var
         * because sendFailedRequests replaces each list with the requests that failed again.
         */
        private var addRequestQueue = mutableListOf<AddRequest>()
        private var rateRequestQueue = mutableListOf<RateRequest>()
        /**
         * Holds the registered connectivity receiver, or null when none is registered.
         * updateNetworkStateChangeReceiver sets it only while it is null, and sendFailedRequests
         * clears it.
         */
        private var networkChangeReceiver: BroadcastReceiver? = null
        private var alertRequestQueue = mutableListOf<AlertRequest>()

        private val requestQueueLock = Object()

        /**
         * Retries every queued request in list order, one blocking call at a time. It keeps only
         * those that got an unsuccessful response or threw IOException; any other exception
         * propagates and leaves that queue as it was. For example, a queue of three add requests
         * where only the second fails again becomes a list holding just that request. It is called
         * from stop's worker thread and from the connectivity receiver.
         */
        fun sendFailedRequests(context: Context) {
            if (addRequestQueue.isNotEmpty()) {
                Logger.e(TAG, "sendFailedRequests")
                val newList = mutableListOf<AddRequest>()
                for (req in addRequestQueue) {
                    try {
                        val response = MobileApi.API.addPoint(req).execute()
                        if (response.isSuccessful) {
                            Logger.d(TAG, "resend add point lat ${req.pointLocation.lat} lon ${req.pointLocation.lon}")
                        } else {
                            newList.add(req)
                        }
                    } catch (e: IOException) {
                        Logger.e(TAG, "Resend ambush add request failed: ${e.message}")
                        newList.add(req)
                    }
                }
                // Building a new list instead of removing items avoids changing addRequestQueue
                // while it is being iterated.
                addRequestQueue = newList
            }

            if (rateRequestQueue.isNotEmpty()) {
                Logger.e(TAG, "sendFailedRequests")
                val newList = mutableListOf<RateRequest>()
                for (req in rateRequestQueue) {
                    try {
                        val response = MobileApi.API.ratePoint(req).execute()
                        if (response.isSuccessful) {
                            // pointId!! relies on every queued rate request having its id set,
                            // which getRateRequest always does.
                            Logger.d(TAG, "resend rate point ${req.pointId!!}")
                        } else {
                            newList.add(req)
                        }
                    } catch (e: IOException) {
                        Logger.e(TAG, "Resend ambush rate request failed: ${e.message}")
                        newList.add(req)
                    }
                }
                rateRequestQueue = newList
            }

            if (alertRequestQueue.isNotEmpty()) {
                Logger.e(TAG, "sendFailedRequests")
                val newList = mutableListOf<AlertRequest>()
                for (req in alertRequestQueue) {
                    try {
                        val response = MobileApi.API.alert(req).execute()
                        if (response.isSuccessful) {
                            Logger.d(TAG, "resend alert ${req.pointId!!}")
                        } else {
                            newList.add(req)
                        }
                    } catch (e: IOException) {
                        Logger.e(TAG, "Resend ambush rate request failed: ${e.message}")
                        newList.add(req)
                    }
                }
                alertRequestQueue = newList
            }

            // The receiver is dropped only when all three queues are empty. A single remaining
            // request of any kind keeps it registered for the next connectivity change.
            networkChangeReceiver?.let {
                if (addRequestQueue.isEmpty() && rateRequestQueue.isEmpty() && alertRequestQueue.isEmpty()) {
                    context.unregisterReceiver(it)
                    networkChangeReceiver = null
                }
            }
        }

        /**
         * Registers at most one receiver for connectivity broadcasts. Each broadcast reruns
         * sendFailedRequests with the Context captured here, not the one passed to onReceive.
         */
        private fun updateNetworkStateChangeReceiver(context: Context) {
            if (networkChangeReceiver != null)
                return

            networkChangeReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) {
                    Logger.d(TAG, "receive network change")
                    sendFailedRequests(context)
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(networkChangeReceiver, intentFilter)

            Logger.d(TAG, "register receiver")
        }

        @Synchronized
        fun addPoint(c: Context, point: RadarPoint, userId: String, serverDeviceId: String, speed: Int,
                     camerasCounter: Long, camerasSameAzimuthCounter: Long, ambushCounter: Long,
                     ambushSameAzimuthCounter: Long, metersToNearest: Long) {
            Logger.d(TAG, "add point")
            val req = getAddRequest(c, point, userId, serverDeviceId, speed.toLong(), camerasCounter, camerasSameAzimuthCounter,
                ambushCounter, ambushSameAzimuthCounter, metersToNearest)

            try {
                val response = MobileApi.API.addPoint(req).execute()
                // A successful send needs no further action. Only failures go on to logging and,
                // while RESEND_ENABLED holds, to queuing.
                if (response.isSuccessful) {
                } else {
                    Logger.d(TAG, "response is failed")
                    // The receiver is registered before the request is queued, so the first queued
                    // request already has a receiver waiting for the next connectivity change.
                    if (RESEND_ENABLED) {
                        if (networkChangeReceiver == null)
                            updateNetworkStateChangeReceiver(c)
                        addRequestQueue.add(req)
                    }
                }
            } catch (e: IOException) {
                // Only IOException is handled here. Other exceptions from executing the call, and
                // any exception from building the request above, reach the caller.
                Logger.e(TAG, "Send ambush add request failed: ${e.message}")
                if (RESEND_ENABLED) {
                    if (networkChangeReceiver == null)
                        updateNetworkStateChangeReceiver(c)
                    addRequestQueue.add(req)
                }
            }
        }

        /**
         * Same flow as addPoint, for a vote on pointId. confirmed chooses the logged direction and
         * the request's confirm flag.
         */
        @Synchronized
        fun ratePoint(c: Context, pointId: Long, userId: String, serverDeviceId: String, speed: Int, confirmed: Boolean) {
            Logger.d(TAG, "rate point ${if (confirmed) "up" else "down"}")
            val req = getRateRequest(c, pointId, userId, serverDeviceId, speed.toLong(), confirmed)

            try {
                val response = MobileApi.API.ratePoint(req).execute()
                if (response.isSuccessful) {
                } else {
                    Logger.d(TAG, "response is failed")
                    if (RESEND_ENABLED) {
                        if (networkChangeReceiver == null)
                            updateNetworkStateChangeReceiver(c)
                        rateRequestQueue.add(req)
                    }
                }
            } catch (e: IOException) {
                Logger.e(TAG, "Send ambush add request failed: ${e.message}")
                if (RESEND_ENABLED) {
                    if (networkChangeReceiver == null)
                        updateNetworkStateChangeReceiver(c)
                    rateRequestQueue.add(req)
                }
            }
        }

        /**
         * Same flow as addPoint. speed is already a Long here, unlike the Int taken by the other
         * send methods.
         */
        @Synchronized
        fun alert(c: Context, pointId: Long, userId: String, serverDeviceId: String, speed: Long) {
            Logger.d(TAG, "alert")
            val req = getAlertRequest(c, pointId, userId, serverDeviceId, speed)
            try {
                val response = MobileApi.API.alert(req).execute()
                if (response.isSuccessful) {
                } else {
                    Logger.d(TAG, "response is failed")
                    if (RESEND_ENABLED) {
                        if (networkChangeReceiver == null)
                            updateNetworkStateChangeReceiver(c)
                        alertRequestQueue.add(req)
                    }
                }
            } catch (e: IOException) {
                Logger.e(TAG, "Send ambush add request failed: ${e.message}")
                if (RESEND_ENABLED) {
                    if (networkChangeReceiver == null)
                        updateNetworkStateChangeReceiver(c)
                    alertRequestQueue.add(req)
                }
            }
        }

        /**
         * Same send flow with an EditRequest; newSpeedLimit and speed arrive as Int and are
         * widened to Long. A failure is logged, and nothing is added to any queue.
         */
        @Synchronized
        fun editPoint(c: Context, pointId: Long, newType: PointType, newSpeedLimit: Int,
                      userId: String, serverDeviceId: String, speed: Int) {
            Logger.d(TAG, "edit point")
            val req = getEditRequest(c, pointId, newType, newSpeedLimit.toLong(), userId, serverDeviceId, speed.toLong())
            try {
                val response = MobileApi.API.editPoint(req).execute()
                if (response.isSuccessful) {
                } else {
                    Logger.d(TAG, "response is failed")
                    if (RESEND_ENABLED) {
                        if (networkChangeReceiver == null)
                            updateNetworkStateChangeReceiver(c)
                    }
                }
            } catch (e: IOException) {
                Logger.e(TAG, "Send ambush edit request failed: ${e.message}")
                if (RESEND_ENABLED)  {
                    if (networkChangeReceiver == null)
                        updateNetworkStateChangeReceiver(c)
                }
            }
        }

        /**
         * Verification is required when the installed version code is above 6608 or is 0.
         */
        fun needVerification(c: Context): Boolean {
            // Read on every call. Each request builder calls this one to three times, once for
            // each purchase tier it checks before finding a match.
            val version = AppVersion.getVersionCode(c)
            return version > 6608 || version == 0
        }
    }
}
