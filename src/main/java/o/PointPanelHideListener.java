package o;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ray.smartdriver.tracking.gui.RideActivity;

/**
 * Finishes hiding the ride screen's rating panel: once it has slid away it is taken off the
 * screen with its thumb buttons restored, so the next warning can fill it again.
 */
public class PointPanelHideListener extends AnimatorListenerAdapter {
    private final RideActivity activity;

    public PointPanelHideListener(RideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A panel shown again while it slid away keeps its place.
        if (activity.pointPanelHidden) {
            RideActivity.showThumbButtonsOf(activity);
        }
    }
}
