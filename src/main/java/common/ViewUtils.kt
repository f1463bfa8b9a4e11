package common

import android.widget.Button

object ViewUtils {
    fun setButtonText(button: Button, textRes: Int) {
        button.setText(textRes)
    }
}
