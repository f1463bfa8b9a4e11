package common

import androidx.lifecycle.ViewModel

/** The offers page's choice: the index of the chosen offer, null until one is chosen. */
class OfferViewModel : ViewModel() {
    var selectedPosition: Int? = null
        private set

    fun selectPosition(position: Int) {
        selectedPosition = position
    }
}
