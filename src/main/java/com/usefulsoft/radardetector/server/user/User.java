/*
 * Wraps the user-account server calls as blocking static methods: each checks its inputs, builds a
 * request, signs it and runs it synchronously with execute(). Every request method except init
 * first calls checkInit, which skips the network when a promo code is already stored in
 * PremiumPrefs and otherwise runs init, whose success stores that promo code. Each request is
 * filled, serialized with its token set to "", and then given the checksum that getToken computes
 * over that JSON. Status replies are written to PremiumPrefs by onStatusUpdate, while display
 * type, push token and first-ride state live in PreferenceStore.
 */
package main.java.com.usefulsoft.radardetector.server.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.firebase.iid.FirebaseInstanceId;
import com.smartdriver.antiradar.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.server.mobile.MobilePoints;

import o.ActivateRequest;
import o.ApiResponse;
import o.BuildFlavor;
import o.FirstRideRequest;
import o.HashUtils;
import o.InitRequest;
import o.InitResponse;
import o.JsonArr;
import o.JsonObj;
import common.Logger;
import o.Metrics;
import o.PackageInfoProvider;
import common.PreferenceStore;
import o.Product2;
import o.PremiumPrefs;
import o.ProductType;
import o.PurchaseRequest;
import o.RemoveDocumentRequest;
import o.RetrofitResponse;
import common.ServiceLocator;
import o.SetDocumentRequest;
import o.SetFinesRequest;
import o.StatusRequest;
import o.StringUtils;
import o.Tracker2;
import o.UpdatePushTokenRequest;
import o.UserResponse;
import o.BillingUtils;
import o.Clock;
import o.EventParams;

/**
 * Holds no instance state: every method is static and keeps its results only in the preference
 * stores, so the order of calls matters through what those stores already contain.
 */
@SuppressWarnings("unused")
public class User {
    public static final String TAG = "User";

    public static final int MEDIUM_SALE_FRIENDS = 3;
    public static final int BIG_SALE_FRIENDS = 5;

    /**
     * Registers the user and device with the server and returns its InitResponse; a local response
     * with error code 2 or 3 for empty ids, and null when the HTTP call fails or throws
     * IOException.
     */
    public static InitResponse init(Context context, String userId, String deviceId) {
        InitResponse response = new InitResponse();
        // Error codes 2 (user id) and 3 (device id) are produced locally, before any network
        // access, and activate and status use the same codes.
        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
            response.setErrorCode(2L);
            return response;
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
            response.setErrorCode(3L);
            return response;
        }

        Resources resources = context.getResources();
        // Lower-casing with Locale.ENGLISH keeps the country code independent of the device
        // locale, for example the Turkish dotless i rule.
        String country = resources.getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
        GenerationFix.PurchaseType purchaseType = getPurchaseType(context);
        String language = resources.getConfiguration().locale.getISO3Language();
        // The SDK may not have a token yet; an empty string is sent instead of null.
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        if (null == pushToken) {
            pushToken = "";
        }

        try {
            InitRequest request = new InitRequest();
            request.setUserId(userId);
            request.setUserCountry(country);
            request.setUserLanguage(language);
            request.setUserPurchase(purchaseType.name());
            request.setDeviceId(deviceId);
            request.setDeviceModel(android.os.Build.MODEL);
            request.setDeviceManufacturer(android.os.Build.MANUFACTURER);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setDeviceOsVersion((long) android.os.Build.VERSION.SDK_INT);
            request.setDeviceTablet(resources.getBoolean(R.bool.isTablet));
            request.setAppVersion(2127462L);
            request.setPushToken(pushToken);
            // The token must be empty while the JSON is produced, because getToken checksums
            // exactly that JSON and the token cannot be part of its own input.
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);

            Logger.warn(TAG, "json = " + json);

