package app.core

import android.view.View

/** A click listener that runs a block. */
class LambdaClickListener(private val block: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = block(v)
}
