/*
 * Updates the onboarding roadmap for the step being entered. It hides the icon and label of the
 * step just left, plus the connecting line when entering Statistics, and marks the new step's icon
 * as current. Only Results, Statistics and Versions have a branch. Any other step makes the
 * override throw IllegalStateException, so this transition must only be built for those three
 * steps.
 */
package app.ray.smartdriver.onboarding

import android.view.View
import androidx.transition.Transition
import androidx.transition.b
import com.smartdriver.antiradar.R

class RoadmapShiftTransition(private val steps: OnboardingActivity.Steps,
                             private val activity: OnboardingActivity
) : b() {

    override fun d(transition: Transition) {
        when(steps) {
            OnboardingActivity.Steps.Results -> {
                OnboardingActivity.getBinding(activity).preResultsStepIcon.visibility = View.GONE
                OnboardingActivity.getBinding(activity).preResultsStepLabel.visibility = View.GONE
                OnboardingActivity.getBinding(activity).resultsStepIcon.setImageResource(R.drawable.onboarding_step_current)
            }
            OnboardingActivity.Steps.Statistics -> {
                OnboardingActivity.getBinding(activity).preStatisticsStepIcon.visibility = View.GONE
                OnboardingActivity.getBinding(activity).preStatisticsStepLabel.visibility = View.GONE
                OnboardingActivity.getBinding(activity).preStatisticsStepLine.visibility = View.GONE
                OnboardingActivity.getBinding(activity).statisticsStepIcon.setImageResource(R.drawable.onboarding_step_current)
            }
            OnboardingActivity.Steps.Versions -> {
                OnboardingActivity.getBinding(activity).resultsStepIcon.visibility = View.GONE
                OnboardingActivity.getBinding(activity).resultsStepLabel.visibility = View.GONE
                OnboardingActivity.getBinding(activity).versionsStepIcon.setImageResource(R.drawable.onboarding_step_current)
            }
            else -> throw IllegalStateException("Other states should skip roadmap shift")
        }
    }
}
