package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.smartdriver.antiradar.R;
import o.LoadingOfferBinding;

/**
 * View binding of R.layout.activity_premium, the premium status screen.
 */
public final class PremiumBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View scroll;

    @NonNull
    public final LoadingOfferBinding loading;

    @NonNull
    public final View premiumVersion;

    @NonNull
    public final TextView premiumVersionTitle;

    @NonNull
    public final View premiumEnds;

    @NonNull
    public final TextView daysLeft;

    @NonNull
    public final TextView versionEnds;

    @NonNull
    public final View renew;

    @NonNull
    public final TextView finesCount;

    @NonNull
    public final TextView finesLabel;

    @NonNull
    public final TextView buyPremiumTitle;

    @NonNull
    public final View purchaseOptions;

    @NonNull
    public final TextView saleMonth;

    @NonNull
    public final Button monthSubscription;

    @NonNull
    public final TextView saleYear;

    @NonNull
    public final Button yearSubscription;

    @NonNull
    public final TextView saleLifetime;

    @NonNull
    public final Button lifetimePurchase;

    @NonNull
    public final Button freePremium;

    @NonNull
    public final TextView subscriptionManage;

    @NonNull
    public final TextView subscriptionAutoRenewTitle;

    @NonNull
    public final TextView subscriptionAutoRenewStatus;

    @NonNull
    public final TextView subscriptionAutoRenewManage;

    @NonNull
    public final View refresh;

    private PremiumBinding(@NonNull FrameLayout rootView, @NonNull View scroll, @NonNull LoadingOfferBinding loading, @NonNull View premiumVersion, @NonNull TextView premiumVersionTitle, @NonNull View premiumEnds, @NonNull TextView daysLeft, @NonNull TextView versionEnds, @NonNull View renew, @NonNull TextView finesCount, @NonNull TextView finesLabel, @NonNull TextView buyPremiumTitle, @NonNull View purchaseOptions, @NonNull TextView saleMonth, @NonNull Button monthSubscription, @NonNull TextView saleYear, @NonNull Button yearSubscription, @NonNull TextView saleLifetime, @NonNull Button lifetimePurchase, @NonNull Button freePremium, @NonNull TextView subscriptionManage, @NonNull TextView subscriptionAutoRenewTitle, @NonNull TextView subscriptionAutoRenewStatus, @NonNull TextView subscriptionAutoRenewManage, @NonNull View refresh) {
        this.rootView = rootView;
        this.scroll = scroll;
        this.loading = loading;
        this.premiumVersion = premiumVersion;
        this.premiumVersionTitle = premiumVersionTitle;
        this.premiumEnds = premiumEnds;
        this.daysLeft = daysLeft;
        this.versionEnds = versionEnds;
        this.renew = renew;
        this.finesCount = finesCount;
        this.finesLabel = finesLabel;
        this.buyPremiumTitle = buyPremiumTitle;
        this.purchaseOptions = purchaseOptions;
        this.saleMonth = saleMonth;
        this.monthSubscription = monthSubscription;
        this.saleYear = saleYear;
        this.yearSubscription = yearSubscription;
        this.saleLifetime = saleLifetime;
        this.lifetimePurchase = lifetimePurchase;
        this.freePremium = freePremium;
        this.subscriptionManage = subscriptionManage;
        this.subscriptionAutoRenewTitle = subscriptionAutoRenewTitle;
        this.subscriptionAutoRenewStatus = subscriptionAutoRenewStatus;
        this.subscriptionAutoRenewManage = subscriptionAutoRenewManage;
        this.refresh = refresh;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PremiumBinding bind(@NonNull View rootView) {
        return new PremiumBinding((FrameLayout) rootView,
                required(rootView, R.id.scroll, View.class),
                LoadingOfferBinding.bind(required(rootView, R.id.loading, View.class)),
                required(rootView, R.id.premiumVersion, View.class),
                required(rootView, R.id.premiumVersionTitle, TextView.class),
                required(rootView, R.id.premiumEnds, View.class),
                required(rootView, R.id.daysLeft, TextView.class),
                required(rootView, R.id.versionEnds, TextView.class),
                required(rootView, R.id.renew, View.class),
                required(rootView, R.id.finesCount, TextView.class),
                required(rootView, R.id.finesLabel, TextView.class),
                required(rootView, R.id.buyPremiumTitle, TextView.class),
                required(rootView, R.id.purchaseOptions, View.class),
                required(rootView, R.id.saleMonth, TextView.class),
                required(rootView, R.id.monthSubscription, Button.class),
                required(rootView, R.id.saleYear, TextView.class),
                required(rootView, R.id.yearSubscription, Button.class),
                required(rootView, R.id.saleLifetime, TextView.class),
                required(rootView, R.id.lifetimePurchase, Button.class),
                required(rootView, R.id.freePremium, Button.class),
                required(rootView, R.id.subscriptionManage, TextView.class),
                required(rootView, R.id.subscriptionAutoRenewTitle, TextView.class),
                required(rootView, R.id.subscriptionAutoRenewStatus, TextView.class),
                required(rootView, R.id.subscriptionAutoRenewManage, TextView.class),
                required(rootView, R.id.refresh, View.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
