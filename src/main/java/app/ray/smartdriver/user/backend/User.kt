/*
 * Wraps the app's backend user requests: server registration, referral promo codes, first ride,
 * push token, purchases and fines documents. Each one is a blocking Retrofit call through UserApi.
 * Every request other than init first goes through checkInit. checkInit skips the server when a
 * promo code is already stored in PremiumPrefs and otherwise calls init, whose success stores that
 * code. Failures come back as null on an IOException, or as a response whose errorCode is nonzero.
 * Successful init and status calls record the server's display type in RideStats. status and
 * activate copy referral counters into PremiumPrefs through onStatusUpdate.
 */
package app.ray.smartdriver.user.backend

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.server.mobile.MobilePoints
import app.ray.smartdriver.user.backend.models.DeviceOs
import app.ray.smartdriver.user.backend.models.DisplayType
import app.ray.smartdriver.user.backend.models.FirstRideRequest
import app.ray.smartdriver.user.backend.models.InitRequest
import app.ray.smartdriver.user.backend.models.InitResponse
import app.ray.smartdriver.user.backend.models.Purchase
import app.ray.smartdriver.user.backend.models.PurchaseRequest
import app.ray.smartdriver.user.backend.models.ReferralActivateRequest
import app.ray.smartdriver.user.backend.models.ReferralStatusRequest
import app.ray.smartdriver.user.backend.models.ReferralStatusResponse
import app.ray.smartdriver.user.backend.models.RemoveDocumentRequest
import app.ray.smartdriver.user.backend.models.Response
import app.ray.smartdriver.user.backend.models.Sale
import app.ray.smartdriver.user.backend.models.SetDocumentRequest
import app.ray.smartdriver.user.backend.models.SetKnownFinesRequest
import app.ray.smartdriver.user.backend.models.UpdatePushTokenRequest

import com.appsflyer.AppsFlyerLib
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.smartdriver.antiradar.R
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TimeZone

import app.ray.smartdriver.general.AppSettings
import common.DeviceIdProvider
import common.EventTracker
import common.Logger
import common.RideStats
import common.ServiceLocator
import common.UserProperties
import o.PremiumPrefs
import o.SalesHolder

import org.joda.time.DateTime

import ru.fenromex.analytics.purchases.data.PurchaseType

import ru.fenromex.analytics.billing.IabManager
import ru.fenromex.analytics.billing.PurchaseItem

object User {
    private const val TAG = "User"
    const val MEDIUM_SALE_FRIENDS = 3
    const val BIG_SALE_FRIENDS = 5

    /**
     * Gives the RideStats advertising id only while AppsFlyer tracking is not stopped, and null
     * otherwise, so requests omit the id once tracking is stopped.
     */
    private fun advertisingId(c: Context) =
        if (!AppsFlyerLib.getInstance().isStopped) RideStats.from(c).advertisingId() else null

    // A stored promo code means the user has already been initialized on the server
    private fun checkInit(c: Context, userId: String, deviceId: String): InitResponse? {
        // The synthesized errorCode 0 lets callers treat a stored code exactly like a fresh
        // successful init. isBlank also sends a whitespace-only code back through init.
        return if (!PremiumPrefs.getInstance(c).code.isBlank())
            InitResponse(errorCode = 0L)
        else init(c, userId, deviceId)
    }

