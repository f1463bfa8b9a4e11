/*
 * A ClickableItem whose radio is replaced by a premium badge when needed: setNeedPremium swaps the
 * two, init starts with the radio shown, and setSelected checks the radio.
 */
package app.ray.smartdriver.settings.gui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.smartdriver.antiradar.R

class RadioButtonWithPremium(context: Context, attrs: AttributeSet) : ClickableItem(context, attrs) {

	private lateinit var radioButton: RadioButton
	private lateinit var premium: TextView

	init {
		radioButton = findViewById(R.id.compound_radioButton)!!
		premium = findViewById(R.id.premium)!!
		setNeedPremium(false)
	}

	override fun inflateLayout(context: Context) {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.radio_button_with_premium_layout, this)
	}

	override fun setNeedPremium(needPremium: Boolean) {
		// INVISIBLE keeps the radio's space, so the row does not shift when the badge appears; the
		// base needPremium flag is not changed here.
		radioButton.visibility = if (needPremium) View.INVISIBLE else View.VISIBLE
		premium.visibility = if (needPremium) View.VISIBLE else View.GONE
	}

	override fun setSelected(selected: Boolean) {
		radioButton.isChecked = selected
	}
}
