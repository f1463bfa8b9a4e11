package o;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ray.smartdriver.tracking.gui.RideActivity;

/**
 * Ends the ride screen's vote confirmation: once the text has faded in, it stays 1.5 s, then the
 * rating panel hides for the point that was voted on (PointPanelHideListener restores its thumb
 * buttons).
 */
public class ConfirmationAnimationListener extends AnimatorListenerAdapter {
    private final RideActivity activity;
    private final long pointId;
    private final PointOperation.PointOperationType operation;

    public ConfirmationAnimationListener(RideActivity activity, long pointId, PointOperation.PointOperationType operation) {
        this.activity = activity;
        this.pointId = pointId;
        this.operation = operation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.getThemeHelper().runDelayed(() -> RideActivity.hidePanelForPoint(activity, pointId, operation), 1500);
    }
}
