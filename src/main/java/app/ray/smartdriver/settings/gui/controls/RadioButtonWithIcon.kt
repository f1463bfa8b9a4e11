/*
 * A ClickableItem with a radio and an icon from radio_button_with_icon_layout. Its init runs after
 * the base has inflated that layout and sets the radio from the selected attribute and the icon
 * from the icon attribute. Later, setSelected and setIconWithTint change them.
 */
package app.ray.smartdriver.settings.gui.controls

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RadioButton
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.smartdriver.antiradar.R

/**
 * View wrapper for RadioButton at left side and icon
 */
class RadioButtonWithIcon(context: Context, attrs: AttributeSet) : ClickableItem(context, attrs) {

    private lateinit var icon: ImageView
    private lateinit var radioButton: RadioButton

    init {
        icon = findViewById<ImageView>(R.id.compound_icon)!!
        radioButton = findViewById<RadioButton>(R.id.compound_radioButton)!!

        //read settings from attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0)
        // The selected attribute sets the radio's checked state, as setSelected does.
        radioButton.isChecked = a.getBoolean(R.styleable.ClickableItem_selected, false)
        // If the icon attribute is missing, the drawable is null and the icon is cleared.
        icon.setImageDrawable(a.getDrawable(R.styleable.ClickableItem_icon));
        a.recycle()
    }

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.radio_button_with_icon_layout, this)
    }

    fun setIconWithTint(@DrawableRes icon: Int, @ColorRes tintColor: Int) {
        this.icon.setImageResource(icon)
        // A tintColor of 0 leaves the current tint in place, so an earlier tint stays on the new
        // image.
        if (tintColor != 0) {
            val clr = ContextCompat.getColor(context, tintColor)
            ImageViewCompat.setImageTintList(this.icon, ColorStateList.valueOf(clr))
        }
    }

    /**
     * Only the radio's checked state is set; super.setSelected is not called, so the View's own
     * selected state does not change.
     */
    override fun setSelected(selected: Boolean) {
        radioButton.isChecked = selected
    }

}
