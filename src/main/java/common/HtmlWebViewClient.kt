package common

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ray.smartdriver.support.gui.HtmlFragment

/** Shows the fragment's loading bar while a page loads; the fragment's view may be gone by then. */
class HtmlWebViewClient(private val fragment: HtmlFragment) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        fragment.pbSiteLoad?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        fragment.pbSiteLoad?.visibility = View.GONE
    }
}
