package app.ray.smartdriver.onboarding.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.onboarding.OnboardingNavigator
import com.smartdriver.antiradar.R
import o.PremiumPrefs
import java.util.Locale

/**
 * The onboarding's referral offer, shown when the user's promo code is active: the code to share
 * with friends; going on ends the onboarding.
 */
class OnboardingReferralActivity : BaseActivity() {

    override fun getAnalyticsScreenName(): String = "Онбординг Рефералка"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_referral)
        findViewById<TextView>(R.id.promoCode).text = PremiumPrefs.getInstance(this).code.uppercase(Locale.ENGLISH)
        findViewById<View>(R.id.continueButton).setOnClickListener {
            OnboardingNavigator.next(this, "Рефералка")
        }
    }
}
