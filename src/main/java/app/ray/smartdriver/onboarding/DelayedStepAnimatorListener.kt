/*
 * When the animation it listens to ends, schedules a move to the Statistics onboarding step after
 * 1000 ms scaled by the activity; the other callbacks do nothing.
 */
package app.ray.smartdriver.onboarding

import android.animation.Animator
import android.os.Handler

class DelayedStepAnimatorListener(private val activity: OnboardingActivity) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        Handler().postDelayed(StatisticsStepRunnable(activity),
            OnboardingActivity.scaleDurationOf(activity, 1000L))
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }
}
