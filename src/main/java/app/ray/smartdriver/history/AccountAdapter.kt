/*
 * Builds the account screen's scrolling list. It starts with four fixed rows for license status,
 * money-saving statistics, driving time with speed and distance, and referral rewards, then shows
 * ride history as one date row per day followed by that day's rides. setTracks turns a track array
 * into a day-keyed sorted map plus a list of date-row positions, and getItemViewType,
 * onBindViewHolder and getItemCount all read that shared state to map a list position back to a
 * day or a ride. Premium flags are read from billing when the adapter is built and replaced by
 * updatePremium, which rebinds every row. Ride rows load the route picture and video thumbnails in
 * coroutines on the adapter's main-thread scope, and drawTrack paints a route as polylines colored
 * by alert kind.
 */
package app.ray.smartdriver.history

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import app.ray.billing.play.model.ProductStatus
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.database.Storage
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppState
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.PremiumActivity
import app.ray.smartdriver.main.UnitsFormatter
import app.ray.smartdriver.referral.ReferralInfoActivity
import app.ray.smartdriver.statistic.StatisticsPeriod
import app.ray.smartdriver.tracking.statistics.Economy
import app.ray.smartdriver.tracking.statistics.RideReport

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.GoogleMap as TrackMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.smartdriver.antiradar.R

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Currency
import java.util.Locale
import java.util.SortedMap
import kotlin.math.roundToInt

import common.ServiceLocator as AppComponents
import org.joda.time.format.DateTimeFormat
import kotlinx.coroutines.Dispatchers
import common.Logger
import androidx.appcompat.widget.PopupMenu
import app.core.PurchaseFlow
import android.text.TextUtils
import util.SpeedUnits
import app.core.Track
import o.MeasuredPosition as TrackPosition
import app.core.UpdateInfo

import org.joda.time.DateTime
import org.joda.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Depends on the owning AccountActivity for display metrics, starting other screens, the analytics
 * screen name and a model that holds one-time analytics flags.
 */
