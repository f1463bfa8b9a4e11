/*
 * Binds the vote-display choices to radio rows in the ShowVoteDialog list and checks the row whose
 * position equals the stored showVote ordinal. Each row keeps its views in the dialog's inner
 * ViewHolder through the view tag. A tap on the radio itself is forwarded as a list item click, so
 * the dialog's save callback runs whether the user taps the row or the radio.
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
import java.util.ArrayList

@Suppress("DEPRECATION")
class ShowVoteAdapter(
	private val items: ArrayList<String>,
	private val dialog: ShowVoteDialog,
	context: Context
) : ArrayAdapter<String>(context, R.layout.video_quality_list_item, items) {

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		var view: View? = convertView
		val holder: ShowVoteDialog.ViewHolder?

		if (convertView == null) {
			val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
			view = vi.inflate(R.layout.video_quality_list_item, null)
			// ViewHolder is an inner class, so it can only be created through a ShowVoteDialog
			// instance, and that is the only use of dialog here.
			holder = dialog.ViewHolder(
				view.findViewById<View>(R.id.radioButton) as RadioButton,
				view.findViewById<View>(R.id.title) as TextView,
				view.findViewById<View>(R.id.subtitle) as TextView
			)
			view.tag = holder
		} else {
			holder = convertView.tag as ShowVoteDialog.ViewHolder
		}

		// check which one is currently set
		val settings = AppPreferences.getInstance(context)
		// The checked state is read from AppPreferences again on every bind, so a recycled row
		// never keeps an old check; with ordinal 1 stored, only position 1 is checked.
		holder.radioButton.isChecked = (settings.showVote.ordinal == position)
		holder.title.text = items[position]
		holder.subtitle.visibility = View.GONE

		holder.radioButton.setOnClickListener { onRadioClicked(parent, view!!, position, it) }

		return view!!
	}

	private fun onRadioClicked(parent: ViewGroup, view: View, position: Int, rb: View) {

		val radioButton = rb as RadioButton
		// An unchecked radio is checked locally and a rebind is requested before the item click;
		// an already checked radio skips both.
		if (!radioButton.isChecked) {
			radioButton.toggle()
			notifyDataSetChanged()
		}

		//trigger item click
		(parent as ListView).performItemClick(view, position, position.toLong())
	}

}
