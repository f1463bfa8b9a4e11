/*
 * Shows a free user's premium offer screen with three parts: a countdown to the next allowed base
 * update, month, year and lifetime purchase buttons with sale labels, and a button that opens the
 * referral screen. onCreate reads the launching intent, binds the views and calls updateView.
 * updateView picks the title and which blocks show from the premium state, the current sale and
 * the source screen. Prices arrive through showPurchases, which fills the button texts per
 * product. sourceScreen is shared by the title choice, the analytics calls and every purchase.
 */
package app.ray.smartdriver.database.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.licensing.PremiumFeature;
import app.ray.smartdriver.licensing.Purchases;
import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.premium.gui.BuyActivity;
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs;
import app.ray.smartdriver.user.backend.models.Sale;
import app.ray.smartdriver.utils.IntentHelper;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import java.util.List;

import common.BillingRepository;
import common.PreferenceStore;
import common.ServiceLocator;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import ru.fenromex.analytics.billing.Product;

public class FreeUpdateActivity extends BuyActivity {

    /**
     * These view fields are assigned by FreeUpdateActivity_ViewBinding when ButterKnife.bind runs
     * and set to null by its unbind, so they are null until onCreate binds them.
     */
    public View updateStatusContainer;
    public View syncComplete;
    public ImageView updateIcon;
    public TextView updateStatus;
    public Button buyMonth;
    public TextView saleMonth;
    public Button buyYear;
    public TextView saleYear;
    public Button buyLifetime;
    public TextView saleLifetime;
    public Button freePremium;
    public TextView cancel;
    public TextView quickStart;

