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

import o.a92
import o.d73
import o.gy2
import o.k20
import o.m02
import o.mv0
import o.p6
import o.p81
import o.pu2
import o.qb1
import o.sd2
import o.v63
import o.wl2

import org.joda.time.DateTime

import ru.fenromex.analytics.purchases.data.PurchaseType

import ru.fenromex.analytics.billing.IabManager
import ru.fenromex.analytics.billing.b

/**
 * Every public call except init and getDeviceId first runs checkInit. A null result means no
 * usable answer came back, and an init error code is passed on inside the caller's own response
 * type.
 */
object User {
    private const val TAG = "User"
    const val MEDIUM_SALE_FRIENDS = 3
    const val BIG_SALE_FRIENDS = 5

    /**
     * Returns null while AppsFlyer tracking is stopped, so requests then carry no advertising id.
     */
    private fun advertisingId(c: Context) =
        if (!AppsFlyerLib.getInstance().isTrackingStopped) d73.b.b(c).c() else null

    // A stored promo code means the user has already been initialized on the server
    private fun checkInit(c: Context, userId: String, deviceId: String): InitResponse? {
        // No request is made here. Callers only look at errorCode, so returning 0 lets them go on.
        return if (!pu2.r(a92.b.m(c).u()))
            InitResponse(errorCode = 0L)
        else init(c, userId, deviceId)
    }

    /**
     * Order matters: the first owned tier wins, Lifetime over Year over Month, and anything else
     * counts as Free.
     */
    private fun getPurchaseType(c: Context) = when {
            wl2.a.d().j(c, Purchases.Lifetime, MobilePoints.needVerification(c)) -> Purchase.Lifetime
            wl2.a.d().j(c, Purchases.Year, MobilePoints.needVerification(c)) -> Purchase.YearSubscription
            wl2.a.d().j(c, Purchases.Month, MobilePoints.needVerification(c)) -> Purchase.MonthSubscription
            else -> Purchase.Free
    }

    /**
     * getOffset takes an instant, so daylight saving at that instant is included. For example, an
     * offset of 10 800 000 ms is sent as 10800 seconds.
     */
    private fun getTimeZone() = TimeZone.getDefault().getOffset(DateTime.R().c()) / 1000L

    fun init(c: Context, userId: String, deviceId: String): InitResponse? {
        qb1.a.e(TAG, "init")

        // Codes 2 and 3 are returned without any request, so callers can tell which id was
        // missing.
        if (pu2.r(userId)) {
            qb1.a.b(TAG, Exception("Empty user id"))
            return InitResponse(errorCode = 2)
        }
        if (pu2.r(deviceId)) {
            qb1.a.b(TAG, Exception("Empty device id"))
            return InitResponse(errorCode = 3)
        }

        var response: sd2<InitResponse>? = null
        val locale = v63.a.P(c)
        val country = locale.country.lowercase(Locale.ENGLISH)
        val language = locale.isO3Language
        val fcm = FirebaseInstanceId.getInstance().token ?: ""
        // Both AppsFlyer-related ids are sent as null while tracking is stopped.
        val appsid = if (!AppsFlyerLib.getInstance().isTrackingStopped) {
           AppsFlyerLib.getInstance().getAppsFlyerUID(c)
        } else null
        val advId = if (!AppsFlyerLib.getInstance().isTrackingStopped) {
            d73.b.b(c).c()
        } else null
        try {
            response = UserApi.USER.init(
                    InitRequest(
                            purchase = getPurchaseType(c),
                            fcm = fcm,
                            country = country,
                            language = language,
                            ver = 2136496L,
                            os = DeviceOs.Android,
                            osVer = Build.VERSION.SDK_INT.toLong(),
                            isTablet = c.resources.getBoolean(R.bool.isTablet),
                            tz = getTimeZone(),
                            device = Build.MODEL,
                            deviceId = deviceId,
                            deviceBrand = Build.MANUFACTURER,
                            userId = userId,
                            appsFlyerId = appsid,
                            advId = advId
                    )
            ).execute()
        } catch (e: IOException) {
            // A network failure returns null rather than an error-coded response.
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() == true) {
            response.a()!!.also {
                // Nothing is stored on an error code, so the promo code stays as it was and the
                // body is still returned.
                if (it.errorCode != 0L) {
                    qb1.a.e(TAG, "Init error ${it.errorCode}: ${it.errorMessage}")
                } else if (it.errorCode == 0L) {
                    val promoCode = it.promoCode
                    val promo = a92.b.m(c)
                    p6.a().A(
                            mv0()
                                    .h("Промокод", promoCode)
                    )
                    // The promo code is persisted only after a zero error code.
                    promo.m().putString(a92.b.i(), promoCode).apply()
                    qb1.a.g(TAG, "Init user with promo code $promoCode")

                    // A missing displayType leaves the stored "oled" flag unchanged. OLED is
                    // stored as 1 and any other type as 0.
                    it.displayType?.also {
                        val isOled = it == DisplayType.OLED
                        d73.b.b(c).B().putInt("oled",
                            if (isOled) 1
                            else 0
                        ).apply()
                        qb1.a.g(TAG, "oled = $isOled")
                    }
                }
            }
        } else qb1.a.g(TAG, "response is failed")

        return response?.a()
    }

