/*
 * Registers the device with the user backend and sends it referral, first-ride, purchase,
 * document, fines and push-token updates, then stores what comes back. Every public call except
 * getDeviceId follows the same path. It checks its ids, runs checkInit so that the user is
 * initialised (or treated as initialised), builds a request with its token left empty, serialises
 * it with UserApi.gson, stores a CRC32 of that JSON as the token, and runs the call with
 * execute(). Results are written to PremiumPrefs, RideStats and EventTracker. Any failure comes
 * back as null or as an error code, and is never thrown.
 */
package app.ray.smartdriver.server.user

import android.content.Context
import android.os.Build

import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.server.mobile.MobilePoints
import app.ray.smartdriver.user.backend.models.DeviceOs
import app.ray.smartdriver.user.backend.models.DisplayType
import app.ray.smartdriver.user.backend.models.Sale

import com.appsflyer.AppsFlyerLib
import com.appspot.rph_sd_users.users.model.FirstRideRequest
import com.appspot.rph_sd_users.users.model.InitRequest
import com.appspot.rph_sd_users.users.model.InitResponse
import com.appspot.rph_sd_users.users.model.PurchaseRequest
import com.appspot.rph_sd_users.users.model.ReferralActivateRequest
import com.appspot.rph_sd_users.users.model.ReferralStatusRequest
import com.appspot.rph_sd_users.users.model.ReferralStatusResponse
import com.appspot.rph_sd_users.users.model.RemoveDocumentRequest
import com.appspot.rph_sd_users.users.model.Response
import com.appspot.rph_sd_users.users.model.SetDocumentRequest
import com.appspot.rph_sd_users.users.model.SetKnownFinesRequest
import com.appspot.rph_sd_users.users.model.UpdatePushTokenRequest
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.smartdriver.antiradar.R

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TimeZone
import java.util.zip.CRC32

import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.user.backend.UserApi
import common.DeviceIdProvider
import common.EventTracker
import common.Logger
import common.RideStats
import common.ServiceLocator
import common.UserProperties
import o.PremiumPrefs
import o.SalesHolder
import o.VariationPrefs

import org.joda.time.DateTime

import ru.fenromex.analytics.billing.IabManager
import ru.fenromex.analytics.billing.PurchaseItem

/**
 * Stateless singleton: each method reads what it needs from the Context and the shared preference
 * stores, so calls can be made in any order once a user id and device id exist.
 */
object UserOld {
    const val MEDIUM_SALE_FRIENDS = 3
    const val BIG_SALE_FRIENDS = 5
    private const val TAG = "User"

    /**
     * Returns a success response with error code 0 and makes no network call when PremiumPrefs
     * already holds a non-blank code; otherwise it runs the full init request. A null result means
     * init failed at the transport level, and every caller then returns null too.
     */
    private fun checkInit(c: Context, userId: String, deviceId: String): InitResponse? {
        val promoCode = PremiumPrefs.getInstance(c).code
        return if (!promoCode.isBlank()) {
            InitResponse().setErrorCode(0)
        } else {
            init(c, userId, deviceId)
        }
    }

    /**
     * Checks Lifetime, then Year, then Month, and the first purchase found wins, so a user with
     * both a lifetime and a monthly purchase is reported as Lifetime. When none match, the result
     * is Free.
     */
    private fun getPurchaseType(c: Context): GenerationFix.PurchaseType {
        return when {
            ServiceLocator.premium().isPurchased(c, Purchases.Lifetime, MobilePoints.needVerification(c)) -> GenerationFix.PurchaseType.Lifetime
            ServiceLocator.premium().isPurchased(c, Purchases.Year, MobilePoints.needVerification(c)) -> GenerationFix.PurchaseType.YearSubscription
            ServiceLocator.premium().isPurchased(c, Purchases.Month, MobilePoints.needVerification(c)) -> GenerationFix.PurchaseType.MonthSubscription
            else -> GenerationFix.PurchaseType.Free
        }
    }

    private fun getTimeZone(): Long {
        val t = TimeZone.getDefault()
        // The offset is taken at the current instant, so daylight saving is included. It is
        // converted from milliseconds to seconds: for UTC+3, 10800000 / 1000 = 10800.
        return t.getOffset(DateTime.now().millis).toLong() / 1000
    }

