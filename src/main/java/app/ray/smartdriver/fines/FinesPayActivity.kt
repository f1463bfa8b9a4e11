package app.ray.smartdriver.fines

import androidx.appcompat.app.AppCompatActivity

/**
 * The fine payment screen. Its payment steps are logged through AnalyticsHelper.logFinePayment as
 * "Штрафы/Оплата/<step>"; the successful-payment step is the one that also reports revenue.
 */
class FinesPayActivity : AppCompatActivity() {

    companion object {
        // Step name of a completed payment (the text is not given by the sources: chosen here).
        const val paymentSuccessfulStep = "Оплатил"
    }
}
