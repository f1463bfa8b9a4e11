/*
 * Builds a settings row from an inflated layout that holds a block, a title and an optional
 * subtitle, filled in from ClickableItem XML attributes. The base init calls the open
 * inflateLayout and readAttributes, so a subclass swaps the layout by overriding inflateLayout and
 * finds its own views in its own init, which runs afterwards. Taps go through onItemClicked, which
 * gates the observer on this class's enabled flag and the needPremium flag; setEnabled and
 * setNeedPremium recolor the text from the same flags.
 */
package app.ray.smartdriver.settings.gui.controls

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ray.smartdriver.general.AppHelper
import com.smartdriver.antiradar.R
import core.PremiumState

/**
 * View wrapper for clickable item with title and subtitle
 * If you need left icon - use ItemWithIcon
 * If you need radio button at left - use RadioButtonWithIcon or RadioButtonWithSubtitle
 */
open class ClickableItem(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * This is set from the needPremium attribute or by setNeedPremium, and it decides both the
     * subtitle color and whether a disabled item still calls the observer.
     */
    private var needPremium: Boolean = false
    @JvmField
    internal var enabled: Boolean = false

    lateinit var block: ViewGroup
    lateinit var title: TextView
    /**
     * It is looked up without !!, so a layout with no compound_subtitle leaves it null;
     * setSubtitle then does nothing, while setEnabled and setSubtitleText assert it is present.
     */
    var subtitle: TextView? = null

    /**
     * This is a string resource id that is shown as a toast when a disabled item is tapped; 0
     * means no toast.
     */
    private var lockedMessage: Int = 0
    var observer: () -> Unit = { }

    open fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.clickable_layout, this)
    }

    init {
        // This runs before any subclass property is initialized, so an inflateLayout override must
        // only inflate and must not touch subclass fields.
        inflateLayout(context)

        if (!isInEditMode) {

            block = findViewById<ViewGroup>(R.id.compound_block)!!
            title = findViewById<TextView>(R.id.compound_title)!!
            subtitle = findViewById<TextView>(R.id.compound_subtitle)
            enabled = super.isEnabled

            readAttributes(context, attrs)
        }
    }

    open fun readAttributes(context: Context, attrs: AttributeSet) {

        //read settings from attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.ClickableItem, 0, 0)

        val titleStr = a.getString(R.styleable.ClickableItem_title)
        val subtitleStr = a.getString(R.styleable.ClickableItem_subtitle)
        needPremium = a.getBoolean(R.styleable.ClickableItem_needPremium, false)
        val leftPad = a.getDimension(R.styleable.ClickableItem_leftPadding, 0.0f)

        a.recycle()

        // Only the left padding is replaced, with the value in pixels, so 16.0f gives 16; 0 keeps
        // the layout's own padding.
        if (leftPad != 0.0f) {
            block.setPadding(leftPad.toInt(), block.paddingTop, block.paddingRight, block.paddingBottom)
        }

        title.text = titleStr

        if (subtitleStr?.isNotBlank() == true) {
            setSubtitleText(subtitleStr)
        } else {
            subtitle?.visibility = View.GONE
        }
        setClickListener()
    }

    open fun setClickListener() {
        setOnClickListener {
            onItemClicked()
        }
    }

    /**
     * Examples: an enabled item runs the observer. A disabled item with a lockedMessage and
     * needPremium, tapped by a non-premium user, shows the toast and then runs the observer. A
     * disabled item tapped by a premium user shows only the toast, if there is one.
     */
    fun onItemClicked() {
        if (!enabled) {
            if (lockedMessage != 0) {
                Toast.makeText(context, lockedMessage, Toast.LENGTH_SHORT).show()
            }
            if ((needPremium && !PremiumState.status.isPremium)) {
                observer()
            }
        } else {
            observer()
        }
    }

    open fun getTitleText() = title.text.toString()

    fun setClickObserver(newObserver: () -> Unit) {
        this.observer = newObserver
    }

    fun setClickObserverWithLockedText(newObserver: () -> Unit, lockedMessage: Int) {
        this.observer = newObserver
        this.lockedMessage = lockedMessage
    }

    /**
     * super.setEnabled is not called, so only this flag and the colors change and the row still
     * gets clicks, which onItemClicked filters. For non-premium users the subtitle takes the
     * needPremium color in both states.
     */
    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            title.setTextColor(
                AppHelper.getColor(
                    context,
                    R.color.settings_clickable_title_color_enabled
                )
            )
            subtitle!!.setTextColor(
                AppHelper.getColor(
                    context,
                    if (needPremium && !PremiumState.status.isPremium)

                        R.color.settings_clickable_subtitle_color_needPremium else
                        R.color.settings_clickable_subtitle_color_enabled

                )
            )
        } else {
            title.setTextColor(
                AppHelper.getColor(
                    context,
                    R.color.settings_clickable_title_color_disabled
                )
            )
            subtitle!!.setTextColor(
                AppHelper.getColor(
                    context,
                    if (needPremium && !PremiumState.status.isPremium)
                        R.color.settings_clickable_subtitle_color_needPremium else
                        R.color.settings_clickable_subtitle_color_disabled
                )
            )
        }
    }

    private fun setSubtitleText(subtitle: String) {
        val subtitleView = this.subtitle!!
        subtitleView.text = subtitle
        subtitleView.visibility = if (TextUtils.isEmpty(subtitle)) GONE else VISIBLE
    }

    open fun setNeedPremium(needPremium: Boolean) {
        this.needPremium = needPremium
        // Assigning the current flag again calls setEnabled, so the colors follow the new
        // needPremium value.
        isEnabled = enabled
    }

    fun setSubtitle(text: String?) {
        subtitle?.apply {
            if (text == null || text.isBlank()) {
                this.visibility = GONE
            } else {
                this.visibility = VISIBLE
                setSubtitleText(text)
            }
        }
    }

    open fun setTitle(text: String) {
        title.text = text
    }
}
