/*
 * Shows the premium offer reached from update-related screens. It reads the caller's source and
 * whether an update just finished from the intent, fills in the purchase buttons and shows how
 * many days remain until the next free update. ButterKnife.bind fills the public view fields
 * through FreeUpdateActivity_ViewBinding, and refreshUi dereferences them, so binding must come
 * before refreshUi in onCreate. Prices arrive later through onProductsLoaded, which rewrites the
 * three purchase buttons. The click handlers either start a purchase for one product type or open
 * the referral screen.
 */
package main.java.com.usefulsoft.radardetector.database.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.premium.gui.BuyActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

import common.AnalyticsProvider;
import common.BillingUtils;
import common.Clock;
import common.PreferenceStore;
import common.Product;
import common.ProductType;
import common.StringUtils;
import o.AppUtils;
import common.TimeSpan;

public class FreeUpdateActivity extends BuyActivity {

    @Override
    public String getScreenName() {
        return "Купить премиум";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_base_free);
        ButterKnife.bind(this);

        // The "from" extra chooses the title and status visibility in refreshUi and is passed to
        // the purchase and analytics calls. updateCompleted defaults to false when the extra is
        // absent.
        source = getIntent().getStringExtra("from");
        updateCompleted = getIntent().getBooleanExtra("updateCompleted", false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().d(true);
        }

        refreshUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item closes the screen.
        finish();
        return true;
    }

    public View updateStatusContainer;
    public View syncComplete;
    public ImageView updateIcon;
    public TextView updateStatus;

    public Button buyMonth;
    public TextView saleMonth;
    public void buyMonthClicked(View view) {
        // Each purchase handler differs only in product type; the screen name passed on is derived
        // from the source read in onCreate.
        startPurchase(getApplicationContext(), ProductType.Month, buildScreenName(source));
    }

    public Button buyYear;
    public TextView saleYear;
    public void buyYearClicked(View view) {
        startPurchase(getApplicationContext(), ProductType.Year, buildScreenName(source));
    }

    public Button buyLifetime;
    public TextView saleLifetime;
    public void buyLifetimeClicked(View view) {
        startPurchase(getApplicationContext(), ProductType.Lifetime, buildScreenName(source));
    }

    public Button freePremium;
    public void freePremiumClicked(View view) {
        Intent intent = new Intent(this, ReferralStatusActivity.class);
        intent.putExtra(ReferralStatusActivity.EXTRA_FROM, getScreenName());
        startActivity(intent);
    }

    public TextView cancel;
    public void cancelClicked(View view) {
        finish();
    }

    public TextView quickStart;

    public boolean updateCompleted;
    public String source;

    public final void setButtonText(Button button, int id, String price) {
        // Keeps the layout's default label while the price text is empty. Otherwise it formats the
        // string resource with the price and upper-cases the result.
        if (!StringUtils.isEmpty(price)) {
            button.setText(getString(id, price).toUpperCase());
        }
    }

    @Override
    public void onProductsLoaded(List<Product> prods) {
        Context context = getApplicationContext();
        setButtonText(buyMonth, R.string.premium_monthSubscriptionButton,
                BillingUtils.getProduct(context, ProductType.Month).getPriceText(context));
        setButtonText(buyYear, R.string.premium_yearSubscriptionButton,
                BillingUtils.getProduct(context, ProductType.Year).getPriceText(context));
        setButtonText(buyLifetime, R.string.premium_lifetimePurchaseButton,
                BillingUtils.getProduct(context, ProductType.Lifetime).getPriceText(context));
    }

    public void refreshUi() {
        Context context = getApplicationContext();
        boolean premium = AppUtils.isPremium(context);
        GenerationFix.Sale sale = BillingUtils.getSale(context);

        // The status block is visible only when the source equals one of these two values; for any
        // other source it is GONE.
        updateStatusContainer.setVisibility("Стартовый экран".equals(source) || "Обновление базы".equals(source) ? View.VISIBLE : View.GONE);

        if (premium) {
            setTitle(AppUtils.getPremiumTitle(context));
        } else {
            // Non-premium users get the limit title only when arriving from one of the two
            // settings sources; every other source gets the success title.
            setTitle("Настройки радара".equals(source) || "Настройки регистратора".equals(source) ? R.string.update_activityTitleLimit : R.string.update_activityTitleSuccess);
        }

        loadProducts();

        long nextUpdateInDays;

        if (updateCompleted) {

            // Right after a completed update the full 7-day wait is shown, and syncComplete and
            // updateIcon keep their layout state.
            nextUpdateInDays = 7;

        } else {
            syncComplete.setVisibility(View.GONE);
            updateIcon.setImageResource(R.drawable.sync_alert);

            // Days left of a 7-day interval since the last update check, clamped at 0. A check 3
            // days ago shows 4; one 9 days ago gives -2 and shows 0.
            nextUpdateInDays = Math.max(0, 7 - new TimeSpan(PreferenceStore.getInstance(context).getLastUpdateCheckTime(), Clock.getInstance().now()).inDays());
        }


        String ruLabelDays = AppUtils.getQuantityLabel(context, nextUpdateInDays, R.array.days, R.plurals.days);
        updateStatus.setText(getString(R.string.update_nextUpdate, nextUpdateInDays, ruLabelDays));

        // During a Super sale only the lifetime button stays visible among the three purchase
        // buttons.
        buyMonth.setVisibility(sale != GenerationFix.Sale.Super ? View.VISIBLE : View.GONE);
        buyYear.setVisibility(sale != GenerationFix.Sale.Super ? View.VISIBLE : View.GONE);

        // Each sale label is told whether its button is hidden. Lifetime's visibility is never
        // changed in this method, so its flag follows the layout.
        PremiumActivity.setSaleLabel(context, saleMonth, sale, buyMonth.getVisibility() != View.VISIBLE);
        PremiumActivity.setSaleLabel(context, saleYear, sale, buyYear.getVisibility() != View.VISIBLE);
        PremiumActivity.setSaleLabel(context, saleLifetime, sale, buyLifetime.getVisibility() != View.VISIBLE);

        // quickStart is hidden every time this screen is refreshed.
        quickStart.setVisibility(View.GONE);

        PremiumActivity.hideIfNearExpiry(context, freePremium);

        // Premium users lose the free-premium button whatever hideIfNearExpiry decided.
        if (premium) {
            freePremium.setVisibility(View.GONE);
        }

        // Sent last, so the reported free-premium visibility reflects both hiding steps above.
        AnalyticsHelper.sendPremiumOfferOpened(AnalyticsProvider.getInstance(context), source, freePremium.getVisibility() == View.VISIBLE, sale, context);
    }
}
