package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.ray.smartdriver.statistic.StatisticsPeriod

/**
 * What the app keeps about itself between updates and launches: whether the "what is new" dialog
 * was shown, the developer switches, the Bluetooth devices the user was already asked about, the
 * statistics period shown and the downloaded discount logo. The default SharedPreferences, like
 * [AppPreferences].
 */
class UpdateInfo(context: Context) {
    @Suppress("DEPRECATION")
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun editor(): SharedPreferences.Editor = prefs.edit()

    /** Whether the onboarding was passed: starts then go from the welcome screen straight to the main one. */
    fun isOnboardingPassed(): Boolean = prefs.getBoolean(KEY_ONBOARDING_PASSED, false)

    /** Whether the "what is new" dialog was shown (see [whatIsNewKey]). */
    fun isWhatIsNewShown(): Boolean = prefs.getBoolean(KEY_WHAT_IS_NEW_SHOWN, false)

    /** The developer switch: the "what is new" dialog shows two pages. */
    fun isWhatIsNewTwoPages(): Boolean = prefs.getBoolean(KEY_WHAT_IS_NEW_TWO_PAGES, false)

    /** The developer switch: the background shows the view distance indicator. */
    fun isViewDistanceIndicator(): Boolean = prefs.getBoolean(KEY_VIEW_DISTANCE_INDICATOR, false)

    /** Whether the user was already offered quick launch for the Bluetooth device [address]. */
    fun isBluetoothDeviceAsked(address: String): Boolean =
        prefs.getStringSet(KEY_BLUETOOTH_DEVICES_ASKED, emptySet())!!.contains(address)

    /** Remembers that the user was offered quick launch for the Bluetooth device [address]. */
    fun setBluetoothDeviceAsked(address: String) {
        val asked = HashSet(prefs.getStringSet(KEY_BLUETOOTH_DEVICES_ASKED, emptySet())!!)
        asked.add(address)
        prefs.edit().putStringSet(KEY_BLUETOOTH_DEVICES_ASKED, asked).apply()
    }

    /** The period the statistics show, chosen on the account screen; all rides until one is chosen. */
    fun statisticsPeriod(): StatisticsPeriod =
        StatisticsPeriod.fromOrd(prefs.getInt(KEY_STATISTICS_PERIOD, StatisticsPeriod.All.ord))

    /** The developer location source: "GPS", or the path of a GPS track played instead. */
    fun locationSource(): String = prefs.getString(KEY_LOCATION_SOURCE, GPS) ?: GPS

    /**
     * The premium subscription's status as last stored under "subscriptionStatus" (the account
     * screen reports it to analytics); "" while none is stored: no code of the program stores one.
     */
    val status: String
        get() = prefs.getString(KEY_SUBSCRIPTION_STATUS, "") ?: ""

    /**
     * When the premium the server grants (VIP) ends, in milliseconds, as stored under "vipEndTime";
     * 0 while none is stored: no code of the program stores one.
     */
    fun vipEndTime(): Long = prefs.getLong(KEY_VIP_END_TIME, 0L)

    /** Where the discount screen's logo was downloaded to; "" while there is none. */
    fun discountLogoPath(): String = prefs.getString(KEY_DISCOUNT_LOGO, "") ?: ""

    companion object {
        const val KEY_WHAT_IS_NEW_SHOWN = "whatIsNewShown"
        /** Set by the onboarding's end (OnboardingNavigator.next); AppSettings and RideStats read it too. */
        const val KEY_ONBOARDING_PASSED = "onboardingCompleted"
        const val KEY_WHAT_IS_NEW_TWO_PAGES = "devWhatIsNewTwoPages"
        const val KEY_VIEW_DISTANCE_INDICATOR = "devBackgroundViewDistanceIndicator"
        const val KEY_BLUETOOTH_DEVICES_ASKED = "bluetoothDevicesAsked"
        const val KEY_STATISTICS_PERIOD = "showStatisticsPeriod"
        const val KEY_DISCOUNT_LOGO = "discountLogoDownloaded"
        const val KEY_LOCATION_SOURCE = "locationSource"
        const val KEY_SUBSCRIPTION_STATUS = "subscriptionStatus"
        const val KEY_VIP_END_TIME = "vipEndTime"
        const val GPS = "GPS"

        /**
         * The flag that the "what is new" dialog was shown: the main screen shows the dialog while
         * it is not set, and sets it.
         */
        @JvmStatic
        fun whatIsNewKey(): String = KEY_WHAT_IS_NEW_SHOWN

        @JvmStatic
        fun get(context: Context): UpdateInfo = UpdateInfo(context)

        @JvmStatic
        fun getInstance(context: Context): UpdateInfo = UpdateInfo(context)

        @JvmStatic
        fun from(context: Context): UpdateInfo = UpdateInfo(context)

        @JvmStatic
        fun instance(context: Context): UpdateInfo = UpdateInfo(context)
    }
}
