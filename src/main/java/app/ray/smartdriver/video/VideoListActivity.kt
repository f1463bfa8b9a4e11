/*
 * Lists recorded videos through VideoListAdapter. Tapping a row opens it in an external player.
 * Long-pressing enters a modal multi-select mode, which MultiChoiceListener runs to share, delete
 * or select all. Sharing goes through a system chooser. On LOLLIPOP_MR1 and later, the chooser
 * fires a broadcast that ShareReceiver turns into an analytics event with the chosen app. The
 * receiver is registered in onCreate and unregistered in onDestroy. The adapter loads in a
 * lifecycle coroutine and is released in onDestroy.
 */
package app.ray.smartdriver.video

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.core.ActivityVideoListBinding
import common.Logger
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.settings.gui.BaseSettingsActivity
import com.smartdriver.antiradar.R
import kotlinx.coroutines.launch

class VideoListActivity : BaseSettingsActivity(), AdapterView.OnItemClickListener {
    override fun getAnalyticsScreenName(): String = "Видеозаписи"

    private lateinit var binding: ActivityVideoListBinding

    private var shareReceiver: BroadcastReceiver = ShareReceiver()

    companion object

    /**
     * Receives the broadcast sent through the PendingIntent built in shareSelectedItems. "items"
     * is the shared count, defaulting to 0 if absent.
     */
    private class ShareReceiver : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val items = intent.getIntExtra("items", 0)
            val packageName: String
            val className: String
            // Below LOLLIPOP_MR1 there is no chosen-component extra, so empty names are logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val name = intent.getParcelableExtra<ComponentName>("android.intent.extra.CHOSEN_COMPONENT")
                packageName = name!!.packageName
                className = name.shortClassName
            } else {
                packageName = ""
                className = ""
            }
            AnalyticsHelper.logVideoShareClicked(items, packageName, className)
        }
    }

    /**
     * Drives the contextual action mode for CHOICE_MODE_MULTIPLE_MODAL. While the mode is active,
     * it hides the given footers and the support action bar.
     */
    internal class MultiChoiceListener(
            private val listView: ListView,
            private val activity: VideoListActivity,
            private val footers: List<View>
    ) :
            AbsListView.MultiChoiceModeListener {

        /**
         * The title string depends on the checked count: 1 uses the "One" string, 2 to 4 use
         * "Less5", and 5 or more use "5OrMore". For example, 3 checked items pick the Less5 format
         * with 3 substituted.
         */
        override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
            val checkedCount = listView.checkedItemCount
            val title: String
            if (checkedCount == 1) {
                title = String.format(activity.baseContext.getString(R.string.records_contextActionBarTitleOne), checkedCount)
            } else if (checkedCount < 5) {
                title = String.format(activity.baseContext.getString(R.string.records_contextActionBarTitleLess5), checkedCount)
            } else {
                title = String.format(activity.baseContext.getString(R.string.records_contextActionBarTitle5OrMore), checkedCount)
            }
            mode.title = title

            //Обновить состояние элемента
            val view = listView.getChildAt(position - listView.firstVisiblePosition)
            activity.adapter.updateItemView(view, position, checked)
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.actionShare -> {
                    // Checked positions are read before finish(), which ends the mode and runs
                    // onDestroyActionMode to reset the selection.
                    activity.shareSelectedItems(listView.checkedItemPositions)
                    mode.finish()
                    true
                }
                R.id.actionDelete -> {
                    activity.adapter.deleteChecked(activity.baseContext, listView.checkedItemPositions)
                    mode.finish()
                    true
                }
                R.id.actionSelectAll -> { //Выделить (снять выделение с) все элементы
                    val adapter = activity.adapter
                    // If any item is unchecked, every item gets checked; otherwise every item gets
                    // unchecked. For example, 3 of 5 checked leads to all 5 checked, while 5 of 5
                    // leads to all cleared.
                    var selectAll = false
                    for (i in 0 until adapter.getCount())
                        if (!activity.adapter.isChecked(i)) {
                            selectAll = true
                            break
                        }
                    val absView = listView
                    for (position in 0 until adapter.getCount())
                        absView.setItemChecked(position, selectAll)
                    true
                }
                else -> false
            }
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.video_list_action_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            footers.forEach { it.visibility = View.GONE }
            if (activity.supportActionBar != null)
                activity.supportActionBar!!.hide()
            // Returning false tells the framework the menu was not changed.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Undoes what onPrepareActionMode hid, after the adapter clears its selection state.
            activity.adapter.resetSelection(listView)
            footers.forEach { it.visibility = View.VISIBLE }
            if (activity.supportActionBar != null)
                activity.supportActionBar!!.show()
        }
    }

    /**
     * A SparseBooleanArray can hold false entries for positions that were unchecked, so only keys
     * whose value is true are collected.
     */
    private fun shareSelectedItems(sparseArray: SparseBooleanArray) {
        val intent = Intent()
        intent.type = "video/*"

        val selectedIds = ArrayList<Int>()
        val keyCount = sparseArray.size()
        for (i in 0 until keyCount) {
            if (sparseArray.valueAt(i)) {
                selectedIds.add(sparseArray.keyAt(i))
            }
        }
        val context = baseContext
        var callbackIntent: Intent? = null
        // More than one id uses ACTION_SEND_MULTIPLE with a list of URIs. Otherwise, ACTION_SEND
        // carries the first id's URI.
        if (selectedIds.size > 1) {
            //Multiple
            val fileUris = selectedIds.map { adapter.getUri(context, it) }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(fileUris))
        } else {
            //Single
            intent.action = Intent.ACTION_SEND
            val fileUri = adapter.getUri(context, selectedIds[0])
            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The chosen app is reported back to shareReceiver
            callbackIntent = Intent("app.ray.smartdriver.video.ACTION_SHARE")
            callbackIntent.putExtra("items", selectedIds.size)
        }
        if (callbackIntent != null) {
            // Request code 2003 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the broadcast carries this share's item count.
            val pendingIntent = PendingIntent.getBroadcast(context, 2003, callbackIntent, AppHelper.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT))
            startActivity(Intent.createChooser(intent, resources.getString(R.string.records_dialog_shareTitle), pendingIntent.intentSender))
        } else {
            // Without a callback, the chosen app cannot be known, so the share is logged right
            // away with empty names.
            startActivity(Intent.createChooser(intent, resources.getString(R.string.records_dialog_shareTitle)))
            AnalyticsHelper.logVideoShareClicked(selectedIds.size, "", "")
        }
    }

    /**
     * Assigned in onCreate before any list interaction. MultiChoiceListener reaches it through the
     * activity reference.
     */
    private lateinit var adapter: VideoListAdapter

    override fun onContextItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.actionDelete) {
            // The long-pressed row's position comes from the context menu info.
            adapter.delete(baseContext, (item.menuInfo as AdapterView.AdapterContextMenuInfo).position)
            true
        } else {
            super.onContextItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        binding.videoList.onItemClickListener = this
        binding.videoList.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE_MODAL
        // The footer list is empty here, so the listener only toggles the action bar.
        binding.videoList.setMultiChoiceModeListener(
                createMultiChoiceListener(binding.videoList, ArrayList()))

        adapter = VideoListAdapter(this, R.color.videoListItemActive, R.color.videoListItemBackground)
        binding.videoList.adapter = adapter
        binding.videoList.emptyView = findViewById(R.id.emptyList)
        AnalyticsHelper.trackVideoListOpened()

        // Registration and the unregisterReceiver call in onDestroy both cover every version.
        // They must stay paired, or unregisterReceiver throws for a receiver that was never
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // From TIRAMISU, an export flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts from this app.
            registerReceiver(
                shareReceiver,
                IntentFilter("app.ray.smartdriver.video.ACTION_SHARE"),
                Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(shareReceiver, IntentFilter("app.ray.smartdriver.video.ACTION_SHARE"))

        // lifecycleScope cancels this load if the activity is destroyed first.
        lifecycleScope.launch {
            adapter.load(applicationContext)
        }
    }

    override fun onDestroy() {
        adapter.release()
        // Matches the registration in onCreate for every API level.
        unregisterReceiver(shareReceiver)
        super.onDestroy()
    }

    private fun createMultiChoiceListener(listView: ListView, footers: List<View>) : AbsListView.MultiChoiceModeListener {
        return MultiChoiceListener(listView, this, footers)
    }

    /**
     * The clicked position indexes the adapter directly, and a missing player is reported with a
     * dialog rather than a crash.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val file = adapter.getUri(applicationContext, position)
        val intent = Intent(Intent.ACTION_VIEW, file)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // setDataAndType sets the type without clearing the data URI, which a separate setType
        // call would clear.
        intent.setDataAndType(file, "video/*")
        try {
            startActivity(intent)
            // Playback is logged only when startActivity returns without throwing.
            AnalyticsHelper.logVideoListPlaybackStarted(file.path!!, position)
        } catch (e: ActivityNotFoundException) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.records_dialog_canNotPlayErrorTitle)
                    .setMessage(R.string.records_dialog_canNotPlayErrorMessage)
                    .show()
            AnalyticsHelper.trackVideoPlayFailed(file.path!!, position)

            Logger.error("VideoListFragment", "Не воспроизводится видео", e)
        }
    }
}
