/*
 * Shows the first onboarding screen, or forwards straight to MainActivity once onboarding has been
 * passed. When Privacy requires it, a checkbox with linked policy text gates the continue button.
 * Continuing then records acceptance before the premium onboarding screen opens. The redirected
 * flag links the redirects to onResume: once set, the next resume calls onBackPressed so this
 * screen leaves the stack. linkifyText is public, so any AppCompatActivity can turn "link"
 * annotations in a resource string into a styled clickable range.
 */
package app.ray.smartdriver.onboarding

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.AnalyticsActivity
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.main.MainActivity
import app.ray.smartdriver.privacy.Privacy
import app.ray.smartdriver.privacy.PrivacyPolicyActivity
import app.ray.smartdriver.privacy.PrivacyPreferences
import app.core.UpdateInfo
import com.smartdriver.antiradar.R
import com.smartdriver.antiradar.databinding.ActivityWelcomeBinding

class WelcomeActivity : AnalyticsActivity() {

    companion object {
        private fun onPolicyCheckChanged(
            activity: WelcomeActivity,
            compoundButton: CompoundButton,
            newValue: Boolean
        ) {
            // The button is enabled only while the box is checked. Alpha 0.2 makes the disabled
            // state visible, and 1.0 restores full opacity.
            activity.binding.continueButton.isEnabled = newValue
            activity.binding.continueButton.alpha = if (newValue) 1.0f else 0.2f
        }

        private fun onContinueClicked(
            activity: WelcomeActivity,
            withChecker: Boolean,
            context: Context,
            view: View
        ) {
            // This is set before the next screen starts, so the following onResume here closes
            // this activity.
            activity.redirected = true

            // Acceptance is written and reported only when the checkbox was shown. Without the
            // checker, nothing is stored.
            if (withChecker) {
                PrivacyPreferences.getInstance(context)
                    .edit()
                    .putBoolean(PrivacyPreferences.acceptedKey(), true)
                    .apply()
                Privacy.onPolicyAccepted(context)
            }

            activity.startActivity(
                Intent(
                    activity,
                    OnboardingPremiumActivity::class.java
                ),
                ActivityOptions.makeSceneTransitionAnimation(
                    activity
                ).toBundle()
            )

            // The activity finishes 1000 ms after the premium screen starts, leaving time for the
            // scene transition.
            Handler().postDelayed({ finishActivity(activity) }, 1000)
        }

        private fun finishActivity(activity: WelcomeActivity) {
            activity.finish()
        }

        fun linkifyText(
            activity: AppCompatActivity,
            article: TextView,
            text: CharSequence,
            span: ClickableSpan
        ) {
            val context = activity.baseContext
            val source = SpannedString(text)
            // The copy is mutable; the spans are added to it while the annotations are read from
            // the original.
            val destination = SpannableStringBuilder(source)
            // Only Annotation spans whose key is "link" are styled. Each one gets the same span
            // instance, plus an underline and the referralBlue colour. For example, an annotation
            // over characters 10 to 24 makes that range tappable, underlined and blue.
            val annotations = source.getSpans(0, text.length, Annotation::class.java)
            for (annotation in annotations) {
                if (annotation.key == "link") {
                    val start = source.getSpanStart(annotation)
                    val end = source.getSpanEnd(annotation)
                    destination.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    destination.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    destination.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.referralBlue
                            )
                        ), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
            // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            article.movementMethod = LinkMovementMethod.getInstance()
            article.text = destination
        }
    }


    /**
     * Set on every path that leaves this screen. onResume checks it to close the activity.
     */
    private var redirected: Boolean = false
    private lateinit var binding: ActivityWelcomeBinding

    override fun getAnalyticsScreenName(): String = "Приветствие"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = baseContext
        val updateInfo = UpdateInfo.getInstance(context)
        // Returning users skip the layout entirely, so binding is never inflated on this path.
        if (updateInfo.isOnboardingPassed()) {
            redirected = true
            val toMain = Intent(
                this,
                MainActivity::class.java
            )

            toMain.putExtra("from", "Приветствие")
            // Extras from the incoming intent are copied after "from" is set. An incoming "from"
            // extra would therefore replace "Приветствие".
            toMain.putExtras(intent)

            startActivity(toMain)
            return
        }
        // The onboarding theme is applied only after the redirect check, so it affects just the
        // welcome layout.
        setTheme(R.style.OnboardingWhiteTheme)

        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (AppHelper.isTallScreen(windowManager)) {
            val params = binding.continueButton.layoutParams as ConstraintLayout.LayoutParams
            // The 88 dp margin is converted to pixels. At density 3.0 it becomes 264 px.
            params.bottomMargin = (88 * resources.displayMetrics.density).toInt()
        }

        // The result is captured once and reused by the click listener. A later change in policy
        // state does not affect this screen instance.
        val withChecker = Privacy.isPolicyCheckRequired(context)
        if (withChecker) {
            binding.policyCheck.visibility = View.VISIBLE
            binding.policyText.visibility = View.VISIBLE

            // The button starts enabled only if the box is already checked. Alpha starts at 0.2
            // either way, and both values then follow the checkbox through the listener.
            binding.continueButton.isEnabled = binding.policyCheck.isChecked
            binding.continueButton.alpha = 0.2f

            linkifyText(this, binding.policyText,
                getText(R.string.onboarding_welcomePolicy),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        with(
                            Intent(
                                this@WelcomeActivity,
                                PrivacyPolicyActivity::class.java
                            )
                        ) {
                            putExtra("from", "Приветствие")
                            this@WelcomeActivity.startActivity(this)
                        }
                    }
                })

            binding.policyCheck.setOnCheckedChangeListener { compoundButton, newValue ->
                onPolicyCheckChanged(this, compoundButton, newValue)
            }
        } else {
            // The continue button keeps its layout defaults here, since nothing gates it.
            binding.policyCheck.visibility = View.GONE
            binding.policyText.visibility = View.GONE
        }

        binding.continueButton.setOnClickListener {
            onContinueClicked(
                this,
                withChecker,
                context,
                it
            )
        }

        AnalyticsHelper.logOnboardingWelcomeShown(context, withChecker)
    }

    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        // After the redirect or the continue click, coming back to this screen closes it at once.
        if (redirected)
            onBackPressed()
    }
}
