package common

import android.widget.TextView

object TextViewHelper {
    fun setTextResource(view: TextView, res: Int) = view.setText(res)
}
