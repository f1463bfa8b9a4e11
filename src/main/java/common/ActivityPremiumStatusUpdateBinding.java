package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_premium_status_update, the premium status update screen of the referral program.
 */
public final class ActivityPremiumStatusUpdateBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View background;

    @NonNull
    public final ImageView triangle;

    @NonNull
    public final View closeButton;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView daysCount;

    @NonNull
    public final TextView daysLabel;

    @NonNull
    public final TextView pointUpdate;

    @NonNull
    public final TextView pointVoice;

    @NonNull
    public final TextView pointBackground;

    @NonNull
    public final TextView pointAverageSpeedCameras;

    @NonNull
    public final TextView pointVideo;

    @NonNull
    public final View buttonBuy;

    @NonNull
    public final View referralButton;

    @NonNull
    public final View okButton;

    private ActivityPremiumStatusUpdateBinding(@NonNull FrameLayout rootView, @NonNull View background, @NonNull ImageView triangle, @NonNull View closeButton, @NonNull TextView statusText, @NonNull TextView daysCount, @NonNull TextView daysLabel, @NonNull TextView pointUpdate, @NonNull TextView pointVoice, @NonNull TextView pointBackground, @NonNull TextView pointAverageSpeedCameras, @NonNull TextView pointVideo, @NonNull View buttonBuy, @NonNull View referralButton, @NonNull View okButton) {
        this.rootView = rootView;
        this.background = background;
        this.triangle = triangle;
        this.closeButton = closeButton;
        this.statusText = statusText;
        this.daysCount = daysCount;
        this.daysLabel = daysLabel;
        this.pointUpdate = pointUpdate;
        this.pointVoice = pointVoice;
        this.pointBackground = pointBackground;
        this.pointAverageSpeedCameras = pointAverageSpeedCameras;
        this.pointVideo = pointVideo;
        this.buttonBuy = buttonBuy;
        this.referralButton = referralButton;
        this.okButton = okButton;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPremiumStatusUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPremiumStatusUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_premium_status_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPremiumStatusUpdateBinding bind(@NonNull View rootView) {
        return new ActivityPremiumStatusUpdateBinding((FrameLayout) rootView,
                required(rootView, R.id.background, View.class),
                required(rootView, R.id.triangle, ImageView.class),
                required(rootView, R.id.closeButton, View.class),
                required(rootView, R.id.statusText, TextView.class),
                required(rootView, R.id.daysCount, TextView.class),
                required(rootView, R.id.daysLabel, TextView.class),
                required(rootView, R.id.pointUpdate, TextView.class),
                required(rootView, R.id.pointVoice, TextView.class),
                required(rootView, R.id.pointBackground, TextView.class),
                required(rootView, R.id.pointAverageSpeedCameras, TextView.class),
                required(rootView, R.id.pointVideo, TextView.class),
                required(rootView, R.id.buttonBuy, View.class),
                required(rootView, R.id.referralButton, View.class),
                required(rootView, R.id.okButton, View.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
