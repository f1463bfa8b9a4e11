package o;

import android.os.CountDownTimer;

import java.util.Locale;

import app.ray.smartdriver.tracking.gui.RideActivity;

/**
 * The ride screen's countdown while a point is being added: each tick shows the seconds left on
 * the confirm button, and when the time is up the point is added as if confirm was pressed.
 */
public class AddPointCountdown extends CountDownTimer {
    private final RideActivity activity;

    public AddPointCountdown(RideActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.addConfirmTimer.setText(String.format(Locale.ENGLISH, "%d", (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        // A cancelled add (addCancelClicked) clears addTime, so nothing is added then.
        if (activity.addTime != null) {
            activity.addConfirmClicked();
        }
    }
}
