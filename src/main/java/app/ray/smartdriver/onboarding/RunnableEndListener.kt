/*
 * Runs the optional runnable once the animation ends; with a null runnable the end is a no-op.
 */
package app.ray.smartdriver.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class RunnableEndListener(private val runnable: Runnable?): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        runnable?.run()
    }
}
