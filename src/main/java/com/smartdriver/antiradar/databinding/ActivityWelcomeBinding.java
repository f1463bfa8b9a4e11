package com.smartdriver.antiradar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.smartdriver.antiradar.R;

/** View binding of R.layout.activity_welcome, the welcome screen: continue, and the policy consent. */
public final class ActivityWelcomeBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button continueButton;

    @NonNull
    public final CheckBox policyCheck;

    @NonNull
    public final TextView policyText;

    private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull Button continueButton,
                                   @NonNull CheckBox policyCheck, @NonNull TextView policyText) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.policyCheck = policyCheck;
        this.policyText = policyText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_welcome, null, false));
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View rootView) {
        return new ActivityWelcomeBinding((ConstraintLayout) rootView,
                Bindings.required(rootView, R.id.continueButton, Button.class),
                Bindings.required(rootView, R.id.policyCheck, CheckBox.class),
                Bindings.required(rootView, R.id.policyText, TextView.class));
    }
}
