/*
 * Looks up HtmlFragment's web view, toolbar and progress bar by id in the inflated view and stores
 * them in its fields. unbind sets them to null again. Because unbind clears target first, a second
 * call throws IllegalStateException.
 */
package main.java.com.usefulsoft.radardetector.support.gui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import o.ViewFinder;

public class HtmlFragment_ViewBinding implements Unbinder {
    public HtmlFragment target;

    public HtmlFragment_ViewBinding(HtmlFragment target, View source) {
        this.target = target;

        // The layout must contain these ids with views of these types; each lookup carries a field
        // description for its error message.
        target.webView = ViewFinder.findViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.toolbar = ViewFinder.findViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pbSiteLoad = ViewFinder.findViewAsType(source, R.id.pbSiteLoad, "field 'pbSiteLoad'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        HtmlFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.toolbar = null;
        target.pbSiteLoad = null;
    }
}
