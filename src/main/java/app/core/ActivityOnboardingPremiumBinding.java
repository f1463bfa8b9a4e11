package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartdriver.antiradar.R;

import o.LoadingOfferBinding;

/**
 * View binding of R.layout.activity_onboarding_premium, the onboarding's premium offer: the three
 * arguments for premium, the month, year and lifetime price buttons, the buttons that go on, and
 * the loading panel over the content.
 */
public final class ActivityOnboardingPremiumBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View scroll;
    @NonNull
    public final ConstraintLayout content;
    @NonNull
    public final LoadingOfferBinding loading;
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
    public final TextView buyYearSubscription;
    @NonNull
    public final TextView buyLifetimeType;
    @NonNull
    public final View primaryButton;
    @NonNull
    public final View secondaryButton;

    private ActivityOnboardingPremiumBinding(@NonNull View rootView) {
        this.rootView = (FrameLayout) rootView;
        scroll = required(rootView, R.id.scroll, View.class);
        content = required(rootView, R.id.content, ConstraintLayout.class);
        loading = LoadingOfferBinding.bind(required(rootView, R.id.loading, View.class));
        argumentOneIcon = required(rootView, R.id.argumentOneIcon, ImageView.class);
        argumentOneText = required(rootView, R.id.argumentOneText, TextView.class);
        argumentTwoIcon = required(rootView, R.id.argumentTwoIcon, ImageView.class);
        argumentTwoText = required(rootView, R.id.argumentTwoText, TextView.class);
        argumentThreeIcon = required(rootView, R.id.argumentThreeIcon, ImageView.class);
        argumentThreeText = required(rootView, R.id.argumentThreeText, TextView.class);
        buyMonth = required(rootView, R.id.buyMonth, ConstraintLayout.class);
        buyYear = required(rootView, R.id.buyYear, ConstraintLayout.class);
        buyLifetime = required(rootView, R.id.buyLifetime, ConstraintLayout.class);
        buyMonthOldPrice = required(rootView, R.id.buyMonthOldPrice, TextView.class);
        buyYearOldPrice = required(rootView, R.id.buyYearOldPrice, TextView.class);
        buyLifetimeOldPrice = required(rootView, R.id.buyLifetimeOldPrice, TextView.class);
        buyMonthPrice = required(rootView, R.id.buyMonthPrice, TextView.class);
        buyYearPrice = required(rootView, R.id.buyYearPrice, TextView.class);
        buyLifetimePrice = required(rootView, R.id.buyLifetimePrice, TextView.class);
        buyYearSubscription = required(rootView, R.id.buyYearSubscription, TextView.class);
        buyLifetimeType = required(rootView, R.id.buyLifetimeType, TextView.class);
        primaryButton = required(rootView, R.id.primaryButton, View.class);
        secondaryButton = required(rootView, R.id.secondaryButton, View.class);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOnboardingPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityOnboardingPremiumBinding(inflater.inflate(R.layout.activity_onboarding_premium, null, false));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
