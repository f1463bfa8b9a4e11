package app.ray.smartdriver.settings.gui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.smartdriver.antiradar.R

class ItemWithIcon(context: Context, attrs: AttributeSet) : ClickableItem(context, attrs) {

    private lateinit var icon: ImageView

    /**
     * This runs after the base init, so item_with_icon_layout is already inflated. The icon attribute
     * gives the icon; if it is absent, the icon is cleared.
     */
    init {
        icon = findViewById(R.id.compound_icon)!!
        //read icon
        val a = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0)
        val drawable = a.getDrawable(R.styleable.ClickableItem_icon)
        a.recycle()
        icon.setImageDrawable(drawable)
    }

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_with_icon_layout, this)
    }

    fun setIcon(@DrawableRes icon: Int) {
        this.icon.setImageResource(icon)
    }
}
