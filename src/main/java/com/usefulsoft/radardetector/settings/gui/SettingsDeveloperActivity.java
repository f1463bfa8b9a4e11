/*
 * Shows the developer settings screen, which at creation mostly hides the rows its layout
 * contains. The test and referral headers, the referral test items, the document items, the
 * premium switch and both GPS-track rows are set to GONE. Only the about line stays visible,
 * showing the installed version name. The fields are filled by
 * SettingsDeveloperActivity_ViewBinding, except playGpsTrack, which onCreate looks up itself.
 * updateGpsTrackSubtitle builds that row's subtitle from the stored track source.
 * onRequestPermissionsResult opens the developer dialog once request 103 is granted.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.TitledSwitch;

import common.DeveloperDialog;
import common.GpsTrackPathProvider;
import common.DeveloperView;
import common.PreferenceStore;
import common.DistanceFormatter;
import common.PackageInfoProvider;

public class SettingsDeveloperActivity extends BaseSettingsActivity implements DeveloperView {
    /**
     * The view ids that SettingsDeveloperActivity_ViewBinding looks up must exist in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_developer;
    }

    public TextView testHeader;

    public TextView testReferralHeader;

    public ClickableItem testReferralRide;

    public ClickableItem testReferralMinus;

    public ClickableItem testReferralMinusDays;

    public ClickableItem testReferralReset;

    public ClickableItem addDocument;

    public ClickableItem removeDocument;

    /**
     * Not set by the view binding; onCreate assigns it with findViewById before anything reads it.
     */
    public ClickableItem playGpsTrack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        testHeader.setVisibility(View.GONE);

        Context context = getApplicationContext();

        TitledSwitch premium = findViewById(R.id.settings_premium_version);
        TextView about = findViewById(R.id.settings_about);
        ClickableItem sendGpsTrack = findViewById(R.id.settings_send_gps_track);

        premium.setVisibility(View.GONE);
        // Must be assigned before updateGpsTrackSubtitle, which calls setSubtitle on this field.
        playGpsTrack = findViewById(R.id.settings_play_gps_track);
        updateGpsTrackSubtitle();
        // The subtitle is still computed even though the row is hidden right after.
        playGpsTrack.setVisibility(View.GONE);
        sendGpsTrack.setVisibility(View.GONE);

        testReferralHeader.setVisibility(View.GONE);

        testReferralRide.setVisibility(View.GONE);
        testReferralMinus.setVisibility(View.GONE);
        testReferralMinusDays.setVisibility(View.GONE);
        testReferralReset.setVisibility(View.GONE);

        addDocument.setVisibility(View.GONE);
        removeDocument.setVisibility(View.GONE);

        // The version name is formatted into a fixed label, e.g. versionName "2.1" gives "Версия
        // 2.1".
        PackageInfo pinfo = PackageInfoProvider.get(context);
        about.setText(String.format("Версия %s", pinfo.versionName));
        about.setVisibility(View.VISIBLE);

        AnalyticsHelper.trackSettingsFormOpened();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty results array returns early, so grantResults[0] below is never read out of
        // range.
        if (grantResults.length == 0) {
            return;
        }

        // Only request code 103 is handled, and only the first permission's result is checked.
        if (requestCode == 103 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDeveloperDialog();
        }
    }

    @Override
    public String getScreenName() {
        return "Настройки для разработчика";
    }

    public void showDeveloperDialog() {
        // Posting to the UI thread lets this be called from any thread while the fragment
        // transaction still runs on the main thread.
        runOnUiThread(() -> {
            DeveloperDialog m = new DeveloperDialog();
            m.show(getSupportFragmentManager(), DeveloperDialog.class.getName());
        });
    }

    /**
     * The stored track source must be non-null because it is lower-cased directly. A source equal
     * to "gps" in any case shows as "GPS". Any other source shows the track file path after the
     * formatted directory prefix, with the external-storage root and one leading slash removed.
     * For example, a root of /storage/emulated/0 and a path of /storage/emulated/0/tracks/a.gpx
     * reduce to tracks/a.gpx.
     */
    public final void updateGpsTrackSubtitle() {
        Context context = getApplicationContext();
        String source = PreferenceStore.getInstance(context).getTrackSource();

        String title;
        if (!"gps".equals(source.toLowerCase())) {
            String path = GpsTrackPathProvider.getPath(context);

            String extStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (path.startsWith(extStorage)) {
                path = path.replaceFirst(extStorage, "");
            }

            if (path.startsWith("/")) {
                path = path.replaceFirst("/", "");
            }

            String displayPath = DistanceFormatter.formatPrefix(context, GpsTrackPathProvider.getDirectory().getAbsolutePath());
            displayPath += path;

            title = displayPath;
        } else {
            title = source.toUpperCase();
        }

        playGpsTrack.setSubtitle(title);
    }
}
