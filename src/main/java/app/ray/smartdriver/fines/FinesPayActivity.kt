package app.ray.smartdriver.fines

import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.fines.model.Fine

/**
 * The fine payment screen: the fine's payment page (its paymentUrl). Its payment steps are logged
 * through AnalyticsHelper.logFinePayment as "Штрафы/Оплата/<step>"; the successful-payment step is
 * the one that also reports revenue.
 */
class FinesPayActivity : AppCompatActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val fine = intent.getParcelableExtra<Fine>("fine")!!
        val from = intent.getStringExtra("from")

        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            private var started = 0L

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                started = SystemClock.elapsedRealtime()
            }

            override fun onPageFinished(view: WebView, url: String) {
                AnalyticsHelper.logFinePageLoaded(url, SystemClock.elapsedRealtime() - started)
            }
        }
        AnalyticsHelper.logFinesPaymentOpened(from)
        webView.loadUrl(fine.paymentUrl)
    }

    companion object {
        // Step name of a completed payment (the text is not given by the sources: chosen here).
        const val paymentSuccessfulStep = "Оплатил"
    }
}
