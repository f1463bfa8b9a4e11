package common

import android.view.View

/** A click listener made of a function. */
class ClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = action(v)
}