    fun activate(c: Context, userId: String, deviceId: String, promoCode: String, status: ReferralActivateRequest.Status, haveRide: Boolean, `when`: String, from: String): ReferralStatusResponse? {
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return ReferralStatusResponse(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }
        var response: sd2<ReferralStatusResponse>? = null
        // This check runs after checkInit, so an empty promo code can still trigger an init
        // request first.
        if (pu2.r(promoCode)) {
            qb1.a.b(TAG, Exception("Empty promo code id"))
            return ReferralStatusResponse(errorCode = 150L, errorMessage = c.getString(R.string.userInitError))
        }

        try {
            response = UserApi.REFERRAL.referralActivate(
                    ReferralActivateRequest(
                            purchase = getPurchaseType(c),
                            referralCode = promoCode,
                            status = status,
                            haveRide = haveRide,
                            userId = userId,
                            deviceId = deviceId,
                            os = DeviceOs.Android,
                            ver = 2136496L,
                            tz = getTimeZone()
                    )
            ).execute()
        } catch (e: IOException) {
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() == true) {
            response.a()!!.also {
                if (it.errorCode == 0L) {
                    // Analytics are sent only for a zero error code. onStatusUpdate runs in both
                    // cases but returns at once on errors.
                    AnalyticsHelper.a.g3(c, userId, deviceId, promoCode, status, haveRide, `when`, from)
                } else {
                    qb1.a.e(TAG, "Activate error ${it.errorCode}: ${it.errorMessage}")
                }
                onStatusUpdate(c, it)
            }
        } else {
            qb1.a.g(TAG, "response is failed: code ${response?.b()}")
            // Here an unsuccessful response gives null rather than a body.
            return null
        }

        return response.a()
    }

    fun status(c: Context, userId: String, deviceId: String): ReferralStatusResponse? {
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return ReferralStatusResponse(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }
        var response: sd2<ReferralStatusResponse>? = null
        val promoCode = a92.b.m(c).u()
        if (pu2.r(promoCode)) {
            qb1.a.b(TAG, Exception("Empty promo code id"))
            // 153 is a local code, distinct from 150 in activate.
            return ReferralStatusResponse(errorCode = 153L, errorMessage = c.getString(R.string.userInitError))
        }
        val locale = v63.a.P(c)
        val country = locale.country.lowercase(Locale.ENGLISH)
        val language = locale.isO3Language
        try {
            val initPrefs = d73.b.b(c)
            // needInit is read before the request, and the OLED flag is written from a status
            // reply only when it holds, so later status calls never change that flag.
            val needInit = initPrefs.m0() == null
            response = UserApi.REFERRAL.referralStatus(
                    ReferralStatusRequest(
                            purchase = getPurchaseType(c),
                            referralCode = promoCode,
                            country = country,
                            language = language,
                            ver = 2136496L,
                            os = DeviceOs.Android,
                            osVer = Build.VERSION.SDK_INT.toLong(),
                            isTablet = c.resources.getBoolean(R.bool.isTablet),
                            tz = getTimeZone(),
                            device = Build.MODEL,
                            deviceId = deviceId,
                            deviceBrand = Build.MANUFACTURER,
                            userId = userId,
                            firstInit = needInit,
                            appsFlyerId = "",
                            advId = advertisingId(c)
                    )
            ).execute()
            if (response.d()) {
                val body = response.a()!!
                onStatusUpdate(c, body)
                val displayType = body.displayType
                if (needInit && displayType != null) {
                    val isOled = displayType == DisplayType.OLED
                    initPrefs.B().putInt("oled", if (isOled) 1 else 0).apply()
                }
            } else qb1.a.g(TAG, "response is failed")
        } catch (e: IOException) {
            // No early return here. If execute threw, response is still null and the method
            // returns null.
            qb1.a.e(TAG, "Request failed: ${e.message}")
        }


        return response?.a()
    }

