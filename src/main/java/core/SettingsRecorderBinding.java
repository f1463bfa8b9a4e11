package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ray.smartdriver.settings.gui.controls.ClickableItem;
import android.widget.LinearLayout;
import app.ray.smartdriver.settings.gui.controls.RadioButtonWithPremium;
import android.widget.TextView;
import app.ray.smartdriver.settings.gui.controls.TitledSwitch;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.settings_recorder, the recorder settings screen (SettingsRecorderActivity).
 */
public final class SettingsRecorderBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitledSwitch recordVideoSwitch;

    @NonNull
    public final TitledSwitch soundSwitch;

    @NonNull
    public final TitledSwitch previewSwitch;

    @NonNull
    public final TextView qualityLabel;

    @NonNull
    public final RadioButtonWithPremium quality480Item;

    @NonNull
    public final RadioButtonWithPremium quality720Item;

    @NonNull
    public final RadioButtonWithPremium quality1080Item;

    @NonNull
    public final TextView storageLabel;

    @NonNull
    public final ClickableItem storageLimitItem;

    @NonNull
    public final ClickableItem storagePathItem;

    @NonNull
    public final ClickableItem storageFilesItem;

    @NonNull
    public final TextView spaceTitle;

    @NonNull
    public final TextView spaceSubtitle;

    @NonNull
    public final View freeSpaceBar;

    @NonNull
    public final TextView permissionHint;

    private SettingsRecorderBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.recordVideoSwitch = required(rootView, R.id.recordVideoSwitch, TitledSwitch.class);
        this.soundSwitch = required(rootView, R.id.soundSwitch, TitledSwitch.class);
        this.previewSwitch = required(rootView, R.id.previewSwitch, TitledSwitch.class);
        this.qualityLabel = required(rootView, R.id.qualityLabel, TextView.class);
        this.quality480Item = required(rootView, R.id.quality480Item, RadioButtonWithPremium.class);
        this.quality720Item = required(rootView, R.id.quality720Item, RadioButtonWithPremium.class);
        this.quality1080Item = required(rootView, R.id.quality1080Item, RadioButtonWithPremium.class);
        this.storageLabel = required(rootView, R.id.storageLabel, TextView.class);
        this.storageLimitItem = required(rootView, R.id.storageLimitItem, ClickableItem.class);
        this.storagePathItem = required(rootView, R.id.storagePathItem, ClickableItem.class);
        this.storageFilesItem = required(rootView, R.id.storageFilesItem, ClickableItem.class);
        this.spaceTitle = required(rootView, R.id.spaceTitle, TextView.class);
        this.spaceSubtitle = required(rootView, R.id.spaceSubtitle, TextView.class);
        this.freeSpaceBar = required(rootView, R.id.freeSpaceBar, View.class);
        this.permissionHint = required(rootView, R.id.permissionHint, TextView.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsRecorderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsRecorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings_recorder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsRecorderBinding bind(@NonNull View rootView) {
        return new SettingsRecorderBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
