package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ray.smartdriver.settings.gui.controls.ClickableItem;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_settings_about_app, the about screen (SettingsAboutAppActivity).
 */
public final class ActivitySettingsAboutAppBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ClickableItem premium;

    @NonNull
    public final ClickableItem referralStatus;

    @NonNull
    public final ClickableItem referralActivate;

    @NonNull
    public final ClickableItem rate;

    @NonNull
    public final ClickableItem demo;

    @NonNull
    public final ClickableItem privacy;

    @NonNull
    public final ClickableItem terms;

    private ActivitySettingsAboutAppBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.premium = required(rootView, R.id.premium);
        this.referralStatus = required(rootView, R.id.referralStatus);
        this.referralActivate = required(rootView, R.id.referralActivate);
        this.rate = required(rootView, R.id.rate);
        this.demo = required(rootView, R.id.demo);
        this.privacy = required(rootView, R.id.privacy);
        this.terms = required(rootView, R.id.terms);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsAboutAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_about_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsAboutAppBinding bind(@NonNull View rootView) {
        return new ActivitySettingsAboutAppBinding(rootView);
    }

    private static ClickableItem required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (ClickableItem) view;
    }
}