    private fun onStatusUpdate(context: Context, response: ReferralStatusResponse) {
        // On a nonzero error code nothing is stored or reported. On success, invites, rides and
        // premiumEndTime must be non-null or the !! throws.
        if (response.errorCode!!.toInt() != 0) {
            return
        }
        val editor: SharedPreferences.Editor = a92.b.m(context).m()
        val invites = response.invites!!.toInt()
        val rides = response.rides!!.toInt()
        editor
            .putString(a92.b.e(), response.invite)
            .putLong(a92.b.a(), response.premiumEndTime!! * 1000)
            .putLong(a92.b.b(), invites.toLong())
            .putLong(a92.b.j(), rides.toLong())
            .putLong(a92.b.k(), (if (response.sale == null || Sale.values().indexOf(response.sale) == -1) Sale.Empty else response.sale)!!.ordinal.toLong())
            .putLong(a92.b.h(), DateTime.R().c())

        mv0().f("Ввели промокод", invites).f("Поехали", rides)
            .apply {
                val marketing = response.marketing
                // A null or blank marketing channel is neither reported nor stored, so any earlier
                // stored value is kept.
                if (marketing != null && !pu2.r(marketing)) {
                    h("Маркетинговый канал", marketing)
                    editor.putString(a92.b.c(), marketing)
                }
                p6.a().A(this)
            }

        // Only the attributes present in the reply are set, but the profile is reported even when
        // none are.
        val yandexMetricaBuilder = UserProfile.newBuilder()
        response.userRevenue?.also {
            yandexMetricaBuilder.apply(Attribute.customNumber("Доход").withValue(it.toFloat()))
        }
        response.userCurrency?.also {
            yandexMetricaBuilder.apply(Attribute.customString("Валюта").withValue(it))
        }
        response.userSegment?.also {
            yandexMetricaBuilder.apply(Attribute.customString("Сегмент").withValue(it))
        }

        YandexMetrica.reportUserProfile(yandexMetricaBuilder.build())

        // All keys from this reply are applied together, only after the analytics calls above.
        editor.apply()

        qb1.a.g(TAG, "Update status")
    }

    /**
     * Each missing value is logged separately before the single bail-out, so every problem shows
     * in the log. A dateTime of 0 counts as missing.
     */
    fun firstRide(c: Context, userId: String, deviceId: String, dateTime: Long): Response? {
        if (pu2.r(userId)) {
            qb1.a.b(TAG, Exception("Empty user id"))
        }
        if (pu2.r(deviceId)) {
            qb1.a.b(TAG, Exception("Empty device id"))
        }
        if (dateTime == 0L) {
            qb1.a.b(TAG, Exception("Empty dateTime"))
        }
        if (pu2.r(userId) || pu2.r(deviceId) || dateTime == 0L) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: sd2<Response>? = null
        try {
            response = UserApi.USER.firstRide(
                FirstRideRequest(
                    dateTime = dateTime,
                    userId = userId,
                    deviceId = deviceId,
                    os = DeviceOs.Android,
                    ver = 2136496L,
                    tz = getTimeZone()
                )
            ).execute()
        } catch (e: IOException) {
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() == true) {
            // Preference keys match by exact string, so this spelling must be kept wherever the
            // flag is read.
            d73.b.b(c).B().putBoolean("fistRideSended", true).apply()
        } else qb1.a.g(TAG, "response is failed")

        return response?.a()
    }

