package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;
import app.ray.smartdriver.settings.gui.controls.TitledSwitch;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.experimental, the experimental settings (SettingsExperimentalActivity).
 */
public final class ExperimentalBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitledSwitch mapSwitch;

    @NonNull
    public final TitledSwitch gpsExperiment1Switch;

    @NonNull
    public final TitledSwitch gpsExperiment2Switch;

    @NonNull
    public final TitledSwitch gpsExperiment3Switch;

    @NonNull
    public final TitledSwitch gpsExperiment4Switch;

    private ExperimentalBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.mapSwitch = required(rootView, R.id.mapSwitch, TitledSwitch.class);
        this.gpsExperiment1Switch = required(rootView, R.id.gpsExperiment1Switch, TitledSwitch.class);
        this.gpsExperiment2Switch = required(rootView, R.id.gpsExperiment2Switch, TitledSwitch.class);
        this.gpsExperiment3Switch = required(rootView, R.id.gpsExperiment3Switch, TitledSwitch.class);
        this.gpsExperiment4Switch = required(rootView, R.id.gpsExperiment4Switch, TitledSwitch.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExperimentalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExperimentalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.experimental, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExperimentalBinding bind(@NonNull View rootView) {
        return new ExperimentalBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
