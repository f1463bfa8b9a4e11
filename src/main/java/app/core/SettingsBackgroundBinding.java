package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ray.smartdriver.settings.gui.controls.ClickableItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.settings_background, the background widget settings (SettingsBackgroundActivity).
 */
public final class SettingsBackgroundBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ClickableItem backgroundModeItem;

    @NonNull
    public final ClickableItem showVoteItem;

    @NonNull
    public final ClickableItem widgetSizeItem;

    @NonNull
    public final ClickableItem showWidgetItem;

    @NonNull
    public final ImageView widgetPreview;

    private SettingsBackgroundBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.backgroundModeItem = required(rootView, R.id.backgroundModeItem, ClickableItem.class);
        this.showVoteItem = required(rootView, R.id.showVoteItem, ClickableItem.class);
        this.widgetSizeItem = required(rootView, R.id.widgetSizeItem, ClickableItem.class);
        this.showWidgetItem = required(rootView, R.id.showWidgetItem, ClickableItem.class);
        this.widgetPreview = required(rootView, R.id.widgetPreview, ImageView.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBackgroundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings_background, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBackgroundBinding bind(@NonNull View rootView) {
        return new SettingsBackgroundBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
