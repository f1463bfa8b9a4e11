/*
 * Runs a purchase screen that offers the monthly product, with texts chosen by premium state,
 * build variation and the requested feature. onCreate reads the "from", "feature" and
 * "updateCompleted" extras, styles the action bar, then calls updateTexts to fill the bound views
 * and log the form opening. The buy button always starts a Month purchase, and the later button
 * just finishes the activity.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import o.AppUtils;
import o.AnalyticsProvider;
import o.BillingUtils;
import o.BuildFlavor;
import o.FeatureType;
import common.PreferenceStore;
import o.Product;
import o.ProductType;

public class PremiumBuyActivity extends BuyActivity {

    public TextView title;
    public TextView buyTitle;
    public TextView laterButton;
    public TextView buySubtitle;

    public String source;
    public boolean isUpdateCompleted;
    public FeatureType feature;

    @Override
    public String getScreenName() {
        return "Купить премиум";
    }

    public void updateTexts() {
        Context context = getApplicationContext();
        String price = BillingUtils.getProduct(context, ProductType.Month).getPrice(context).replace(",00\u00a0", "");
        // A non-premium user sees a free-trial title, month for the Test variation and week
        // otherwise, plus a subtitle with the price. A premium user gets an upper-cased monthly
        // subscription title and a hidden subtitle.
        if (!PreferenceStore.getInstance(context).isPremium()) {
            boolean isTest = BuildFlavor.getVariation(context) == BuildFlavor.Variation.Test;
            buyTitle.setText(isTest ? R.string.buyFreeMonth : R.string.buyFreeWeek);
            buySubtitle.setText(getString(R.string.buyPrice, price));
        } else {
            buyTitle.setText(getString(R.string.premium_monthSubscriptionButton, price).toUpperCase());
            buySubtitle.setVisibility(View.GONE);
        }

        // A result of 0 means no feature-specific title, so the title keeps whatever text the
        // layout gives it.
        int titleRes = getTitle(feature);
        if (titleRes != 0) {
            title.setText(titleRes);
        }
        // Each call to updateTexts logs the form as opened, with source possibly null if the
        // intent had no "from" extra.
        AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance(context);
        AnalyticsHelper.logPremiumFormOpened(context, analyticsProvider, source);
    }

    /**
     * Maps a feature to its title string resource. Any feature not listed returns 0, which
     * updateTexts treats as "keep the current title".
     */
    private int getTitle(FeatureType featureType) {
        switch (featureType) {
            case Update:
                return R.string.buyUpdateBase;
            case Voice:
                return R.string.buyVoice;
            case Background:
                return R.string.buyBackground;
            case Video:
                return R.string.buyVideo;
            case All:
                return R.string.buyAll;
            default:
                return 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_buy);
        // Binding must happen before updateTexts, which writes to buyTitle, buySubtitle and title.
        // The extras must also be read first, because updateTexts uses both feature and source.
        ButterKnife.bind(this);

        source = getIntent().getStringExtra("from");
        // With no "feature" extra, All's id is used, which selects the buyAll title.
        feature = FeatureType.fromId(getIntent().getIntExtra("feature", FeatureType.All.getId()));
        isUpdateCompleted = getIntent().getBooleanExtra("updateCompleted", false);

        // The action bar colour and the status bar colour are applied only when a support action
        // bar exists. Without one, the status bar keeps its default colour.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            int background = AppUtils.getColor(getApplicationContext(), R.color.premiumTopBackground);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(background));
            getSupportActionBar().setTitle("");

            Window window = getWindow();
            window.setStatusBarColor(background);
        }

        updateTexts();
    }

    public void laterButtonClicked(View v) {
        finish();
    }

    public void buyButtonClicked(View v) {
        // This screen always buys the monthly product, whatever feature opened it. The purchase is
        // tagged with a screen name built from source.
        ProductType productType = ProductType.Month;
        startPurchase(getApplicationContext(), productType, buildScreenName(source));
    }

    /**
     * The loaded products are ignored, because updateTexts reads the month product directly
     * through BillingUtils.
     */
    @Override
    public void onProductsLoaded(List<Product> products) {
        // do nothing
    }
}
