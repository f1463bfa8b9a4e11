package common

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ray.smartdriver.general.AppDetector
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.smartdriver.antiradar.R

/** Sharing the statistics: the text of what the app saved, with a link to its store page. */
object ShareHelper {

    /**
     * A chooser for sending the text: the money saved over all rides, on the last ride or on the
     * trip, or, with no economy, the plain invitation; [image] goes along as a picture when given.
     */
    @JvmStatic
    fun createShareIntent(context: Context, image: Uri?, economy: Economy?, allTime: Boolean, trip: Boolean): Intent {
        val link = "https://play.google.com/store/apps/details?id=" + context.packageName
        val text = if (economy == null || economy.isEmpty) {
            context.getString(R.string.statistics_shareApp, link)
        } else {
            val textId = when {
                allTime -> R.string.statistics_shareAllTime
                trip -> R.string.statistics_shareTrip
                else -> R.string.statistics_shareLastRide
            }
            val currency = economy.currency?.currencyCode ?: StatisticsPrefs.DEFAULT_CURRENCY_CODE
            context.getString(textId, economy.amount, AppDetector.currencySymbol(currency), link)
        }
        val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text)
        if (image != null) {
            send.type = "image/*"
            send.putExtra(Intent.EXTRA_STREAM, image)
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            send.type = "text/plain"
        }
        return Intent.createChooser(send, context.getString(R.string.statistics_shareTitle))
    }
}