            // The app variation below is set after this token is computed, so it is outside the
            // JSON the token covers; moving it above this line would change the token value.
            request.setToken(getToken(json));
            try {
                // getVariation can throw InvalidParameterException; that is caught and only
                // logged, and the request is sent without a variation.
                BuildFlavor.Variation variation = BuildFlavor.getVariation(context);
                if (variation != BuildFlavor.Variation.Default && variation != BuildFlavor.Variation.OutOfTest) {
                    request.setAppVariation("\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430_" + variation.name());
                }
            } catch (InvalidParameterException e) {
                Logger.debug(TAG, "No AB test to put in user init request");
            }
            // execute() blocks the calling thread until the response arrives or an IOException is
            // thrown.
            RetrofitResponse<InitResponse> apiResponse = UserApi.API.init(request).execute();
            // HTTP success still carries a server error code in the body; a non-zero code is only
            // logged and the body is returned unchanged.
            if (apiResponse.isSuccessful()) {
                InitResponse initResponse = apiResponse.body();
                if (initResponse.getErrorCode() != 0) {
                    //noinspection ConstantConditions
                    Logger.warn(TAG, String.format(Locale.ENGLISH, "Init error %1$d: %2$s", initResponse.getErrorCode(), initResponse.getErrorMessage()));
                } else if (initResponse.getErrorCode() == 0) {
                    // Storing the promo code is what makes later checkInit calls return at once
                    // without contacting the server.
                    String promoCode = initResponse.getPromoCode();
                    PremiumPrefs premiumPrefs = PremiumPrefs.get(context);

                    Tracker2 tracker = Metrics.getTracker();
                    EventParams params = new EventParams();
                    params.putString("\u041f\u0440\u043e\u043c\u043e\u043a\u043e\u0434", promoCode);
                    tracker.track(params);

                    premiumPrefs.edit()
                            .putString(PremiumPrefs.KEY_PROMO_CODE, promoCode)
                            .apply();

                    Logger.debug(TAG, "Init user with promo code " + promoCode);

                    String displayTypeName = initResponse.getDisplayType();
                    if (!StringUtils.isEmpty(displayTypeName)) {
                        // valueOf throws IllegalArgumentException for a name that is not a
                        // DisplayType constant, and only IOException is caught here, so that
                        // exception reaches the caller.
                        GenerationFix.DisplayType displayType = GenerationFix.DisplayType.valueOf(displayTypeName);
                        // The flag is stored as an int: 1 for OLED and 0 for every other display
                        // type.
                        boolean oled = displayType == GenerationFix.DisplayType.OLED;
                        PreferenceStore.of(context).edit()
                                .putInt(PreferenceStore.KEY_OLED, oled ? 1 : 0)
                                .apply();
                        Logger.debug(TAG, "oled = " + oled);
                    }

                }
                // Returned for both the error and the success branch, so callers must check
                // getErrorCode themselves.
                return initResponse;
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());
        }
        // Null means the call produced no body: either the HTTP status was unsuccessful or an
        // IOException occurred.
        return null;
    }

    /**
     * Returns a local success response with error code 0 when a promo code is stored, and
     * otherwise runs the full init; callers treat null as a transport failure and a non-zero code
     * as a reason to stop.
     */
    public static InitResponse checkInit(Context context, String userId, String deviceId) {
        String promoCode = PremiumPrefs.get(context).getPromoCode();
        if (!StringUtils.isEmpty(promoCode)) {
            InitResponse initResponse = new InitResponse();
            initResponse.setErrorCode(0L);
            return initResponse;
        }
        return init(context, userId, deviceId);
    }

    /**
     * Sends an activation for the given promo code after ensuring init, records analytics on
     * success and stores the returned status; returns null on transport failure.
     */
    public static UserResponse activate(Context context, String userId, String deviceId, String promoCode, GenerationFix.Activation activationType, boolean hasRide, String providerName, String dialogSubType) {

        UserResponse userResponse = new UserResponse();
        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
            userResponse.setErrorCode(2L);
            return userResponse;
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
            userResponse.setErrorCode(3L);
            return userResponse;
        }
        // Error 150 is set locally with a localized message, unlike codes 2 and 3 which carry no
        // message.
        if (StringUtils.isEmpty(promoCode)) {
            Logger.error(TAG, "Empty promo code id");
            userResponse.setErrorCode(150L);
            userResponse.setErrorMessage(context.getString(R.string.userInitError));
            return userResponse;
        }

        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        // The init failure is copied into a new UserResponse so the caller sees one response type
        // whichever step failed.
        if (initResponse.getErrorCode() != 0) {
            UserResponse errorResponse = new UserResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        GenerationFix.PurchaseType purchaseType = getPurchaseType(context);

        try {
            ActivateRequest request = new ActivateRequest();
            request.setUserId(userId);
            request.setUserPurchase(purchaseType.name());
            request.setDeviceId(deviceId);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setAppVersion(2127462L);
            request.setInvitePromoCode(promoCode);
            // The enum constant's name is sent as the status string, so renaming an Activation
            // constant changes what the server receives.
            request.setStatus(activationType.name());
            request.setHaveRide(hasRide);
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);
            request.setToken(getToken(json));
            RetrofitResponse<UserResponse> apiResponse = UserApi.API.activate(request).execute();
            if (apiResponse.isSuccessful()) {
                userResponse = apiResponse.body();
                Long errorCode = userResponse.getErrorCode();
                if (errorCode != 0) { //noinspection ConstantConditions
                    Logger.warn(TAG, String.format(Locale.ENGLISH, "Activate error %d: %s", errorCode, userResponse.getErrorMessage()));
                } else {
                    // Analytics are recorded only when the server reports error code 0.
                    AnalyticsHelper.a(context, userId, deviceId, promoCode, activationType, hasRide, providerName, dialogSubType);
                }
                // Called for every successful HTTP body; onStatusUpdate itself returns early when
                // the error code is non-zero.
                onStatusUpdate(context, userResponse);
                return userResponse;
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;
    }

    /**
     * Computes the request token: URL-encodes the JSON, appends a fixed suffix, takes the CRC32 of
     * its UTF-8 bytes and returns it as eight upper-case hex digits.
     */
    public static String getToken(String js) {
        String result;
        try {
            String encodedString = URLEncoder.encode(js, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("%5Cu00", "%");
            // The suffix is appended after encoding, so it is never URL-encoded itself.
            byte[] json = (encodedString + "API_SECRET_PLACEHOLDER").getBytes("UTF-8");
            CRC32 crc32 = new CRC32();
            crc32.update(json, 0, json.length);
            StringBuilder token = new StringBuilder(Long.toHexString(crc32.getValue()));
            // Pads on the left to a fixed width: a CRC value of 0xABCDEF gives "abcdef", then
            // "00abcdef", and finally "00ABCDEF" after upper-casing.
            while (token.length() < 8) {
                token.insert(0, "0");
            }
            result = token.toString().toUpperCase(Locale.ENGLISH);
        } catch (UnsupportedEncodingException e) {
            Logger.exception(TAG, "get token failed", e);
            result = "get token failed:" + e.getMessage();
        }
        return result;
    }

    /**
     * Asks the server for the user's current status, stores it through onStatusUpdate and, when
     * needed, saves the reported display type; returns null on transport failure.
     */
    public static UserResponse status(Context context, String userId, String deviceId, String promoCode) {

        UserResponse userResponse = new UserResponse();
        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
            userResponse.setErrorCode(2L);
            return userResponse;
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
            userResponse.setErrorCode(3L);
            return userResponse;
        }
        // Error 153 is this method's local code for a missing promo code, distinct from the 150
        // used by activate.
        if (StringUtils.isEmpty(promoCode)) {
            Logger.error(TAG, "Empty promo code id");
            userResponse.setErrorCode(153L);
            userResponse.setErrorMessage(context.getString(R.string.userInitError));
            return userResponse;
        }

        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        if (initResponse.getErrorCode() != 0) {
            UserResponse errorResponse = new UserResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        Resources resources = context.getResources();
        String country = resources.getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
        GenerationFix.PurchaseType purchaseType = getPurchaseType(context);
        String language = resources.getConfiguration().locale.getISO3Language();

        try {
            StatusRequest request = new StatusRequest();
            request.setUserId(userId);
            request.setUserCountry(country);
            request.setUserLanguage(language);
            request.setUserPurchase(purchaseType.name());
            request.setDeviceId(deviceId);
            request.setDeviceModel(android.os.Build.MODEL);
            request.setDeviceManufacturer(android.os.Build.MANUFACTURER);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setDeviceOsVersion((long) android.os.Build.VERSION.SDK_INT);
            request.setDeviceTablet(resources.getBoolean(R.bool.isTablet));
            request.setAppVersion(2127462L);
            request.setPromoCode(promoCode);
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);

            request.setToken(getToken(json));

            PreferenceStore preferenceStore = PreferenceStore.of(context);
            // True exactly when getDisplayTypeSet() returns null; in that case the server is asked
            // for the display type and its answer is stored after the reply.
            boolean displayTypeIsSet = preferenceStore.getDisplayTypeSet() == null;
            // needDisplayType is set after the token was computed, so it is not part of the
            // checksummed JSON.
            if (displayTypeIsSet) {
                request.setNeedDisplayType(true);
            }

            RetrofitResponse<UserResponse> apiResponse = UserApi.API.status(request).execute();
            if (apiResponse.isSuccessful()) {
                userResponse = apiResponse.body();
                // Status fields are stored before the display type is handled; onStatusUpdate
                // skips storage on a non-zero error code.
                onStatusUpdate(context, userResponse);

                String displayTypeName = userResponse.getDisplayType();
                // The type is written only when this request asked for it and the reply names one;
                // an unknown name makes valueOf throw IllegalArgumentException.
                if (displayTypeIsSet && !StringUtils.isEmpty(displayTypeName)) {
                    GenerationFix.DisplayType displayType = GenerationFix.DisplayType.valueOf(displayTypeName);
                    boolean oled = displayType == GenerationFix.DisplayType.OLED;
                    preferenceStore.edit()
                            .putInt(PreferenceStore.KEY_OLED, oled ? 1 : 0)
                            .apply();
                }

                return userResponse;
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;
    }

    /**
     * Copies a successful status reply into PremiumPrefs in one apply() and sends invite and ride
     * counts to the metrics tracker; does nothing when the error code is non-zero.
     */
    public static void onStatusUpdate(Context context, UserResponse userResponse) {
        if (userResponse.getErrorCode().intValue() != 0) return;

        SharedPreferences.Editor preferences = PremiumPrefs.get(context).edit();

        // The server sends seconds and the stored value is milliseconds: 1700000000 becomes
        // 1700000000000.
        long premiumEndTime = userResponse.getPremiumEndTime() * 1000L;
        int invites = userResponse.getInvites().intValue();
        int rides = userResponse.getRides().intValue();
        // valueOf throws IllegalArgumentException when the sale name is not a Sale constant,
        // before anything is written.
        GenerationFix.Sale sale = GenerationFix.Sale.valueOf(userResponse.getSale());

        // The sale is stored by ordinal, so reordering the Sale constants would change the meaning
        // of already stored values.
        preferences.putString(PremiumPrefs.KEY_INVITE, userResponse.getInvite())
                .putLong(PremiumPrefs.KEY_PREMIUM_END, premiumEndTime)
                .putLong(PremiumPrefs.KEY_INVITES, invites)
                .putLong(PremiumPrefs.KEY_RIDES, rides)
                .putLong(PremiumPrefs.KEY_SALE, sale.ordinal())
                .putLong(PremiumPrefs.KEY_UPDATED, Clock.get().millis())
                .apply();

        Tracker2 tracker = Metrics.getTracker();
        EventParams params = new EventParams();
        params.putNumber("\u0412\u0432\u0435\u043b\u0438 \u043f\u0440\u043e\u043c\u043e\u043a\u043e\u0434", invites);
        params.putNumber("\u041f\u043e\u0435\u0445\u0430\u043b\u0438", rides);
        tracker.track(params);

        Logger.debug(TAG, "Update status");
    }

    /**
     * Returns the highest purchase held, checked in the order Lifetime, Year, Month, then Free; a
     * user holding both Lifetime and Month is reported as Lifetime.
     */
    public static GenerationFix.PurchaseType getPurchaseType(Context context) {
        GenerationFix.PurchaseType purchaseType;
        if (ServiceLocator.getInstance().isPurchased(context, ProductType.Lifetime, MobilePoints.needVerification(context))) {
            purchaseType = GenerationFix.PurchaseType.Lifetime;
        } else if (ServiceLocator.getInstance().isPurchased(context, ProductType.Year, MobilePoints.needVerification(context))) {
            purchaseType = GenerationFix.PurchaseType.YearSubscription;
        } else if (ServiceLocator.getInstance().isPurchased(context, ProductType.Month, MobilePoints.needVerification(context))) {
            purchaseType = GenerationFix.PurchaseType.MonthSubscription;
        } else {
            purchaseType = GenerationFix.PurchaseType.Free;
        }
        return purchaseType;
    }

    /**
     * Reports a completed purchase to the server after ensuring init; returns null for missing
     * inputs or transport failure, or the server's ApiResponse.
     */
    public static ApiResponse purchase(Context context, String userId, String deviceId, Product2 details, String data, String signature) {

        // Each missing input is logged on its own so one call can report several problems before
        // the combined check returns null.
        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
        }
        if (details == null) {
            Logger.error(TAG, "Empty description");
        }
        if (StringUtils.isEmpty(data)) {
            Logger.error(TAG, "Empty data");
        }

        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceId) || details == null || StringUtils.isEmpty(data)) {
            return null;
        }

        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        if (initResponse.getErrorCode() != 0) {
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        try {
            PurchaseRequest request = new PurchaseRequest();
            request.setUserId(userId);
            request.setDeviceId(deviceId);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setAppVersion(2127462L);
            request.setCurrency(details.getCurrency(context));
            request.setData(data);
            // The sale type is read from billing state at send time, not taken from the product
            // details.
            request.setSale(BillingUtils.getSaleType(context).name());
            request.setName(details.getName());
            // Dividing by the double 1E6 gives a fractional price: 149000000 becomes 149.0 and
            // 99990000 becomes 99.99.
            request.setPrice(details.getPrice(context).longValue() / 1E6);
            // The signature is not checked for emptiness and is sent as given.
            request.setSignature(signature);
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);
            request.setToken(getToken(json));
            RetrofitResponse<ApiResponse> apiResponse = UserApi.API.purchase(request).execute();
            if (apiResponse.isSuccessful()) {
                return apiResponse.body();
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;
    }

    /**
     * Asks the server to remove a document entry; returns null for empty ids or transport failure,
     * otherwise the server's ApiResponse or the init error.
     */
    public static ApiResponse removeDocument(Context context, String userId, String deviceId, String docId, String plateNumber) {

        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
        }

        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceId)) {
            return null;
        }

        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        if (initResponse.getErrorCode() != 0) {
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        try {
            RemoveDocumentRequest request = new RemoveDocumentRequest();
            request.setUserId(userId);
            request.setDeviceId(deviceId);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setAppVersion(2127462L);
            // docId is sent as the number field and plateNumber as carNumber; neither is checked
            // for emptiness.
            request.setNumber(docId);
            request.setCarNumber(plateNumber);
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);
            request.setToken(getToken(json));
            RetrofitResponse<ApiResponse> apiResponse = UserApi.API.removeDocument(request).execute();
            if (apiResponse.isSuccessful()) {
                return apiResponse.body();
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;
    }

    /**
     * Registers a document on the server with the same checks and init step as removeDocument;
     * returns null for empty ids or transport failure.
     */
    public static ApiResponse setDocument(Context context, String userId, String deviceId, String docId, String docType, String plateNumber) {

        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
        }

        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceId)) {
            return null;
        }

        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        if (initResponse.getErrorCode() != 0) {
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        try {
            SetDocumentRequest request = new SetDocumentRequest();
            request.setUserId(userId);
            request.setDeviceId(deviceId);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setAppVersion(2127462L);
            // docId goes into the number field and docType into name, so the same field names mean
            // different things than in PurchaseRequest.
            request.setNumber(docId);
            request.setName(docType);
            request.setCarNumber(plateNumber);
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);
            request.setToken(getToken(json));
            RetrofitResponse<ApiResponse> apiResponse = UserApi.API.setDocument(request).execute();
            if (apiResponse.isSuccessful()) {
                return apiResponse.body();
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;

    }

    /**
     * Sends the known fines list to the server through the setKnownFines endpoint after ensuring
     * init; returns null for empty ids or transport failure.
     */
    public static ApiResponse setFines(Context context, String userId, String deviceId) {

        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
        }

        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceId)) {
            return null;
        }

        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        if (initResponse.getErrorCode() != 0) {
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        try {
            // The payload is a fixed array holding one object with doc_id "1389ABCDEF23" and fines
            // ["a", "b", "d"]; no caller input affects it.
            JsonObj finesByDoc = new JsonObj();
            finesByDoc.addProperty("doc_id", "1389ABCDEF23");
            JsonArr finesArr = new JsonArr();
            finesArr.addString("a");
            finesArr.addString("b");
            finesArr.addString("d");
            finesByDoc.add("fines", finesArr);
            JsonArr finesByDocs = new JsonArr();
            finesByDocs.add(finesByDoc);

            SetFinesRequest request = new SetFinesRequest();
            request.setUserId(userId);
            request.setDeviceId(deviceId);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setAppVersion(2127462L);
            // The array is passed as a JSON string, so Gson serializes it as a quoted string field
            // inside the request, not as nested JSON.
            request.setFinesByDocs(finesByDocs.toString());
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);
            request.setToken(getToken(json));
            RetrofitResponse<ApiResponse> apiResponse = UserApi.API.setKnownFines(request).execute();
            if (apiResponse.isSuccessful()) {
                return apiResponse.body();
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;
    }

    /**
     * Sends a new push token to the server after ensuring init; returns null for missing input or
     * transport failure, otherwise the server's ApiResponse or the init error.
     */
    public static ApiResponse updatePushToken(Context context, String userId, String deviceId, String token) {
        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
        }
        if (StringUtils.isEmpty(token)) {
            Logger.error(TAG, "Empty push token");
        }

        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(token)) {
            return null;
        }

        // The token is saved before any network step, so it remains stored whenever init or the
        // request fails.
        PreferenceStore.of(context).edit().putString(PreferenceStore.KEY_PUSH_TOKEN, token).apply();
        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        if (initResponse.getErrorCode() != 0) {
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        try {
            UpdatePushTokenRequest request = new UpdatePushTokenRequest();
            request.setUserId(userId);
            request.setDeviceId(deviceId);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setAppVersion(2127462L);
            request.setPushToken(token);
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);
            request.setToken(getToken(json));
            RetrofitResponse<ApiResponse> apiResponse = UserApi.API.updatePushToken(request).execute();
            if (apiResponse.isSuccessful()) {
                // The stored token is cleared only after a successful HTTP response, whatever
                // error code the body carries.
                PreferenceStore.of(context).edit().putString(PreferenceStore.KEY_PUSH_TOKEN, "").apply();
                return apiResponse.body();
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;
    }

    /**
     * Derives the device id by hashing the package identifier plus a fixed suffix; returns
     * "undefined" when hashing throws.
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        try {
            deviceId = HashUtils.hash(PackageInfoProvider.getIdentifier(context) + "kbtf67");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Logger.exception(TAG, "UnsupportedEncodingException", e);
            deviceId = "undefined";
        }
        Logger.debug(TAG, "Device id = " + deviceId);
        return deviceId;
    }

    /**
     * Returns the default zone's offset from UTC in seconds at the current Clock time, including
     * daylight saving: UTC+3 gives 10800000 ms, so 10800.
     */
    public static long getTimeZone() {
        return TimeZone.getDefault().getOffset(Clock.get().millis()) / 1000;
    }

    /**
     * Reports the time of the first ride to the server after ensuring init; returns null for
     * missing input or transport failure.
     */
    public static ApiResponse firstRide(Context context, String userId, String deviceId, long dateTime) {
        if (StringUtils.isEmpty(userId)) {
            Logger.error(TAG, "Empty user id");
        }
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "Empty device id");
        }
        // Zero is treated as a missing time; any other value, including a negative one, is sent.
        if (dateTime == 0) {
            Logger.error(TAG, "Empty dateTime");
        }

        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceId) || dateTime == 0) {
            return null;
        }

        InitResponse initResponse = checkInit(context, userId, deviceId);
        if (initResponse == null) {
            return null;
        }
        if (initResponse.getErrorCode() != 0) {
            ApiResponse errorResponse = new ApiResponse();
            errorResponse.setErrorCode(initResponse.getErrorCode());
            errorResponse.setErrorMessage(initResponse.getErrorMessage());
            return errorResponse;
        }

        try {
            FirstRideRequest request = new FirstRideRequest();
            request.setUserId(userId);
            request.setDeviceId(deviceId);
            request.setDeviceOs(GenerationFix.OSType.Android.name());
            request.setAppVersion(2127462L);
            request.setDatetime(dateTime);
            request.setToken("");
            request.setTimeZone(getTimeZone());
            String json = UserApi.getGson().toJson(request);
            request.setToken(getToken(json));
            RetrofitResponse<ApiResponse> apiResponse = UserApi.API.firstRide(request).execute();
            if (apiResponse.isSuccessful()) {
                // The first-ride flag is set on any successful HTTP response, even when the body
                // carries a non-zero error code.
                PreferenceStore.of(context).edit()
                        .putBoolean(PreferenceStore.KEY_FIRST_RIDE, true)
                        .apply();
                return apiResponse.body();
            } else {
                Logger.debug(TAG, "response is failed");
            }
        } catch (IOException e) {
            Logger.warn(TAG, "Request failed: " + e.getMessage());

        }
        return null;
    }
}
