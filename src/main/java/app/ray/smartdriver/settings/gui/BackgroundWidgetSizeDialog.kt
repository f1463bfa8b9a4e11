/*
 * Shows a dialog with two background widget sizes: small at index 0 and big at index 1, with
 * BackgroundWidgetSizeAdapter drawing the rows. Picking a row compares its index with the stored
 * size ordinal. A changed size is saved and reported to the host activity. The dialog closes after
 * every pick.
 */
package app.ray.smartdriver.settings.gui

import android.app.Dialog
import android.os.Bundle
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.WidgetSizeSetter
import app.core.AppPreferences
import com.smartdriver.antiradar.R

class BackgroundWidgetSizeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val b = AlertDialog.Builder(requireActivity())
        b.setTitle(R.string.settings_backgroundSize)
        // A null listener still lets OK close the dialog, and the setting stays unchanged.
        b.setPositiveButton(R.string.dialog_ok, null)
        val items: ArrayList<String> = ArrayList()
        items.add(requireActivity().baseContext.getString(R.string.settings_backgroundSizeSmall))
        items.add(requireActivity().baseContext.getString(R.string.settings_backgroundSizeBig))
        b.setAdapter(BackgroundWidgetSizeAdapter(items, this, requireContext())) { _, i ->
            val preferences = AppPreferences.getInstance(requireContext())
            val selectedValue = preferences.backgroundWidgetSize.ordinal
            // Writes and notifies only on a real change. The host activity must implement
            // WidgetSizeSetter: otherwise the cast throws, and a null activity throws
            // at !!.
            if (selectedValue != i) {
                // The index i is stored as the int and also passed to findByOrdinal, so the order
                // of the items above must follow the enum order.
                preferences.editor().putInt("backgroundWidgetSize", i).apply()

                (activity as WidgetSizeSetter?)!!.setWidgetSize(BackgroundWidgetSize.findByOrdinal(i))
            }

            dismiss()
        }

        return b.create()
    }

    /**
     * Holds the three row views that the adapter looks up once per inflated row.
     */
    internal inner class ViewHolder(val radioButton: RadioButton, val title: TextView, val subtitle: TextView)
}
