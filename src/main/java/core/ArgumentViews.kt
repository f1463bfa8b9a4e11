package core

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.smartdriver.antiradar.R

/** The three arguments for premium on a purchase screen: voice, base updates, background work. */
object ArgumentViews {
    fun bind(c: Context, oneIcon: ImageView, oneText: TextView, twoIcon: ImageView, twoText: TextView, threeIcon: ImageView, threeText: TextView) {
        oneIcon.setImageResource(R.drawable.buy_voice2)
        oneText.text = c.getText(R.string.onboarding_versionVoiceText)
        twoIcon.setImageResource(R.drawable.buy_rocket)
        twoText.text = c.getText(R.string.onboarding_versionUpdateText)
        threeIcon.setImageResource(R.drawable.buy_navi)
        threeText.text = c.getText(R.string.onboarding_versionBackgroundText)
    }
}
