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
 * View binding of R.layout.developer, the developer settings (SettingsDeveloperActivity).
 */
public final class DeveloperBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitledSwitch viewDistanceSwitch;

    @NonNull
    public final TitledSwitch whatIsNewSwitch;

    @NonNull
    public final View firstHiddenItem;

    @NonNull
    public final View secondHiddenItem;

    @NonNull
    public final View thirdHiddenItem;

    @NonNull
    public final View fourthHiddenItem;

    @NonNull
    public final View fifthHiddenItem;

    @NonNull
    public final View sixthHiddenItem;

    @NonNull
    public final View seventhHiddenItem;

    @NonNull
    public final View eighthHiddenItem;

    private DeveloperBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.viewDistanceSwitch = required(rootView, R.id.viewDistanceSwitch, TitledSwitch.class);
        this.whatIsNewSwitch = required(rootView, R.id.whatIsNewSwitch, TitledSwitch.class);
        this.firstHiddenItem = required(rootView, R.id.firstHiddenItem, View.class);
        this.secondHiddenItem = required(rootView, R.id.secondHiddenItem, View.class);
        this.thirdHiddenItem = required(rootView, R.id.thirdHiddenItem, View.class);
        this.fourthHiddenItem = required(rootView, R.id.fourthHiddenItem, View.class);
        this.fifthHiddenItem = required(rootView, R.id.fifthHiddenItem, View.class);
        this.sixthHiddenItem = required(rootView, R.id.sixthHiddenItem, View.class);
        this.seventhHiddenItem = required(rootView, R.id.seventhHiddenItem, View.class);
        this.eighthHiddenItem = required(rootView, R.id.eighthHiddenItem, View.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeveloperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeveloperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.developer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeveloperBinding bind(@NonNull View rootView) {
        return new DeveloperBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
