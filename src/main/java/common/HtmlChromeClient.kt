package common

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.ray.smartdriver.support.gui.HtmlFragment

/** Moves the fragment's loading bar with the page's progress. */
class HtmlChromeClient(private val fragment: HtmlFragment) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        fragment.pbSiteLoad?.progress = newProgress
    }
}
