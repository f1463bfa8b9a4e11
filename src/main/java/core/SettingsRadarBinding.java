package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ray.smartdriver.settings.gui.controls.ClickableItem;
import android.widget.ImageView;
import app.ray.smartdriver.settings.gui.controls.ItemWithPremium;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import app.ray.smartdriver.settings.gui.controls.SubtitledCheckBox;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.settings_radar, the radar settings screen (SettingsRadarActivity).
 */
public final class SettingsRadarBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ClickableItem units;

    @NonNull
    public final ClickableItem background;

    @NonNull
    public final SubtitledCheckBox soundOnCall;

    @NonNull
    public final SubtitledCheckBox duckMusic;

    @NonNull
    public final ClickableItem bluetoothMode;

    @NonNull
    public final ClickableItem radarMode;

    @NonNull
    public final ClickableItem theme;

    @NonNull
    public final ClickableItem alerts;

    @NonNull
    public final ClickableItem distance;

    @NonNull
    public final ImageView soundPlayDemo;

    @NonNull
    public final SeekBar soundVolume;

    @NonNull
    public final ItemWithPremium voice;

    private SettingsRadarBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.units = required(rootView, R.id.units, ClickableItem.class);
        this.background = required(rootView, R.id.background, ClickableItem.class);
        this.soundOnCall = required(rootView, R.id.soundOnCall, SubtitledCheckBox.class);
        this.duckMusic = required(rootView, R.id.duckMusic, SubtitledCheckBox.class);
        this.bluetoothMode = required(rootView, R.id.bluetoothMode, ClickableItem.class);
        this.radarMode = required(rootView, R.id.radarMode, ClickableItem.class);
        this.theme = required(rootView, R.id.theme, ClickableItem.class);
        this.alerts = required(rootView, R.id.alerts, ClickableItem.class);
        this.distance = required(rootView, R.id.distance, ClickableItem.class);
        this.soundPlayDemo = required(rootView, R.id.soundPlayDemo, ImageView.class);
        this.soundVolume = required(rootView, R.id.soundVolume, SeekBar.class);
        this.voice = required(rootView, R.id.voice, ItemWithPremium.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsRadarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsRadarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings_radar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsRadarBinding bind(@NonNull View rootView) {
        return new SettingsRadarBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
