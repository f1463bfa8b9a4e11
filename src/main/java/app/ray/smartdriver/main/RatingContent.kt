/*
 * Renders the rating dialog from the view model's rating state and routes its three callbacks. A
 * chosen rating goes to viewModel.rate together with the from label fixed at construction. The
 * second callback only hides the rating panel. The third opens the rating screen and then hides
 * the panel.
 */
package app.ray.smartdriver.main

import androidx.compose.runtime.Composable
import app.core.ActivityMainBinding
import core.RatingDialog

class RatingContent(activity: MainActivity, from: String) {
    private val activity: MainActivity
    private val from: String

    @Composable
    fun RenderContent() {
        RatingDialog(
            activity.viewModel.ratingState(),
            { rating: Float -> setRating(activity, from, rating) },
            { hideRatingPanel(activity) },
            { onRatingDismissed(activity, from) },
        )
    }

    init {
        this.activity = activity
        this.from = from
    }

    private fun setRating(activity: MainActivity, fromLocation: String, rating: Float) {
        activity.viewModel.rate(rating, fromLocation)
    }

    private fun hideRatingPanel(activity: MainActivity) {
        val binding: ActivityMainBinding = activity.binding
        binding.ratingPanel.setVisibility(8)
    }

    /**
     * Opens the rating screen first, then sets the panel's visibility to 8, which is the same step
     * hideRatingPanel performs.
     */
    private fun onRatingDismissed(activity: MainActivity, fromLocation: String) {
        activity.openRatingScreen(fromLocation)
        val binding: ActivityMainBinding = activity.binding
        binding.ratingPanel.setVisibility(8)
    }
}
