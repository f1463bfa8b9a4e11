package app.core;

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
 * View binding of R.layout.activity_premium_discount, the premium discount screen.
 */
public final class ActivityPremiumDiscountBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView discountLogo;

    @NonNull
    public final TextView discountTitle;

    @NonNull
    public final TextView discountText;

    @NonNull
    public final ConstraintLayout frame;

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
    public final TextView buyYearSubscription;

    @NonNull
    public final TextView buyLifetimeType;

    @NonNull
    public final ConstraintLayout altBuyMonth;

    @NonNull
    public final ConstraintLayout altBuyYear;

    @NonNull
    public final TextView altBuyMonthOldPrice;

    @NonNull
    public final TextView altBuyYearOldPrice;

    @NonNull
    public final TextView altBuyMonthPrice;

    @NonNull
    public final TextView altBuyYearPrice;

    @NonNull
    public final TextView altBuyYearSubscription;

    @NonNull
    public final View trialDivider;

    @NonNull
    public final ConstraintLayout buyTrial;

    @NonNull
    public final TextView buyTrialTitle;

    @NonNull
    public final TextView buyTrialText;

    @NonNull
    public final View trialHint;

    @NonNull
    public final View featureFirst;

    @NonNull
    public final View featureSecond;

    @NonNull
    public final View featureThird;

    @NonNull
    public final View featureFourth;

    @NonNull
    public final View close;

    @NonNull
    public final View scroll;

    @NonNull
    public final LoadingOfferBinding loading;

    private ActivityPremiumDiscountBinding(@NonNull FrameLayout rootView, @NonNull ImageView discountLogo, @NonNull TextView discountTitle, @NonNull TextView discountText, @NonNull ConstraintLayout frame, @NonNull ConstraintLayout buyMonth, @NonNull ConstraintLayout buyYear, @NonNull ConstraintLayout buyLifetime, @NonNull TextView buyMonthOldPrice, @NonNull TextView buyYearOldPrice, @NonNull TextView buyLifetimeOldPrice, @NonNull TextView buyMonthPrice, @NonNull TextView buyYearPrice, @NonNull TextView buyLifetimePrice, @NonNull TextView buyYearSubscription, @NonNull TextView buyLifetimeType, @NonNull ConstraintLayout altBuyMonth, @NonNull ConstraintLayout altBuyYear, @NonNull TextView altBuyMonthOldPrice, @NonNull TextView altBuyYearOldPrice, @NonNull TextView altBuyMonthPrice, @NonNull TextView altBuyYearPrice, @NonNull TextView altBuyYearSubscription, @NonNull View trialDivider, @NonNull ConstraintLayout buyTrial, @NonNull TextView buyTrialTitle, @NonNull TextView buyTrialText, @NonNull View trialHint, @NonNull View featureFirst, @NonNull View featureSecond, @NonNull View featureThird, @NonNull View featureFourth, @NonNull View close, @NonNull View scroll, @NonNull LoadingOfferBinding loading) {
        this.rootView = rootView;
        this.discountLogo = discountLogo;
        this.discountTitle = discountTitle;
        this.discountText = discountText;
        this.frame = frame;
        this.buyMonth = buyMonth;
        this.buyYear = buyYear;
        this.buyLifetime = buyLifetime;
        this.buyMonthOldPrice = buyMonthOldPrice;
        this.buyYearOldPrice = buyYearOldPrice;
        this.buyLifetimeOldPrice = buyLifetimeOldPrice;
        this.buyMonthPrice = buyMonthPrice;
        this.buyYearPrice = buyYearPrice;
        this.buyLifetimePrice = buyLifetimePrice;
        this.buyYearSubscription = buyYearSubscription;
        this.buyLifetimeType = buyLifetimeType;
        this.altBuyMonth = altBuyMonth;
        this.altBuyYear = altBuyYear;
        this.altBuyMonthOldPrice = altBuyMonthOldPrice;
        this.altBuyYearOldPrice = altBuyYearOldPrice;
        this.altBuyMonthPrice = altBuyMonthPrice;
        this.altBuyYearPrice = altBuyYearPrice;
        this.altBuyYearSubscription = altBuyYearSubscription;
        this.trialDivider = trialDivider;
        this.buyTrial = buyTrial;
        this.buyTrialTitle = buyTrialTitle;
        this.buyTrialText = buyTrialText;
        this.trialHint = trialHint;
        this.featureFirst = featureFirst;
        this.featureSecond = featureSecond;
        this.featureThird = featureThird;
        this.featureFourth = featureFourth;
        this.close = close;
        this.scroll = scroll;
        this.loading = loading;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPremiumDiscountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPremiumDiscountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_premium_discount, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPremiumDiscountBinding bind(@NonNull View rootView) {
        return new ActivityPremiumDiscountBinding((FrameLayout) rootView,
                required(rootView, R.id.discountLogo, ImageView.class),
                required(rootView, R.id.discountTitle, TextView.class),
                required(rootView, R.id.discountText, TextView.class),
                required(rootView, R.id.frame, ConstraintLayout.class),
                required(rootView, R.id.buyMonth, ConstraintLayout.class),
                required(rootView, R.id.buyYear, ConstraintLayout.class),
                required(rootView, R.id.buyLifetime, ConstraintLayout.class),
                required(rootView, R.id.buyMonthOldPrice, TextView.class),
                required(rootView, R.id.buyYearOldPrice, TextView.class),
                required(rootView, R.id.buyLifetimeOldPrice, TextView.class),
                required(rootView, R.id.buyMonthPrice, TextView.class),
                required(rootView, R.id.buyYearPrice, TextView.class),
                required(rootView, R.id.buyLifetimePrice, TextView.class),
                required(rootView, R.id.buyYearSubscription, TextView.class),
                required(rootView, R.id.buyLifetimeType, TextView.class),
                required(rootView, R.id.altBuyMonth, ConstraintLayout.class),
                required(rootView, R.id.altBuyYear, ConstraintLayout.class),
                required(rootView, R.id.alt_buyMonthOldPrice, TextView.class),
                required(rootView, R.id.alt_buyYearOldPrice, TextView.class),
                required(rootView, R.id.alt_buyMonthPrice, TextView.class),
                required(rootView, R.id.alt_buyYearPrice, TextView.class),
                required(rootView, R.id.alt_buyYearSubscription, TextView.class),
                required(rootView, R.id.trialDivider, View.class),
                required(rootView, R.id.buyTrial, ConstraintLayout.class),
                required(rootView, R.id.buyTrialTitle, TextView.class),
                required(rootView, R.id.buyTrialText, TextView.class),
                required(rootView, R.id.trialHint, View.class),
                required(rootView, R.id.featureFirst, View.class),
                required(rootView, R.id.featureSecond, View.class),
                required(rootView, R.id.featureThird, View.class),
                required(rootView, R.id.featureFourth, View.class),
                required(rootView, R.id.close, View.class),
                required(rootView, R.id.scroll, View.class),
                LoadingOfferBinding.bind(required(rootView, R.id.loading, View.class)));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
