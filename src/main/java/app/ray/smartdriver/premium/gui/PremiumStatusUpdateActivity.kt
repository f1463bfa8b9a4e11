/*
 * Shows how much premium time remains by comparing PremiumPrefs.premiumEnd with the current time.
 * onCreate picks a green state when more than one whole day is left, and a red state otherwise,
 * with buy and referral buttons. It then switches the five feature icons, sizes the day counter,
 * logs an analytics event and stores the display time in the prefs. onResume repeats the same
 * comparison to colour the status bar. The buttons open PremiumActivity or ReferralStatusActivity,
 * or finish the screen.
 */
package app.ray.smartdriver.premium.gui

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.licensing.ui.PremiumActivity
import app.ray.smartdriver.referral.ReferralStatusActivity
import com.smartdriver.antiradar.R
import common.ActivityPremiumStatusUpdateBinding
import common.IntentFactory
import o.PremiumPrefs
import o.SalesHolder
import org.joda.time.DateTime
import org.joda.time.Duration
import java.util.Locale

class PremiumStatusUpdateActivity : BaseActivity() {
    override fun getAnalyticsScreenName() = "Обновление статуса премиума"
    lateinit var binding: ActivityPremiumStatusUpdateBinding

    /**
     * The target screen receives this screen's analytics name under the key from
     * PremiumActivity.getFromKey.
     */
    fun openPremium() {
        startActivity(
            IntentFactory.create(
                this, PremiumActivity::class.java,
                arrayOf(Pair(PremiumActivity.getFromKey(), analyticsScreenName))
            )
        )
    }

    fun close() {
        finish()
    }

    /**
     * Unlike openPremium, the source is passed under the literal "from" key.
     */
    fun openReferral() {
        startActivity(
            IntentFactory.create(
                this, ReferralStatusActivity::class.java,
                arrayOf(Pair("from", analyticsScreenName))
            )
        )
    }

    fun confirm() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumStatusUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.buttonBuy.setOnClickListener {
            openPremium()
        }
        binding.referralButton.setOnClickListener {
            openReferral()
        }
        binding.okButton.setOnClickListener {
            confirm()
        }
        binding.closeButton.setOnClickListener {
            close()
        }

        // from has no default and is later passed with !!, so starting this screen without a
        // "from" extra makes onCreate throw NullPointerException.
        val from = intent.getStringExtra("from")
        val updateCompleted = intent.getBooleanExtra("updateCompleted", false)

