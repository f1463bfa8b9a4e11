package app.ray.smartdriver.settings;

import static app.ray.smartdriver.settings.SettingsTestSupport.choose;
import static app.ray.smartdriver.settings.SettingsTestSupport.idle;
import static app.ray.smartdriver.settings.SettingsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.core.PremiumDialogs;
import app.core.StorageUtils;
import app.ray.smartdriver.licensing.PremiumFeature;
import app.ray.smartdriver.settings.gui.SettingsRecorderActivity;
import app.ray.smartdriver.video.VideoListActivity;
import app.ray.smartdriver.video.VideoListAdapter;
import com.smartdriver.antiradar.R;
import common.RecordingSettings;
import common.StorageInfo;
import common.UserSettings;
import common.VideoSettings;

@RunWith(RobolectricTestRunner.class)
public class RecorderSettingsTest {
    @After
    public void close() {
        SettingsTestSupport.closeAll();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        app.ray.smartdriver.run.Start.phone(context);
        for (File movies : context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES)) {
            ShadowEnvironment.setExternalStorageState(movies, Environment.MEDIA_MOUNTED);
        }
    }

    /** Recording, quality, storage limit and folder are stored where the recorder reads them; 1080p is premium-only. */
    @Test
    public void recorderChoicesAreStoredAndHighQualityIsPremium() {
        SettingsRecorderActivity recorder = open(SettingsRecorderActivity.class);
        recorder.findViewById(R.id.recordVideoSwitch).performClick();
        assertTrue(RecordingSettings.getInstance(context).isEnabled());

        recorder.findViewById(R.id.quality480Item).performClick();
        assertEquals(480, UserSettings.getInstance(context).recordQuality());

        recorder.findViewById(R.id.quality1080Item).performClick();
        Intent next = shadowOf(recorder).getNextStartedActivity();
        assertEquals(PremiumDialogs.PREMIUM_FEATURE_SCREEN, next.getComponent().getClassName());
        assertEquals(PremiumFeature.Video.getOrd(), next.getIntExtra("feature", -1));
        assertEquals(480, VideoSettings.getInstance(context).getRecordQuality());

        recorder.findViewById(R.id.storageLimitItem).performClick();
        choose(3);
        assertEquals(4, VideoSettings.getInstance(context).getStorageLimitGb());

        StorageInfo storage = StorageUtils.storages(context, true).get(0);
        recorder.findViewById(R.id.storagePathItem).performClick();
        choose(0);
        assertEquals(storage.rootPath(), VideoSettings.getInstance(context).getRecordFolder());
    }

    /** With less room on the chosen storage than the next file needs, the space hint tells the missing size in MB or GB. */
    @Test
    public void aStorageWithoutRoomForTheNextFileShowsTheMissingSize() {
        SettingsRecorderActivity recorder = open(SettingsRecorderActivity.class);
        recorder.findViewById(R.id.storagePathItem).performClick();
        choose(0);
        // The chosen storage is gone (its card taken out): no room is left on it.
        assertTrue(new File(VideoSettings.getInstance(context).getRecordFolder()).delete());
        recorder.findViewById(R.id.quality480Item).performClick();
        // A 480p file takes 154,800,000 bytes: 147 MB.
        String missing = recorder.getString(R.string.settings_recoreder_space_less_1_gb, 147, recorder.getString(R.string.megabyte));
        String hint = ((TextView) recorder.findViewById(R.id.spaceSubtitle)).getText().toString();
        assertTrue(hint, hint.endsWith(" " + missing));
    }

    /** The video list opens from the recorder settings and shows the videos of the recorder's folder, newest first. */
    @Test
    public void videoListShowsTheRecordedFilesOfItsFolder() throws Exception {
        File folder = new File(VideoSettings.getInstance(context).getRecordFolder());
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File older = new File(folder, "2024-05-01 08-00.mp4");
        File newer = new File(folder, "2024-05-02 09-30.mp4");
        Files.write(older.toPath(), new byte[2048]);
        Files.write(newer.toPath(), new byte[1024]);
        Files.write(new File(folder, "notes.txt").toPath(), new byte[16]);
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        SettingsRecorderActivity recorder = open(SettingsRecorderActivity.class);
        recorder.findViewById(R.id.storageFilesItem).performClick();
        Intent next = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());

        VideoListActivity videos = SettingsTestSupport.open(VideoListActivity.class, next);
        ListView list = videos.findViewById(R.id.videoList);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(newer.getName(), ((VideoListAdapter.StoredRecord) list.getAdapter().getItem(0)).getName());
        assertEquals(older.getPath(), ((VideoListAdapter.StoredRecord) list.getAdapter().getItem(1)).filePath());
    }

    /** A file takes the camcorder's bit rates of its quality over the file length (five minutes). */
    @Test
    public void requiredSpaceFollowsTheQualityBitRate() {
        assertEquals((4_000_000L + 128_000L) / 8 * 300, StorageUtils.getRequiredSpace(480));
        assertEquals((16_000_000L + 128_000L) / 8 * 300, StorageUtils.getRequiredSpace(1080));
    }
}
