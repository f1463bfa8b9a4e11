/*
 * Keeps community-reported mobile points in sync with a Firebase Realtime Database and sends the
 * driver's point reports to a REST service. An instance remembers the geo cell the driver is in.
 * When that cell changes, listenNearby attaches one shared PointListener to nine "points/<cell>"
 * references, and the listener passes each added or removed point to
 * PurchaseProvider.mobilePoints(). The companion object builds add, alert, edit and rate requests
 * from the current ride report, settings, locale, purchase tier and device data. It posts them
 * synchronously through a lazily created MobilePointsApi. Queued add, rate and alert requests are
 * retried by sendFailedRequests, which start2 runs on a background thread and
 * NetworkStateChangeReceiver runs on network broadcasts.
 */
package app.ray.smartdriver.detection.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.ray.smartdriver.detection.mobile.infrastructure.ApiClient
import app.ray.smartdriver.detection.mobile.models.AddRequest
import app.ray.smartdriver.detection.mobile.models.AlertRequest
import app.ray.smartdriver.detection.mobile.models.DeviceOs
import app.ray.smartdriver.detection.mobile.models.EditRequest
import app.ray.smartdriver.detection.mobile.models.Purchase
import app.ray.smartdriver.detection.mobile.models.RateRequest
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.detection.radarbaseinfo.Server
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.tracking.statistics.RideReport
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.BuildConfig
import com.smartdriver.antiradar.R
import java.io.IOException
import java.util.Locale
import o.AppInfo
import o.AppLogHolder
import o.AppVersion
import o.ExpiryRepository
import app.ray.smartdriver.detection.radarbaseinfo.models.FirebasePoint
import o.GeoCell
import o.HttpClient
import o.MobilePointsApi
import o.PurchaseProvider
import o.RemoteConfigHelper
import o.SettingsProvider
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Each instance owns one set of database subscriptions; the companion's request lists and receiver
 * are shared by all instances.
 */
class MobilePoints {
    /**
     * Cell whose neighbourhood is subscribed now; null until the first listenNearby call that is
     * not cut short by the remote config check.
     */
    private var current: GeoCell? = null
    /**
     * Single listener attached to every entry in references, so removeListeners can detach all of
     * them with this one object.
     */
    private var listener: ChildEventListener? = null

    /**
     * References subscribed by the last listenNearby call; the list is cleared only there, after
     * the old listener has been detached.
     */
    private val references = mutableListOf<DatabaseReference>()

    /**
     * Detaches the listener from each stored reference but leaves references, current and listener
     * in place. The !! means a listenNearby call must have set listener before this runs with a
     * non-empty list.
     */
    fun removeListeners() {
        AppLogHolder.debug("MobilePoints", "remove listeners")
        references.forEach {
            it.removeEventListener(listener!!)
        }
    }

    /**
     * Drops any live subscriptions, prepares the mobile point store, then starts queue retries on
     * a new thread because they make blocking network calls.
     */
    fun start2(c: Context) {
        if (current != null) {
            removeListeners()
        }
        PurchaseProvider.mobilePoints().prepare(c)

        Thread {
            sendFailedRequests(c)
        }.start()
    }

    /**
     * Called with position updates; it resubscribes only when the position falls in a different
     * GeoCell than current.
     */
    fun listenNearby(c: Context, position: PositionInfo) {
        // The remote switch returns before any state changes, so subscriptions made before it was
        // turned on stay attached.
        if (RemoteConfigHelper.isMobilePointsDisabled()) return

        val cell = GeoCell(position.latitude(), position.longitude())
        // Relies on GeoCell equality: a later position in the same cell returns here, so repeated
        // fixes cost no Firebase traffic.
        if (current != null && current == cell) return
        if (current != null) {
            if (listener != null) {
                removeListeners()
            }
        }
        // Must be set before the loop, which reads its neighbour paths from current.
        current = cell

        // A fresh listener is created per cell change and bound to the context of this call.
        listener = PointListener(c)
        val database = FirebaseDatabase.getInstance()
        // Clearing after removeListeners matters: clearing first would leave the old listener
        // attached to the previous cell's references.
        references.clear()
        AppLogHolder.debug("MobilePoints", "add listeners")
        // 0..8 is inclusive, so nine indexes are passed to getNearby and nine references end up in
        // the list.
        for (i in 0..8) {
            val reference = database.getReference("points/${current!!.getNearby(i)}")
            reference.addChildEventListener(listener!!)
            references.add(reference)
        }
    }

