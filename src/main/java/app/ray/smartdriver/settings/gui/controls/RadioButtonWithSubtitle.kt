/*
 * A ClickableItem with a radio from radio_button_with_subtitle_layout; setSelected sets the
 * radio's checked state in place of the View's own selected state.
 */
package app.ray.smartdriver.settings.gui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioButton
import com.smartdriver.antiradar.R

class RadioButtonWithSubtitle(context: Context, attrs: AttributeSet) : ClickableItem(context, attrs) {

    private lateinit var radioButton: RadioButton

    init {
        // The base init has already inflated the layout, so the radio can be found at this point.
        radioButton = findViewById(R.id.compound_radioButton)!!
    }

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.radio_button_with_subtitle_layout, this)
    }

    override fun setSelected(selected: Boolean) {
        radioButton.isChecked = selected
    }

}
