/*
 * Shows a single-choice dialog for the widget-display setting, with rows drawn by
 * ShowWidgetAdapter. Tapping a row calls saveWidgetChoice, which writes the position as the
 * showWidget ordinal, tells the host activity through ShowWidgetSetter and dismisses the dialog.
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
import app.core.ShowWidgetSetter
import java.util.ArrayList

class ShowWidgetDialog() : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireActivity())

        builder.setTitle(R.string.settings_backgroundShowWidget)
        // OK has no listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.dialog_ok, null)

        // There are two rows, positions 0 and 1, and their order has to follow the ShowWidget
        // ordinals because the position is stored as the ordinal.
        val items = ArrayList<String>()
        val appContext = requireActivity().baseContext
        items.add(appContext.getString(R.string.settings_backgroundShowWidgetAlwaysShort))
        items.add(appContext.getString(R.string.settings_backgroundShowWidgetOnAlertShort))

        builder.setAdapter(ShowWidgetAdapter(items, this, requireContext()))
        { _, position ->
            saveWidgetChoice(position)
        }

        return builder.create()
    }

    /**
     * Example: with ordinal 1 stored, tapping row 0 writes 0 and calls
     * setShowWidget(findByOrdinal(0)); tapping row 1 only dismisses.
     */
    private fun saveWidgetChoice(position: Int) {
        val settings = AppPreferences.getInstance(requireContext())
        // "showWidget" is written and the change reported only when the choice differs. The host
        // activity must implement ShowWidgetSetter.
        if (settings.showWidget.ordinal != position) {
            settings.editor().putInt("showWidget", position).apply()
            (activity as ShowWidgetSetter?)!!.setShowWidget(ShowWidget.findByOrdinal(position))
        }
        dismiss()
    }

    inner class ViewHolder(
        val radioButton: RadioButton,
        val title: TextView,
        val subtitle: TextView
    )

}
