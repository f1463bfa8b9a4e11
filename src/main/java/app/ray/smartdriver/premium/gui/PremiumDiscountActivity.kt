/*
 * Shows a discounted premium offer whose title, subtitle, button colour and layout come from a
 * "discount" JSON in Firebase Remote Config. onCreate inflates the binding and parses that JSON,
 * finishing the screen if parsing fails. It then may load a scaled logo bitmap and builds one of
 * two layouts: the full plan list, or two alternative month/year buttons with the trial button
 * moved beneath them. showPurchases, overriding BuyActivity, writes both the old and the
 * discounted prices into the views of both layouts. Purchases go through BuyActivity's
 * startPurchase/launchPurchase with this screen's analytics name, back presses are ignored, and
 * onResume re-applies immersive fullscreen.
 */
package app.ray.smartdriver.premium.gui

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.transition.Slide
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.user.backend.models.Sale

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.R

import common.AppLogger
import common.BillingRepository
import common.ExpiryRepository
import common.PremiumDiscountBinding
import common.RemoteConfigHelper
import common.SettingsProvider

import org.json.JSONException
import org.json.JSONObject

import ru.fenromex.analytics.billing.Product

class PremiumDiscountActivity : BuyActivity() {
    companion object {
        /**
         * Divisor for scaledDensity when resizing the logo: a scaledDensity of 3.0 gives factor
         * 1.0, and 1.5 gives 0.5.
         */
        private const val BITMAP_SCALE = 3f
    }

    /**
     * Filled from the "from" intent extra in onCreate (default "Пусто") and sent to analytics;
     * reading it before onCreate assigns it throws.
     */
    lateinit var from: String

    /**
     * Passed as screenTitle to every purchase call on this screen.
     */
    override val analyticsScreenName = "Акция"

    /**
     * Every price on this screen passes through here, so "1 990 ₽" reaches the base class as
     * "1990₽".
     */
    override fun setPriceText(view: TextView, price: String) {
        super.setPriceText(view, price.stripSpaces())
    }

    /**
     * Removes only ordinary spaces and non-breaking spaces (U+00A0); other whitespace characters
     * are left in place.
     */
    fun String.stripSpaces() = replace(" ", "").replace("\u00A0", "")

    /**
     * getProduct with Sale.Empty supplies the crossed-out pre-discount price, and
     * getDiscountProduct supplies the offer price. Lifetime has its own discount getter. Both the
     * main and the alternative views are filled, so prices are ready whichever layout onCreate
     * shows. The binding must already be assigned by onCreate.
     */
    override fun showPurchases(purchases: List<Product>) {
        val context = baseContext
        val oldMonthPrice = BillingRepository.getProduct(context, Purchases.Month, Sale.Empty)
        val monthPrice = BillingRepository.getDiscountProduct(context, Purchases.Month)
        val oldYearPrice = BillingRepository.getProduct(context, Purchases.Year, Sale.Empty)
        val yearPrice = BillingRepository.getDiscountProduct(context, Purchases.Year)
        val oldLifetimePrice = BillingRepository.getProduct(context, Purchases.Lifetime, Sale.Empty)
        val lifetimePrice = BillingRepository.getLifetimeDiscountProduct(context)
        val trialPrice = BillingRepository.getDiscountProduct(context, Purchases.Trial)

        // Year prices are formatted once and reused for both layouts.
        val formatYearOldPrice = oldYearPrice.getPriceText(context)
        val formatYearPrice = yearPrice.getPriceText(context)

        setPriceText(binding.buyMonthOldPrice, oldMonthPrice.getPriceText(context))
        setPriceText(binding.buyYearOldPrice, formatYearOldPrice)
        setPriceText(binding.buyLifetimeOldPrice, oldLifetimePrice.getPriceText(context))
        setPriceText(binding.buyMonthPrice, monthPrice.getPriceText(context))
        setPriceText(binding.buyYearPrice, formatYearPrice)
        setPriceText(binding.buyLifetimePrice, lifetimePrice.getPriceText(context))

        val trialFormattedPrice = trialPrice.getPriceText(context)
        // When the formatted trial price is blank, the layout's default trial text stays.
        // Otherwise the price goes through formatPrice, not setPriceText, so stripSpaces is not
        // applied to it.
        if (!trialFormattedPrice.isBlank()) {
            binding.buyTrialText.text = context.getString(
                R.string.onboarding_premiumTrialPriceFormat,
                trialPrice.getPriceText(context).formatPrice()
            )
        }

        setPriceText(binding.altBuyMonthOldPrice, oldMonthPrice.getPriceText(context))
        setPriceText(binding.altBuyYearOldPrice, formatYearOldPrice)
        setPriceText(binding.altBuyMonthNewPrice, monthPrice.getPriceText(context))
        setPriceText(binding.altBuyYearNewPrice, formatYearPrice)

        // Both period labels get the same year-period string whichever layout is visible.
        binding.aiPeriod.text = context.getString(R.string.after_unsubscribe_year_period)
        binding.aiPeriodAlt.text = context.getString(R.string.after_unsubscribe_year_period)
    }

