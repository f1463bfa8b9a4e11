package app.ray.smartdriver.onboarding

import androidx.appcompat.app.AppCompatActivity

/**
 * The onboarding screen: a roadmap of steps (distance, rides, results, statistics, versions), one
 * card each.
 */
class OnboardingActivity : AppCompatActivity() {

    /**
     * The roadmap steps, in the order the screen goes through them.
     */
    enum class Steps {
        Distance,
        Rides,
        Results,
        Statistics,
        Versions
    }

    /**
     * The answers of the rides card (buttons rides1to4, rides5to49, rides50to99, rides100More);
     * label is what analytics reports as the answer.
     */
    enum class RidesAnswer(val label: String) {
        From1To4("От 1 до 4"),
        From5To49("От 5 до 49"),
        From50To99("От 50 до 99"),
        From100("100 и более")
    }
}
