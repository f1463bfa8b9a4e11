/*
 * Binds each row of the widget-size choice list, reusing the video-quality row layout with the
 * subtitle hidden. Recycled rows keep their views in a ViewHolder stored in the view tag. The row
 * whose position equals the stored size's ordinal is checked, so the row order must match the
 * enum's declaration order. A tap on the radio button is passed on to the ListView as an item
 * click.
 */
package app.ray.smartdriver.settings.gui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.smartdriver.antiradar.R
import app.core.AppPreferences

class BackgroundWidgetSizeAdapter(
    private val labels: ArrayList<String>,
    private val backgroundWidgetSizeDialog: BackgroundWidgetSizeDialog,
    context: Context
) : ArrayAdapter<String>(
    context,
    R.layout.video_quality_list_item,
    labels
) {
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        val holder: BackgroundWidgetSizeDialog.ViewHolder
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.video_quality_list_item, null)

            val r = view.findViewById<RadioButton>(R.id.radioButton)!!
            val p = view.findViewById<TextView>(R.id.title)!!
            val s = view.findViewById<TextView>(R.id.subtitle)!!
            // ViewHolder is an inner class of the dialog, so it can only be built through a dialog
            // instance; that is why the adapter is given one.
            holder = backgroundWidgetSizeDialog.ViewHolder(r, p, s)

            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as BackgroundWidgetSizeDialog.ViewHolder
        }

        val defaultPreferences = AppPreferences.getInstance(context)
        // The checked state comes from AppPreferences on every bind, so rows follow the stored size and
        // not the last tap.
        val selected = defaultPreferences.backgroundWidgetSize.ordinal
        val isChecked = (selected == position)
        holder.radioButton.isChecked = isChecked
        holder.title.text = labels[position]
        holder.subtitle.visibility = View.GONE

        holder.radioButton.setOnClickListener {
            if (!holder.radioButton.isChecked) {
                holder.radioButton.toggle()
                notifyDataSetChanged()
            }

            (parent as ListView).performItemClick(view, position, position.toLong())
        }

        return view
    }
}
