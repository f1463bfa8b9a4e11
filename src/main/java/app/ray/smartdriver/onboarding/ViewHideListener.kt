/*
 * The view is hidden before the optional runnable runs, so the runnable already sees it as GONE;
 * with a null runnable the view is only hidden.
 */
package app.ray.smartdriver.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Animation listener that hides view after animation ends
 */
class ViewHideListener(
    private val view: View,
    private val runnable: Runnable?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        runnable?.run()
    }
}
