/*
 * Handles car-launcher broadcasts with the action "altergames.carlauncher.RADAR_BROAD", which
 * carry a location, a focus flag and a command code. Command 20 is answered at once with a status
 * broadcast, even when no detector exists yet. Everything after that is skipped until
 * DetectorHolder has a detector. Once it does, the location is tagged and fed into the shared
 * location listener, the UI state is switched between Background and Agama from the focus flag,
 * and command 1 is forwarded to the controller.
 */
package app.ray.smartdriver.general

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import app.ray.smartdriver.settings.BackgroundMode
import app.ray.smartdriver.tracking.model.LocationStatus
import app.ray.smartdriver.ui.CurrentUiState
import o.DetectorHolder
import common.Logger
import o.MapBuilders
import o.SettingsHolder

class AgamaReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only this one action is handled; any other action leaves the receiver with no effect.
        when (intent.action) {
            "altergames.carlauncher.RADAR_BROAD" -> {
                val loc: Location? = intent.getParcelableExtra("agama_location")
                val focus = intent.getBooleanExtra("agama_focus", false)
                val command = intent.getIntExtra("agama_command", -1)

                Logger.log("Agama", "latitude: ${loc?.latitude}, longitude:  ${loc?.longitude}, focus: $focus, command: $command")

                // Command 20 gets a reply with status -1 when the detector is not running, 1 when
                // the location status is UseGps, and 0 otherwise.
                if (command == 20) {
                    val status = when {
                        !DetectorHolder.detectorState().isRunning -> -1
                        DetectorHolder.locationListener().locationStatus() == LocationStatus.UseGps -> 1
                        else -> 0
                    }
                    val answerIntent = Intent()
                    answerIntent.action = "app.ray.radar.ALERT_UPDATE"
                    answerIntent.putExtra("status", status)
                    // Setting the package limits the reply broadcast to that single app.
                    answerIntent.`package` = "altergames.carlauncher"
                    context.sendBroadcast(answerIntent)
                }

                //Рэй еще не заведен, поэтому выходим из receiver`а и ничго не делаем
                DetectorHolder.detector() ?: return

                // The boolean extra "agama" is set to true, either in the existing extras or in a
                // new bundle, so code reading this Location's extras sees where it came from.
                if (loc != null) {
                    val extras = loc.extras
                    if (extras != null) {
                        extras.putBoolean("agama", true)
                    } else {
                        loc.extras = MapBuilders.bundleOf("agama" to true)
                    }
                    DetectorHolder.locationListener().onLocationChanged(loc)
                }

                // Background with focus becomes Agama, and Agama without focus becomes Background;
                // every other UI state is left unchanged.
                when (DetectorHolder.uiState().get()) {
                    CurrentUiState.Background -> {
                        if (focus) {
                            Logger.log("Agama", "set ui state to agama")
                            DetectorHolder.uiState().set(context, CurrentUiState.Agama)
                        }
                    }
                    CurrentUiState.Agama -> {
                        if (!focus) {
                            Logger.log("Agama", "set ui state to background")
                            DetectorHolder.uiState().set(context, CurrentUiState.Background)
                            val bm = SettingsHolder.get(context).getBackgroundMode(context)
                            // After dropping back to Background, the controller's background
                            // handling runs unless the background-mode setting is Off.
                            if (bm != BackgroundMode.Off) {
                                DetectorHolder.controller().onBackgroundMode(context)
                            }
                        }
                    }
                    else -> {
                    }
                }

                // Command 1 is handled after the location and UI state updates have been applied.
                if (command == 1) {
                    DetectorHolder.controller().onAgamaCommand(context)
                }
            }
        }
    }
}
