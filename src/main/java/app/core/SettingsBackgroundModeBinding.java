package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;
import app.ray.smartdriver.settings.gui.controls.RadioButtonWithPremium;
import app.ray.smartdriver.settings.gui.controls.RadioButtonWithSubtitle;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.settings_background_mode, the background mode screen (SettingsBackgroundModeActivity).
 */
public final class SettingsBackgroundModeBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RadioButtonWithPremium alwaysItem;

    @NonNull
    public final RadioButtonWithPremium bySettingsItem;

    @NonNull
    public final RadioButtonWithSubtitle offItem;

    private SettingsBackgroundModeBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.alwaysItem = required(rootView, R.id.alwaysItem, RadioButtonWithPremium.class);
        this.bySettingsItem = required(rootView, R.id.bySettingsItem, RadioButtonWithPremium.class);
        this.offItem = required(rootView, R.id.offItem, RadioButtonWithSubtitle.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBackgroundModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBackgroundModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings_background_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBackgroundModeBinding bind(@NonNull View rootView) {
        return new SettingsBackgroundModeBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