    fun updatePushToken(c: Context, userId: String, deviceId: String, pushToken: String): Response? {
        if (pu2.r(userId)) {
            qb1.a.b(TAG, Exception("Empty user id"))
        }
        if (pu2.r(deviceId)) {
            qb1.a.b(TAG, Exception("Empty device id"))
        }
        if (pu2.r(pushToken)) {
            qb1.a.b(TAG, Exception("Empty push token"))
        }
        if (pu2.r(userId) || pu2.r(deviceId) || pu2.r(pushToken)) {
            return null
        }
        // The token is saved as pending before init and the request. Any early return or failure
        // leaves it stored, and only a successful response clears it to an empty string below.
        d73.b.b(c).B().putString("fcmTokenToSend", pushToken).apply()
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: sd2<Response>? = null
        try {
            response = UserApi.USER.updatePushToken(
                UpdatePushTokenRequest(
                    pushToken = pushToken,
                    userId = userId,
                    deviceId = deviceId,
                    os = DeviceOs.Android,
                    ver = 2136496L,
                    tz = getTimeZone()
                )
            ).execute()
        } catch (e: IOException) {
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() == true) {
            d73.b.b(c).B().putString("fcmTokenToSend", "").apply()
        } else qb1.a.g(TAG, "response is failed")

        return response?.a()
    }

    fun purchase(c: Context, userId: String, deviceId: String, description: b?, from: String?, data: String, signature: String): Response? {
        if (pu2.r(userId)) {
            qb1.a.b(TAG, Exception("Empty user id"))
        }
        if (pu2.r(deviceId)) {
            qb1.a.b(TAG, Exception("Empty device id"))
        }
        if (description == null) {
            qb1.a.b(TAG, Exception("Empty description"))
        }
        if (pu2.r(data)) {
            qb1.a.b(TAG, Exception("Empty data"))
        }
        if (pu2.r(userId) || pu2.r(deviceId) || description == null || pu2.r(data)) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: sd2<Response>? = null
        // If the purchase description has no type, the type is taken from the p81.a.j() entry with
        // the same sku. Kotlin's first throws NoSuchElementException when no entry matches.
        var type: IabManager.PurchaseType? = description.h()
        if (type == null) {
            qb1.a.b(TAG, Exception("null type for purchase ${description.c()}"))

            type = p81.a.j().first { it.c() == description.c() }.h()
        }

        try {
            response = UserApi.USER.purchase(
                    PurchaseRequest(
                            purchase = when (type!!) {
                                IabManager.PurchaseType.Purchase -> Purchase.Lifetime
                                IabManager.PurchaseType.MonthSubscription -> Purchase.MonthSubscription
                                IabManager.PurchaseType.YearSubscription -> Purchase.YearSubscription
                                // Consumables have no server purchase type. error() throws
                                // IllegalStateException, which the IOException handler below does
                                // not catch.
                                IabManager.PurchaseType.ConsumablePurchase -> error("try to convert purchase type ${description.h().name}")
                            },
                            abTest = p6.a().y(),
                            price = (description.e(c).toDouble() / 1_000_000).toFloat(),
                            currency = description.d(c),
                            source = p81.a.k(c),
                            sku = description.c(),
                            value = data,
                            userId = userId,
                            deviceId = deviceId,
                            os = DeviceOs.Android,
                            ver = 2136496L,
                            tz = getTimeZone(),
                            from = from,
                            androidSign = signature,
                            advId = advertisingId(c)
                    )
            ).execute()
        } catch (e: IOException) {
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() != true) qb1.a.g(TAG, "response is failed")

        return response?.a()
    }

