/*
 * A ClickableItem built from item_with_premium_layout, whose premium badge is shown or hidden by
 * setNeedPremium and is hidden from init onward.
 */
package app.ray.smartdriver.settings.gui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.smartdriver.antiradar.R

class ItemWithPremium(context: Context, attrs: AttributeSet) : ClickableItem(context, attrs) {

    private lateinit var premium: TextView

    init {
        premium = findViewById(R.id.premium)!!
        setNeedPremium(false)
    }

    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_with_premium_layout, this)
    }

    /**
     * Only the badge changes; the base needPremium flag used by onItemClicked and setEnabled keeps
     * the value read from the attributes.
     */
    override fun setNeedPremium(needPremium: Boolean) {
        premium.visibility = if (needPremium) View.VISIBLE else View.GONE
    }
}
