/*
 * Shows a local HTML file from the html folder of the app's assets, in a WebView with its own
 * toolbar. c reads the title and file name, and onCreateView binds the views and then runs
 * setupWebView. setupWebView makes the toolbar the host activity's action bar and then either
 * loads the asset or restores a kept WebView state. e saves the WebView state into the outgoing
 * bundle, f and onCreateView keep an incoming bundle in savedState, and ia releases the view
 * bindings.
 */
package main.java.com.usefulsoft.radardetector.support.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import o.BaseFragment;
import o.HtmlChromeClient;
import o.HtmlWebViewClient;

public class HtmlFragment extends BaseFragment {

    public static String TITLE_KEY = "title";
    public static String FILE_NAME_KEY = "fileName";

    public Unbinder binding;

    public Bundle savedState;

    public String title;
    public String fileName;

    public WebView webView;
    public Toolbar toolbar;
    public ProgressBar pbSiteLoad;

    public final String buildAssetUrl() {
        return "file:///android_asset/html/" + fileName;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.smartdriver.antiradar.R.layout.fragment_html, container, false);
        // Binding must come first, because setupWebView uses webView and toolbar.
        binding = ButterKnife.bind(this, view);
        if (savedInstanceState != null) {
            // A recreated fragment then restores its page instead of reloading the file.
            savedState = savedInstanceState;
        }
        setupWebView();
        return view;
    }

    // reads the title and the file name from the arguments
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // When y() returns null, title and fileName keep their earlier values, which are null on a
        // new instance.
        if (y() != null) {
            title = y().getString(TITLE_KEY);
            fileName = y().getString(FILE_NAME_KEY);
        }
    }

    // stores the web view state
    @Override
    public void e(Bundle outState) {
        super.e(outState);
        webView.saveState(outState);
    }

    // keeps the given state for restoring the web view
    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void ia() {
        super.ia();
        // The bindings can be released only once; a second call to unbind throws.
        binding.unbind();
    }

    public void setupWebView() {
        // The cast throws ClassCastException unless the host activity is an HtmlActivity.
        AppCompatActivity activity = (HtmlActivity) t();
        activity.setSupportActionBar(toolbar);
        activity.m().d(true);
        activity.m().a(title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        webView.setWebViewClient(new HtmlWebViewClient(this));
        webView.setWebChromeClient(new HtmlChromeClient(this));

        if (savedState == null) {
            webView.loadUrl(buildAssetUrl());
        } else {
            webView.restoreState(savedState);
            // Cleared after use, so a later setupWebView on the same instance loads the file
            // afresh.
            savedState = null;
        }
    }
}
