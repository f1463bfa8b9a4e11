/*
 * Shows a bundled HTML page from the app's assets in a WebView, under a toolbar that acts as the
 * activity's action bar. onCreate reads the title and file name from the arguments. onCreateView
 * inflates the layout, binds the views and calls setupWebView, which either loads the asset URL or
 * restores saved WebView state. onSaveInstanceState writes the WebView's state into the outgoing
 * bundle, onViewStateRestored parks the incoming bundle in the static savedState, and
 * onDestroyView releases the view bindings.
 */
package app.ray.smartdriver.support.gui;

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

import common.BaseFragment;
import common.HtmlChromeClient;
import common.HtmlWebViewClient;

public class HtmlFragment extends BaseFragment {
    public WebView webView;
    public Toolbar toolbar;
    public ProgressBar pbSiteLoad;
    public Unbinder unbinder;

    public static String titleKey = "title";
    public static String fileNameKey = "fileName";
    // WebView state kept between the restore callback and the next view setup
    public static Bundle savedState;
    public String title;
    public String fileName;

    /**
     * Needs the views already bound and the host activity to be an HtmlActivity, since the cast
     * fails otherwise; the toolbar becomes the support action bar with an up arrow and the title
     * from the arguments.
     */
    public void setupWebView() {
        AppCompatActivity activity = (HtmlActivity) getActivity();

        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        webView.setWebViewClient(new HtmlWebViewClient(this));

        webView.setWebChromeClient(new HtmlChromeClient(this));


        // Restored state is used once and then cleared, so a later setup without new state loads
        // the page from its URL again.
        if (savedState == null) {
            webView.loadUrl(getUrl());
        } else {
            webView.restoreState(savedState);
            savedState = null;
        }

    }

    public final String getUrl() {
        return "file:///" + "android_asset/html/" + fileName;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.smartdriver.antiradar.R.layout.fragment_html, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupWebView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(titleKey);
            fileName = getArguments().getString(fileNameKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        savedState = savedInstanceState;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the next onCreateView binds again and stores a new unbinder.
        unbinder.unbind();
    }

}