    /**
     * Read from the "updateCompleted" extra, false when absent; when true the countdown shows the
     * full 7 days and the elapsed-time lookup is skipped.
     */
    public boolean updateCompleted;
    /**
     * Read from the "from" extra and null when absent; a null never equals the fixed strings
     * compared in updateView, so it hides the status block and, for a free user, picks the success
     * title.
     */
    public String sourceScreen;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_base_free);
        // Binding must follow setContentView so the views exist, and must come before updateView,
        // which dereferences every bound field.
        ButterKnife.bind(this);
        sourceScreen = getIntent().getStringExtra("from");
        updateCompleted = getIntent().getBooleanExtra("updateCompleted", false);
        int featureNumber = getIntent().getIntExtra("feature", PremiumFeature.All.getOrd());
        PremiumFeature.Companion.fromOrd(featureNumber);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled below, closes the screen and is reported
        // as handled.
        finish();
        return true;
    }

    public void updateView() {
        Context context = getApplicationContext();
        boolean licensed = ServiceLocator.premium().isPremium(context);
        Sale sale = BillingRepository.INSTANCE.getSale(context);
        // The status block shows only when sourceScreen equals one of two fixed names; any other
        // value, or null, hides it.
        int visibilityState = !"\u0421\u0442\u0430\u0440\u0442\u043e\u0432\u044b\u0439 \u044d\u043a\u0440\u0430\u043d".equals(sourceScreen)
                && !"\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u0431\u0430\u0437\u044b".equals(sourceScreen)
                ? View.GONE : View.VISIBLE;
        updateStatusContainer.setVisibility(visibilityState);
        if (licensed) {
            setTitle(R.string.update_activityTitlePremium);
        } else {
            // For a free user the limit title is chosen only when sourceScreen equals one of two
            // other fixed names; otherwise the success title is used.
            setTitle(!"\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0440\u0430\u0434\u0430\u0440\u0430".equals(sourceScreen)
                    && !"\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0442\u043e\u0440\u0430".equals(sourceScreen)
                    ? R.string.update_activityTitleSuccess : R.string.update_activityTitleLimit);
        }
        // refreshPurchases runs before the countdown and the buttons are filled in below.
        refreshPurchases();

        // Days left until the next database update
        long days;
        // After a completed update the countdown restarts at a full 7 days. Otherwise it is 7 less
        // the days since the last base update, when the main screen lets a free user update again.
        if (updateCompleted) {
            days = 7L;
        } else {
            // Without a completed update the sync-complete mark is hidden and the icon switches to
            // a fixed drawable resource.
            syncComplete.setVisibility(View.GONE);
            updateIcon.setImageResource(2131231231);
            Duration analyticsSyncDuration = new Duration(PreferenceStore.getInstance(context).getBaseUpdateTime(), DateTime.now().getMillis());
            // getStandardDays counts whole days only, so a base update 3 days and 20 hours ago
            // gives 7 - 3 = 4.
            days = 7L - analyticsSyncDuration.getStandardDays();
        }
        String daysUnits = getResources().getQuantityString(R.plurals.days, (int) days);
        String updateMessage = getString(R.string.update_nextUpdate, days, daysUnits);
        updateStatus.setText(updateMessage);

        // During the Super sale only the lifetime button stays; month and year are hidden.
        buyMonth.setVisibility(sale == Sale.Super ? View.GONE : View.VISIBLE);
        buyYear.setVisibility(sale == Sale.Super ? View.GONE : View.VISIBLE);

        // The last argument tells setSaleLabel whether the matching button is hidden; lifetime's
        // visibility is never changed here, so its flag reflects the layout.
        PremiumActivity.Companion.setSaleLabel(saleMonth, sale, buyMonth.getVisibility() != View.VISIBLE);
        PremiumActivity.Companion.setSaleLabel(saleYear, sale, buyYear.getVisibility() != View.VISIBLE);
        PremiumActivity.Companion.setSaleLabel(saleLifetime, sale, buyLifetime.getVisibility() != View.VISIBLE);
        quickStart.setVisibility(View.GONE);
        // The free-premium button may be hidden by this helper and then again for a licensed user;
        // the analytics call below reads its visibility after both steps, so that call has to stay
        // last.
        PremiumActivity.Companion.hideFreePremiumButton(context, freePremium);
        if (licensed) {
            freePremium.setVisibility(View.GONE);
        }
        AnalyticsHelper.INSTANCE.trackUpdate(StatisticsPrefs.get(context),
                sourceScreen, freePremium.getVisibility() == View.VISIBLE, sale, context);
    }

    /**
     * The passed offers are not read. Each price comes from BillingRepository per product.
     */
    @Override
    public void showPurchases(List<Product> availableOffers) {
        Context context = getApplicationContext();
        setButtonText(buyMonth, R.string.premium_monthSubscriptionButton,
                BillingRepository.INSTANCE.getPurchaseDescription(context, Purchases.Month).getPriceText(context));
        setButtonText(buyYear, R.string.premium_yearSubscriptionButton,
                BillingRepository.INSTANCE.getPurchaseDescription(context, Purchases.Year).getPriceText(context));
        setButtonText(buyLifetime, R.string.premium_lifetimePurchaseButton,
                BillingRepository.INSTANCE.getPurchaseDescription(context, Purchases.Lifetime).getPriceText(context));
    }

    /**
     * A null or empty price leaves the button's existing text; otherwise the price fills the
     * format string and the result is shown upper-cased in the default locale.
     */
    public final void setButtonText(Button button, int formatId, String price) {
        if (!TextUtils.isEmpty(price)) {
            String text = getString(formatId, price);
            button.setText(text.toUpperCase());
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        // freePremiumClicked also passes this name to the referral screen as the "from" extra.
        return "\u041a\u0443\u043f\u0438\u0442\u044c \u043f\u0440\u0435\u043c\u0438\u0443\u043c";
    }

    public void cancelClicked(View v) {
        finish();
    }

    public void buyMonthClicked(View v) {
        // The three buy handlers differ only in product, and each tags the purchase with a source
        // built from sourceScreen.
        startPurchase(Purchases.Month, buildAnalyticsSource(sourceScreen));
    }

    public void buyYearClicked(View v) {
        startPurchase(Purchases.Year, buildAnalyticsSource(sourceScreen));
    }

    public void buyLifetimeClicked(View v) {
        startPurchase(Purchases.Lifetime, buildAnalyticsSource(sourceScreen));
    }

    /**
     * The referral screen learns this screen's name as where it was opened from. It opens by its
     * name, once it is in the build (the referral area's).
     */
    public void freePremiumClicked(View v) {
        Intent intent = new Intent().setClassName(this, "app.ray.smartdriver.referral.ReferralStatusActivity");
        intent.putExtra("from", getAnalyticsScreenName());
        IntentHelper.startIfResolvable(this, intent);
    }
}
