package main.java.com.usefulsoft.radardetector.support.gui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity;

import o.DeviceIdProvider;
import common.Logger;
import o.UrlOverrideWebViewClient;

public class WebActivity extends BaseSettingsActivity {

    public String from;
    public String title;
    public String url;

    public WebView webView;
    public ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        from = getIntent().getStringExtra("from");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        loadUrlFromIntent();
    }

    @Override
    public String getScreenName() {
        return "Веб–страница";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    public void loadUrlFromIntent() {
        if (getIntent().getData() != null) {
            Logger.log("WebActivity", "query = " + getIntent().getData().getQuery());
            from = getIntent().getData().getQueryParameter("from");
            title = getIntent().getData().getQueryParameter("title");
            url = getIntent().getData().getQueryParameter("url");
        }

        // add user_id
        if (url != null) {
            if (url.contains("[user_id]")) {
                url = url.replaceAll("\\[user_id\\]", DeviceIdProvider.getUserId(getApplicationContext()));
            }
        }

        Logger.log("WebActivity", "from = " + from);
        Logger.log("WebActivity", "title = " + title);
        Logger.log("WebActivity", "url = " + url);

        setTitle(title);

        webView.setWebViewClient(new UrlOverrideWebViewClient(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
    }
}
