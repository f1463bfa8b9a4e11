package app.ray.smartdriver.general

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.preference.PreferenceManager
import app.ray.smartdriver.camera.recorder.RecorderSettings
import app.ray.smartdriver.tracking.gui.BackgroundUi
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.user.backend.models.Sale
import app.ray.smartdriver.account.Account
import app.ray.smartdriver.account.repository.AccountPrefs
import common.AccountApi
import common.FeatureStatus
import common.UserSession
import common.ProductStore
import common.PurchasesHistory
import common.Premium
import common.ServiceLocator
import ru.fenromex.analytics.purchases.IBillingInternal
import common.Voices
import core.BooleanPreference
import core.IntPreference
import core.StringPreference
import o.PremiumPrefs
import o.SoundSettings
import o.UiConfig
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The program's main settings, kept in the default SharedPreferences under the keys the settings
 * screens write ("soundVolume", "soundOnCall", "duckMusic", "noA2dp", "soundRadioInterrupt",
 * "units", "rate", "email", "installReferrerSent", "recordVideo"). The companion holds the
 * app-wide helpers the program reaches through this name.
 */
class AppSettings(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    /** The rating the user gave the app; 0 while there is none. */
    fun getRate(): Int = prefs.getInt("rate", 0)

    fun getVolume(): Int = prefs.getInt(KEY_VOLUME, DEFAULT_VOLUME)

    fun warningVolume(): IntPreference = IntPreference(prefs, KEY_VOLUME, DEFAULT_VOLUME)

    /** Whether the video recorder records during a ride ("recordVideo"). */
    fun recordingEnabled(): BooleanPreference =
        BooleanPreference(prefs, RecorderSettings.KEY_RECORD_VIDEO, RecorderSettings.DEFAULT_RECORD_VIDEO)

    fun videoRecorderEnabled(): BooleanPreference = recordingEnabled()

    /** Whether warnings sound during a phone call. */
    fun isSoundOnCall(): Boolean = prefs.getBoolean(KEY_SOUND_ON_CALL, true)

    /** Whether music is ducked, not paused, while a warning sounds. */
    fun isDuck(): Boolean = prefs.getBoolean(KEY_DUCK, true)

    /** Whether warnings interrupt music played over Bluetooth. */
    fun isInterruptMusic(): Boolean = prefs.getBoolean(KEY_INTERRUPT_MUSIC, true)

    /** Whether the phone's sound goes the same way as media (no A2DP override). */
    fun isSameAsMedia(): Boolean = prefs.getBoolean(KEY_SAME_AS_MEDIA, false)

    fun email(): StringPreference = StringPreference(prefs, "email")

    fun getInstallReferrer(): String = prefs.getString("installReferrer", "") ?: ""

    fun isInstallReferrerSent(): Boolean = prefs.getBoolean("installReferrerSent", false)

    /** Whether the user went through the onboarding ("onboardingCompleted"). */
    fun isOnboardingCompleted(): Boolean = prefs.getBoolean("onboardingCompleted", false)

    /** The user's promo code: the signed-in account's ("accountPromoCode") before the device user's ("promoCode"). */
    fun getPromoCode(): String =
        prefs.getString("accountPromoCode", null)?.ifEmpty { null } ?: prefs.getString("promoCode", null) ?: ""

    /** Keeps the account's promo code (forAccount) or the device user's, and shows the resulting code in the session. */
    fun savePromoCode(code: String, forAccount: Boolean) {
        prefs.edit().putString(if (forAccount) "accountPromoCode" else "promoCode", code).apply()
        getPromoCode().ifEmpty { null }?.let { userSession().setPromoCode(it) }
    }

    /** The background overlays (BackgroundUi) that are told, in turn, of what the ride does. */
    class UiListeners {
        private val listeners = CopyOnWriteArrayList<BackgroundUi>()

        fun register(listener: BackgroundUi) {
            listeners.addIfAbsent(listener)
        }

        fun unregister(listener: BackgroundUi) {
            listeners.remove(listener)
        }

        fun forEach(action: (BackgroundUi) -> Unit) = listeners.forEach(action)
    }

    companion object {
        const val KEY_VOLUME = "soundVolume"
        const val KEY_SOUND_ON_CALL = "soundOnCall"
        const val KEY_DUCK = "duckMusic"
        const val KEY_INTERRUPT_MUSIC = "soundRadioInterrupt"
        const val KEY_SAME_AS_MEDIA = "noA2dp"

        internal const val DEFAULT_VOLUME = 100

        @JvmStatic
        fun getInstance(context: Context): AppSettings = AppSettings(context)

        @JvmStatic
        fun get(context: Context): AppSettings = AppSettings(context)

        /** Whether a network with internet is up (with wifiOnly, a Wi-Fi one). */
        @JvmStatic
        fun isNetworkAvailable(context: Context, wifiOnly: Boolean): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager?
                ?: return false
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            return if (wifiOnly) capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)
            else capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        /** The settings of the running application. */
        @JvmStatic
        fun prefs(): AppSettings = AppSettings(DetectorApplication.instance)

        @JvmStatic
        fun getUiStateHolder(): UiConfig = UiConfig.current()

        /** The warning voice settings. */
        @JvmStatic
        fun voiceSettings(): Voices = Voices.getCurrent()

        /** The video recorder's settings of the running application. */
        @JvmStatic
        fun recorder(): RecorderSettings = RecorderSettings(DetectorApplication.instance)

        /** Whether warnings of this point type are on, as the point types screen sets them. */
        @JvmStatic
        fun isPointTypeEnabled(context: Context, type: PointType): Boolean =
            AppHelper.isPointTypeEnabled(context, type)

        /** The warning sound output settings of the running application. */
        @JvmStatic
        fun soundSettings(): SoundSettings = SoundSettings(DetectorApplication.instance)

        /** The locale the interface is shown in. */
        @JvmStatic
        fun getCurrentLocale(context: Context): Locale = context.resources.configuration.locales[0]

        @JvmStatic
        fun getLocale(context: Context): Locale = getCurrentLocale(context)

        @JvmStatic
        fun isTablet(context: Context): Boolean =
            context.resources.configuration.smallestScreenWidthDp >= 600

        @JvmStatic
        fun isPortrait(context: Context): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        /** Kilometres unless the user picked miles ("units" 0 is kilometres, 1 miles). */
        @JvmStatic
        fun isMetric(context: Context): Boolean = getInstance(context).prefs.getInt("units", 0) == 0

        /** Whether the user is in Russia, by the country of the device locale. */
        @JvmStatic
        fun isRussianMarket(context: Context): Boolean = RegionManager.get(context).code() == "ru"

        @JvmStatic
        fun isForeignMarket(context: Context): Boolean = !isRussianMarket(context)

        /** Whether the active network goes over the mobile network. */
        @JvmStatic
        fun hasMobileInternet(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }

        /** The paid features available to the user; null until the licence state is known. */
        @JvmStatic
        var featureStatus: FeatureStatus? = null

        /** The premium state (common.Premium). */
        @JvmStatic
        fun premiumManager(): Premium.Manager = Premium.manager()

        /** Whether the user has premium. */
        @JvmStatic
        fun isPremium(context: Context): Boolean = Premium.manager().isPremium(context)

        /** The purchases module: the store's purchases and the purchase server. */
        @JvmStatic
        fun getBillingClient(): IBillingInternal = ServiceLocator.billing().billing

        private var accountService: Account? = null

        /** The account: e-mail sign-in with a code, sign-out and the account's state; one per process. */
        @JvmStatic
        @Synchronized
        fun accountService(): AccountApi =
            accountService ?: Account(DetectorApplication.instance).also { accountService = it }

        @JvmStatic
        fun account(): AccountApi = accountService()

        /**
         * The signed-in account's e-mail; null while signed out (the account's creation time is
         * kept only while signed in). The background overlays show for it only.
         */
        @JvmStatic
        val signed: String?
            get() = AccountPrefs.get(DetectorApplication.instance).takeIf { it.creationDate != 0L }?.email

        /** The running ride's background overlays; the interface's state changes reach them. */
        @JvmStatic
        val uiListeners = UiListeners()

        /** The signed-in user's session: the promo code the screens show. */
        @JvmStatic
        fun userSession(): UserSession = UserSession

        /** The documents the signed-in account keeps. */
        @JvmStatic
        fun profile(): UserSession = UserSession

        /** The purchases module's client, which follows the signed-in user. */
        @JvmStatic
        fun apiClient(): IBillingInternal? = getBillingClient()

        /** What the premium product's purchases give. */
        @JvmStatic
        fun purchases(): PurchasesHistory = PurchasesHistory

        /** The premium product's purchases. */
        @JvmStatic
        fun billing(): ProductStore = ProductStore.instance

        /** Whether ads are off for the user. */
        @JvmStatic
        fun hasNoAds(context: Context): Boolean = Premium.manager().hasNoAds(context)

        /**
         * The discount in percent of the Sale that the last referral status reply stored
         * (PremiumPrefs): Medium 50, Super 90, Empty (or none stored) 0.
         */
        @JvmStatic
        fun getDiscountPercent(context: Context): Int =
            when (Sale.entries.getOrElse(PremiumPrefs.getInstance(context).sale.toInt()) { Sale.Empty }) {
                Sale.Empty -> 0
                Sale.Medium -> 50
                Sale.Super -> 90
            }

        /**
         * Minutes left of the discount offered after unsubscribing: until the time kept under
         * "unsubscribeDiscountEnd" (which a purchase clears), 0 when there is none.
         */
        @JvmStatic
        fun getDiscountAfterUnsubscribe(context: Context): Long {
            val end = PreferenceManager.getDefaultSharedPreferences(context).getLong("unsubscribeDiscountEnd", 0)
            return maxOf(0L, end - System.currentTimeMillis()) / 60_000
        }
    }
}
