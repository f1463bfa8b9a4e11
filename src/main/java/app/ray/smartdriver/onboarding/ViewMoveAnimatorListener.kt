/*
 * Finishes a horizontal slide of a view. When the animation ends it clears the view's translation
 * and rebuilds the container's constraints: the roadmap's bottom sits dpToPxOf(16) above the
 * view's top, and the view starts margin pixels from the container's start. It then hides hideView
 * and runs the optional end action. The other callbacks do nothing.
 */
package app.ray.smartdriver.onboarding

import android.animation.Animator
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.smartdriver.antiradar.R

class ViewMoveAnimatorListener(
    private val view: View,
    private val hideView: View,
    private val endAction: Runnable?,
    private val activity: OnboardingActivity,
    private val margin: Int)
    : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        // Translation goes back to 0 before the constraints change, so the final position comes
        // from the layout and not from the animated offset.
        view.translationX = 0f
        // Re-anchor the roadmap above the moved view and pin the view to the container's start
        val set = ConstraintSet()
        set.p(OnboardingActivity.getBinding(activity).container)
        set.connect(
            R.id.roadmap, ConstraintSet.BOTTOM,
            view.id, ConstraintSet.TOP,
            OnboardingActivity.dpToPxOf(activity, 16)
        )
        set.connect(
            view.id, ConstraintSet.START,
            OnboardingActivity.getBinding(activity).container.id, ConstraintSet.START,
            margin
        )
        set.i(OnboardingActivity.getBinding(activity).container)
        hideView.visibility = View.GONE
        endAction?.run()
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

}
