/*
 * Shows a developer settings screen whose layout is mostly hidden in onCreate: the premium switch,
 * both GPS track items and eight numbered hidden items are set to GONE. Two visible switches
 * toggle flags stored in UpdateInfo, and a text line shows the app version name. As a
 * LocationSourceListener, the screen recomputes the play-GPS-track subtitle from the current
 * location source. A granted permission result with request code 103 opens a GpsTrackDialog on the
 * UI thread. onCreate must assign playGpsTrackItem before updateGpsTrackSubtitle runs, because
 * that method dereferences it with !!.
 */
package app.ray.smartdriver.settings.gui

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.core.DeveloperBinding
import app.core.GpsTrackDialog
import app.core.LocationSourceListener
import app.core.StorageUtils
import app.core.TrackNameFormatter
import app.core.UpdateInfo
import app.ray.smartdriver.settings.gui.controls.ClickableItem
import app.ray.smartdriver.settings.gui.controls.TitledSwitch
import com.smartdriver.antiradar.R
import common.AppVersion
import java.util.Locale

/**
 * Настройки для разработчика
 */
class SettingsDeveloperActivity : BaseSettingsActivity(), LocationSourceListener {
    private lateinit var binding: DeveloperBinding
    /**
     * Null until onCreate assigns it; onLocationSourceChanged arriving earlier would make
     * updateGpsTrackSubtitle throw.
     */
    private var playGpsTrackItem: ClickableItem? = null
    private val screenName = "Настройки для разработчика"

    override fun getAnalyticsScreenName(): String {
        return screenName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var inflate = DeveloperBinding.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.root)
        setupToolbar()
        inflate.firstHiddenItem.setVisibility(View.GONE)
        var c = baseContext
        // The !! makes onCreate throw if the layout lacks any of these ids.
        var premiumVersionSwitch: TitledSwitch =
            findViewById<TitledSwitch>(R.id.settings_premium_version)!!
        var aboutText: TextView = findViewById<TextView>(R.id.settings_about)!!
        var sendGpsTrackItem: ClickableItem =
            findViewById<ClickableItem>(R.id.settings_send_gps_track)!!
        premiumVersionSwitch.setVisibility(View.GONE)
        val updateInfo = UpdateInfo.get(c)

        // The switch starts from the stored flag, and each click stores the inverse of the flag
        // read at click time rather than the switch's own state.
        inflate.viewDistanceSwitch.setChecked(updateInfo.isViewDistanceIndicator())
        inflate.viewDistanceSwitch
            .setClickObserver {
                updateInfo.edit()
                    .putBoolean("devBackgroundViewDistanceIndicator", !updateInfo.isViewDistanceIndicator())
                    .apply()
            }
        inflate.whatIsNewSwitch.setChecked(updateInfo.isWhatIsNewTwoPages())
        // Besides flipping the two-pages flag, each click also stores false under
        // UpdateInfo.whatIsNewKey().
        inflate.whatIsNewSwitch.setClickObserver {
            updateInfo.edit()
                .putBoolean("devWhatIsNewTwoPages", !updateInfo.isWhatIsNewTwoPages())
                .putBoolean(UpdateInfo.whatIsNewKey(), false)
                .apply()
        }

        playGpsTrackItem = findViewById<ClickableItem>(R.id.settings_play_gps_track)!!

        // The subtitle is computed even though the item is hidden on the next line.
        updateGpsTrackSubtitle()
        playGpsTrackItem!!.setVisibility(View.GONE)

        sendGpsTrackItem.setVisibility(View.GONE)
        inflate.secondHiddenItem.setVisibility(View.GONE)
        inflate.thirdHiddenItem.setVisibility(View.GONE)
        inflate.fourthHiddenItem.setVisibility(View.GONE)
        inflate.fifthHiddenItem.setVisibility(View.GONE)
        inflate.sixthHiddenItem.setVisibility(View.GONE)
        inflate.seventhHiddenItem.setVisibility(View.GONE)
        inflate.eighthHiddenItem.setVisibility(View.GONE)

        var appVersionInfo = AppVersion.getVersionName(c)

        // Shows "Версия " followed by the version name from AppVersion.
        aboutText.setText("Версия " + appVersionInfo)
        aboutText.setVisibility(View.VISIBLE)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Android delivers empty result arrays when a permission request is cancelled; nothing
        // happens in that case.
        if (grantResults.size == 0) {
            return
        }
        // Only request code 103 is handled, and only its first permission result is checked.
        if (requestCode == 103) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDialogOnUiThread()
            }
        }
    }

    /**
     * The dialog is tagged with the GpsTrackDialog class name in the support fragment manager.
     */
    fun showDialogOnUiThread() {
        runOnUiThread {
            GpsTrackDialog().show(supportFragmentManager, GpsTrackDialog::class.java.name)
        }
    }

    /**
     * A source equal to "GPS" after English upper-casing gives the subtitle "GPS". Any other
     * source gives the formatted track directory plus the track path, with matches of the external
     * storage root removed and then one leading slash dropped. Example: root "/storage/emulated/0"
     * and track "/storage/emulated/0/tracks/a.gpx" give "tracks/a.gpx", so the subtitle is
     * "<formatted dir>: tracks/a.gpx".
     */
    fun updateGpsTrackSubtitle() {
        var c = baseContext
        var locationSource = UpdateInfo.get(c).locationSource()
        var ENGLISH: Locale = Locale.ENGLISH
        var upperCase = locationSource.toUpperCase(ENGLISH)
        var str: String = if ("GPS" != upperCase) {
            var trackPathRaw = StorageUtils.getTrackPath(c)
            var absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            var str2: String = absolutePath
            var trackPath: String = if (trackPathRaw.startsWith(str2)) {
                // The storage root is used as a regular expression pattern, and replace removes
                // every match, not only the leading one.
                var regex: String = str2
                var regex1 = Regex(regex)
                regex1.replace(trackPathRaw, "")
            } else {
                trackPathRaw
            }
            var str3: String = if (trackPath.startsWith("/")) {
                var regex2 = Regex("^/")
                regex2.replace(trackPath, "")
            } else {
                trackPath
            }
            var trackDir = StorageUtils.getTrackDir()
            var absolutePath2 = trackDir.getAbsolutePath()
            var formatPath = TrackNameFormatter.formatPath(c, absolutePath2)
            formatPath + ": " + str3
        } else {
            locationSource.toUpperCase(ENGLISH)
        }
        playGpsTrackItem!!.setSubtitle(str)
    }

    /**
     * Called with the new source, but the subtitle re-reads the source from UpdateInfo instead of
     * using the argument.
     */
    override fun onLocationSourceChanged(newLocationSource: String) {
        updateGpsTrackSubtitle()
    }

    companion object

}
