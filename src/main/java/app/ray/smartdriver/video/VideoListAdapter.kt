package app.ray.smartdriver.video

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import android.text.format.Formatter
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.FileProvider
import app.core.StorageUtils
import app.ray.smartdriver.general.AppHelper
import com.smartdriver.antiradar.R
import common.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Date

/**
 * The recorded videos of the video list: the video files of the recorder's folder
 * ([StorageUtils.videoFiles]), newest first, each row with its name, size and date; a checked row
 * (the list's multi-choice mode) takes the active colour.
 */
class VideoListAdapter(
    private val context: Context,
    @ColorRes private val activeColor: Int,
    @ColorRes private val backgroundColor: Int
) : BaseAdapter() {

    /**
     * A record stored on the device: its folder (path), file name, size in bytes and date.
     */
    data class StoredRecord(
        val path: String,
        val name: String,
        val size: Long,
        val date: Long
    ) {
        /**
         * The full path of the record's file: its folder joined with its name.
         */
        fun filePath(): String = File(path, name).path
    }

    private var records: List<StoredRecord> = emptyList()

    private val checked = HashSet<Int>()

    /** Reads the video folder off the main thread and shows what it holds. */
    suspend fun load(context: Context) {
        val found = withContext(Dispatchers.IO) {
            StorageUtils.videoFiles(context).map {
                StoredRecord(it.parent ?: "", it.name, it.length(), it.lastModified())
            }
        }
        records = found
        checked.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = records.size

    override fun getItem(position: Int): StoredRecord = records[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false)
        val record = records[position]
        view.findViewById<TextView>(R.id.videoName)!!.text = record.name
        view.findViewById<TextView>(R.id.videoDetails)!!.text = context.getString(
            R.string.records_itemDetails,
            Formatter.formatShortFileSize(context, record.size),
            DateFormat.getDateFormat(context).format(Date(record.date)),
            DateFormat.getTimeFormat(context).format(Date(record.date))
        )
        updateItemView(view, position, checked.contains(position))
        return view
    }

    fun isChecked(position: Int): Boolean = checked.contains(position)

    /** Marks the row checked or not; the row's view, when it shows, takes the colour. */
    fun updateItemView(view: View?, position: Int, isChecked: Boolean) {
        if (isChecked) checked.add(position) else checked.remove(position)
        view?.setBackgroundColor(AppHelper.getColor(context, if (isChecked) activeColor else backgroundColor))
    }

    /** Unchecks every row. */
    fun resetSelection(listView: ListView) {
        checked.clear()
        listView.clearChoices()
        notifyDataSetChanged()
    }

    /** The record's file as a content URI other apps may read. */
    fun getUri(context: Context, position: Int): Uri =
        FileProvider.getUriForFile(context, AppHelper.fileProviderAuthority(), File(records[position].filePath()))

    fun delete(context: Context, position: Int) {
        deleteRecords(context, listOf(position))
    }

    fun deleteChecked(context: Context, positions: SparseBooleanArray) {
        deleteRecords(context, (0 until positions.size()).filter { positions.valueAt(it) }.map { positions.keyAt(it) })
    }

    private fun deleteRecords(context: Context, positions: List<Int>) {
        val deleted = positions.filter { it in records.indices }.map { records[it] }
            .filter { record ->
                File(record.filePath()).delete().also { ok ->
                    if (!ok) Logger.error("VideoListAdapter", "Не удалось удалить ${record.filePath()}")
                }
            }
        records = records - deleted.toSet()
        checked.clear()
        StorageUtils.rescan(context)
        notifyDataSetChanged()
    }

    /** Drops the records when the list closes. */
    fun release() {
        records = emptyList()
        checked.clear()
    }
}
