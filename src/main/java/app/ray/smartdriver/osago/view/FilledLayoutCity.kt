/*
 * A FilledLayoutIcon that also holds the chosen SuggestCity in city. It adds no drawing or input
 * logic, so the shown text is set separately through the inherited methods.
 */
package app.ray.smartdriver.osago.view

import android.content.Context
import android.util.AttributeSet
import app.ray.smartdriver.user.backend.models.SuggestCity

class FilledLayoutCity : FilledLayoutIcon {
    var city: SuggestCity? = null
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }
}