    fun setFines(c: Context, userId: String, deviceId: String, finesByDocs: Array<FinesByDoc>): Response? {
        if (gy2.b(userId)) {
            qb1.a.b(TAG, Exception("Empty user id"))
        }
        if (gy2.b(deviceId)) {
            qb1.a.b(TAG, Exception("Empty device id"))
        }
        if (gy2.b(userId) || gy2.b(deviceId)) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: sd2<Response>? = null
        try {
            // Builds a JSON array such as
            // [{"doc_id":"77AB","car_number":"A123BC","fines":["1","2"]}]. "car_number" is left
            // out when plate is null, an empty finesUin gives "fines":[], and the server receives
            // the whole array as a single string.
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
            val docsString = docsArray.toString()
            response = UserApi.FINES.setFines(
                    SetKnownFinesRequest(
                            userId = userId,
                            deviceId = deviceId,
                            providerDocs = docsString,
                            tz = getTimeZone(),
                            ver = 2136496L,
                            os = DeviceOs.Android
                    )
            ).execute()
        } catch (e: IOException) {
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() != true) qb1.a.g(TAG, "response is failed")

        return response?.a()
    }

    fun setDocument(c: Context, userId: String, deviceId: String, number: String, name: String, carNumber: String): Response? {
        if (gy2.b(userId)) {
            qb1.a.b(TAG, Exception("Empty user id"))
        }
        if (gy2.b(deviceId)) {
            qb1.a.b(TAG, Exception("Empty device id"))
        }
        if (gy2.b(userId) || gy2.b(deviceId)) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: sd2<Response>? = null
        try {
            response = UserApi.FINES.setDocument(
                    SetDocumentRequest(
                            userId = userId,
                            deviceId = deviceId,
                            documentNumber = number,
                            carNumber = carNumber,
                            region = name,
                            tz = getTimeZone(),
                            ver = 2136496L,
                            os = DeviceOs.Android
                    )
            ).execute()
        } catch (e: IOException) {
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() != true) qb1.a.g(TAG, "response is failed")

        return response?.a()
    }

    fun removeDocument(c: Context, userId: String, deviceId: String, number: String, carNumber: String): Response? {
        if (gy2.b(userId)) {
            qb1.a.b(TAG, Exception("Empty user id"))
        }
        if (gy2.b(deviceId)) {
            qb1.a.b(TAG, Exception("Empty device id"))
        }
        if (gy2.b(userId) || gy2.b(deviceId)) {
            return null
        }
        val initResponse = checkInit(c, userId, deviceId) ?: return null
        if (initResponse.errorCode != 0L) {
            return Response(errorCode = initResponse.errorCode, errorMessage = initResponse.errorMessage)
        }

        var response: sd2<Response>? = null
        try {
            response = UserApi.FINES.removeDocument(
                    RemoveDocumentRequest(
                            userId = userId,
                            deviceId = deviceId,
                            documentNumber = number,
                            carNumber = carNumber,
                            tz = getTimeZone(),
                            ver = 2136496L,
                            os = DeviceOs.Android
                    )
            ).execute()
        } catch (e: IOException) {
            qb1.a.e(TAG, "Request failed: ${e.message}")
            return null
        }
        if (response?.d() != true) qb1.a.g(TAG, "response is failed")

        return response?.a()
    }

    fun getDeviceId(c: Context): String {
        // Both exception paths fall back to the literal "undefined", so every device that hits
        // them reports the same id.
        val deviceId = try {
            m02.a(k20.a(c) + "kbtf67")
        } catch (e: NoSuchAlgorithmException) {
            qb1.a.c(TAG, "UnsupportedEncodingException", e)
            "undefined"
        } catch (e: UnsupportedEncodingException) {
            qb1.a.c(TAG, "UnsupportedEncodingException", e)
            "undefined"
        }
        qb1.a.g(TAG, "Device id = $deviceId")
        return deviceId
    }

    /**
     * plate may be null, and the "car_number" field is then left out of the fines JSON.
     */
    data class FinesByDoc(
        val number: String,
        val plate: String?,
        val finesUin: List<String>
    )
}

/**
 * Any type other than Subscription or InApp maps to null.
 */
private fun PurchaseType.toUser(): Purchase? = when (this) {
    PurchaseType.Subscription -> TODO()
    PurchaseType.InApp -> TODO()
    else -> null
}
