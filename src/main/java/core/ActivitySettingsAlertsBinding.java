package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ray.smartdriver.settings.gui.controls.ClickableItem;
import android.widget.LinearLayout;
import app.ray.smartdriver.settings.gui.controls.SubtitledCheckBox;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_settings_alerts, the alerts settings screen (SettingsAlertsActivity).
 */
public final class ActivitySettingsAlertsBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ClickableItem speedControl;

    @NonNull
    public final ClickableItem pointTypes;

    @NonNull
    public final SubtitledCheckBox alertNoCamera;

    @NonNull
    public final SubtitledCheckBox alertOthers;

    private ActivitySettingsAlertsBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.speedControl = required(rootView, R.id.speedControl, ClickableItem.class);
        this.pointTypes = required(rootView, R.id.pointTypes, ClickableItem.class);
        this.alertNoCamera = required(rootView, R.id.alertNoCamera, SubtitledCheckBox.class);
        this.alertOthers = required(rootView, R.id.alertOthers, SubtitledCheckBox.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsAlertsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsAlertsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings_alerts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsAlertsBinding bind(@NonNull View rootView) {
        return new ActivitySettingsAlertsBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
