package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;
import app.ray.smartdriver.settings.gui.controls.RadioButtonWithIcon;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.settings_theme, the theme screen (SettingsThemeActivity).
 */
public final class SettingsThemeBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RadioButtonWithIcon autoItem;

    @NonNull
    public final RadioButtonWithIcon lightItem;

    @NonNull
    public final RadioButtonWithIcon darkItem;

    @NonNull
    public final RadioButtonWithIcon blackItem;

    private SettingsThemeBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.autoItem = required(rootView, R.id.autoItem, RadioButtonWithIcon.class);
        this.lightItem = required(rootView, R.id.lightItem, RadioButtonWithIcon.class);
        this.darkItem = required(rootView, R.id.darkItem, RadioButtonWithIcon.class);
        this.blackItem = required(rootView, R.id.blackItem, RadioButtonWithIcon.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsThemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsThemeBinding bind(@NonNull View rootView) {
        return new SettingsThemeBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
