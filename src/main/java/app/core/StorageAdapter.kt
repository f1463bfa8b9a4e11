/*
 * Draws one row per storage volume in the media selection list: a radio button, a label, the free
 * space and a low-space hint. names holds the root paths and storages the matching StorageInfo
 * objects in the same order. selection is the video quality that sets how much space a volume
 * needs. getView checks the row that best matches the saved storage path and disables rows without
 * enough room. It forwards radio button clicks to the ListView as item clicks, so the dialog's
 * list listener handles them.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import app.ray.smartdriver.general.AppHelper
import com.smartdriver.antiradar.R
import common.StorageInfo

/**
 * names backs the ArrayAdapter and so sets the row count; storages must be at least as long,
 * because getView indexes it with the same position.
 */
class StorageAdapter(
    context: Context,
    val names: List<*>,
    val settings:AppPreferences,
    val selection:Int,
    val storages:List<*>,
    val baseContext: Context
) : ArrayAdapter<Any?>(
    context,
    R.layout.storage_selection_layout,
    names
) {

    override fun getView(i: Int, view:View?, parent:ViewGroup ): View {
        val holder: MediaSelectionDialog.Holder
        var view=view
        // A new row is inflated once and its views are kept in a Holder in the tag; a recycled
        // view reuses that Holder.
        if (view == null) {
            view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.storage_selection_layout,
                null
            )
            holder = MediaSelectionDialog.Holder(
                view.findViewById<View>(R.id.selector) as RadioButton,
                view.findViewById<View>(R.id.name) as TextView,
                view.findViewById<TextView>(R.id.freeSpace)!!,
                view.findViewById<TextView>(R.id.subtitle)!!
            )
            view.tag = holder
        } else {
            holder = view.tag as MediaSelectionDialog.Holder
        }
        // The longest prefix match means a saved path inside this storage still checks its row,
        // and only that row.
        val savedPath = settings.storagePath
        // E.g. with a saved path /a/b/c and names /a and /a/b, only the /a/b row is checked. If no
        // name is a prefix of the saved path, maxByOrNull gives null and no row is checked.
        holder.selector.isChecked = names.filterIsInstance<String>()
            .filter { savedPath.startsWith(it) }
            .maxByOrNull { it.length } == names[i]

        // проверить достаточно ли места
        val minSz = StorageUtils.getRequiredSpace(selection)
        val st = storages[i] as StorageInfo
        val free = st.bytes()
        val enough = free >= minSz
        holder.selector.isEnabled = enough
        // view is a var, so it is copied to a val before the click lambda captures it.
        val viewl:View = view
        holder.selector.setOnClickListener {onRowClicked(enough, this,parent, viewl,i, it)}

        holder.name.setTextColor(
            AppHelper.getColor(
                context,
                if (enough) R.color.settingsItemTitle else R.color.settingsItemSubTitle
            )
        )

        holder.name.text=MediaSelectionDialog.getStorageLabel(context, names, i)

        // Bytes to gibibytes: 1073741824 bytes shows as 1.0.
        val freeSpaceFromat = free / 1024.0 / 1024.0 / 1024.0
        holder.freeSpace.setTextColor(
            AppHelper.getColor(
                context,
                if (enough) R.color.settingsItemTitle else R.color.settingsItemSubTitle
            )
        )
        holder.freeSpace.text=baseContext.getString(R.string.settings_dialog_mediaSelectionSizeInGbSuffix, freeSpaceFromat)
        // The hint is shown only on rows that lack room for the selected quality.
        holder.subtitle.visibility=if (enough) View.GONE else View.VISIBLE

        val mb480= StorageUtils.getRequiredSpace(480)
        // The 480 hint takes priority. E.g. with 100 MiB free and a 480 requirement of 300 MiB, it
        // reports 200 MB missing, truncated by integer division. Otherwise it names the selected
        // quality and its required size.
        val subtitle= if (free < mb480) {
            baseContext.getString(
                R.string.settings_dialog_mediaSelectionLowSpace480pSubtitle,
                (mb480 - free) / 1024 / 1024
            )
        } else {
                baseContext.getString(
                    R.string.settings_dialog_mediaSelectionLowSpaceSubtitle,
                    selection,
                    minSz / 1024 / 1024
                )
        }
        holder.subtitle.text=subtitle
        return view
    }

    companion object {
        private fun onRowClicked(
            enough: Boolean,
            storageAdapter: StorageAdapter,
            parent: ViewGroup,
            view: View,
            i: Int,
    rb2: View
        ) {
            if (!enough) return
            val rb = rb2 as RadioButton
            // toggle runs only for an unchecked button, and the list is then redrawn so getView
            // sets every row's checked state again from the saved path.
            if (!rb.isChecked) {
                rb.toggle()
                storageAdapter.notifyDataSetChanged()
            }
            // parent must be a ListView, as in an AlertDialog list. performItemClick fires the
            // dialog's item listener, onStorageSelected, with row index i.
            val listView = parent as ListView
            // Вызвать стандартный обработчик
            listView.performItemClick(view, i, i.toLong())
        }
    }
}
