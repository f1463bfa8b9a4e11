package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ray.smartdriver.settings.gui.controls.RadioButtonWithIcon;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.bluetooth_mode, the Bluetooth mode screen. The root is also the
 * snackbar anchor.
 */
public final class BluetoothModeBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final RadioButtonWithIcon autoMode;

    @NonNull
    public final RadioButtonWithIcon handsetMode;

    @NonNull
    public final Toolbar myToolbar;

    @NonNull
    public final CoordinatorLayout snackbarAnchor;

    @NonNull
    public final RadioButtonWithIcon speakerMode;

    public BluetoothModeBinding(@NonNull CoordinatorLayout rootView, @NonNull RadioButtonWithIcon autoMode,
            @NonNull RadioButtonWithIcon handsetMode, @NonNull Toolbar myToolbar,
            @NonNull CoordinatorLayout snackbarAnchor, @NonNull RadioButtonWithIcon speakerMode) {
        this.rootView = rootView;
        this.autoMode = autoMode;
        this.handsetMode = handsetMode;
        this.myToolbar = myToolbar;
        this.snackbarAnchor = snackbarAnchor;
        this.speakerMode = speakerMode;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BluetoothModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BluetoothModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.bluetooth_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BluetoothModeBinding bind(@NonNull View rootView) {
        return new BluetoothModeBinding((CoordinatorLayout) rootView,
                required(rootView, R.id.autoMode, RadioButtonWithIcon.class),
                required(rootView, R.id.handsetMode, RadioButtonWithIcon.class),
                required(rootView, R.id.my_toolbar, Toolbar.class),
                (CoordinatorLayout) rootView,
                required(rootView, R.id.speakerMode, RadioButtonWithIcon.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