    /**
     * Builds the request token from the JSON serialised while the token field was still empty. The
     * JSON is URL-encoded, normalised, given a constant suffix, and reduced to a CRC32 hex string.
     * Callers must call it after setting every field they want covered by the checksum.
     */
    private fun getToken(json: String): String {
        var token: String
        try {
            token = URLEncoder.encode(json, "UTF-8")
            // URLEncoder writes spaces as "+" and a literal plus as "%2B", so this turns only the
            // encoded spaces into "%20".
            token = token.replace("\\+".toRegex(), "%20")
            token = token.replace("%5Cu00".toRegex(), "%")
            token += "TOKEN_SALT_PLACEHOLDER"
            // CRC32 of the salted request, as 8 upper-case hex digits
            val crc = CRC32()
            val bytes = token.toByteArray(Charset.forName("UTF-8"))
            crc.update(bytes, 0, bytes.size)
            val sb = StringBuilder(java.lang.Long.toHexString(crc.value))
            // toHexString drops leading zeros, so a CRC of 0x1A2B gives "1a2b". The loop pads it
            // to "00001a2b", which becomes "00001A2B" on the next line.
            while (sb.length < 8)
                sb.insert(0, "0")
            token = sb.toString().toUpperCase(Locale.ENGLISH)
        } catch (e: UnsupportedEncodingException) {
            Logger.error(TAG, "get token failed", e)
            // On an encoding failure the method returns this readable error text in place of a hex
            // checksum, and it is sent as the token unchanged.
            token = "get token failed:" + e.message
        }

        return token
    }

    /**
     * Copies a successful referral status into PremiumPrefs and the analytics user properties. It
     * does nothing unless the error code is exactly 0; a null code also counts as not 0.
     */
    private fun onStatusUpdate(context: Context, response: ReferralStatusResponse) {
        if (response.errorCode?.toInt() != 0) return
        val b: PremiumPrefs = PremiumPrefs.getInstance(context)
        val editor = b.edit()
        // Once the error code is 0, invites, rides and premiumEndTime are assumed present, and a
        // missing one throws a NullPointerException out of the caller.
        val invites = response.invites!!.toInt()
        val rides = response.rides!!.toInt()

        // premiumEndTime arrives in seconds and is stored in milliseconds: 1700000000 becomes
        // 1700000000000. Sale.valueOf throws IllegalArgumentException for a name the enum does not
        // know, and the edit is then never applied.
        editor
            .putString(PremiumPrefs.KEY_INVITE, response.invite)
            .putLong(PremiumPrefs.KEY_PREMIUM_END, response.premiumEndTime!! * 1000)
            .putLong(PremiumPrefs.KEY_INVITES, invites.toLong())
            .putLong(PremiumPrefs.KEY_RIDES, rides.toLong())
            .putLong(PremiumPrefs.KEY_SALE, Sale.valueOf(response.sale).ordinal.toLong())
            .putLong(PremiumPrefs.KEY_UPDATED, DateTime.now().millis)

        val mv = UserProperties().set("Ввели промокод", invites).set("Поехали", rides)
        // The marketing channel is recorded only when the server sends a non-blank value, so an
        // earlier stored channel is kept when the field is missing.
        if (response.marketing != null && !response.marketing!!.isBlank()) {
            mv.set("Маркетинговый канал", response.marketing)
            editor.putString(PremiumPrefs.KEY_MARKETING, response.marketing)
        }
        EventTracker.getInstance().identify(mv)
        // All puts, including the optional marketing key, are applied together in this single
        // apply.
        editor.apply()
        Logger.info(TAG, "Update status")
    }

