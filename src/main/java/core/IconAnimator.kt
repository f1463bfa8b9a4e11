package core

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Swaps an icon with a short fade. */
object IconAnimator {
    private const val DURATION_MS = 150L

    /** Fades the view out, sets the new icon, fades it in and then calls onDone. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun swapIcon(context: Context, view: ImageView, @DrawableRes icon: Int, onDone: () -> Unit) {
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction {
            view.setImageResource(icon)
            view.animate().alpha(1f).setDuration(DURATION_MS).withEndAction { onDone() }.start()
        }.start()
    }
}