    /**
     * Tiers are checked from highest to lowest, so a user holding both lifetime and a monthly
     * subscription is reported as Lifetime. A user holding none of the three is Free.
     */
    private fun getPurchaseType(c: Context) = when {
            ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, MobilePoints.needVerification(c)) -> Purchase.Lifetime
            ServiceLocator.premium().isPurchased(c, Purchases.Year, MobilePoints.needVerification(c)) -> Purchase.YearSubscription
            ServiceLocator.premium().isPurchased(c, Purchases.Month, MobilePoints.needVerification(c)) -> Purchase.MonthSubscription
            else -> Purchase.Free
    }

    /**
     * Returns the current UTC offset in seconds, including daylight saving at this instant. For
     * example, an offset of 10800000 ms divided by 1000 gives 10800.
     */
    private fun getTimeZone() = TimeZone.getDefault().getOffset(DateTime.now().millis) / 1000L

    /**
     * Registers this user and device on the server. It needs no prior state, and every other
     * request reaches it through checkInit. On success it stores the returned promo code and the
     * display type.
     */
    fun init(c: Context, userId: String, deviceId: String): InitResponse? {
        Logger.log(TAG, "init")

        // Blank ids are rejected locally with errorCode 2 (user) or 3 (device), so no request is
        // sent.
        if (userId.isBlank()) {
            Logger.error(TAG, Exception("Empty user id"))
            return InitResponse(errorCode = 2)
        }
        if (deviceId.isBlank()) {
            Logger.error(TAG, Exception("Empty device id"))
            return InitResponse(errorCode = 3)
        }

        var response: retrofit2.Response<InitResponse>? = null
        val locale = AppSettings.getCurrentLocale(c)
        // The country is lowercased with Locale.ENGLISH so locale-specific casing rules cannot
        // alter it. The language is the three-letter ISO code.
        val country = locale.country.lowercase(Locale.ENGLISH)
        val language = locale.isO3Language
        // The push token may not be issued yet; it is then sent as an empty string.
        val fcm = FirebaseInstanceId.getInstance().token ?: ""
        // Both AppsFlyer-related ids are null while AppsFlyer tracking is stopped, the same rule
        // advertisingId applies.
        val appsid = if (!AppsFlyerLib.getInstance().isStopped) {
           AppsFlyerLib.getInstance().getAppsFlyerUID(c)
        } else null
        val advId = if (!AppsFlyerLib.getInstance().isStopped) {
            RideStats.from(c).advertisingId()
        } else null
        // Only IOException is caught, so a network failure returns null. That lets callers tell it
        // apart from a server error, which still comes back as a body.
        try {
            response = UserApi.USER.init(
                    InitRequest(
                            userPurchase = getPurchaseType(c),
                            pushToken = fcm,
                            userCountry = country,
                            userLanguage = language,
                            appVersion = 2136496L,
                            deviceOs = DeviceOs.Android,
                            deviceOsVersion = Build.VERSION.SDK_INT.toLong(),
                            deviceTablet = c.resources.getBoolean(R.bool.isTablet),
                            timeZone = getTimeZone(),
                            deviceModel = Build.MODEL,
                            deviceId = deviceId,
                            deviceManufacturer = Build.MANUFACTURER,
                            userId = userId,
                            appsflyerId = appsid,
                            advertisingId = advId
                    )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        // A 2xx response is assumed to carry a body. A nonzero errorCode is only logged and
        // returned, and nothing is stored.
        if (response?.isSuccessful == true) {
            response.body()!!.also {
                if (it.errorCode != 0L) {
                    Logger.log(TAG, "Init error ${it.errorCode}: ${it.errorMessage}")
                } else if (it.errorCode == 0L) {
                    val promoCode = it.promoCode
                    val promo = PremiumPrefs.getInstance(c)
                    // A null promo code is not set: Amplitude's set skipped a null value.
                    EventTracker.getInstance().identify(
                            UserProperties()
                                    .apply { promoCode?.let { set("Промокод", it) } }
                    )
                    // The code is saved under KEY_PROMO_CODE, and checkInit tests the stored code.
                    // Under the SharedPreferences contract, a null promoCode removes the key
                    // instead of saving it.
                    promo.edit().putString(PremiumPrefs.KEY_PROMO_CODE, promoCode).apply()
                    Logger.info(TAG, "Init user with promo code $promoCode")

                    // The display type is optional. When present it becomes the int flag "oled" (1
                    // for OLED, 0 otherwise); when absent the earlier value stays.
                    it.displayType?.also {
                        val isOled = it == DisplayType.OLED
                        RideStats.from(c).edit().putInt("oled",
                            if (isOled) 1
                            else 0
                        ).apply()
                        Logger.info(TAG, "oled = $isOled")
                    }
                }
            }
        } else Logger.info(TAG, "response is failed")

        // Retrofit's body() is null for a non-2xx response, so an HTTP failure returns null here.
        // A 2xx error body is returned as is.
        return response?.body()
    }

    /**
     * Activates someone else's promo code for this user. The steps run in order: init check, promo
     * code check, request, then analytics and status update on success.
     */
    fun activate(c: Context, userId: String, deviceId: String, promoCode: String, status: ReferralActivateRequest.Status, haveRide: Boolean, `when`: String, from: String): ReferralStatusResponse? {
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return ReferralStatusResponse(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }
        var response: retrofit2.Response<ReferralStatusResponse>? = null
        // This check runs after checkInit, so a blank promoCode can still cause an init request
        // before failing with code 150.
        if (promoCode.isBlank()) {
            Logger.error(TAG, Exception("Empty promo code id"))
            return ReferralStatusResponse(errorCode = 150L, errorMessage = c.getString(R.string.userInitError))
        }

        try {
            response = UserApi.REFERRAL.referralActivate(
                    ReferralActivateRequest(
                            userPurchase = getPurchaseType(c),
                            invitePromoCode = promoCode,
                            status = status,
                            haveRide = haveRide,
                            userId = userId,
                            deviceId = deviceId,
                            deviceOs = DeviceOs.Android,
                            appVersion = 2136496L,
                            timeZone = getTimeZone()
                    )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        // onStatusUpdate runs for both outcomes and itself ignores nonzero codes. Only a zero code
        // reports the activation to analytics.
        if (response?.isSuccessful == true) {
            response.body()!!.also {
                if (it.errorCode == 0L) {
                    AnalyticsHelper.trackPromoCodeActivated(c, userId, deviceId, promoCode, status, haveRide, `when`, from)
                } else {
                    Logger.log(TAG, "Activate error ${it.errorCode}: ${it.errorMessage}")
                }
                onStatusUpdate(c, it)
            }
        } else {
            Logger.info(TAG, "response is failed: code ${response?.code()}")
            // Unlike init, an HTTP failure returns null explicitly. That also lets response be
            // treated as non-null in the final return.
            return null
        }

        return response.body()
    }

    /**
     * Fetches referral status for the promo code that init stored, and also asks for the display
     * type when it is not yet known.
     */
    fun status(c: Context, userId: String, deviceId: String): ReferralStatusResponse? {
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return ReferralStatusResponse(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }
        var response: retrofit2.Response<ReferralStatusResponse>? = null
        val promoCode = PremiumPrefs.getInstance(c).code
        // This can still be blank after checkInit succeeded, for example when init answered
        // errorCode 0 with a null promo code. That case yields code 153.
        if (promoCode.isBlank()) {
            Logger.error(TAG, Exception("Empty promo code id"))
            return ReferralStatusResponse(errorCode = 153L, errorMessage = c.getString(R.string.userInitError))
        }
        val locale = AppSettings.getCurrentLocale(c)
        val country = locale.country.lowercase(Locale.ENGLISH)
        val language = locale.isO3Language
        // Here the try also wraps the success handling, and an IOException does not return early.
        // response then stays null, and the method returns null at the end.
        try {
            val initPrefs = RideStats.from(c)
            // The display type is requested only while RideStats reports none. It is saved only if
            // the server sends one, so the next call asks again if the reply lacks it.
            val needInit = initPrefs.needDisplayType() == null
            response = UserApi.REFERRAL.referralStatus(
                    ReferralStatusRequest(
                            userPurchase = getPurchaseType(c),
                            promoCode = promoCode,
                            userCountry = country,
                            userLanguage = language,
                            appVersion = 2136496L,
                            deviceOs = DeviceOs.Android,
                            deviceOsVersion = Build.VERSION.SDK_INT.toLong(),
                            deviceTablet = c.resources.getBoolean(R.bool.isTablet),
                            timeZone = getTimeZone(),
                            deviceModel = Build.MODEL,
                            deviceId = deviceId,
                            deviceManufacturer = Build.MANUFACTURER,
                            userId = userId,
                            needDisplayType = needInit,
                            appsflyerId = "",
                            advertisingId = advertisingId(c)
                    )
            ).execute()
            if (response.isSuccessful) {
                // A 2xx reply is assumed to carry a body.
                val body = response.body()!!
                onStatusUpdate(c, body)
                val displayType = body.displayType
                if (needInit && displayType != null) {
                    val isOled = displayType == DisplayType.OLED
                    initPrefs.edit().putInt("oled", if (isOled) 1 else 0).apply()
                }
            } else Logger.info(TAG, "response is failed")
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
        }


        return response?.body()
    }

    private fun onStatusUpdate(context: Context, response: ReferralStatusResponse) {
        // On a missing or nonzero error code nothing is stored or reported. On success, invites,
        // rides and premiumEndTime must be non-null or the !! throws.
        if (response.errorCode?.toInt() != 0) {
            return
        }
        // All writes collect in one editor that is applied only at the end. If a !! or an
        // analytics call throws first, none of them is saved.
        val editor: SharedPreferences.Editor = PremiumPrefs.getInstance(context).edit()
        val invites = response.invites!!.toInt()
        val rides = response.rides!!.toInt()
        // premiumEndTime is turned from seconds to milliseconds, for example 1000 becomes 1000000.
        // A null sale is stored as Sale.Empty, and the sale is saved as its ordinal, so reordering
        // the Sale enum changes what stored values mean.
        editor
            .putString(PremiumPrefs.KEY_INVITE, response.invite)
            .putLong(PremiumPrefs.KEY_PREMIUM_END, response.premiumEndTime!! * 1000)
            .putLong(PremiumPrefs.KEY_INVITES, invites.toLong())
            .putLong(PremiumPrefs.KEY_RIDES, rides.toLong())
            .putLong(PremiumPrefs.KEY_SALE, (if (response.sale == null || Sale.values().indexOf(response.sale) == -1) Sale.Empty else response.sale)!!.ordinal.toLong())
            .putLong(PremiumPrefs.KEY_UPDATED, DateTime.now().millis)

        // The invite and ride counts always go to the event tracker. The marketing channel is sent
        // and saved only when it is non-blank, so an empty value keeps the earlier one.
        UserProperties().set("Ввели промокод", invites).set("Поехали", rides)
            .apply {
                val marketing = response.marketing
                if (marketing != null && !marketing.isBlank()) {
                    set("Маркетинговый канал", marketing)
                    editor.putString(PremiumPrefs.KEY_MARKETING, marketing)
                }
                EventTracker.getInstance().identify(this)
            }

        // The Yandex Metrica profile gets only the attributes the server sent. It is reported even
        // when none of the three is present.
        val yandexMetricaBuilder = UserProfile.newBuilder()
        response.userRevenue?.also {
            yandexMetricaBuilder.apply(Attribute.customNumber("Доход").withValue(it))
        }
        response.userCurrency?.also {
            yandexMetricaBuilder.apply(Attribute.customString("Валюта").withValue(it))
        }
        response.userSegment?.also {
            yandexMetricaBuilder.apply(Attribute.customString("Сегмент").withValue(it))
        }

        YandexMetrica.reportUserProfile(yandexMetricaBuilder.build())

        editor.apply()

        Logger.info(TAG, "Update status")
    }

    /**
     * Reports the user's first ride time. Each missing input is logged separately; any one of them
     * (blank ids or a dateTime of 0) returns null before any request.
     */
    fun firstRide(c: Context, userId: String, deviceId: String, dateTime: Long): Response? {
        if (userId.isBlank()) {
            Logger.error(TAG, Exception("Empty user id"))
        }
        if (deviceId.isBlank()) {
            Logger.error(TAG, Exception("Empty device id"))
        }
        if (dateTime == 0L) {
            Logger.error(TAG, Exception("Empty dateTime"))
        }
        if (userId.isBlank() || deviceId.isBlank() || dateTime == 0L) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: retrofit2.Response<Response>? = null
        try {
            response = UserApi.USER.firstRide(
                FirstRideRequest(
                    datetime = dateTime,
                    userId = userId,
                    deviceId = deviceId,
                    deviceOs = DeviceOs.Android,
                    appVersion = 2136496L,
                    timeZone = getTimeZone()
                )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.isSuccessful == true) {
            // On HTTP success a RideStats flag is set, even when the body carries a nonzero
            // errorCode.
            RideStats.from(c).edit().putBoolean("fistRideSended", true).apply()
        } else Logger.info(TAG, "response is failed")

        return response?.body()
    }

    /**
     * Sends a new push token. The token is saved to "fcmTokenToSend" before init or the request,
     * so it stays stored if either fails. It is cleared to an empty string only after a 2xx reply.
     */
    fun updatePushToken(c: Context, userId: String, deviceId: String, pushToken: String): Response? {
        if (userId.isBlank()) {
            Logger.error(TAG, Exception("Empty user id"))
        }
        if (deviceId.isBlank()) {
            Logger.error(TAG, Exception("Empty device id"))
        }
        if (pushToken.isBlank()) {
            Logger.error(TAG, Exception("Empty push token"))
        }
        if (userId.isBlank() || deviceId.isBlank() || pushToken.isBlank()) {
            return null
        }
        RideStats.from(c).edit().putString("fcmTokenToSend", pushToken).apply()
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: retrofit2.Response<Response>? = null
        try {
            response = UserApi.USER.updatePushToken(
                UpdatePushTokenRequest(
                    pushToken = pushToken,
                    userId = userId,
                    deviceId = deviceId,
                    deviceOs = DeviceOs.Android,
                    appVersion = 2136496L,
                    timeZone = getTimeZone()
                )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.isSuccessful == true) {
            RideStats.from(c).edit().putString("fcmTokenToSend", "").apply()
        } else Logger.info(TAG, "response is failed")

        return response?.body()
    }

    /**
     * Reports a completed purchase with its signed data. A null description or blank ids or data
     * return null after each problem is logged.
     */
    fun purchase(c: Context, userId: String, deviceId: String, description: PurchaseItem?, from: String?, data: String, signature: String): Response? {
        if (userId.isBlank()) {
            Logger.error(TAG, Exception("Empty user id"))
        }
        if (deviceId.isBlank()) {
            Logger.error(TAG, Exception("Empty device id"))
        }
        if (description == null) {
            Logger.error(TAG, Exception("Empty description"))
        }
        if (data.isBlank()) {
            Logger.error(TAG, Exception("Empty data"))
        }
        if (userId.isBlank() || deviceId.isBlank() || description == null || data.isBlank()) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: retrofit2.Response<Response>? = null
        // If the purchase description has no type, the type is taken from the SalesHolder item with
        // the same sku. Kotlin's first throws NoSuchElementException when no entry matches.
        var type: IabManager.PurchaseType? = description.type()
        if (type == null) {
            Logger.error(TAG, Exception("null type for purchase ${description.name()}"))

            type = SalesHolder.items().first { it.name() == description.name() }.type()
        }

        try {
            // The price from description.price(c) is divided by 1,000,000 in Double, then narrowed
            // to Float. For example, 149000000 becomes 149.0.
            response = UserApi.USER.purchase(
                    PurchaseRequest(
                            purchaseType = when (type!!) {
                                IabManager.PurchaseType.Purchase -> Purchase.Lifetime
                                IabManager.PurchaseType.MonthSubscription -> Purchase.MonthSubscription
                                IabManager.PurchaseType.YearSubscription -> Purchase.YearSubscription
                                // A consumable purchase throws IllegalStateException. It is not an
                                // IOException, so it escapes the catch below to the caller.
                                IabManager.PurchaseType.ConsumablePurchase -> error("try to convert purchase type ${description.type()!!.name}")
                            },
                            sessionId = EventTracker.getInstance().sessionId(),
                            price = (description.price(c).toDouble() / 1_000_000).toFloat(),
                            currency = description.currency(c),
                            sale = SalesHolder.sale(c),
                            name = description.name(),
                            data = data,
                            userId = userId,
                            deviceId = deviceId,
                            deviceOs = DeviceOs.Android,
                            appVersion = 2136496L,
                            timeZone = getTimeZone(),
                            eventFrom = from,
                            signature = signature,
                            advertisingId = advertisingId(c)
                    )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        // A non-2xx reply is only logged; body() is then null.
        if (response?.isSuccessful != true) Logger.info(TAG, "response is failed")

        return response?.body()
    }

    /**
     * Sends the fines the user already knows, grouped by document. Ids are checked with isEmpty,
     * so whitespace-only ids are let through, unlike the earlier methods.
     */
    fun setFines(c: Context, userId: String, deviceId: String, finesByDocs: Array<FinesByDoc>): Response? {
        if (userId.isEmpty()) {
            Logger.error(TAG, Exception("Empty user id"))
        }
        if (deviceId.isEmpty()) {
            Logger.error(TAG, Exception("Empty device id"))
        }
        if (userId.isEmpty() || deviceId.isEmpty()) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: retrofit2.Response<Response>? = null
        try {
            // Each document becomes one JSON object, and car_number is left out when plate is
            // null. For example, FinesByDoc("123", null, listOf("a","b")) gives
            // [{"doc_id":"123","fines":["a","b"]}], and an empty array sends "[]".
            val docsArray = JsonArray()
            for (doc in finesByDocs) {
                docsArray.add(JsonObject().also {
                    it.addProperty("doc_id", doc.number)
                    doc.plate?.also {plate ->
                        it.addProperty("car_number", plate)
                    }
                    it.add("fines", JsonArray().also { fines ->
                        for (uin in doc.finesUin) {
                            fines.add(uin)
                        }
                    })
                })
            }
            // The whole array is sent as a single string field, not as nested JSON.
            val docsString = docsArray.toString()
            response = UserApi.FINES.setFines(
                    SetKnownFinesRequest(
                            userId = userId,
                            deviceId = deviceId,
                            finesByDocs = docsString,
                            timeZone = getTimeZone(),
                            appVersion = 2136496L,
                            deviceOs = DeviceOs.Android
                    )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.isSuccessful != true) Logger.info(TAG, "response is failed")

        return response?.body()
    }

    /**
     * Registers a document with the server. Only the ids are validated; number, name and carNumber
     * are sent as given.
     */
    fun setDocument(c: Context, userId: String, deviceId: String, number: String, name: String, carNumber: String): Response? {
        if (userId.isEmpty()) {
            Logger.error(TAG, Exception("Empty user id"))
        }
        if (deviceId.isEmpty()) {
            Logger.error(TAG, Exception("Empty device id"))
        }
        if (userId.isEmpty() || deviceId.isEmpty()) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: retrofit2.Response<Response>? = null
        try {
            response = UserApi.FINES.setDocument(
                    SetDocumentRequest(
                            userId = userId,
                            deviceId = deviceId,
                            number = number,
                            carNumber = carNumber,
                            name = name,
                            timeZone = getTimeZone(),
                            appVersion = 2136496L,
                            deviceOs = DeviceOs.Android
                    )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.isSuccessful != true) Logger.info(TAG, "response is failed")

        return response?.body()
    }

    /**
     * Removes a document by number and car number. The id checks and the null-on-failure rules
     * match setDocument.
     */
    fun removeDocument(c: Context, userId: String, deviceId: String, number: String, carNumber: String): Response? {
        if (userId.isEmpty()) {
            Logger.error(TAG, Exception("Empty user id"))
        }
        if (deviceId.isEmpty()) {
            Logger.error(TAG, Exception("Empty device id"))
        }
        if (userId.isEmpty() || deviceId.isEmpty()) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: retrofit2.Response<Response>? = null
        try {
            response = UserApi.FINES.removeDocument(
                    RemoveDocumentRequest(
                            userId = userId,
                            deviceId = deviceId,
                            number = number,
                            carNumber = carNumber,
                            timeZone = getTimeZone(),
                            appVersion = 2136496L,
                            deviceOs = DeviceOs.Android
                    )
            ).execute()
        } catch (e: IOException) {
            Logger.log(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.isSuccessful != true) Logger.info(TAG, "response is failed")

        return response?.body()
    }

    /** [init] off the main thread, for the account's coroutines. */
    suspend fun initSuspend(c: Context, userId: String, deviceId: String): InitResponse? =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { init(c, userId, deviceId) }

    /**
     * Hashes the Android id with a fixed suffix appended. If hashing fails with either exception,
     * the literal "undefined" is returned; it is not blank, so init accepts it.
     */
    fun getDeviceId(c: Context): String {
        val deviceId = try {
            DeviceIdProvider.hash(DeviceIdProvider.androidId(c) + "kbtf67")
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(TAG, "UnsupportedEncodingException", e)
            "undefined"
        } catch (e: UnsupportedEncodingException) {
            Logger.error(TAG, "UnsupportedEncodingException", e)
            "undefined"
        }
        Logger.info(TAG, "Device id = $deviceId")
        return deviceId
    }

    /**
     * One document's entry for setFines. plate may be null, and finesUin lists the fine
     * identifiers added to that document's "fines" array.
     */
    data class FinesByDoc(
        val number: String,
        val plate: String?,
        val finesUin: List<String>
    )
}

private fun PurchaseType.toUser(): Purchase? = when (this) {
    PurchaseType.Subscription -> TODO()
    PurchaseType.InApp -> TODO()
    else -> null
}
