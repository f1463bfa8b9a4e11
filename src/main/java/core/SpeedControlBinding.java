package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.speed_control, the speed control screen (SpeedControlActivity).
 */
public final class SpeedControlBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RadioButton radioCameraAny;

    @NonNull
    public final RadioButton radioCameraOver20;

    @NonNull
    public final RadioButton radioCameraBelowLimit;

    @NonNull
    public final RadioButton radioCameraOverLimitBy1;

    @NonNull
    public final RadioButton radioCameraOverLimitBy10;

    @NonNull
    public final RadioButton radioExceed1;

    @NonNull
    public final RadioButton radioExceed10;

    @NonNull
    public final RadioButton radioExceed15;

    @NonNull
    public final RadioButton radioExceed17;

    @NonNull
    public final RadioButton radioExceed19;

    @NonNull
    public final TextView exceedHint;

    private SpeedControlBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        this.radioCameraAny = required(rootView, R.id.radioCameraAny, RadioButton.class);
        this.radioCameraOver20 = required(rootView, R.id.radioCameraOver20, RadioButton.class);
        this.radioCameraBelowLimit = required(rootView, R.id.radioCameraBelowLimit, RadioButton.class);
        this.radioCameraOverLimitBy1 = required(rootView, R.id.radioCameraOverLimitBy1, RadioButton.class);
        this.radioCameraOverLimitBy10 = required(rootView, R.id.radioCameraOverLimitBy10, RadioButton.class);
        this.radioExceed1 = required(rootView, R.id.radioExceed1, RadioButton.class);
        this.radioExceed10 = required(rootView, R.id.radioExceed10, RadioButton.class);
        this.radioExceed15 = required(rootView, R.id.radioExceed15, RadioButton.class);
        this.radioExceed17 = required(rootView, R.id.radioExceed17, RadioButton.class);
        this.radioExceed19 = required(rootView, R.id.radioExceed19, RadioButton.class);
        this.exceedHint = required(rootView, R.id.exceedHint, TextView.class);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpeedControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SpeedControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.speed_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpeedControlBinding bind(@NonNull View rootView) {
        return new SpeedControlBinding(rootView);
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