    /**
     * Forwards child additions and removals to the mobile point store; moves and changes are only
     * logged.
     */
    class PointListener(private val context: Context) : ChildEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            // Cancellation is only logged; nothing re-adds the subscription until listenNearby
            // sees a new cell.
            AppLogHolder.error("MobilePoints", "onCancelled: ${databaseError.message}", databaseError.toException())

        }

        override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
            AppLogHolder.debug("MobilePoints", "onChildMoved")
        }

        override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
            AppLogHolder.debug("MobilePoints", "onChildChanged")
        }

        override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
            try {
                // getValue maps the child onto FirebasePoint; a null result makes !! throw, which
                // the catch below logs, so one bad child is skipped without detaching the
                // listener.
                val point = dataSnapshot.getValue(FirebasePoint::class.java)!!
                AppLogHolder.debug("MobilePoints", "onChildAdded: ${point.id}")
                PurchaseProvider.mobilePoints().add(context, point)
            } catch (ex: Exception) {
                AppLogHolder.error("MobilePoints", "Add point failed", ex)
            }
        }

        override fun onChildRemoved(dataSnapshot: DataSnapshot) {
            try {
                // Only the "id" child is read; a missing or non-numeric id ends in the catch below
                // and the point stays in the store.
                val id = dataSnapshot.child("id").getValue(Long::class.java)!!
                AppLogHolder.debug("MobilePoints", "onChildRemoved: $id")
                PurchaseProvider.mobilePoints().remove(context, id.toLong())
            } catch (ex: Exception) {
                AppLogHolder.error("MobilePoints", "Remove point failed", ex)
            }
        }
    }

    companion object {
        /**
         * Receiver that sendFailedRequests unregisters once all three queues are empty.
         */
        private var networkReceiver: BroadcastReceiver? = null
        /**
         * Pending requests; sendFailedRequests replaces each list with a new one holding only the
         * entries that failed again.
         */
        private var addRequests: MutableList<AddRequest> = mutableListOf()
        private var alertRequests: MutableList<AlertRequest> = mutableListOf()
        private var rateRequests: MutableList<RateRequest> = mutableListOf()

        /**
         * Built on first use, so the remote config value is read then and kept for the life of the
         * process; Kotlin's default lazy mode lets only one thread run this block. The dev flavor
         * uses a fixed base URL, and every other flavor reads "api_points_url".
         */
        private val api: Lazy<MobilePointsApi> = lazy {
            val url = if (BuildConfig.FLAVOR == "dev") {
                "https://staging-api.example/_ah/api/points/v1/"
            } else {
                FirebaseRemoteConfig.getInstance().getString("api_points_url")
            }
            Log.d("API", "points url: $url")
            ApiClient(url, HttpClient().newBuilder())
                .createService(MobilePointsApi::class.java)
        }

        @Synchronized
        fun addPoint(c: Context,
                     point: RadarPoint,
                     userId: String,
                     serverDeviceId: String,
                     distanceToPoint: Int,
                     decisionWatchDistance: Int,
                     angle: Int,
                     infiniteDistanceWatchMode: Int,
                     distanceWatchMode: Int,
                     departDistance: Long) {
            AppLogHolder.debug("MobilePoints", "add point")
            // Arguments bind by position, not by name: distanceToPoint becomes packetSize,
            // decisionWatchDistance becomes packetNum, infiniteDistanceWatchMode becomes
            // decisionWatchDistance, and departDistance later becomes pointId.
            val request = buildAddRequest(c,
                point,
                userId,
                serverDeviceId,
                distanceToPoint,
                decisionWatchDistance,
                angle,
                infiniteDistanceWatchMode,
                distanceWatchMode,
                departDistance)

            // A non-2xx reply is only logged and the request is dropped; only IOException is
            // caught, so other exceptions reach the caller.
            try {
                val response = getApiService().add(request).execute()
                if (!response.isSuccessful) {
                    AppLogHolder.debug("MobilePoints", "response is failed")
                }
            } catch (e: IOException) {
                AppLogHolder.warn("MobilePoints", "Send ambush add request failed: ${e.message}")
            }
        }

        /**
         * Same send pattern as addPoint; a failed alert is logged, not added to alertRequests.
         */
        @Synchronized
        fun addAlert(c: Context, pointId: Long, userId: String, serverDeviceId: String, packetNum: Int) {
            AppLogHolder.debug("MobilePoints", "alert")
            val request = buildAlertRequest(c, pointId, userId, serverDeviceId, packetNum)

            try {
                val response = getApiService().alert(request).execute()
                if (!response.isSuccessful) {
                    AppLogHolder.debug("MobilePoints", "response is failed")
                }
            } catch (e: IOException) {
                AppLogHolder.warn("MobilePoints", "Send ambush add request failed: ${e.message}")
            }
        }

        /**
         * pointType and newType are passed on, but the built request takes its type from a fixed
         * value.
         */
        @Synchronized
        fun editPoint(
            c: Context,
            pointId: Long,
            pointType: PointType?,
            pointSpeed: Int,
            newType: PointType,
            actualPointSpeed: Int,
            userId: String,
            serverDeviceId: String,
            packetNum: Int
        ) {
            AppLogHolder.debug("MobilePoints", "edit point")
            // Arguments follow buildEditRequest's order, with newType landing in actualPointType.
            val request = buildEditRequest(
                c,
                pointId,
                pointType,
                pointSpeed,
                newType,
                actualPointSpeed,
                userId,
                serverDeviceId,
                packetNum
            )

            try {
                val response = getApiService().edit(request).execute()
                if (!response.isSuccessful) {
                    AppLogHolder.debug("MobilePoints", "response is failed")
                }
            } catch (e: IOException) {
                AppLogHolder.warn("MobilePoints", "Send ambush edit request failed: ${e.message}")
            }
        }

        /**
         * Collects the ride, device, locale and settings fields that the add endpoint expects,
         * beside the point's own geometry.
         */
        private fun buildAddRequest(
            context: Context,
            ambush: RadarPoint,
            userId: String,
            deviceId: String,
            packetSize: Int,
            packetNum: Int,
            angle: Int,
            decisionWatchDistance: Int,
            distanceWatchMode: Int,
            departDistance: Long): AddRequest {
            // A missing ride report is reported as an error and replaced by an empty RideReport,
            // so the request is still built and sent.
            var stat = PurchaseProvider.rideReports().getCurrent(context)
            if (stat == null) {
                AppLogHolder.report("MobilePoints", IllegalStateException("Unexpected null ride report on mobile object add"))
                stat = RideReport()
            }
            val locale = RemoteConfigHelper.getLocale(context)
            // Lowercasing with Locale.ENGLISH keeps the country code the same whatever the device
            // locale is; for example, Turkish rules would map "I" to a dotless i.
            val country = locale.country.lowercase(Locale.ENGLISH)
            val payInfo = getPurchase(context)
            // Only the return value of Server.readIds is used in this method.
            val ids = arrayOf("", "")
            val serverAddress = Server.readIds(context, ids)
            val userLang = locale.getISO3Language()
            // the user id is the part between the first two underscores
            val userIdStart = deviceId
                .indexOf("_")
                .plus(1)
            // Example: for deviceId "x_abc_y", start is 2, end is 5 and uid is "abc". With no
            // underscore, start is 0 and end is -1, so substring throws
            // StringIndexOutOfBoundsException.
            val userIdEnd = deviceId.indexOf("_", userIdStart)
            val uid = deviceId.substring(userIdStart, userIdEnd)
            val stateRepo = SettingsProvider.getInstance(context)
            val expiryRepo = ExpiryRepository.getInstance(context)
            val forceUpdateTs = expiryRepo.forceUpdateTs()
            // cfgApi is a fixed 0, while rawCfgApi below comes from the user level.
            val cfgApi = 0
            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val os = DeviceOs.Android
            val apiLevel = Build.VERSION.SDK_INT
            val isTablet = context.resources.getBoolean(R.bool.isTablet)
            // The request's pointId slot carries departDistance.
            val pointId = departDistance
            val rideId = stat.ride().id()
            val rideDate = stat.date()
            val rideTime = stat.time()
            val fCode = stat.startState().code()
            val eCode = stat.endState().code()
            val appVersion = AppInfo.getVersion(context)
            val voiceLang = stateRepo.voiceLang()
            val voiceFreqVal = stateRepo.voiceFreq()
            val voiceInterval = stateRepo.voiceInterval().toInt()
            val systemVolume = stateRepo.systemVolume().toInt()
            val speedLimit = stateRepo.speedLimit()
            val rawCfgApi = expiryRepo.userLevel().toInt()
            val timezoneOffset =
                DateTime.now(DateTimeZone.getDefault()).K().a()

            // Every argument is positional, so this order must match AddRequest's constructor
            // exactly; the type is always Ambush, and latitude and longitude come from the
            // RadarPoint.
            return AddRequest(ambush.angle,
                ambush.distance,
                ambush.direction,
                app.ray.smartdriver.detection.mobile.models.PointType.Ambush,
                ambush.speed,
                ambush.rank,
                userId,
                userLang,
                payInfo,
                serverAddress,
                uid,
                os,
                apiLevel,
                isTablet,
                manufacturer,
                model,
                packetSize,
                appVersion,
                rideId,
                rideDate,
                rideTime,
                fCode,
                eCode,
                voiceLang,
                voiceFreqVal,
                voiceInterval,
                systemVolume,
                speedLimit,
                timezoneOffset,
                null,
                ambush.latitude,
                ambush.longitude,
                pointId,
                packetNum,
                decisionWatchDistance,
                angle,
                distanceWatchMode,
                cfgApi,
                2136505,
                country,
                null,
                forceUpdateTs,
                rawCfgApi)
        }

        /**
         * Builds the same environment fields as buildAddRequest but carries no point geometry,
         * only the point id and packetNum.
         */
        private fun buildAlertRequest(context: Context, pointId: Long, userId: String, deviceId: String, packetNum: Int): AlertRequest {
            var stat = PurchaseProvider.rideReports().getCurrent(context)
            if (stat == null) {
                AppLogHolder.report("MobilePoints", IllegalStateException("Unexpected null ride report on mobile object alert"))
                stat = RideReport()
            }
            // The country code and ISO3 language come from the remote config locale, not directly
            // from the device locale.
            val locale = RemoteConfigHelper.getLocale(context)
            val country = locale.country.lowercase(Locale.ENGLISH)
            val payInfo = getPurchase(context)
            val ids = arrayOf("", "")
            val serverAddress = Server.readIds(context, ids)
            val userLang = locale.getISO3Language()
            val userIdStart = deviceId
                .indexOf("_")
                .plus(1)
            val userIdEnd = deviceId.indexOf("_", userIdStart)
            val uid = deviceId.substring(userIdStart, userIdEnd)
            val stateRepo = SettingsProvider.getInstance(context)
            val expiryRepo = ExpiryRepository.getInstance(context)
            val forceUpdateTs = expiryRepo.forceUpdateTs()
            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val os = DeviceOs.Android
            val apiLevel = Build.VERSION.SDK_INT
            val isTablet = context.resources.getBoolean(R.bool.isTablet)
            val rideId = stat.ride().id()
            val rideDate = stat.date()
            val rideTime = stat.time()
            val fCode = stat.startState().code()
            val eCode = stat.endState().code()
            val appVersion = AppInfo.getVersion(context)
            val voiceLang = stateRepo.voiceLang()
            val voiceFreqVal = stateRepo.voiceFreq()
            val voiceInterval = stateRepo.voiceInterval().toInt()
            val systemVolume = stateRepo.systemVolume().toInt()
            val speedLimit = stateRepo.speedLimit()
            val rawCfgApi = expiryRepo.userLevel().toInt()
            val timezoneOffset =
                DateTime.now(DateTimeZone.getDefault()).K().a()

            // Positional arguments; the order differs from AddRequest (country and language come
            // early), so each builder must follow its own class.
            return AlertRequest(pointId, userId,
                country,
                userLang,
                payInfo,
                null,
                serverAddress,
                forceUpdateTs,
                uid,
                os,
                apiLevel,
                isTablet,
                manufacturer,
                model,
                packetNum,
                appVersion,
                rideId,
                rideDate,
                rideTime,
                fCode,
                eCode,
                voiceLang,
                voiceFreqVal,
                voiceInterval,
                systemVolume,
                speedLimit,
                rawCfgApi,
                timezoneOffset)
        }

        /**
         * The first call runs the lazy block, so it reads remote config and builds the HTTP client
         * then.
         */
        fun getApiService(): MobilePointsApi {
            return api.value
        }

        /**
         * The pointType and actualPointType arguments are not read; both type slots of the
         * EditRequest carry Ambush.
         */
        private fun buildEditRequest(context: Context, pointId: Long, pointType: PointType?, pointSpeed: Int, actualPointType: PointType, actualPointSpeed: Int, userId: String, deviceId: String, packetNum: Int): EditRequest {
            var stat = PurchaseProvider.rideReports().getCurrent(context)
            if (stat == null) {
                AppLogHolder.report("MobilePoints", IllegalStateException("Unexpected null ride report on mobile object edit"))
                stat = RideReport()
            }
            val locale = RemoteConfigHelper.getLocale(context)
            val country = locale.country.lowercase(Locale.ENGLISH)
            val payInfo = getPurchase(context)
            val ids = arrayOf("", "")
            val serverAddress = Server.readIds(context, ids)
            val userLang = locale.getISO3Language()
            val userIdStart = deviceId
                .indexOf("_")
                .plus(1)
            val userIdEnd = deviceId.indexOf("_", userIdStart)
            val uid = deviceId.substring(userIdStart, userIdEnd)
            val stateRepo = SettingsProvider.getInstance(context)
            val expiryRepo = ExpiryRepository.getInstance(context)
            // for now it's the only available mobile point type
            val type = app.ray.smartdriver.detection.mobile.models.PointType.Ambush
            val forceUpdateTs = expiryRepo.forceUpdateTs()
            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val os = DeviceOs.Android
            val apiLevel = Build.VERSION.SDK_INT
            val isTablet = context.resources.getBoolean(R.bool.isTablet)
            val rideId = stat.ride().id()
            val rideDate = stat.date()
            val rideTime = stat.time()
            val fCode = stat.startState().code()
            val eCode = stat.endState().code()
            val appVersion = AppInfo.getVersion(context)
            val voiceLang = stateRepo.voiceLang()
            val voiceFreqVal = stateRepo.voiceFreq()
            val voiceInterval = stateRepo.voiceInterval().toInt()
            val systemVolume = stateRepo.systemVolume().toInt()
            val speedLimit = stateRepo.speedLimit()
            val rawCfgApi = expiryRepo.userLevel().toInt()
            val timezoneOffset =
                DateTime.now(DateTimeZone.getDefault()).K().a()

            // The first and third type slots are the same Ambush value, while pointSpeed and
            // actualPointSpeed keep their separate places.
            return EditRequest(pointId, userId, type,
                pointSpeed,
                type,
                actualPointSpeed,
                country,
                userLang,
                payInfo,
                null,
                serverAddress,
                forceUpdateTs,
                uid,
                os,
                apiLevel,
                isTablet,
                manufacturer,
                model,
                packetNum,
                appVersion,
                rideId,
                rideDate,
                rideTime,
                fCode,
                eCode,
                voiceLang,
                voiceFreqVal,
                voiceInterval,
                systemVolume,
                speedLimit,
                rawCfgApi,
                timezoneOffset)
        }

        /**
         * Checks tiers from highest to lowest and returns the first match. For example, a user
         * holding both a lifetime and a monthly purchase is sent as Lifetime, and one with none is
         * Free.
         */
        private fun getPurchase(context: Context): Purchase {
            val paidToChecker = PurchaseProvider
            // isVersionSupported is evaluated again for each check, so it can run up to three
            // times per call.
            return if (paidToChecker.purchases().isPurchased(context, Purchases.Lifetime, isVersionSupported(context)))
                Purchase.Lifetime
            else if (paidToChecker.purchases().isPurchased(context, Purchases.Year, isVersionSupported(context)))
                Purchase.YearSubscription
            else if (paidToChecker.purchases().isPurchased(context, Purchases.Month, isVersionSupported(context)))
                Purchase.MonthSubscription
            else
                Purchase.Free
        }

        /**
         * The userPointId slot takes whatever ratePoint passes as packetNum.
         */
        private fun buildRateRequest(
            context: Context,
            pointId: Long,
            userId: String,
            deviceId: String,
            userPointId:
            Int,
            rateUp: Boolean): RateRequest {
            var stat = PurchaseProvider.rideReports().getCurrent(context)
            if (stat == null) {
                AppLogHolder.report("MobilePoints", IllegalStateException("Unexpected null ride report on mobile object rate"))
                stat = RideReport()
            }
            // getLocale is called twice here, once for the country and once for the language; the
            // other builders call it once.
            val country = RemoteConfigHelper.getLocale(context).country.lowercase(Locale.ENGLISH)
            val payInfo = getPurchase(context)
            val ids = arrayOf("", "")
            val serverAddress = Server.readIds(context, ids)
            val userLang = RemoteConfigHelper.getLocale(context).getISO3Language()
            val userIdStart = deviceId
                .indexOf("_")
                .plus(1)
            val userIdEnd = deviceId.indexOf("_", userIdStart)
            val uid = deviceId.substring(userIdStart, userIdEnd)
            val stateRepo = SettingsProvider.getInstance(context)
            val expiryRepo = ExpiryRepository.getInstance(context)
            val forceUpdateTs = expiryRepo.forceUpdateTs()
            val model = Build.MODEL
            val manufacturer = Build.MANUFACTURER
            val os = DeviceOs.Android
            val apiLevel = Build.VERSION.SDK_INT // API LEVEL
            val isTablet = context.resources.getBoolean(R.bool.isTablet)
            val rideId = stat.ride().id()
            val rideDate = stat.date()
            val rideTime = stat.time()
            val fCode = stat.startState().code()
            val eCode = stat.endState().code()
            val appVersion = AppInfo.getVersion(context)
            val voiceLang = stateRepo.voiceLang()
            val voiceFreqVal = stateRepo.voiceFreq()
            val voiceInterval = stateRepo.voiceInterval().toInt()
            val systemVolume = stateRepo.systemVolume().toInt()
            val speedLimit = stateRepo.speedLimit()
            val rawCfgApi = expiryRepo.userLevel().toInt()
            // Computed the same way as in the other builders, so all four request types report the
            // offset alike.
            val timezoneOffset = DateTime.now(DateTimeZone.getDefault()).K().a()

            // Positional arguments; rateUp sits right after pointId, and userPointId sits where
            // the other requests put packetNum.
            return RateRequest(pointId,
                rateUp,
                userId,
                country,
                userLang,
                payInfo,
                null,
                serverAddress,
                forceUpdateTs,
                uid,
                os,
                apiLevel,
                isTablet,
                manufacturer,
                model,
                userPointId,
                appVersion,
                rideId,
                rideDate,
                rideTime,
                fCode,
                eCode,
                voiceLang,
                voiceFreqVal,
                voiceInterval,
                systemVolume,
                speedLimit,
                rawCfgApi,
                timezoneOffset)
        }

        /**
         * Returns true when the version code is above 6608 or is exactly 0. For example, 6608
         * gives false, 6609 gives true, and 0 gives true.
         */
        fun isVersionSupported(c: Context): Boolean {
            val appVersion = AppVersion.getCode(c)
            return appVersion > 6608 || appVersion == 0
        }

        /**
         * Same lock and error handling as the other senders; a failed rating is logged, not
         * queued.
         */
        @Synchronized
        fun ratePoint(
            c: Context,
            pointId: Long,
            userId: String,
            serverDeviceId: String,
            packetNum: Int,
            up: Boolean
        ) {
            AppLogHolder.debug("MobilePoints", "rate point ${if (up) "up" else "down"}")
            // packetNum is passed into buildRateRequest's userPointId parameter.
            val request = buildRateRequest(c, pointId, userId, serverDeviceId, packetNum, up)

            try {
                val response = getApiService().rate(request).execute()
                if (!response.isSuccessful) {
                    AppLogHolder.debug("MobilePoints", "response is failed")
                }
            } catch (e: IOException) {
                AppLogHolder.warn("MobilePoints", "Send ambush add request failed: ${e.message}")
            }
        }

        private fun sendFailedRequests(context: Context) {
            if (addRequests.isNotEmpty()) {
                AppLogHolder.warn("MobilePoints", "sendFailedRequests")
                val failedRequests = mutableListOf<AddRequest>()
                addRequests.forEach {
                    try {
                        val response = getApiService().add(it).execute()
                        if (response.isSuccessful) {
                            AppLogHolder.debug("MobilePoints", "resend add point lat ${it.pointLatitude} lon ${it.pointLongitude}")
                        } else {
                            failedRequests.add(it)
                        }
                    } catch (ex: IOException) {
                        AppLogHolder.warn("MobilePoints", "Resend ambush add request failed: ${ex.message}")
                        failedRequests.add(it)
                    }
                }
                // Swapping in a new list keeps only failed requests for the next pass; if every
                // request failed, the list holds the same requests in the same order.
                addRequests = failedRequests
            }

            if (rateRequests.isNotEmpty()) {
                AppLogHolder.warn("MobilePoints", "sendFailedRequests")
                val failedRequests = mutableListOf<RateRequest>()
                rateRequests.forEach {
                    try {
                        val response = getApiService().rate(it).execute()
                        if (response.isSuccessful) {
                            AppLogHolder.debug("MobilePoints", "resend rate point ${it.pointId}")
                        } else {
                            failedRequests.add(it)
                        }
                    } catch (ex: IOException) {
                        AppLogHolder.warn("MobilePoints", "Resend ambush rate request failed: ${ex.message}")
                        failedRequests.add(it)
                    }
                }
                // Same replace-with-failures step for rate requests.
                rateRequests = failedRequests
            }

            if (alertRequests.isNotEmpty()) {
                AppLogHolder.warn("MobilePoints", "sendFailedRequests")
                val failedRequests = mutableListOf<AlertRequest>()
                alertRequests.forEach {
                    try {
                        val response = getApiService().alert(it).execute()
                        if (response.isSuccessful) {
                            AppLogHolder.debug("MobilePoints", "resend alert ${it.pointId}")
                        } else {
                            failedRequests.add(it)
                        }
                    } catch (ex: IOException) {
                        AppLogHolder.warn("MobilePoints", "Resend ambush rate request failed: ${ex.message}")
                        failedRequests.add(it)
                    }
                }
                // Same replace-with-failures step for alert requests.
                alertRequests = failedRequests
            }

            // The receiver is read into a local value first so the null check and unregister act
            // on the same object.
            val receiver = networkReceiver
            if (receiver != null
                && addRequests.isEmpty()
                && rateRequests.isEmpty()
                && alertRequests.isEmpty()) {
                // Unregisters only when all three queues drained in this pass; if any request is
                // still pending, the receiver stays registered for the next network change.
                context.unregisterReceiver(receiver)
                networkReceiver = null
            }
        }

        /**
         * On each network broadcast, retries the queues with the stored application context, not
         * with the context that delivered the broadcast.
         */
        class NetworkStateChangeReceiver : BroadcastReceiver() {
            /**
             * Must be assigned before the first broadcast arrives, or onReceive throws
             * UninitializedPropertyAccessException.
             */
            lateinit var appContext: Context
            override fun onReceive(context: Context, intent: Intent) {
                AppLogHolder.debug("MobilePoints", "receive network change")
                MobilePoints.sendFailedRequests(appContext)
            }
        }

    }
}