class AccountAdapter(private val activity: AccountActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Strings, resources and preferences are read through the activity's base context, while the
     * view holders inflate from the parent view's context.
     */
    private val context: Context = activity.baseContext

    /**
     * Null until setTracks runs. Keys are start-of-day millis in ascending order, and each holds
     * that day's rides in input order. Date and ride binding dereference it with !!, which holds
     * because history rows exist only after setTracks has set this together with
     * tracksHeaderIndexes.
     */
    private var tracks: SortedMap<Long, MutableList<Track>>? = null
    /**
     * Adapter positions of the date header rows, one per key of tracks and in the same order, so
     * the n-th entry is the header of the n-th day.
     */
    private var tracksHeaderIndexes = listOf<Int>()
    /**
     * Starts at 4, so before setTracks the list holds only the four fixed rows.
     */
    private var itemsSize = 4

    /**
     * The purchase flags are a snapshot of the billing product status taken at construction and
     * change only through updatePremium.
     */
    private var lifetimePurchase = AppComponents.billing().isPurchased(PremiumPurchaseType.Lifetime, AppComponents.billing().productStatus().value)
    private var yearPurchase = AppComponents.billing().isPurchased(PremiumPurchaseType.Year, AppComponents.billing().productStatus().value)
    private var monthPurchase = AppComponents.billing().isPurchased(PremiumPurchaseType.Month, AppComponents.billing().productStatus().value) || AppComponents.billing().isPurchased(PremiumPurchaseType.MonthTrial, AppComponents.billing().productStatus().value)
    /**
     * Selects the premium or free license title, and whether a days-left counter or a plan name
     * can be shown.
     */
    private var premium = AppComponents.billing().isPremium()

    /**
     * Bound to the main dispatcher, so launched blocks may touch views directly; updateMap moves
     * its updateMapTrack call to Dispatchers.IO explicitly.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    /**
     * The last-ride period uses the stored last-ride report, and every other period uses the total
     * report.
     */
    private fun getRideReport(period: StatisticsPeriod): RideReport = when (period) {
            StatisticsPeriod.LastRide -> AppComponents.storage().lastRideReport(context)
            else -> AppComponents.storage().totalReport(context)
        } ?: let {
            val mainCurrency = AppState.currencyCode(context)
            val currency = AppState.currency(mainCurrency)
            RideReport(0, 0, Duration.ZERO, 0, 0, mainCurrency,
                Economy(currency, 0, 0, Duration.ZERO, 0),
                Economy(currency, 0, 0, Duration.ZERO, 0),
                Economy(currency, 0, 0, Duration.ZERO, 0),
                false
            )
        }

    /**
     * Multiplies the value by the display's scaledDensity, so the result is in pixels and follows
     * the user's font size; for example, 16 at a scaledDensity of 2.0 gives 32.
     */
    @Suppress("SameParameterValue")
    private fun getSp(dp: Int): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return (dp * metrics.scaledDensity).toInt()
    }

    /**
     * Each constant's ordinal is the integer view type that RecyclerView passes around, so
     * getItemViewType and toViewType must both go by ordinal.
     */
    enum class ViewType { Account, Economy, Duration, Referral, HistoryDate, HistoryRide }

    /**
     * Reverses ordinal; a value that matches no constant makes first throw NoSuchElementException.
     */
    private fun toViewType(type: Int): ViewType = ViewType.values().first { it.ordinal == type }

    // region ViewHolder
    class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All views are looked up once, when the holder is created, and reused on every rebind of
         * a recycled holder.
         */
        val back: ImageView = view.findViewById(R.id.back)
        val license: View = view.findViewById(R.id.license)
        val licenseTitle: TextView = view.findViewById(R.id.licenseTitle)
        val licenseSubtitle: TextView = view.findViewById(R.id.licenseSubtitle)
        val licenseMore: TextView = view.findViewById(R.id.licenseMore)
        val licenseIcon: ImageView = view.findViewById(R.id.licenseIcon)
        val daysLeft: TextView = view.findViewById(R.id.daysLeft)
    }

    /**
     * Row showing the chosen statistics period, the amount saved with its currency, and the camera
     * and speeding alert counts.
     */
    class EconomyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val statisticsPeriod: TextView = view.findViewById(R.id.statisticsPeriod)

        val economyIcon: ImageView = view.findViewById(R.id.economyIcon)
        val economyAmount: TextView = view.findViewById(R.id.economyAmount)
        val economyCurrency: TextView = view.findViewById(R.id.economyCurrency)

        val economyCamerasTitle: TextView = view.findViewById(R.id.economyCamerasTitle)
        val economyCamerasSubtitle: TextView = view.findViewById(R.id.economyCamerasSubtitle)

        val economySpeedingsTitle: TextView = view.findViewById(R.id.economySpeedingsTitle)
        val economySpeedingsSubtitle: TextView = view.findViewById(R.id.economySpeedingsSubtitle)
    }

    /**
     * Row showing total ride time split into days, hours and minutes, plus average speed and total
     * distance.
     */
    class DurationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rideDays: TextView = view.findViewById(R.id.rideDays)
        val rideDaysUnits: TextView = view.findViewById(R.id.rideDaysUnits)

        val rideHours: TextView = view.findViewById(R.id.rideHours)
        val rideHoursUnits: TextView = view.findViewById(R.id.rideHoursUnits)

        val rideMinutes: TextView = view.findViewById(R.id.rideMinutes)
        val rideMinutesUnits: TextView = view.findViewById(R.id.rideMinutesUnits)

        val rideSpeedTitle: TextView = view.findViewById(R.id.rideSpeedTitle)
        val rideDistanceTitle: TextView = view.findViewById(R.id.rideDistanceTitle)
    }

    /**
     * Row showing referral progress, earned bonus days and the user's share code.
     */
    class ReferralViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val referralDelimiter: ImageView = view.findViewById(R.id.referralDelimiter)
        val referral: ConstraintLayout = view.findViewById(R.id.referral)

        val shareText: LinearLayout = view.findViewById(R.id.shareText)
        val referralShareText: TextView = view.findViewById(R.id.referralShareText)
        val shareBlock: LinearLayout = view.findViewById(R.id.shareBlock)
        val shareCodeCopyHint: TextView = view.findViewById(R.id.shareCodeCopyHint)

        val referralMore: TextView = view.findViewById(R.id.referralMore)

        val referralFriendsNumber: TextView = view.findViewById(R.id.referralFriendsNumber)
        val referralFriendsUnits: TextView = view.findViewById(R.id.referralFriendsUnits)
        val referralSubtitle: TextView = view.findViewById(R.id.referralSubtitle)

        val referralBonusTitle: TextView = view.findViewById(R.id.referralBonusTitle)
        val referralActivate: TextView = view.findViewById(R.id.referralActivate)

        val shareCode: TextView = view.findViewById(R.id.shareCode)
        val tail: ImageView = view.findViewById(R.id.tail)
    }

    /**
     * Header row naming the day of the rides listed below it.
     */
    class HistoryDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.historyDateTitle)
    }

    /**
     * One ride: its time span, a live map or cached map picture, video thumbnails and per-ride
     * figures; updateMap switches between the map, the placeholder and the spinner.
     */
    class HistoryRideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.historyRideTitle)
        val timeInterval: TextView = view.findViewById(R.id.historyRideTimeInterval)

        val videos: LinearLayout = view.findViewById(R.id.historyRideVideoContainer)

        val map: MapView = view.findViewById(R.id.historyRideMap)
        val mapPlaceholder: ImageView = view.findViewById(R.id.historyRideMapPlaceholder)
        val mapLoading: ProgressBar = view.findViewById(R.id.historyRideMapLoading)

        val averageSpeed: TextView = view.findViewById(R.id.historyRideAverageSpeed)
        val distance: TextView = view.findViewById(R.id.historyRideDistance)
        val alerts: TextView = view.findViewById(R.id.historyRideAlerts)
        val time: TextView = view.findViewById(R.id.historyRideTime)
        val speedExceeds: TextView = view.findViewById(R.id.historyRideSpeedExceeds)
        val economy: TextView = view.findViewById(R.id.historyRideEconomy)
    }
    // endregion

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder picks the holder's class from the position's view type, and that
        // class decides how the row is filled.
        when (holder) {
            is AccountViewHolder -> {
                // Decides which purchase path the license row opens and where the remaining time
                // comes from: billing subscriptions when Play is available, otherwise the VIP and
                // referral trial end times.
                val googlePlayExist = AppComponents.billing().isGooglePlayAvailable()

                // With Play available the premium screen opens directly; otherwise
                // PurchaseFlow.start is called with a callback that opens
                // AppHelper.purchaseActivityClass().
                holder.license.setOnClickListener {
                    if (googlePlayExist) startActivity(PremiumActivity::class.java)
                    else PurchaseFlow.start(activity, activity.analyticsScreenName, { startActivity(AppHelper.purchaseActivityClass()) })
                }
                holder.back.setOnClickListener {
                    activity.finish()
                }

                holder.licenseTitle.text = context.getString(
                    if (premium) R.string.account_licensePremium else R.string.account_licenseFree
                )

                if (premium) {
                    if (!googlePlayExist) {
                        // A hidden license collapses the whole counter block; the check after the
                        // premium branches also drops the click listener and the more link.
                        if (AppState.isLicenseHidden(context)) {
                            holder.licenseIcon.visibility = View.GONE
                            holder.licenseTitle.visibility = View.GONE
                            holder.licenseSubtitle.visibility = View.GONE
                            holder.daysLeft.visibility = View.GONE
                        } else {
                            // Remaining time counts from whichever end time is still in the
                            // future, checking the VIP end first and then the referral trial end.
                            val now = DateTime.now().millis

                            val vipEnd = UpdateInfo.from(context).vipEndTime()
                            val trialEnd = AppComponents.referral().trialEndTime()

                            val durationLicense = when {
                                vipEnd >= now -> Duration(now, vipEnd)
                                trialEnd >= now -> Duration(now, trialEnd)
                                else -> {
                                    val duration = vipEnd - now + trialEnd
                                    if (vipEnd == 0L || trialEnd == 0L || duration < now) Duration(0L)
                                    else Duration(now, duration)
                                }
                            }
                            // A partial day left counts as a whole day: 36 hours remaining gives
                            // standardDays 1 and shows 2, and no time left shows 0.
                            val daysLeft = if (durationLicense.millis > 0) (durationLicense.standardDays + 1) else 0L
                            setDaysLeft(holder, daysLeft)
                            holder.licenseSubtitle.text = context.getString(R.string.referralPremiumAhead)
                        }
                    } else {
                        // Google play license
                        val purchases = AppComponents.billing().remainingTime(AppComponents.billing().productStatus().value?.subscriptions ?: listOf())
                        // The countdown shows only for a subscription that does not renew on its
                        // own and has a known remaining time; lifetime and auto-renewing purchases
                        // show the plan name instead.
                        if (!lifetimePurchase && !AppComponents.billing().isAutoRenewing() && purchases != null) {
                            // Rounds up the same way as the non-Play branch: 10 whole days and
                            // some hours remaining shows 11.
                            val subscriptionRemainedDays =
                                purchases.toStandardDays().plus(1).days.toLong()
                            setDaysLeft(holder, subscriptionRemainedDays)
                            val remained = AppHelper.plural(context, subscriptionRemainedDays, R.plurals.subscriptionRemained)
                            @Suppress("SetTextI18n")
                            holder.licenseSubtitle.text = remained.uppercase(Locale.ENGLISH)
                        } else {
                            // Plan names are checked in order: lifetime first, then year, and
                            // anything else is labeled monthly.
                            holder.licenseSubtitle.text = context.getString(
                                if (lifetimePurchase) R.string.account_licenseLifetime
                                else if (yearPurchase) R.string.account_licenseYear else R.string.account_licenseMonth
                            )
                        }
                    }
                    holder.licenseSubtitle.visibility = View.VISIBLE
                } else {
                    // Free users see the free icon and no subscription or countdown text.
                    holder.licenseIcon.setImageResource(R.drawable.ic_license_free)
                    holder.licenseSubtitle.visibility = View.GONE
                    holder.daysLeft.visibility = View.GONE
                }

                // Runs after the premium branches, so it overrides them. A hidden license or a
                // lifetime purchase leaves nothing to buy, so the row stops responding to clicks
                // and its more link is hidden.
                if (AppState.isLicenseHidden(context)) {
                    holder.license.setOnClickListener(null)
                    holder.licenseSubtitle.visibility = View.GONE
                    holder.licenseMore.visibility = View.GONE
                } else if (lifetimePurchase) {
                    // lifetime license
                    holder.license.setOnClickListener(null)
                    holder.licenseMore.visibility = View.GONE
                }
            }

            is EconomyViewHolder -> {
                // The listener is set again on every bind, so the popup is anchored to the holder
                // that is showing this row now.
                holder.statisticsPeriod.setOnClickListener { statisticsPeriodClicked(holder) }
                updateEconomy(holder)
            }

            is DurationViewHolder -> {
                updateDuration(holder)
            }

            is ReferralViewHolder -> {
                // Three cases: a hidden license hides the referral block entirely, a lifetime
                // purchase keeps only the share text and the info link, and every other user sees
                // friend counts and earned bonus days.
                if (AppState.isLicenseHidden(context)) {
                    holder.referralDelimiter.visibility = View.GONE
                    holder.referral.visibility = View.GONE
                    holder.shareText.visibility = View.GONE

                    holder.shareBlock.visibility = View.GONE
                    holder.shareCodeCopyHint.visibility = View.GONE

                    holder.referralMore.visibility = View.GONE
                } else if (lifetimePurchase) {
                    // lifetime license
                    holder.referralDelimiter.visibility = View.GONE
                    holder.referral.visibility = View.GONE

                    // Lifetime owners have no bonus to earn, so the share text switches to the
                    // premium variant and the more link opens the referral info screen.
                    holder.referralShareText.text = context.getString(R.string.referralActivateSharePremium)

                    holder.referralMore.setOnClickListener {
                        activity.startActivity(Intent(activity, ReferralInfoActivity::class.java))
                    }
                } else {
                    val invitedFriendsCount = AppComponents.referral().invitedFriendsCount()
                    @Suppress("SetTextI18n")
                    holder.referralFriendsNumber.text = invitedFriendsCount.toString() + " "
                    holder.referralFriendsUnits.text = AppHelper.plural(context, invitedFriendsCount, R.plurals.friends)
                    holder.referralSubtitle.text = context.getString(
                        if (invitedFriendsCount == 1L) R.string.account_referralSubtitleOne
                        else R.string.account_referralSubtitleMany
                    )
                    // An empty applied code means this user has not yet entered another user's
                    // code, so the activate link is shown and no extra bonus is counted.
                    val applyReferral = TextUtils.isEmpty(AppComponents.referral().appliedCode())
                    val friendSequence = invitedFriendsCount + (if (applyReferral) 0 else 1)
                    // Each counted referral is worth seven days: 2 invited friends plus an applied
                    // code gives friendSequence 3 and 21 bonus days.
                    val bonusDays = 7 * friendSequence
                    holder.referralBonusTitle
                        .text = context.getString(R.string.account_referralBonusTitle, bonusDays, AppHelper.plural(context, bonusDays, R.plurals.days))
                    holder.referralActivate.visibility = if (applyReferral) View.VISIBLE else View.GONE
                    // When the activate link is hidden, a bottom padding of getSp(32) is added;
                    // otherwise the padding is 0.
                    holder.referral.setPadding(
                        0,
                        0,
                        0,
                        if (applyReferral) 0 else getSp(32)
                    )
                    PremiumActivity.highlightText(
                        context,
                        holder.referralActivate,
                        R.color.referralBlue,
                        context.getString(R.string.account_referralActivate)
                    )
                }
                PremiumActivity.highlightText(
                    context,
                    holder.referralMore,
                    R.color.referralBlue,
                    context.getString(R.string.account_referralMore)
                )

                holder.shareCode.text = AppComponents.referral().shareCode().uppercase(Locale.ENGLISH)
                // The elvis operator binds before the comparison, so a null map counts as zero
                // days; the tail below the referral block shows only when history has at least one
                // day.
                holder.tail.visibility = if (tracks?.size ?: 0 > 0) View.VISIBLE else View.GONE
            }

            is HistoryDateViewHolder -> {
                // Empty header indexes mean setTracks has produced no day yet, so the title is
                // hidden.
                holder.title.text = if (tracksHeaderIndexes.isNotEmpty()) {
                    val index = tracksHeaderIndexes.indexOf(position)
                    // The header's rank among tracksHeaderIndexes equals its day's rank in the
                    // sorted map; with headers [4, 7], position 7 selects the second day.
                    val day = tracks!!.keys.elementAt(index)

                    holder.title.visibility = View.VISIBLE

                    // Formats the day as weekday, day of month and month name, then uppercases the
                    // first letter in the default locale.
                    DateTime(day).toString(DateTimeFormat.forPattern("EEEE, d MMMM")).replaceFirstChar {
                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                    }
                } else {
                    holder.title.visibility = View.GONE
                    ""
                }
            }

            is HistoryRideViewHolder -> {
                // Finds the day that owns this ride. The first header after the position belongs
                // to the next day, so the owning day is the one before it; past the last header,
                // the owning day is the last one.
                val index = tracksHeaderIndexes.firstOrNull { it > position }
                    ?.let(tracksHeaderIndexes::indexOf)
                    ?: tracksHeaderIndexes.size
                val day = tracks!!.keys.elementAt(index - 1)
                // Offset from the owning header, minus one for the header row itself. With headers
                // [4, 7], position 5 gives day 0, ride 0; position 9 finds no later header, so
                // index is 2, day 1 and ride 9 - 7 - 1 = 1.
                val rideIndex = position - tracksHeaderIndexes[index - 1] - 1
                val ride = tracks!![day]!![rideIndex]
                // Launched on the main-thread scope, so the view updates below run on the UI
                // thread after the bind call has returned.
                scope.launch {
                    val timeFormat = DateTimeFormat.forPattern("HH:mm")
                    // endTime is non-null here because setTracks keeps only finished tracks; the
                    // interval text goes into the time field.
                    holder.time.text = "${ride.beginTime.toString(timeFormat)} - ${ride.endTime!!.toString(timeFormat)}"

                    // The map area is set up before the video files are listed and their
                    // thumbnails built.
                    holder.updateMap(ride, holder.title)

                    // Videos
                    val files = listTrackVideos(activity.baseContext, ride.beginTime, ride.endTime)
                        .sortedBy { it.lastModified() }

                    // Cleared first because holders are recycled and would otherwise keep
                    // thumbnails from the ride they showed before.
                    holder.videos.removeAllViews()
                    // 120 dp in pixels, the fixed width a thumbnail takes while it is pressed.
                    val width = AppHelper.dpToPx(context, 120f).roundToInt()

                    // The files come from listTrackVideos for the ride's time span and are sorted
                    // oldest modification first; each gets one thumbnail.
                    files.forEach { file ->
                        val imageView = ImageView(context)
                        imageView.adjustViewBounds = true
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        // If no thumbnail can be made or decoded, the ImageView stays empty but
                        // still opens the video.
                        getPreview(file)?.let { imageView.setImageBitmap(it) }

                        imageView.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
                        // Gives press feedback by resizing: ACTION_DOWN fixes the width at 120 dp,
                        // ACTION_UP and ACTION_CANCEL return it to wrap content, and only
                        // ACTION_UP opens the video. Other actions return false before the layout
                        // is touched, so moves are not consumed.
                        imageView.setOnTouchListener { _, event ->
                            imageView.layoutParams = when (event.actionMasked) {
                                MotionEvent.ACTION_DOWN -> LinearLayoutCompat.LayoutParams(width, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
                                MotionEvent.ACTION_UP,
                                MotionEvent.ACTION_CANCEL -> LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
                                else -> return@setOnTouchListener false
                            }
                            imageView.requestLayout()
                            when (event.actionMasked) {
                                MotionEvent.ACTION_DOWN -> {
                                    true
                                }
                                MotionEvent.ACTION_UP -> {
                                    onVideoClick(file)
                                    true
                                }
                                MotionEvent.ACTION_CANCEL -> true
                                else -> false
                            }
                        }
                        holder.videos.addView(imageView)
                    }
                    // The strip is hidden when the ride has no videos.
                    holder.videos.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
                }

                // The flag lives on the activity model, so this event is logged once per model
                // rather than once for each bound ride.
                if (!activity.model.historyShownLogged) {
                    activity.model.historyShownLogged = true
                    AnalyticsHelper.logFinesShown()
                }
            }

            else -> throw IllegalStateException("unknown holder")
        }
    }

    /**
     * Turns the license row into a countdown whose digits shrink as the number grows: 7 shows at
     * 48sp with no top padding, 45 at 32sp with getSp(16), and 120 at 24sp with getSp(24).
     */
    private fun setDaysLeft(holder: AccountViewHolder, daysLeft: Long) {
        holder.daysLeft.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (daysLeft < 10) 48f else if (daysLeft < 100) 32f else 24f
        )
        val daysLeftPadding = if (daysLeft < 10) 0 else if (daysLeft < 100) 16 else 24
        holder.daysLeft.setPadding(0, getSp(daysLeftPadding), 0, 0)
        holder.daysLeft.text = daysLeft.toString()
        // The title becomes the pluralized day word in upper case. The icon, title and counter are
        // made visible again because the hidden-license path sets them to GONE.
        holder.licenseIcon.setImageResource(R.drawable.ic_license_digits_white)

        @Suppress("SetTextI18n")
        holder.licenseTitle.text = AppHelper
            .plural(activity.baseContext, daysLeft, R.plurals.days).uppercase(Locale.ENGLISH)
        holder.licenseTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        holder.licenseSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        holder.licenseIcon.visibility = View.VISIBLE
        holder.licenseTitle.visibility = View.VISIBLE
        holder.daysLeft.visibility = View.VISIBLE
    }

    /**
     * The calling screen's analytics name is attached under PremiumActivity.getFromKey().
     */
    private fun startActivity(activityClass: Class<*>) {
        val intent = Intent(activity, activityClass)
        intent.putExtra(PremiumActivity.getFromKey(), activity.analyticsScreenName)
        activity.startActivity(intent)
    }

    /**
     * Reads the saved statistics period, labels it, then fills the amount, currency and alert
     * counts from the matching report. Runs on bind and again whenever notifyItemRangeChanged
     * rebinds this row after a period change or reset.
     */
    private fun updateEconomy(holder: EconomyViewHolder) {
        val statisticsPeriod = UpdateInfo.from(context).statisticsPeriod()
        val rideReport = getRideReport(UpdateInfo.from(context).statisticsPeriod())
        holder.statisticsPeriod.text = context.getString(
            if (statisticsPeriod == StatisticsPeriod.LastRide) R.string.statistics_lastRide else R.string.statistics_allTime
        )

        // The report's economy must carry a currency, because it is dereferenced with !!. Only
        // USD, RUB and EUR, matched by ISO code, get an icon and a title resource.
        rideReport.economy().currency()!!.currencyCode.let { currencyCode ->
            val iconResourceId = when (currencyCode) {
                Currency.getInstance(Locale.US).currencyCode -> R.drawable.ic_economy_usd
                Currency.getInstance(Locale("ru", "RU")).currencyCode -> R.drawable.ic_economy_rub
                Currency.getInstance(Locale.GERMANY).currencyCode -> R.drawable.ic_economy_eur
                else -> null
            }
            val currencyTitleResourceId = when (currencyCode) {
                Currency.getInstance(Locale.US).currencyCode -> R.string.usd
                Currency.getInstance(Locale("ru", "RU")).currencyCode -> R.string.rub
                Currency.getInstance(Locale.GERMANY).currencyCode -> R.string.eur
                else -> null
            }
            // Other currencies set the icon to INVISIBLE rather than GONE, so the icon keeps its
            // space in the layout.
            if (iconResourceId != null) {
                holder.economyIcon.setImageResource(iconResourceId)
                holder.economyIcon.visibility = View.VISIBLE
            } else holder.economyIcon.visibility = View.INVISIBLE

            @Suppress("SetTextI18n")
            holder.economyAmount.text = "${rideReport.economy().amount()} "
            // The currency label is hidden only when there is neither a title resource nor a code;
            // an unknown code falls back to AppState.currencyTitle.
            if (currencyTitleResourceId == null && currencyCode.isNullOrBlank()) {
                holder.economyCurrency.visibility = View.INVISIBLE
            } else {
                holder.economyCurrency.text =
                    currencyTitleResourceId?.let(context::getString)
                        ?: AppState.currencyTitle(currencyCode)
                holder.economyCurrency.visibility = View.VISIBLE
            }
        }

        // The count is shown as a plain number, and the subtitle is pluralized for that same
        // count.
        holder.economyCamerasTitle.text = rideReport.cameraCount().toString()
        holder.economyCamerasSubtitle.text = context.getString(
            R.string.account_economyCamerasSubtitle,
            AppHelper.plural(context, rideReport.cameraCount(), R.plurals.cameras)
        )

        // Speeding alerts follow the same pattern: the raw count as the title and its plural word
        // below.
        holder.economySpeedingsTitle.text = rideReport.speedingEconomy().count().toString()
        holder.economySpeedingsSubtitle.text =
            AppHelper.plural(context, rideReport.speedingEconomy().count(), R.plurals.alerts)
    }

    /**
     * Splits the report's duration into its largest nonzero units, then derives average speed from
     * distance over whole seconds.
     */
    private fun updateDuration(holder: DurationViewHolder) {
        val statisticsPeriod = UpdateInfo.from(context).statisticsPeriod()
        val rideReport = getRideReport(statisticsPeriod)

        val rideDuration = rideReport.duration()

        // With at least one day, hours and minutes show as remainders: 1 day 2 h 5 min has
        // standardHours 26 and standardMinutes 1565, giving 26 - 24 = 2 and 1565 - 1560 = 5.
        if (rideDuration.standardDays > 0) {
            holder.rideDays.visibility = View.VISIBLE
            @Suppress("SetTextI18n")
            holder.rideDays.text = rideDuration.standardDays.toString()
            holder.rideDaysUnits.visibility = View.VISIBLE // should be visible if days > 0

            holder.rideHours.visibility = View.VISIBLE
            @Suppress("SetTextI18n")
            holder.rideHours.text = " ${rideDuration.standardHours - 24 * rideDuration.standardDays}"
            holder.rideHoursUnits.visibility = View.VISIBLE

            holder.rideMinutes.visibility = View.VISIBLE
            @Suppress("SetTextI18n")
            holder.rideMinutes.text = " ${rideDuration.standardMinutes - 60 * rideDuration.standardHours}"
            holder.rideMinutesUnits.visibility = View.VISIBLE
        } else {
            holder.rideDays.visibility = View.GONE
            holder.rideDaysUnits.visibility = View.GONE
            // With no full day but at least one hour, hours show in full and minutes as the
            // remainder: 90 minutes gives 1 and 30.
            if (rideDuration.standardHours > 0) {
                holder.rideHours.visibility = View.VISIBLE
                @Suppress("SetTextI18n")
                holder.rideHours.text = rideDuration.standardHours.toString()
                holder.rideHoursUnits.visibility = View.VISIBLE

                holder.rideMinutes.visibility = View.VISIBLE
                @Suppress("SetTextI18n")
                holder.rideMinutes.text = " ${rideDuration.standardMinutes - 60 * rideDuration.standardHours}"
                holder.rideMinutesUnits.visibility = View.VISIBLE
            } else {
                // Under an hour only minutes show. This is the only branch that re-pluralizes the
                // minute unit; the others leave whatever unit text the view already holds.
                holder.rideHours.visibility = View.GONE
                holder.rideHoursUnits.visibility = View.GONE

                holder.rideMinutes.visibility = View.VISIBLE
                @Suppress("SetTextI18n")
                holder.rideMinutes.text = "${rideDuration.standardMinutes} "
                holder.rideMinutesUnits.visibility = View.VISIBLE
                holder.rideMinutesUnits.text = AppHelper.plural(context, rideDuration.standardMinutes, R.plurals.minutes)
            }
        }

        // Speed & distance
        val useImperialUnits = AppHelper.useImperialUnits(context)
        // Average speed is distance times 3.6 over whole seconds, truncated to an integer; 36000
        // over 3600 seconds gives 36. SpeedUnits.convert then adjusts it for the chosen unit
        // system.
        val rideSpeed = (rideReport.distance() * 3.6f / rideDuration.standardSeconds).toInt()
        val convertedSpeed = SpeedUnits.convert(rideSpeed, !useImperialUnits)
        holder.rideSpeedTitle.text = UnitsFormatter.formatSpeed(context, convertedSpeed, useImperialUnits, true)
        holder.rideDistanceTitle.text = UnitsFormatter.formatDistance(context, rideReport.distance(), useImperialUnits)
    }

    private fun statisticsPeriodClicked(holder: EconomyViewHolder) {
        // The popup is anchored to the period label, and its menu resource is inflated just before
        // it is shown.
        val popup = PopupMenu(activity, holder.statisticsPeriod, 0, 0, R.style.MyPopupMenu)
        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                // Reset asks for confirmation first. Confirming clears stored statistics and
                // rebinds positions 1 to 3, which are the economy, duration and referral rows.
                R.id.reset -> {
                    AlertDialog.Builder(activity).setMessage(R.string.statistics_reset_dialogMessage).setTitle(R.string.statistics_reset_dialogTitle)
                        .setPositiveButton(R.string.statistics_reset_dialogConfirm) { _, _ ->
                            AppComponents.storage().resetStatistics(context)
                            notifyItemRangeChanged(1, 3)
                            AnalyticsHelper.logStatisticsReset(UpdateInfo.from(context).statisticsPeriod())
                        }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> }
                    .show()
                }
                else -> {
                    // Choosing a period shows its title at once, saves the period's ord under
                    // showStatisticsPeriod and rebinds the same three rows, which call
                    // UpdateInfo.statisticsPeriod() when rebound. Any item id other than allTime
                    // or lastRide throws.
                    holder.statisticsPeriod.text = it.title.toString()
                    UpdateInfo.from(context).editor().putInt(
                        "showStatisticsPeriod",
                        when (it.itemId) {
                            R.id.allTime -> StatisticsPeriod.All
                            R.id.lastRide -> StatisticsPeriod.LastRide
                            else -> throw IllegalStateException("unknown item id ${it.itemId}")
                        }.ord
                    ).apply()
                    notifyItemRangeChanged(1, 3)
                    AnalyticsHelper.logStatisticsPeriodChosen(it.itemId)
                }
            }
            true
        }
        popup.inflate(R.menu.account_statistics_period)
        popup.show()
    }

    /**
     * Opens the video in an outside player through a FileProvider content URI with read permission
     * granted. If no app can handle video, an error dialog is shown and the failure is logged.
     */
    private fun onVideoClick(file: File) {
        // The data given from the raw path is replaced by the setDataAndType call below.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(file.path))
        val uri: Uri = FileProvider.getUriForFile(context, AppHelper.fileProviderAuthority(), file)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "video/*")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AlertDialog.Builder(activity).setTitle(R.string.records_dialog_canNotPlayErrorTitle)
                .setMessage(R.string.records_dialog_canNotPlayErrorMessage).show()
            Logger.error("VideoListFragment", "Не воспроизводится видео", e)
        }
    }

    /**
     * Thumbnails are cached next to the video as preview/<name>.webp. A missing cache file is
     * created from a mini video thumbnail at WEBP quality 80, and an existing one is decoded as
     * ARGB_8888. When either step yields no bitmap, the failure is logged and null is returned.
     */
    private fun getPreview(file: File): Bitmap? {
        val path = file.parentFile!!.absolutePath + "/preview/" + file.name + ".webp"
        val previewFile = File(path)
        return if (!previewFile.exists()) {
            if (!previewFile.parentFile!!.exists())
                previewFile.parentFile!!.mkdirs()
            // The thumbnail is returned even if writing the cache file fails; write errors are
            // only logged.
            val bitmap = ThumbnailUtils.createVideoThumbnail(file.path, MediaStore.Video.Thumbnails.MINI_KIND)
            if (bitmap == null) Logger.exception("VideoListAdapter", Exception("Превью null"))
            else {
                try {
                    val fOut = FileOutputStream(previewFile)
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 80, fOut)
                    fOut.close()
                } catch (e: FileNotFoundException) {
                    Logger.error("VideoListAdapter", "Превью не найдено", e)
                } catch (e: IOException) {
                    Logger.error("VideoListAdapter", "Не удалось открыть файл превью", e)
                }
            }
            bitmap
        } else {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            val bitmap = BitmapFactory.decodeFile(previewFile.absolutePath, options)
            if (bitmap == null) Logger.exception("VideoListAdapter", Exception("Превью null"))
            bitmap
        }
    }

    /**
     * One cached map picture per track uid, so updateMap can reuse it on later binds.
     */
    private fun mapImageFilename(uid: Long): String = "history_track_map_$uid.png"

    /**
     * Resets the map area to a loading placeholder, then shows this track's cached picture if one
     * exists, or prepares the live MapView and hands the drawing to updateMapTrack. The track must
     * have a non-null uid.
     */
    private suspend fun HistoryRideViewHolder.updateMap(track: Track, titleView: TextView) {
        mapPlaceholder.setImageResource(R.drawable.map_loading)
        mapPlaceholder.visibility = View.VISIBLE
        mapLoading.visibility = View.VISIBLE
        map.visibility = View.INVISIBLE

        val file = Storage.cachedFilePath(context, mapImageFilename(track.uid!!))
        if (file != null) {
            val bitmap = BitmapFactory.decodeFile(file)
            mapPlaceholder.setImageBitmap(bitmap)
            mapLoading.visibility = View.GONE
        } else {
            // MapView needs onCreate before getMapAsync; passing null restores no saved state.
            map.onCreate(null)
            map.isClickable = false

            // Gestures are turned off and the view is not clickable, so the map inside the list
            // cannot be panned or zoomed.
            map.getMapAsync {
                it.uiSettings.setAllGesturesEnabled(false) // disable gestures
                // updateMapTrack runs on the IO dispatcher and receives this adapter, the title
                // view, the ready map and this holder.
                scope.launch(Dispatchers.IO) {
                    updateMapTrack(track, this@AccountAdapter, titleView, it, this@updateMap)
                }
            }
        }
    }

    /**
     * The view type arrives as the ordinal returned by getItemViewType. Each type maps to its own
     * layout, inflated without attaching it to the parent, as RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (toViewType(viewType)) {
            ViewType.Account -> AccountViewHolder(inflater.inflate(R.layout.account_account_item, parent, false))
            ViewType.Economy -> EconomyViewHolder(inflater.inflate(R.layout.account_economy_item, parent, false))
            ViewType.Duration -> DurationViewHolder(inflater.inflate(R.layout.account_duration_item, parent, false))
            ViewType.Referral -> ReferralViewHolder(inflater.inflate(R.layout.account_referral_item, parent, false))
            ViewType.HistoryDate -> HistoryDateViewHolder(inflater.inflate(R.layout.account_history_date_item, parent, false))
            ViewType.HistoryRide -> HistoryRideViewHolder(inflater.inflate(R.layout.account_history_ride_item, parent, false))
        }
    }

    fun setTracks(tracksArray: Array<Track>) {
        // Only finished tracks are kept, meaning a non-null endTime, and only those whose length
        // TrackHistory.needSaveTrack accepts. They are grouped under beginTime.withTimeAtStartOfDay().millis, and
        // the groups are sorted ascending by that key.
        val filteredTracks = tracksArray
            .filter { it.endTime != null }
            .filter { TrackHistory.needSaveTrack(Duration(it.beginTime, it.endTime)) }

        // Start of day is taken in each DateTime's own zone, so rides on either side of local
        // midnight land in different groups.
        val dateTracks: Map<Long, MutableList<Track>> =
            filteredTracks.fold(mutableMapOf()) { map, track ->
                map[track.beginTime.withTimeAtStartOfDay().millis] = (map[track.beginTime.withTimeAtStartOfDay().millis] ?: mutableListOf()).apply { add(track) }
                map
            }

        val tracks = dateTracks.toSortedMap { o1, o2 -> o1.compareTo(o2) }

        val indexes = mutableListOf<Int>()
        // Positions 0 to 3 are the Account, Economy, Duration and Referral rows, so the running
        // total starts at 4. Each day then adds its ride count plus one. For two days with 2 and 3
        // rides, indexes is [4, 7, 11], itemsSize becomes 11 and tracksHeaderIndexes is [4, 7].
        indexes.add(4) // the first 4 items are the account blocks
        tracks.forEach {
            indexes.add(indexes.last() + it.value.size + 1)
        }
        itemsSize = indexes.last()
        tracksHeaderIndexes = indexes.dropLast(1)

        this.tracks = tracks
        // Every position after the fixed rows may have moved, so the whole list is rebound.
        notifyDataSetChanged()

        // Logs the history-opened event at most once per model, and only when at least one ride
        // passed the filters.
        if (filteredTracks.isNotEmpty() && !activity.model.historyOpenLogged) {
            activity.model.historyOpenLogged = true
            AnalyticsHelper.logTripHistoryOpened(filteredTracks.size)
        }
    }

    /**
     * Four fixed rows plus one row for each day and each ride, as computed by setTracks.
     */
    override fun getItemCount(): Int = itemsSize

    /**
     * Recomputes the purchase flags from the given status instead of the live billing state, then
     * rebinds every row; the status is passed to billing even when it is null.
     */
    fun updatePremium(status: ProductStatus?) {
        lifetimePurchase = AppComponents.billing().isPurchased(PremiumPurchaseType.Lifetime, status)
        yearPurchase = AppComponents.billing().isPurchased(PremiumPurchaseType.Year, status)
        monthPurchase = AppComponents.billing().isPurchased(PremiumPurchaseType.Month, status) || AppComponents.billing().isPurchased(PremiumPurchaseType.MonthTrial, status)
        premium = AppComponents.billing().hasPremium(status)
        notifyDataSetChanged()
    }

    /**
     * Positions 0 to 3 are the fixed rows; past them, a position listed in tracksHeaderIndexes is
     * a date row and any other position is a ride row.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> ViewType.Account
        1 -> ViewType.Economy
        2 -> ViewType.Duration
        3 -> ViewType.Referral
        else -> if (tracksHeaderIndexes.contains(position)) ViewType.HistoryDate
                else ViewType.HistoryRide
    }.ordinal

    companion object {
        /**
         * Draws a route as polylines colored by alert kind: red where a camera point also has a
         * positive speed excess, blue for other camera points and black elsewhere. Consecutive
         * points of one kind form a run. When the kind changes, a run of at least two points is
         * drawn, starting from the last point of the previously drawn run so the segments join.
         */
        internal fun drawTrack(positions: Array<TrackPosition>, it: TrackMap) {
            var previousColor: String? = null
            var previousPoint: LatLng? = null
            val currentLine = mutableListOf<LatLng>()
            positions.map {
                it to when {
                    it.camera != null && it.speedExceed > 0 -> "exceed"
                    it.camera != null -> "camera"
                    else -> "justRide"
                }
            }.forEach { pair ->
                previousColor = previousColor ?: pair.second
                // With kinds black, black, black, red, red, red: at the fourth point the first
                // three are drawn black; the fourth point itself joins no line; at the end, the
                // red line is drawn as the third, fifth and sixth points.
                if (pair.second == previousColor) {
                    currentLine.add(LatLng(pair.first.latitude, pair.first.longitude))
                } else {
                    // A run shorter than two points is neither drawn nor cleared, so its point
                    // stays at the start of the next run and is drawn in that run's color.
                    if (currentLine.size >= 2) {
                        // Continue from the last point of the previous line
                        previousPoint?.let { previousPoint -> currentLine.add(0, previousPoint) }
                        it.addPolyline(
                            PolylineOptions().addAll(currentLine).color(
                                when (previousColor) {
                                    "exceed" -> Color.RED
                                    "camera" -> Color.BLUE
                                    else -> Color.BLACK
                                }
                            )
                        )
                        previousPoint = currentLine.last()
                        currentLine.clear()
                    }
                }
                // The kind is updated after the check, so the next point is compared with this
                // one.
                previousColor = pair.second
            }
            // The final run is drawn after the loop by the same rule, joined to the last drawn
            // point.
            if (currentLine.size >= 2) {
                previousPoint?.let { previousPoint -> currentLine.add(0, previousPoint) }
                it.addPolyline(
                    PolylineOptions().addAll(currentLine).color(
                        when (previousColor) {
                            "exceed" -> Color.RED
                            "camera" -> Color.BLUE
                            else -> Color.BLACK
                        }
                    )
                )
            }
        }
    }
}