    /**
     * Assigned in onCreate; showPurchases and the click listeners depend on it.
     */
    private lateinit var binding: PremiumDiscountBinding

    /**
     * Scales by scaledDensity and truncates: 32 at scaledDensity 2.75 gives 88 px.
     */
    fun Int.toScaledPx() =
        (this * resources.displayMetrics.scaledDensity).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        DetectorApplication.initialize()
        super.onCreate(savedInstanceState)
        // END is resolved against the layout direction, so the screen slides in from the right in
        // LTR and from the left in RTL.
        window.apply {
            allowEnterTransitionOverlap = true
            enterTransition = Slide(
                GravityCompat.getAbsoluteGravity(Gravity.END, resources.configuration.layoutDirection)
            )
        }
        binding = PremiumDiscountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val context = baseContext
        from = intent.getStringExtra("from") ?: "Пусто"
        val expiry = ExpiryRepository.getInstance(context)


        // Only used to decide whether the discount logo is loaded.
        val isNotAfterUnsub = !RemoteConfigHelper.isAfterUnsubscribe(context)

        // A malformed "discount" value is logged, and the activity finishes and returns before any
        // view is set up or the analytics event is sent.
        val discount = try {
            val firebase = FirebaseRemoteConfig.getInstance()
            JSONObject(firebase.getString("discount"))
        } catch (e: JSONException) {
            AppLogger.error("PremiumDiscountActivity", "discount JSON validation error", e)
            finish()
            return
        }
        val title = RemoteConfigHelper.getDiscountTitle(context, discount)
        val subtitle = RemoteConfigHelper.getDiscountSubtitle(context, discount)
        val color = RemoteConfigHelper.getDiscountButtonColor(context, discount)

        // Any colour not listed falls back to the accent drawable; "orange" uses the yellow
        // ripple.
        val button = when (color) {
            "blue" -> R.drawable.premium_blue_button_ripple
            "red" -> R.drawable.premium_red_button_ripple
            "green" -> R.drawable.premium_green_button_ripple
            "orange" -> R.drawable.premium_yellow_button_ripple
            else -> R.drawable.onboarding_premium_accent_button_ripple
        }

        // true shows the full plan list with lifetime; false shows the two-button alternative
        // layout.
        val isAiPlan = RemoteConfigHelper.isAllPlansShown(context, discount)

        val logo = expiry.getDiscountLogoPath()

        // The trial is hidden once it has been used or when remote config disables it.
        val isTrialHide = expiry.isTrialUsed() || RemoteConfigHelper.isTrialDisabled(context)

