package common

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.smartdriver.antiradar.R

object ButtonStyles {
    fun showGreenMaterialButton(context: Context, button: MaterialButton) {
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.finesGreen))
        button.setTextColor(ContextCompat.getColor(context, R.color.white))
    }
}
