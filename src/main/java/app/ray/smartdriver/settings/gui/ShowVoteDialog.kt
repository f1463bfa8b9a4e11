/*
 * Shows a single-choice dialog for the vote-display setting, with rows drawn by ShowVoteAdapter.
 * Tapping a row calls saveVoteChoice, which stores the position as the showVote ordinal, tells the
 * host activity and closes the dialog.
 */
package app.ray.smartdriver.settings.gui

import android.app.Dialog
import android.os.Bundle
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.smartdriver.antiradar.R
import app.core.AppPreferences
import app.core.ShowVoteSetter
import java.util.ArrayList

class ShowVoteDialog() : DialogFragment() {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

		val builder = AlertDialog.Builder(requireActivity())

		builder.setTitle(R.string.settings_backgroundShowVote)
		// With a null listener, OK only closes the dialog and saves nothing.
		builder.setPositiveButton(R.string.dialog_ok, null)

		// The row order must match the ShowVote ordinals, because the position is saved and
		// compared as the ordinal; here the rows are 0 to 2.
		val items = ArrayList<String>()
		val appContext = requireActivity().baseContext
		items.add(appContext.getString(R.string.settings_backgroundShowVoteAlways))
		items.add(appContext.getString(R.string.settings_backgroundShowVoteNotVoted))
		items.add(appContext.getString(R.string.settings_backgroundShowVoteNew))

		builder.setAdapter(ShowVoteAdapter(items, this, requireContext()))
		{ _, position ->
			saveVoteChoice(position)
		}

		return builder.create()
	}

	/**
	 * Example: with ordinal 2 stored, tapping row 0 writes 0 and passes findByOrdinal(0) to
	 * setShowVote; tapping row 2 only dismisses.
	 */
	private fun saveVoteChoice(position: Int) {
		val settings = AppPreferences.getInstance(requireContext())
		// Only an actual change is written and reported. The host activity must implement
		// ShowVoteSetter.
		if (settings.showVote.ordinal != position) {
			settings.editor().putInt("showVote", position).apply()
			(activity as ShowVoteSetter?)!!.setShowVote(ShowVote.findByOrdinal(position))
		}
		dismiss()
	}

	inner class ViewHolder(
		val radioButton: RadioButton,
		val title: TextView,
		val subtitle: TextView
	)

}
