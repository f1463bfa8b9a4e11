/*
 * Opens a web page inside the app. Callers either use open, which puts url and title extras, or
 * launch with a data URI whose from, title and url query parameters then replace the extras.
 * loadUrlFromIntent substitutes the client id for each "[user_id]" placeholder and sets the screen
 * title. It then loads the page in the WebView with JavaScript on and a UrlOverrideWebViewClient
 * attached. onCreate must find the views and read the extras before loadUrlFromIntent runs.
 */
package app.ray.smartdriver.support.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.smartdriver.antiradar.R;

import app.ray.smartdriver.settings.gui.BaseSettingsActivity;

import common.ClientIdHelper;
import common.Logger;
import o.UrlOverrideWebViewClient;

public class WebActivity extends BaseSettingsActivity {

    public String from;
    public String title;
    public String url;

    public WebView webView;
    public ProgressBar progress;

    /** Opens the page under its title. */
    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        webView = findViewById(R.id.webView);
        progress = findViewById(R.id.progress);
        setupToolbar();

        from = getIntent().getStringExtra("from");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        loadUrlFromIntent();
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Веб–страница";
    }

    /**
     * onCreate looks up webView and progress by id in this layout, so any overriding layout must
     * contain both ids.
     */
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    public void loadUrlFromIntent() {
        // When the intent carries a data URI, all three values come from its query. A parameter
        // missing from the query makes that value null, even if the matching extra was set.
        if (getIntent().getData() != null) {
            Logger.log("WebActivity", "query = " + getIntent().getData().getQuery());
            from = getIntent().getData().getQueryParameter("from");
            title = getIntent().getData().getQueryParameter("title");
            url = getIntent().getData().getQueryParameter("url");
        }

        // add user_id
        if (url != null) {
            if (url.contains("[user_id]")) {
                url = url.replaceAll("\\[user_id\\]", ClientIdHelper.INSTANCE.getClientId(getApplicationContext()));
            }
        }

        Logger.log("WebActivity", "from = " + from);
        Logger.log("WebActivity", "title = " + title);
        Logger.log("WebActivity", "url = " + url);

        // title is null here when neither the extras nor the URI supplied one.
        setTitle(title);

        webView.setWebViewClient(new UrlOverrideWebViewClient(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
    }
}
