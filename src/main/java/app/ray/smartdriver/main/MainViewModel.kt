package app.ray.smartdriver.main

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import common.Market
import common.RideStats
import org.joda.time.DateTime

class MainViewModel : ViewModel() {
    /** Whether the device has a network connection; null until the first check. */
    val connected = MutableLiveData<Boolean>()

    /** The stars put in the main screen's rating panel; 0 until the user puts some. */
    private val rating = mutableFloatStateOf(0f)

    fun ratingState(): State<Float> = rating

    /**
     * Keeps the user's rating ("rate", which the statistics screen reads too) and reports it, as
     * the statistics screen's rating bar does.
     */
    fun rate(rating: Float, from: String) {
        this.rating.floatValue = rating
        val context: Context = DetectorApplication.instance
        val stars = rating.toInt()
        AppSettings.get(context).edit().putInt("rate", stars).apply()
        val rides = RideStats.get(context)
        val now = DateTime.now()
        AnalyticsHelper.trackRate(stars, from, rides.rideCount(), now.millis - rides.startTime,
            StatisticsPrefs.get(context), Market.getMarket(context), now.hourOfDay)
    }

    /** The e-mail is confirmed once the account is signed in with the code mailed to it. */
    fun isEmailConfirmed(): Boolean = AppSettings.accountService().isLoggedIn()
}