        val context = baseContext
        val link = PremiumPrefs.getInstance(context)
        val now: DateTime = DateTime.now()
        val nowMillis = now.millis
        // The Duration from now to premiumEnd turns negative once premium has ended, and
        // standardDays truncates toward zero. For example, 1 day 23 hours left gives 1, which is
        // still the red state.
        val diff = Duration(nowMillis, link.premiumEnd)
        val diffDays = diff.standardDays
        var state = ""
        // The screen counts as active only when standardDays is above 1. Otherwise it shows the red state
        // with buy and referral actions.
        val active = diffDays > 1
        // For example, 2 days 3 hours left gives standardDays 2, so the screen turns green and
        // only the OK button shows.
        if (active) {
            binding.background.setBackgroundColor(
                AppHelper.getColor(
                    context,
                    R.color.referralGreen
                )
            )
            binding.triangle.setImageResource(R.drawable.triangle_green)
            binding.statusText.text =
                context.getString(R.string.referralPremiumAhead)
            binding.buttonBuy.visibility = View.GONE
            binding.referralButton.visibility = View.GONE
            binding.okButton.visibility = View.VISIBLE
            state = "Что я получаю"
        } else {
            binding.background.setBackgroundColor(
                AppHelper.getColor(
                    context,
                    R.color.referralRed
                )
            )
            binding.triangle.setImageResource(R.drawable.premium_status_triangle)
            // In the red state, a positive remainder under 24 hours uses referralPremiumLastOne,
            // one whole day uses referralPremiumLastTwo, and zero or negative time uses
            // referralPremiumEnd.
            if (diff.millis > 0) {
                binding.statusText.text =
                    context.getString(if (diffDays == 0L) R.string.referralPremiumLastOne else R.string.referralPremiumLastTwo)
            } else {
                binding.statusText.text =
                    context.getString(R.string.referralPremiumEnd)
            }
            binding.buttonBuy.visibility = View.VISIBLE
            binding.referralButton.visibility = View.VISIBLE
            binding.okButton.visibility = View.GONE
            state = "Конец премиума"
        }
        // All five feature points share the same active flag, so they switch between activated and
        // deactivated icons together.
        setPointDrawable(
            context, binding.pointUpdate, active,
            R.drawable.disactivated_update, R.drawable.activated_update
        )
        setPointDrawable(
            context, binding.pointVoice, active,
            R.drawable.disactivated_voice, R.drawable.activated_voice
        )
        setPointDrawable(
            context, binding.pointBackground, active,
            R.drawable.disactivated_background_activity, R.drawable.activated_background_activity
        )
        setPointDrawable(
            context, binding.pointAverageSpeedCameras, active,
            R.drawable.disactivated_double_camera, R.drawable.activated_double_camera
        )
        setPointDrawable(
            context, binding.pointVideo, active,
            R.drawable.disactivated_video, R.drawable.activated_video
        )
        // Days are counted inclusively. Any positive remainder adds one to the whole days, so 5
        // hours gives 1 and 3 days 2 hours gives 4. An ended premium gives 0.
        val days = if (diff.millis > 0) diffDays + 1 else 0
        // The font shrinks with the digit count: 48sp for one digit, 32sp for two and 24sp for
        // three or more. The top padding grows 0, 16 then 24, scaled by scaledDensity.
        var textSize = if (days < 10) 48f else (if (days < 100) 32f else 24f)
        binding.daysCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        val margin = if (days < 10) 0f else (if (days < 100) 16f else 24f)
        val display = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(display)
        binding.daysCount.setPadding(0, (margin * display.scaledDensity).toInt(), 0, 0)
        binding.daysCount.text = days.toString()
        // The plural form is chosen from the day count and upper-cased with English locale rules.
        binding.daysLabel.text =
            context.resources.getQuantityString(R.plurals.days, days.toInt()).uppercase(Locale.ENGLISH)
        var daysRemaining = ""
        // This code never changes these views' visibility, so whether daysRemaining is filled
        // depends on the layout.
        if (binding.daysCount.visibility == View.VISIBLE && binding.daysLabel.visibility == View.VISIBLE) {
            daysRemaining =
                binding.daysCount.text.toString() + " " + binding.daysLabel.text.toString()
        }

        AnalyticsHelper.logReferralScreenOpened(
            state,
            link.rides,
            SalesHolder.sale(context),
            daysRemaining,
            from!!
        )
        // Both the shown time and the last-check time get the same now. apply() writes them
        // asynchronously.
        link.edit()
            .putLong(PremiumPrefs.KEY_STATUS_UPDATE_SHOWN, now.millis)
            .putLong(PremiumPrefs.KEY_STATUS_LAST_CHECK, now.millis)
            .apply()
    }

    /**
     * Each resume recomputes the remaining time against a fresh now with the same threshold as
     * onCreate, so the status bar colour can differ from the background if the boundary passed in
     * between.
     */
    override fun onResume() {
        super.onResume()
        val context = baseContext
        val link = PremiumPrefs.getInstance(context)
        val now: DateTime = DateTime.now()
        val nowMillis = now.millis
        val diff = Duration(nowMillis, link.premiumEnd)
        val green = diff.standardDays > 1
        val color = AppHelper.getColor(
            context,
            if (green) R.color.referralGreen else R.color.referralRed
        )
        window.statusBarColor = color
    }

    companion object {

        /**
         * Sets only the start (left) compound drawable. Passing null for the other three positions
         * clears any drawables there.
         */
        fun setPointDrawable(
            c: Context, pointUpdate: TextView, active: Boolean,
            @DrawableRes disactivated: Int, @DrawableRes activated: Int
        ) {
            pointUpdate.setCompoundDrawablesWithIntrinsicBounds(
                c.resources.getDrawable(if (active) activated else disactivated, c.theme),
                null,
                null,
                null
            )
        }
    }
}
