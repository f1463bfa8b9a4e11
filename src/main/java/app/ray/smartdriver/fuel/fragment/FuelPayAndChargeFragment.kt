/*
 * Shows a fuel payment page in a WebView, with a progress bar driven by the page load callbacks.
 * The WebView is configured only once per view, when the view lifecycle first reaches ON_START.
 * That comes after onViewStateRestored has copied any restored bundle into the companion field.
 * setupWebView then either loads the start page or restores the saved back-and-forward state and
 * clears the field. onSaveInstanceState writes the WebView state back into the bundle. The
 * progress callbacks check binding first, since page events can arrive after the view is gone.
 */
package app.ray.smartdriver.fuel.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.smartdriver.antiradar.R
import common.FragmentFuelWebBinding
import common.Logger

/**
 * экран оплаты топлива во встроенном webView
 */
class FuelPayAndChargeFragment : BaseWebFragment(R.layout.fragment_fuel_web) {
    /**
     * Set in onCreateView and cleared in onDestroyView. requireBinding throws outside that span,
     * so code that may run later checks binding for null first.
     */
    private var binding: FragmentFuelWebBinding? = null
    private val requireBinding get() = binding!!
    companion object {
        /**
         * Kept in the companion object, so it is shared by every instance of this fragment class
         * and outlives any one instance until setupWebView consumes it.
         */
        private var savedState: Bundle? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFuelWebBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped without error when binding is null after the view is destroyed; in that case no
        // WebView state goes into the bundle.
        binding?.webView?.saveState(outState)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The observer waits for the view's ON_START, which arrives after onViewStateRestored
        // has stored the state. The observer removes itself so setup runs only
        // once.
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    source.lifecycle.removeObserver(this)
                    setupWebView()
                }
            }
        })
    }

    /**
     * запоминает восстановленное состояние, чтобы применить его при настройке webView
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle, as on a first creation, clears any earlier value, so the start page
        // loads.
        savedState = savedInstanceState
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
       val settings = requireBinding.webView.settings
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        requireBinding.webView.webViewClient = object : WebViewClient() {
            private var hasError = false

            override fun onPageFinished(view: WebView, url: String) {
                Logger.debug("FuelPayAndCharge", "Content height ${view.contentHeight}")
                // Skips view updates for callbacks that arrive after the fragment is detached
                // or its view is destroyed.
                if (isDetached || binding == null) return
                requireBinding.progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
                super.onPageStarted(view, url, bitmap)
                if (isDetached || binding == null) return
                requireBinding.progressBar.visibility = View.VISIBLE
            }

            // Only a URL with a fragment after at least one character is retried. For example, a
            // failing page#step reloads as page, with the fragment dropped. A URL with no # or
            // starting with # is left as failed.
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                val hashIndex = failingUrl.indexOf('#')
                if (hashIndex > 0) {
                    hasError = true
                    val clean = failingUrl.substring(0, hashIndex)
                    view.loadUrl(clean)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Logger.debug("FuelPayAndCharge", "open ${request?.url}")
                // A mailto link is handed to an email app through a chooser, and returning true
                // stops the WebView from loading it. Every other URL gets the default handling.
                if (request?.url?.scheme == "mailto") {
                    val email = Intent(Intent.ACTION_SENDTO, request.url)
                    requireActivity().startActivity(
                        Intent.createChooser(
                            email,
                            ""
                        )
                    )
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        requireBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (isDetached || binding == null) return
                // Values under 100 move the bar; at 100 the bar is left for onPageFinished to
                // hide.
                if (newProgress < 100) {
                    requireBinding.progressBar.progress = newProgress
                }
            }
        }

        // A null field means no restored state is waiting, so the start page loads. Otherwise the
        // restored history is applied and the field is cleared, so a later setup in another view
        // does not reuse it.
        if (savedState == null) {
            requireBinding.webView.loadUrl("https://qr.benzuber.ru/tips/YOUR_TIPS_ID/")
        } else {
            requireBinding.webView.restoreState(savedState!!)
            savedState = null
        }
    }
}
