package app.core

import androidx.cardview.widget.CardView

/** Small view helpers of the dialogs. */
object UiHelper {
    @JvmStatic
    fun setCardBackgroundColor(card: CardView, color: Int) {
        card.setCardBackgroundColor(color)
    }
}
