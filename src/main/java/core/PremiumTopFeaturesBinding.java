package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.smartdriver.antiradar.R;
import o.LoadingOfferBinding;

/**
 * View binding of R.layout.activity_premium_top_features, the buy-premium screen with premium's top features.
 */
public final class PremiumTopFeaturesBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView argumentOneIcon;

    @NonNull
    public final TextView argumentOneText;

    @NonNull
    public final ImageView argumentTwoIcon;

    @NonNull
    public final TextView argumentTwoText;

    @NonNull
    public final ImageView argumentThreeIcon;

    @NonNull
    public final TextView argumentThreeText;

    @NonNull
    public final ConstraintLayout buyMonth;

    @NonNull
    public final ConstraintLayout buyYear;

    @NonNull
    public final ConstraintLayout buyLifetime;

    @NonNull
    public final TextView buyMonthOldPrice;

    @NonNull
    public final TextView buyYearOldPrice;

    @NonNull
    public final TextView buyLifetimeOldPrice;

    @NonNull
    public final TextView buyMonthPrice;

    @NonNull
    public final TextView buyYearPrice;

    @NonNull
    public final TextView buyLifetimePrice;

    @NonNull
    public final TextView buyMonthSubscription;

    @NonNull
    public final TextView buyYearSubscription;

    @NonNull
    public final TextView buyLifetimeType;

    @NonNull
    public final ConstraintLayout buyTrial;

    @NonNull
    public final TextView orText;

    @NonNull
    public final TextView moreTrialEnd;

    @NonNull
    public final TextView moreAutoRenew;

    @NonNull
    public final View scroll;

    @NonNull
    public final LoadingOfferBinding loading;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final View back;

    @NonNull
    public final View buySpecialOffer;

    private PremiumTopFeaturesBinding(@NonNull FrameLayout rootView, @NonNull ImageView argumentOneIcon, @NonNull TextView argumentOneText, @NonNull ImageView argumentTwoIcon, @NonNull TextView argumentTwoText, @NonNull ImageView argumentThreeIcon, @NonNull TextView argumentThreeText, @NonNull ConstraintLayout buyMonth, @NonNull ConstraintLayout buyYear, @NonNull ConstraintLayout buyLifetime, @NonNull TextView buyMonthOldPrice, @NonNull TextView buyYearOldPrice, @NonNull TextView buyLifetimeOldPrice, @NonNull TextView buyMonthPrice, @NonNull TextView buyYearPrice, @NonNull TextView buyLifetimePrice, @NonNull TextView buyMonthSubscription, @NonNull TextView buyYearSubscription, @NonNull TextView buyLifetimeType, @NonNull ConstraintLayout buyTrial, @NonNull TextView orText, @NonNull TextView moreTrialEnd, @NonNull TextView moreAutoRenew, @NonNull View scroll, @NonNull LoadingOfferBinding loading, @NonNull ConstraintLayout content, @NonNull View back, @NonNull View buySpecialOffer) {
        this.rootView = rootView;
        this.argumentOneIcon = argumentOneIcon;
        this.argumentOneText = argumentOneText;
        this.argumentTwoIcon = argumentTwoIcon;
        this.argumentTwoText = argumentTwoText;
        this.argumentThreeIcon = argumentThreeIcon;
        this.argumentThreeText = argumentThreeText;
        this.buyMonth = buyMonth;
        this.buyYear = buyYear;
        this.buyLifetime = buyLifetime;
        this.buyMonthOldPrice = buyMonthOldPrice;
        this.buyYearOldPrice = buyYearOldPrice;
        this.buyLifetimeOldPrice = buyLifetimeOldPrice;
        this.buyMonthPrice = buyMonthPrice;
        this.buyYearPrice = buyYearPrice;
        this.buyLifetimePrice = buyLifetimePrice;
        this.buyMonthSubscription = buyMonthSubscription;
        this.buyYearSubscription = buyYearSubscription;
        this.buyLifetimeType = buyLifetimeType;
        this.buyTrial = buyTrial;
        this.orText = orText;
        this.moreTrialEnd = moreTrialEnd;
        this.moreAutoRenew = moreAutoRenew;
        this.scroll = scroll;
        this.loading = loading;
        this.content = content;
        this.back = back;
        this.buySpecialOffer = buySpecialOffer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumTopFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumTopFeaturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_premium_top_features, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PremiumTopFeaturesBinding bind(@NonNull View rootView) {
        return new PremiumTopFeaturesBinding((FrameLayout) rootView,
                required(rootView, R.id.argumentOneIcon, ImageView.class),
                required(rootView, R.id.argumentOneText, TextView.class),
                required(rootView, R.id.argumentTwoIcon, ImageView.class),
                required(rootView, R.id.argumentTwoText, TextView.class),
                required(rootView, R.id.argumentThreeIcon, ImageView.class),
                required(rootView, R.id.argumentThreeText, TextView.class),
                required(rootView, R.id.buyMonth, ConstraintLayout.class),
                required(rootView, R.id.buyYear, ConstraintLayout.class),
                required(rootView, R.id.buyLifetime, ConstraintLayout.class),
                required(rootView, R.id.buyMonthOldPrice, TextView.class),
                required(rootView, R.id.buyYearOldPrice, TextView.class),
                required(rootView, R.id.buyLifetimeOldPrice, TextView.class),
                required(rootView, R.id.buyMonthPrice, TextView.class),
                required(rootView, R.id.buyYearPrice, TextView.class),
                required(rootView, R.id.buyLifetimePrice, TextView.class),
                required(rootView, R.id.buyMonthSubscription, TextView.class),
                required(rootView, R.id.buyYearSubscription, TextView.class),
                required(rootView, R.id.buyLifetimeType, TextView.class),
                required(rootView, R.id.buyTrial, ConstraintLayout.class),
                required(rootView, R.id.orText, TextView.class),
                required(rootView, R.id.moreTrialEnd, TextView.class),
                required(rootView, R.id.moreAutoRenew, TextView.class),
                required(rootView, R.id.scroll, View.class),
                LoadingOfferBinding.bind(required(rootView, R.id.loading, View.class)),
                required(rootView, R.id.content, ConstraintLayout.class),
                required(rootView, R.id.back, View.class),
                required(rootView, R.id.buySpecialOffer, View.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
