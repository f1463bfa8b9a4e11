package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

/**
 * View binding of R.layout.activity_main, the main screen.
 */
public final class ActivityMainBinding {
    public final LinearLayout rootView;

    public final TextView baseStatus;

    public final FrameLayout premiumBanner;

    public final FrameLayout ratingPanel;

    public ActivityMainBinding(LinearLayout rootView, TextView baseStatus, FrameLayout premiumBanner, FrameLayout ratingPanel) {
        this.rootView = rootView;
        this.baseStatus = baseStatus;
        this.premiumBanner = premiumBanner;
        this.ratingPanel = ratingPanel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        return new ActivityMainBinding((LinearLayout) rootView,
                required(rootView, R.id.baseStatus, TextView.class),
                required(rootView, R.id.premiumBanner, FrameLayout.class),
                required(rootView, R.id.ratingPanel, FrameLayout.class));
    }

    private static <T extends View> T required(View rootView, int id, Class<T> type) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return type.cast(view);
    }
}
