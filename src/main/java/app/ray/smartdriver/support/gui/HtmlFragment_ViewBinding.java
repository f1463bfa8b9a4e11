/*
 * Binds the WebView, toolbar and progress bar of the HTML fragment's layout to its fields by id,
 * and clears them again on unbind, which throws if called a second time.
 */
package app.ray.smartdriver.support.gui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import butterknife.internal.Utils;

public class HtmlFragment_ViewBinding implements Unbinder {
    public HtmlFragment target;

    public HtmlFragment_ViewBinding(HtmlFragment target, View source) {
        this.target = target;

        // Each lookup also checks the view's class, so an id attached to a different widget type
        // fails here instead of at first use.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pbSiteLoad = Utils.findRequiredViewAsType(source, R.id.pbSiteLoad, "field 'pbSiteLoad'", ProgressBar.class);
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
