package app.core

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.smartdriver.antiradar.R

object ButtonStyler {
    /** An active button in the accent colour, an inactive one greyed out. */
    fun setMaterialButtonStyle(context: Context, button: MaterialButton, active: Boolean) {
        button.isEnabled = active
        button.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, if (active) R.color.secondary else R.color.grey_line)
        )
    }
}
