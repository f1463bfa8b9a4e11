package core

import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.smartdriver.antiradar.R
import common.DialogShareRateToStore
import common.Market
import common.RateInfo
import common.RideStats
import o.AppUtils
import org.joda.time.DateTime

/**
 * Asks for a rating of the app (five stars). The stars are kept ("rate") and reported with the
 * screen that asked, as the main screen's rating panel does; then the top rating is asked for in
 * the store too and a lower one is offered support.
 */
class RateDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val stars = RatingBar(activity).apply {
            numStars = 5
            stepSize = 1f
        }
        val frame = FrameLayout(activity).apply {
            addView(stars, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
        stars.setOnRatingBarChangeListener { _, rating, fromUser -> if (fromUser) rated(rating.toInt()) }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.mainRatingTitle)
            .setView(frame)
            .setNegativeButton(R.string.mainRatingLater, null)
            .create()
    }

    private fun rated(stars: Int) {
        val activity = requireActivity()
        dismiss()
        AppSettings.get(activity).edit().putInt("rate", stars).apply()
        val rides = RideStats.get(activity)
        val now = DateTime.now()
        AnalyticsHelper.trackRate(stars, RateInfo.screen, rides.rideCount(), now.millis - rides.startTime,
            StatisticsPrefs.get(activity), Market.getMarket(activity), now.hourOfDay)
        val support = if (stars == 5) null else Runnable { AppUtils.openSupport(activity) }
        DialogShareRateToStore(support).show(activity.supportFragmentManager, "DialogShareRateToStore")
    }

    companion object {
        /** Where the rating is asked for; the rating's report names it. */
        @JvmStatic
        fun track(from: String) {
            RateInfo.screen = from
        }
    }
}
