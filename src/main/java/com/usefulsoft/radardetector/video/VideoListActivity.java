/*
 * Shows recorded videos in a list. Tapping a video opens it in an external player, and a
 * multi-select mode lets the user delete or share several at once. initViews wires the ListView to
 * a VideoAdapter and a VideoMultiChoiceListener, which calls back into deleteItems and shareItems.
 * File paths always come from the adapter by list position. Sharing goes through a system chooser;
 * on API 22+ the chooser fires a shareAction broadcast, which reaches the VideoShareReceiver
 * registered in onCreate and unregistered in onDestroy.
 */
package main.java.com.usefulsoft.radardetector.video;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.smartdriver.antiradar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity;

import common.AlertDialogCompat;
import o.AppUtils;
import common.Logger;
import common.PermissionHost;
import common.VideoAdapter;
import common.VideoMultiChoiceListener;
import common.VideoShareReceiver;

public class VideoListActivity extends BaseSettingsActivity implements PermissionHost, AdapterView.OnItemClickListener {

    /**
     * The chooser's callback intent and the receiver's IntentFilter both use this action, so the
     * two values must match or the broadcast goes unheard.
     */
    public final String shareAction = "main.java.com.usefulsoft.radardetector.video.ACTION_SHARE";
    public BroadcastReceiver receiver;
    public ListView listView;
    public VideoAdapter adapter;

    public String fragmentTag = "VideoListFragment";

    @TargetApi(11)
    public AbsListView.MultiChoiceModeListener createMultiChoiceListener(ListView listView, List<View> roots) {

        return new VideoMultiChoiceListener(this, listView, roots);
    }

    public final void deleteItem(Context context, int id) {
        adapter.deleteItem(context, id);
    }

    public final void deleteItems(Context context, SparseBooleanArray items) {
        adapter.deleteItems(context, items);
    }

    /**
     * Collects the checked positions and turns each file into a FileProvider content URI that the
     * receiving app is granted read access to, then opens a chooser. For example, {2:true,
     * 5:false, 7:true} gives listItems [2, 7] and an ACTION_SEND_MULTIPLE intent.
     */
    public final void shareItems(SparseBooleanArray items) {
        Intent intent = new Intent();
        intent.setType("video/*");

        ArrayList<Integer> listItems = new ArrayList<>();
        // A SparseBooleanArray can keep unchecked entries with false values, so only true values
        // count as selected.
        for (int i = 0; i < items.size(); i++) {
            if (items.valueAt(i))
                listItems.add(items.keyAt(i));
        }

        Context context = getApplicationContext();

        if (listItems.size() > 1) {
            ArrayList<Uri> listUris = new ArrayList<>();
            for (int item : listItems)
                listUris.add(FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(), new File(adapter.getFilePath(item))));

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUris);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AppUtils.getFileProviderAuthority(), new File(adapter.getFilePath(listItems.get(0)))));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }

        // From API 22 the chooser can report the chosen target through an IntentSender, so a
        // broadcast carrying the item count is sent to shareAction. FLAG_UPDATE_CURRENT refreshes
        // the extra of an existing pending intent that has the same request code.
        if (Build.VERSION.SDK_INT >= 22) {
            Intent sendIntent = new Intent(shareAction);
            sendIntent.putExtra("items", listItems.size());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2003, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            startActivity(Intent.createChooser(intent, getResources().getString(R.string.records_dialog_shareTitle), pendingIntent.getIntentSender()));
        } else {
            // Older versions have no chooser callback, so the share is recorded right away with
            // empty target fields.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.records_dialog_shareTitle)));
            AnalyticsHelper.trackVideosShared(listItems.size(), "", "");
        }

    }

    @Override
    public String getScreenName() {
        return "Видеозаписи";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_list;
    }

    public void initViews() {

        listView = (ListView) findViewById(R.id.video_list);
        listView.setOnItemClickListener(this);
        // Multiple-modal choice lets a long press start the action mode handled by the
        // multi-choice listener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        listView.setMultiChoiceModeListener(createMultiChoiceListener(listView, new ArrayList<View>()));

        adapter = new VideoAdapter(this, R.color.videoListItemActive, R.color.videoListItemBackground);

        listView.setAdapter(adapter);

        // The ListView shows the emptyList view whenever the adapter has no items.
        listView.setEmptyView(findViewById(R.id.emptyList));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The menu info position indexes the adapter, so the deleted entry is the row the context
        // menu was opened on.
        if (item.getItemId() == R.id.actionDelete) {
            deleteItem(getApplicationContext(), info.position);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        AnalyticsHelper.trackVideoListOpened();

        receiver = new VideoShareReceiver(this);
        // The receiver is registered here and removed in onDestroy, so it lives only as long as
        // the activity.
        registerReceiver(receiver, new IntentFilter(shareAction));


    }

    @Override
    public void onDestroy() {
        adapter.release();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        String filePath = adapter.getFilePath(position);

        // The parsed path is replaced by setDataAndType below with the FileProvider URI, which
        // external players can open under the granted read permission.
        final Uri uri = Uri.parse(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Uri apkURI = FileProvider.getUriForFile(getApplicationContext(), AppUtils.getFileProviderAuthority(), new File(filePath));

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkURI, "video/*");

        try {
            startActivity(intent);
            AnalyticsHelper.trackVideoPlayed();
        } catch (ActivityNotFoundException e) {
            AlertDialogCompat.AlertDialogBuilder builder = new AlertDialogCompat.AlertDialogBuilder(this);
            builder.setTitle(R.string.records_dialog_canNotPlayErrorTitle);
            builder.setMessage(R.string.records_dialog_canNotPlayErrorMessage);
            builder.show();
            AnalyticsHelper.trackVideoPlayError();

            Logger.error(fragmentTag, "Не воспроизводится видео", e);
        }
    }
}