        // The logo loads only outside the after-unsubscribe case, with trials enabled and a
        // non-blank stored logo path.
        if (isNotAfterUnsub && !RemoteConfigHelper.isTrialDisabled(context)) {
            if (!expiry.getDiscountLogoPath().isBlank()) {
                val metrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(metrics)
                // Decodes the stored file path; the bitmap is null when decoding fails.
                val d = BitmapDrawable(resources, logo)
                val bitmap = d.bitmap
                if (bitmap != null) {
                    val width = bitmap.width
                    val height = bitmap.height
                    // The same factor on both axes keeps the aspect ratio: a 600×300 image at
                    // scaledDensity 1.5 becomes 300×150, with filtering on.
                    val scaleWidth = metrics.scaledDensity / BITMAP_SCALE
                    val scaleHeight = metrics.scaledDensity / BITMAP_SCALE
                    // CREATE A MATRIX FOR THE MANIPULATION
                    val matrix = Matrix()
                    // RESIZE THE BIT MAP
                    matrix.postScale(scaleWidth, scaleHeight)

                    // "RECREATE" THE NEW BITMAP
                    val resizedBitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)

                    binding.logo.setImageBitmap(resizedBitmap)
                } else {
                    AppLogger.error(
                        "PremiumDiscountActivity",
                        "Bitmap is null: path ${expiry.getDiscountLogoPath()}, url ${discount.getString("image")}",
                        IllegalStateException()
                    )
                    // Writes an empty "discountLogoDownloaded" entry after a failed decode.
                    expiry.getEditor().putString("discountLogoDownloaded", "").apply()
                }
            }
        }

        binding.discountTitle.text = title
        binding.discountSubtitle.text = subtitle

        // Alternative layout: the plan rows and their hints are hidden, and only the month/year
        // buttons and the trial button remain.
        if (!isAiPlan) {
            // hide the plan list
            binding.discountPurchaseMonth.isVisible = false
            binding.discountPurchaseYear.isVisible = false
            binding.discountWatchDetails.isVisible = false
            binding.discountWatchDetailsTrialText.isVisible = false
            // show the two alternative purchase buttons
            binding.ai2MonthPurchase.isVisible = true
            binding.ai2YearPurchase.isVisible = true
            // place the trial button below the alternative buttons
            ConstraintSet().apply {
                // Cloning first keeps all existing constraints; only the trial button's top is
                // replaced, placing it 32 scaled px below the year button.
                clone(binding.container)
                clear(binding.buyTrial.id, ConstraintSet.TOP)
                connect(
                    binding.buyTrial.id,
                    ConstraintSet.TOP,
                    binding.ai2YearPurchase.id,
                    ConstraintSet.BOTTOM,
                    32.toScaledPx()
                )
                applyTo(binding.container)
            }
            // Gives the trial button and the footer links the same side margins. These are set
            // after applyTo, so the margins copied into the ConstraintSet do not overwrite them.
            val horizontalMargin = resources.getDimensionPixelSize(R.dimen.after_unsubscribe_horizontal)
            listOf(
                binding.buyTrial,
                binding.moreAutoRenew,
                binding.moreCancel,
                binding.moreTerms,
                binding.morePrivacy
            ).forEach { view ->
                (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = horizontalMargin
                    marginEnd = horizontalMargin
                }
            }
            // In this layout the trial button is white with black text, and the remote-config
            // colour goes to the month/year buttons instead.
            binding.buyTrial.background =
                getDrawable(R.drawable.onboarding_premium_white_button_ripple)
            binding.buyTrialTitle.setTextColor(RemoteConfigHelper.getColor(context, R.color.black))
            binding.buyTrialText.setTextColor(RemoteConfigHelper.getColor(context, R.color.black))
            // active button
            binding.ai2MonthPurchase.background =
                getDrawable(button)
            binding.ai2YearPurchase.background =
                getDrawable(button)
            // button actions
            binding.ai2MonthPurchase.setOnClickListener {
                startPurchase(Purchases.Month, screenTitle = analyticsScreenName)
            }
            binding.ai2YearPurchase.setOnClickListener {
                startPurchase(Purchases.Year, screenTitle = analyticsScreenName)
            }
        } else {
            // active button
            binding.discountPurchaseYear.background =
                getDrawable(button)
            // In the plan layout the trial button shares the remote-config highlight with the year
            // plan.
            binding.buyTrial.background =
                getDrawable(button)
            binding.discountWatchDetailsTrialText.isVisible = !isTrialHide
            // button actions
            binding.discountPurchaseMonth.setOnClickListener {
                startPurchase(Purchases.Month, screenTitle = analyticsScreenName)
            }
            binding.discountPurchaseYear.setOnClickListener {
                startPurchase(Purchases.Year, screenTitle = analyticsScreenName)
            }
            // Lifetime passes the discounted product object directly instead of a Purchases value.
            binding.discountWatchDetails.setOnClickListener {
                launchPurchase(BillingRepository.getLifetimeDiscountProduct(context), screenTitle = analyticsScreenName)
            }
        }


        // Applies to both layouts. When the trial is hidden, the auto-renew text gets a 48 dp top
        // margin, which is 96 px at density 2.
        binding.buyTrial.isVisible = !isTrialHide
        binding.discountPurchaseTrialText.isVisible = !isTrialHide
        if (isTrialHide) {
            (binding.moreAutoRenew.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                (48 * resources.displayMetrics.density).toInt()
        }

        binding.buyTrial.apply {

            // The trial listener is attached in both layouts, even when the button is hidden.
            setOnClickListener {
                startPurchase(Purchases.Trial, screenTitle = analyticsScreenName)
            }
        }


        // Leaves the offer screen; this is the only exit, since back is disabled.
        binding.discountWatchVariants.setOnClickListener { finish() }

        val settings = SettingsProvider.getInstance(context)
        // Logged after the layout is built, so it reports the trial visibility and layout variant
        // that were actually applied.
        AnalyticsHelper.logDiscountShown(
            context,
            settings,
            discount,
            binding.buyTrial.isVisible,
            isAiPlan,
            from
        )
    }

    override fun onResume() {
        super.onResume()

        // Applied on every resume so the screen returns to sticky immersive fullscreen, with the
        // navigation and status bars hidden and the layout kept stable behind them.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {}
}
