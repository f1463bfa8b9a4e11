/*
 * Extends the base settings bindings with WebActivity's web view and progress bar. The constructor
 * lets the superclass bind first and then binds its own views. unbind clears its own fields before
 * calling super.unbind, and a second call throws IllegalStateException because target is nulled on
 * the first.
 */
package main.java.com.usefulsoft.radardetector.support.gui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity_ViewBinding;

import o.ViewFinder;

public class WebActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
    public WebActivity target;

    public WebActivity_ViewBinding(WebActivity target, View source) {
        super(target, source);

        this.target = target;

        target.webView = ViewFinder.findViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.progress = ViewFinder.findViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progress = null;

        // The superclass bindings are released last, mirroring the constructor, which binds them
        // first.
        super.unbind();
    }
}
