package com.smartdriver.antiradar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.smartdriver.antiradar.R;

import o.LoadingOfferBinding;

/**
 * View binding of R.layout.activity_onboarding_trial, the onboarding's trial offer: the trial and
 * premium buttons, the trial's price, and the loading panel over the content.
 */
public final class ActivityOnboardingTrialBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View trialButton;

    @NonNull
    public final View premiumButton;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final View scroll;

    @NonNull
    public final LoadingOfferBinding loading;

    private ActivityOnboardingTrialBinding(@NonNull FrameLayout rootView, @NonNull View trialButton,
                                           @NonNull View premiumButton, @NonNull TextView priceText,
                                           @NonNull View scroll, @NonNull LoadingOfferBinding loading) {
        this.rootView = rootView;
        this.trialButton = trialButton;
        this.premiumButton = premiumButton;
        this.priceText = priceText;
        this.scroll = scroll;
        this.loading = loading;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOnboardingTrialBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_onboarding_trial, null, false));
    }

    @NonNull
    public static ActivityOnboardingTrialBinding bind(@NonNull View rootView) {
        return new ActivityOnboardingTrialBinding((FrameLayout) rootView,
                Bindings.required(rootView, R.id.trialButton, View.class),
                Bindings.required(rootView, R.id.premiumButton, View.class),
                Bindings.required(rootView, R.id.priceText, TextView.class),
                Bindings.required(rootView, R.id.scroll, View.class),
                LoadingOfferBinding.bind(Bindings.required(rootView, R.id.loading, View.class)));
    }
}