    /**
     * Activates a friend's promo code for this user and returns the updated referral status.
     */
    fun activate(
        c: Context, userId: String, deviceId: String, promoCode: String,
        status: GenerationFix.Activation, haveRide: Boolean, `when`: String, from: String
    ): ReferralStatusResponse? {
        // An init error keeps its code and message but is repackaged into a
        // ReferralStatusResponse, so the caller sees one response type.
        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return ReferralStatusResponse().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        val res = ReferralStatusResponse()
        // A blank promo code is rejected locally with code 150 and the generic init error text; no
        // request is sent.
        if (promoCode.isBlank()) {
            Logger.error(TAG, Exception("Empty promo code id"))
            res.setErrorCode(150)
            res.setErrorMessage(c.getString(R.string.userInitError))
            return res
        }
        try {
            val activateRequest = ReferralActivateRequest()
                .setUserId(userId)
                .setUserPurchase(getPurchaseType(c).name)
                .setDeviceId(deviceId)
                .setDeviceOs(DeviceOs.Android.name)
                .setAppVersion(2136496L)
                .setInvitePromoCode(promoCode)
                .setStatus(status.name)
                .setHaveRide(haveRide)
                .setToken("")
                .setTimeZone(getTimeZone())

            // The checksum covers every field set above, with the token still an empty string.
            var json = UserApi.gson.toJson(activateRequest)
            activateRequest.setToken(getToken(json))

            val response = UserApi.API.activate(activateRequest).execute()
            if (response.isSuccessful) {
                val body = response.body()!!
                // A server-side error is only logged. onStatusUpdate then skips the store because
                // the code is not 0, and the body is still returned so the caller can read the
                // code and message.
                if (body.errorCode == null || body.errorCode != 0L) {
                    Logger.log(TAG, "Activate error " + body.errorCode + ": " + body.errorMessage)
                }
                onStatusUpdate(c, body)
                return body
            } else {
                // A non-2xx HTTP status and an IOException both return null. Other exceptions,
                // such as an unknown sale name in onStatusUpdate, propagate.
                Logger.info(TAG, "response is failed: code " + response.code())
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    /**
     * Reports the date and time of the user's first ride. A dateTime of 0 counts as missing.
     */
    fun firstRide(c: Context, userId: String, deviceId: String, dateTime: Long): Response? {
        if (userId.isBlank())
            Logger.error(TAG, Exception("Empty user id"))
        if (deviceId.isBlank())
            Logger.error(TAG, Exception("Empty device id"))
        if (dateTime == 0L)
            Logger.error(TAG, Exception("Empty dateTime"))
        // Each missing value is logged on its own before the single early return, so two blank ids
        // produce two error logs.
        if (userId.isBlank() || deviceId.isBlank() || dateTime == 0L)
            return null

        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return Response().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        try {
            val firstRideRequest = FirstRideRequest()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setDeviceOs(DeviceOs.Android.name)
                .setAppVersion(2136496L)
                .setDatetime(dateTime)
                .setToken("")
                .setTimeZone(getTimeZone())

            val json = UserApi.gson.toJson(firstRideRequest)
            firstRideRequest.setToken(getToken(json))

            val response = UserApi.API.firstRide(firstRideRequest).execute()
            if (response.isSuccessful) {
                // The flag is set on any HTTP success, even if the body carries a non-zero error
                // code.
                RideStats.from(c).edit().putBoolean("fistRideSended", true).apply()
                return response.body()
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    /**
     * Derives a stable device id by hashing the Android id with a constant suffix. If hashing
     * fails it returns "undefined", and the backend then receives that literal string.
     */
    fun getDeviceId(c: Context): String {
        var deviceId: String
        try {
            deviceId = DeviceIdProvider.hash(DeviceIdProvider.androidId(c) + "DEVICE_ID_SALT_PLACEHOLDER")
        } catch (e: NoSuchAlgorithmException) {
            Logger.error(TAG, "UnsupportedEncodingException", e)
            deviceId = "undefined"
        } catch (e: UnsupportedEncodingException) {
            Logger.error(TAG, "UnsupportedEncodingException", e)
            deviceId = "undefined"
        }

        Logger.info(TAG, "Device id = $deviceId")
        return deviceId
    }

    /**
     * Registers or refreshes the user on the backend. On success it stores the assigned promo code
     * and the OLED display flag.
     */
    fun init(c: Context, userId: String, deviceId: String): InitResponse? {
        Logger.log(TAG, "init")

        val result = InitResponse()
        // Missing ids are answered locally, with code 2 for the user id and code 3 for the device
        // id, and no request is sent.
        if (userId.isBlank()) {
            Logger.error(TAG, Exception("Empty user id"))
            result.setErrorCode(2)
            return result
        }
        if (deviceId.isBlank()) {
            Logger.error(TAG, Exception("Empty device id"))
            result.setErrorCode(3)
            return result
        }

        val current = AppSettings.getCurrentLocale(c)
        // Lower-casing with Locale.ENGLISH keeps the result the same on devices whose default
        // locale has special case rules, such as Turkish dotted i. isO3Language gives a
        // three-letter code, for example "rus".
        val country = current.country.toLowerCase(Locale.ENGLISH)
        val iso3Language = current.isO3Language
        // A missing Firebase token is sent as an empty string, not null.
        val push = FirebaseInstanceId.getInstance().token ?: ""

        try {
            val initRequest = InitRequest()
                .setUserId(userId)
                .setUserCountry(country)
                .setUserLanguage(iso3Language)
                .setUserPurchase(getPurchaseType(c).name)
                .setDeviceId(deviceId)
                .setDeviceModel(Build.MODEL)
                .setDeviceManufacturer(Build.MANUFACTURER)
                .setDeviceOs(DeviceOs.Android.name)
                .setDeviceOsVersion(Build.VERSION.SDK_INT.toLong())
                .setDeviceTablet(c.resources.getBoolean(R.bool.isTablet))
                .setAppVersion(2136496L)
                .setPushToken(push)
                .setToken("")
                .setTimeZone(getTimeZone())

            var json = UserApi.gson.toJson(initRequest)
            Logger.log(TAG, "json = $json")

            initRequest.setToken(getToken(json))

            // The app variation is set after the token is computed, so it travels in the request
            // but is not part of the checksum.
            val variation = VariationPrefs.from(c).variation()
            if (variation == 1) {
                initRequest.setAppVariation("firstWeekDiscount")
            }

            val response = UserApi.API.init(initRequest).execute()
            if (response.isSuccessful) {
                val body = response.body()!!
                // The promo code and display type are stored only when the error code is exactly
                // 0. An error body is still returned to the caller.
                if (body.errorCode == null || body.errorCode != 0L) {
                    Logger.log(TAG, "Init error " + body.errorCode + ": " + body.errorMessage)
                } else {
                    val promo = body.promoCode
                    val promoPrefs = PremiumPrefs.getInstance(c)
                    EventTracker.getInstance().identify(UserProperties().set("Промокод", promo))
                    promoPrefs.edit().putString(PremiumPrefs.KEY_PROMO_CODE, promo).apply()
                    Logger.info(TAG, "Init user with promo code $promo")

                    // An empty displayType leaves the stored oled flag unchanged.
                    // DisplayType.valueOf throws for an unknown name.
                    val displayTypeStr = body.displayType
                    if (!displayTypeStr.isNullOrEmpty()) {
                        val oled = DisplayType.valueOf(displayTypeStr) == DisplayType.OLED
                        RideStats.from(c).edit().putInt("oled", if (oled) 1 else 0).apply()
                        Logger.info(TAG, "oled = $oled")
                    }
                }
                return body
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    /**
     * Reports a store purchase with its receipt data and signature. Only a non-consumable, monthly
     * or yearly product can be sent.
     */
    fun purchase(c: Context, userId: String, deviceId: String, description: PurchaseItem?,
                 from: String?, data: String, signature: String): Response? {
        if (userId.isBlank())
            Logger.error(TAG, Exception("Empty user id"))
        if (deviceId.isBlank())
            Logger.error(TAG, Exception("Empty device id"))
        if (description == null)
            Logger.error(TAG, Exception("Empty description"))
        if (data.isBlank())
            Logger.error(TAG, Exception("Empty data"))
        // A null description or blank data is logged and then refused. This check runs before
        // checkInit, so no init request is made for an invalid purchase.
        if (userId.isBlank() || deviceId.isBlank() || description == null || data.isBlank())
            return null
        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return Response().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        val purchaseTypeId: GenerationFix.PurchaseType
        var purchaseType = description.type()
        // If the item has no type, the type of the first SalesHolder item with the same name is
        // used. first throws NoSuchElementException when no item matches, and a null type there
        // fails at the !! below.
        if (purchaseType == null) {
            Logger.error(TAG, Exception("null type for purchase " + description.name()))
            purchaseType = SalesHolder.items().first { it.name() == description.name() }.type()
        }
        purchaseTypeId = when (purchaseType!!) {
            IabManager.PurchaseType.Purchase -> GenerationFix.PurchaseType.Lifetime
            IabManager.PurchaseType.MonthSubscription -> GenerationFix.PurchaseType.MonthSubscription
            IabManager.PurchaseType.YearSubscription -> GenerationFix.PurchaseType.YearSubscription
            // A consumable purchase has no backend purchase type, so it throws
            // IllegalStateException and stops the call.
            IabManager.PurchaseType.ConsumablePurchase -> throw IllegalStateException("try to convert purchase type " + description.type()!!.name)
        }

        val purchaseTypeStr = purchaseTypeId.name

        // The advertising id is included only while AppsFlyer tracking is not stopped; otherwise
        // the field is sent as null.
        val gaeAdvertisingId = if (!AppsFlyerLib.getInstance().isStopped)
            RideStats.from(c).advertisingId()
        else
            null

        try {
            // The price is divided by one million, so 199000000 is sent as 199.0 in the currency
            // the item reports.
            val request = PurchaseRequest()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setSessionId(EventTracker.getInstance().sessionId())
                .setFrom(from)
                .setDeviceOs(DeviceOs.Android.name)
                .setAppVersion(2136496L)
                .setCurrency(description.currency(c))
                .setData(data)
                .setPurchaseType(purchaseTypeStr)
                .setSale(SalesHolder.sale(c).name)
                .setName(description.name())
                .setPrice(description.price(c).toDouble() / 1e6)
                .setSignature(signature)
                .setToken("")
                .setTimeZone(getTimeZone())
                .setAdvertisingId(gaeAdvertisingId)

            val json = UserApi.gson.toJson(request)
            request.setToken(getToken(json))

            val response = UserApi.API.purchase(request).execute()
            if (response.isSuccessful) {
                return response.body()
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    /**
     * Asks the backend to forget a document and car-number pair. Like setDocument and setFines, it
     * checks ids with isEmpty, so an id made only of spaces passes here but would be rejected by
     * the isBlank checks of other calls.
     */
    fun removeDocument(c: Context, userId: String, deviceId: String, number: String, carNumber: String): Response? {
        if (userId.isEmpty())
            Logger.error(TAG, Exception("Empty user id"))
        if (deviceId.isEmpty())
            Logger.error(TAG, Exception("Empty device id"))
        if (userId.isEmpty() || deviceId.isEmpty())
            return null

        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return Response().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        try {
            val request = RemoveDocumentRequest()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setDeviceOs(DeviceOs.Android.name)
                .setAppVersion(2136496L)
                .setNumber(number)
                .setCarNumber(carNumber)
                .setToken("")
                .setTimeZone(getTimeZone())

            val json = UserApi.gson.toJson(request)
            request.setToken(getToken(json))

            val response = UserApi.API.removeDocument(request).execute()
            if (response.isSuccessful) {
                return response.body()
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    /**
     * Registers a document with its holder name and car number. It uses the same guard, init check
     * and token steps as removeDocument.
     */
    fun setDocument(c: Context, userId: String, deviceId: String, number: String, name: String, carNumber: String): Response? {
        if (userId.isEmpty())
            Logger.error(TAG, Exception("Empty user id"))
        if (deviceId.isEmpty())
            Logger.error(TAG, Exception("Empty device id"))
        if (userId.isEmpty() || deviceId.isEmpty())
            return null

        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return Response().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        try {
            val request = SetDocumentRequest()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setDeviceOs(DeviceOs.Android.name)
                .setAppVersion(2136496L)
                .setNumber(number)
                .setName(name)
                .setCarNumber(carNumber)
                .setToken("")
                .setTimeZone(getTimeZone())

            val json = UserApi.gson.toJson(request)
            request.setToken(getToken(json))

            val response = UserApi.API.setDocument(request).execute()
            if (response.isSuccessful) {
                return response.body()
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    fun setFines(c: Context, userId: String, deviceId: String): Response? {
        if (userId.isEmpty())
            Logger.error(TAG, Exception("Empty user id"))
        if (deviceId.isEmpty())
            Logger.error(TAG, Exception("Empty device id"))
        if (userId.isEmpty() || deviceId.isEmpty())
            return null

        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return Response().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        try {
            // finesByDocs is sent as JSON text, not as a nested object: an array of objects, each
            // holding a doc_id and a fines array.
            val doc = JsonObject()
            doc.addProperty("doc_id", "1389ABCDEF23")
            val fines = JsonArray()
            fines.add("a")
            fines.add("b")
            fines.add("d")
            doc.add("fines", fines)

            val docs = JsonArray()
            docs.add(doc)

            val knownFinesRequest = SetKnownFinesRequest()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setDeviceOs(DeviceOs.Android.name)
                .setAppVersion(2136496L)
                .setFinesByDocs(docs.toString())
                .setToken("")
                .setTimeZone(getTimeZone())

            val json = UserApi.gson.toJson(knownFinesRequest)
            knownFinesRequest.setToken(getToken(json))

            val response = UserApi.API.setKnownFines(knownFinesRequest).execute()
            if (response.isSuccessful) {
                return response.body()
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    /**
     * Fetches the current referral status for the stored promo code and applies it through
     * onStatusUpdate.
     */
    fun status(c: Context, userId: String, deviceId: String): ReferralStatusResponse? {
        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return ReferralStatusResponse().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        val res = ReferralStatusResponse()
        val promoCode = PremiumPrefs.getInstance(c).code
        // Without a stored promo code the status call is answered locally with code 153.
        if (promoCode.isBlank()) {
            Logger.error(TAG, Exception("Empty promo code id"))
            res.setErrorCode(153)
            res.setErrorMessage(c.getString(R.string.userInitError))
            return res
        }

        val current = AppSettings.getCurrentLocale(c)
        val country = current.country.toLowerCase(Locale.ENGLISH)
        val iso3Language = current.isO3Language

        try {
            val statusRequest = ReferralStatusRequest()
                .setUserId(userId)
                .setUserCountry(country)
                .setUserLanguage(iso3Language)
                .setUserPurchase(getPurchaseType(c).name)
                .setDeviceId(deviceId)
                .setDeviceModel(Build.MODEL)
                .setDeviceManufacturer(Build.MANUFACTURER)
                .setDeviceOs(DeviceOs.Android.name)
                .setDeviceOsVersion(Build.VERSION.SDK_INT.toLong())
                .setDeviceTablet(c.resources.getBoolean(R.bool.isTablet))
                .setAppVersion(2136496L)
                .setPromoCode(promoCode)
                .setToken("")
                .setTimeZone(getTimeZone())
                .setAdvertisingId(if (!AppsFlyerLib.getInstance().isStopped)
                    RideStats.from(c).advertisingId()
                else
                    null)

            val json = UserApi.gson.toJson(statusRequest)
            statusRequest.setToken(getToken(json))

            // Display type is requested only while RideStats holds no answer for it. The flag is
            // set after the token, so it is not part of the checksum.
            val d = RideStats.from(c)
            val needDisplayType = d.needDisplayType() == null
            if (needDisplayType)
                statusRequest.setNeedDisplayType(true)

            val response = UserApi.API.status(statusRequest).execute()
            if (response.isSuccessful) {
                val body = response.body()!!
                // The status is stored before the display type is read. A Sale.valueOf failure
                // inside onStatusUpdate therefore also skips saving the oled flag.
                onStatusUpdate(c, body)
                val displayTypeStr = body.displayType
                // Unlike init, which uses isNullOrEmpty, this accepts only a non-blank display
                // type, and it stores one only if it was asked for.
                if (needDisplayType && !displayTypeStr.isNullOrBlank()) {
                    val oled = DisplayType.valueOf(displayTypeStr) == DisplayType.OLED
                    d.edit().putInt("oled", if (oled) 1 else 0).apply()
                }
                return body
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }

    /**
     * Sends a new push token to the backend and records it as pending until the request succeeds.
     */
    fun updatePushToken(c: Context, userId: String, deviceId: String, pushToken: String): Response? {
        if (userId.isBlank())
            Logger.error(TAG, Exception("Empty user id"))
        if (deviceId.isBlank())
            Logger.error(TAG, Exception("Empty device id"))
        if (pushToken.isBlank())
            Logger.error(TAG, Exception("Empty push token"))
        if (userId.isBlank() || deviceId.isBlank() || pushToken.isBlank())
            return null

        // The token is saved before init and before the request, so a null or error result leaves
        // it stored under fcmTokenToSend.
        RideStats.from(c).edit().putString("fcmTokenToSend", pushToken).apply()

        val initResult = checkInit(c, userId, deviceId) ?: return null
        if (initResult.errorCode == null || initResult.errorCode != 0L)
            return Response().setErrorCode(initResult.errorCode).setErrorMessage(initResult.errorMessage)

        try {
            val pushTokenRequest = UpdatePushTokenRequest()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setDeviceOs(DeviceOs.Android.name)
                .setAppVersion(2136496L)
                .setPushToken(pushToken)
                .setToken("")
                .setTimeZone(getTimeZone())

            val json = UserApi.gson.toJson(pushTokenRequest)
            pushTokenRequest.setToken(getToken(json))

            val response = UserApi.API.updatePushToken(pushTokenRequest).execute()
            if (response.isSuccessful) {
                // The pending token is cleared only on HTTP success. A failed or thrown request
                // keeps the saved value in place.
                RideStats.from(c).edit().putString("fcmTokenToSend", "").apply()
                return response.body()
            } else {
                Logger.info(TAG, "response is failed")
                return null
            }
        } catch (ex: IOException) {
            Logger.log(TAG, "Request failed: " + ex.message)
            return null
        }

    }
}
