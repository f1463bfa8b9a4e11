/*
 * When run, moves the onboarding activity to the Statistics step, passing the activity's base
 * context.
 */
package app.ray.smartdriver.onboarding

class StatisticsStepRunnable(private val activity: OnboardingActivity): Runnable {

    override fun run() {
        OnboardingActivity.goToStep(activity, activity.baseContext, OnboardingActivity.Steps.Statistics)
    }
}
