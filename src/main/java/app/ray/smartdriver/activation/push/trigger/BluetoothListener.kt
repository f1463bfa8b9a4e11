/*
 * Reacts to Bluetooth ACL connect, disconnect and discovery broadcasts to drive quick launch, push
 * activation and analytics. On connect, a saved quick-launch device opens QuickLaunchActivity.
 * With no device saved, each new address is offered once through a yes/no notification built from
 * createQuickLaunchIntent and createSkipIntent, and is also handed to PushActivationHelper, which
 * either notifies at once or starts ActivityDetector. On disconnect, the car address is cleared
 * and detection stops; if a ride runs for the saved device, it is stopped with AutoStopCallback
 * and MainActivity is reopened. AppPreferences and UpdateInfo hold the state shared between
 * broadcasts.
 */
package app.ray.smartdriver.activation.push.trigger

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.legacy.content.WakefulBroadcastReceiver

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.main.MainActivity
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.quicklaunch.QuickLaunchActivity
import app.ray.smartdriver.quicklaunch.QuickLaunchType
import app.ray.smartdriver.settings.gui.SettingsBluetoothModeActivity
import app.ray.smartdriver.settings.logic.FirstScreenFunction

import com.smartdriver.antiradar.R

import java.util.Locale

import kotlin.text.RegexOption

import app.core.ActivationNotifier
import app.core.BluetoothDeviceProvider
import common.Logger
import common.ServiceLocator
import app.core.PushActivationHelper
import core.ServiceController
import app.core.AppPreferences
import app.core.UpdateInfo

class BluetoothListener : WakefulBroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        Logger.log(TAG, "onReceive")

        val action = intent.action

        val ui = AppPreferences.getInstance(c)

        // Only these three actions are handled; any other action does nothing.
        if (BluetoothDevice.ACTION_ACL_CONNECTED == action) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
            // A null address becomes empty, and because bluetoothIsActive needs a non-blank saved
            // address, an empty address can never match at the quick-launch check.
            val deviceAddress = device.address ?: ""
            var noticeShown = false

            // Quick launch counts as set up only when the switch is on and an address is saved;
            // with the switch on but no address, the device is still treated as unconfigured and
            // may be offered.
            val bluetoothIsActive = ui.isBluetoothLaunchEnabled() && ui.bluetoothDeviceAddress().isNotBlank()

            // Nothing is launched or offered while a ride is already running or while
            // SettingsBluetoothModeActivity is active.
            if (!ServiceLocator.rideEngine().isRunning() && !SettingsBluetoothModeActivity.isActive()) {
                val ui2 = UpdateInfo.getInstance(c)
                // There are three cases: the saved device opens QuickLaunchActivity; with no
                // device set up, an address not yet asked about gets the prompt; a set-up but
                // different device gets nothing here.
                if (bluetoothIsActive && deviceAddress == ui.bluetoothDeviceAddress()) {
                    Logger.log(TAG, "quickLaunch")
                    val intent = Intent(c, QuickLaunchActivity::class.java).apply {
                        putExtra("from", "Подключение к Bluetooth–устройству")
                        putExtra("type", QuickLaunchType.Bluetooth.ord)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    c.startActivity(intent)
                }
                else if (!bluetoothIsActive && !ui2.isBluetoothDeviceAsked(deviceAddress)) {
                    // The address is marked as asked before the notification is posted, so each
                    // address is prompted at most once, even if the prompt is ignored.
                    ui2.setBluetoothDeviceAsked(deviceAddress)
                    showAddQuickLaunchNotification(c, device, deviceAddress)
                    // noticeShown stops the push-activation notification below from being posted
                    // on top of this prompt in the same broadcast.
                    noticeShown = true
                }
            }
            // Push activation is only fed while no quick-launch device is set up.
            if (!bluetoothIsActive) {
                if (PushActivationHelper.isEnabled(c) && deviceAddress.isNotBlank()) {
                    PushActivationHelper.setCarBluetoothAddress(c, deviceAddress)
                    // The address is stored whatever the name is; a car-like name only records how
                    // the car was detected.
                    if (isCarDeviceName(device.name)) {
                        PushActivationHelper.setCarBluetoothDetection(c, "По имени")
                    }
                    // If isInCar is false, ActivityDetector is started instead of notifying.
                    if (PushActivationHelper.isInCar(c)) {
                        if (!noticeShown) {
                            Logger.log(TAG, "car Bluetooth bonded, show notification")
                            ActivationNotifier.showNotification(c, true, "Bluetooth")
                        }
                    } else {
                        ActivityDetector.getInstance().start(c)
                    }
                }
            }
            // This is an exact, case-sensitive name match, and a null name never equals it.
            if (device.name == "Yandex.Auto") {
                UpdateInfo.getInstance(c).editor().putBoolean("yandexAutoConnected", true).apply()
                AnalyticsHelper.logYandexAutoBluetoothConnected()
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
            // Only the device that BluetoothDeviceProvider reports as the car clears the stored
            // address (set to empty) and stops ActivityDetector; a blank address is skipped.
            if (device.address?.isNotBlank() == true && device.address == BluetoothDeviceProvider.getInstance(c).carDeviceAddress()) {
                PushActivationHelper.setCarBluetoothAddress(c, "")
                ActivityDetector.getInstance().stop(c, "Блютуз-устройство отключено")
            }

            // Auto-stop depends only on a running ride and on the saved address, not on
            // isBluetoothLaunchEnabled.
            if (ServiceLocator.rideEngine().isRunning() && device.address == ui.bluetoothDeviceAddress()) {
                Logger.log(TAG, "quickStop")
                // isRunning is still true here, so the event is logged as a stop of a running
                // ride.
                AnalyticsHelper.trackQuickStartStop(ServiceLocator.rideEngine().isRunning(), ui.isRecordVideo(), ui.firstScreenFunction() == FirstScreenFunction.Radar.getMode(), "Отключение от Bluetooth–устройства")

                // The radar flag is evaluated now and kept in the callback, so the finish event
                // reports the mode that was in effect at stop time.
                ServiceLocator.rideEngine().stop("Отключение от Bluetooth–устройства",
                        AutoStopCallback(ui, ui.firstScreenFunction() == FirstScreenFunction.Radar.getMode())
                )

                val toastMessage = c.getString(R.string.toast_autostop, c.getString(R.string.app_name))
                Toast.makeText(c, toastMessage, Toast.LENGTH_SHORT).show()

                val activityIntent = Intent(c, MainActivity::class.java).putExtras(bundleOf("quickStop" to true))
                // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                c.startActivity(activityIntent)
            }

            if (device.name == "Yandex.Auto") {
                UpdateInfo.getInstance(c).editor().putBoolean("yandexAutoConnected", false).apply()
                AnalyticsHelper.logYandexAutoDisabledByBluetooth()
            }
        } else if (BluetoothDevice.ACTION_FOUND == action) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
            // Discovery results only feed analytics; no state changes.
            if (device.name == "Yandex.Auto") {
                AnalyticsHelper.logYandexAutoNearbyBluetooth()
            }
        }
    }

    /**
     * Receives the outcome of rideEngine().stop and logs a finish event; isRunning is read when
     * the callback fires, after the stop attempt.
     */
    class AutoStopCallback(val settings: AppPreferences, val radar: Boolean) : ServiceController.Listener {
        override fun onComplete(success: Boolean, errorCode: Int) {
            Logger.log(TAG, "onComplete, success = $success")

            AnalyticsHelper.trackQuickStartRecordFinished(ServiceLocator.rideEngine().isRunning(), settings.isRecordVideo(), radar, "Отключение от Bluetooth–устройства")
        }
    }

    /**
     * Posts the yes/no prompt on the "recommendations" channel; a null device name becomes empty
     * in the title and in both actions.
     */
    fun showAddQuickLaunchNotification(c: Context, device: BluetoothDevice, address: String) {
        val name = device.name ?: ""

        val addQuestionTitle = c.getString(R.string.notification_bluetooth_add_quick_launch, name)

        val builder = NotificationCompat.Builder(c, "recommendations")
            .setSmallIcon(R.drawable.notification_icon_front)
            .setLargeIcon(BitmapFactory.decodeResource(c.resources, R.mipmap.ic_launcher))
            .setColor(AppHelper.getColor(c, R.color.primary500))
            .setTicker(addQuestionTitle)
            .setContentTitle(addQuestionTitle)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_RECOMMENDATION)
            .setPriority(1)

        // Both actions open QuickLaunchActivity and differ only in the BluetoothDeviceSkip extra
        // and the request code; Locale.ENGLISH keeps upper-casing independent of the device
        // locale.
        builder.addAction(0, c.getString(R.string.yes).uppercase(Locale.ENGLISH), createQuickLaunchIntent(c, name, address))
        builder.addAction(0, c.getString(R.string.no).uppercase(Locale.ENGLISH), createSkipIntent(c, name, address))

        val notificationManager = notificationManagerFor(c)
        // Cancelling and reposting under the same id 8 replaces any earlier prompt, so at most one
        // prompt is shown.
        notificationManager.cancel(8)
        notificationManager.notify(8, builder.build())

        AnalyticsHelper.logBluetoothDeviceSuggestion(name, address)
    }

    fun createSkipIntent(c: Context, name: String, address: String): PendingIntent {
        val skipIntent = Intent(c, QuickLaunchActivity::class.java).putExtras(bundleOf(
            "from" to "Подключение к Bluetooth–устройству",
            "type" to QuickLaunchType.Bluetooth.ord,
            "BluetoothDeviceSkip" to true,
            "BluetoothDeviceName" to name,
            "BluetoothDeviceAddress" to address
        ))
        skipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // PendingIntent matching ignores extras, so the distinct request codes 2010 and 2011 keep
        // the yes and no actions apart; FLAG_UPDATE_CURRENT overwrites the extras of an existing
        // one with this device's name and address.
        return PendingIntent.getActivity(c, 2010, skipIntent, AppHelper.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun createQuickLaunchIntent(c: Context, name: String, address: String): PendingIntent {
        val quickLaunchIntent = Intent(c, QuickLaunchActivity::class.java).putExtras(bundleOf(
            "from" to "Подключение к Bluetooth–устройству",
            "type" to QuickLaunchType.Bluetooth.ord,
            "BluetoothDeviceName" to name,
            "BluetoothDeviceAddress" to address
        ))
        quickLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return PendingIntent.getActivity(c, 2011, quickLaunchIntent, AppHelper.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    // Known car head-unit names and brand patterns
    fun isCarDeviceName(name: String?): Boolean {
        // Null or blank names are never car names.
        if (name.isNullOrBlank()) return false
        // The list is exact and case-sensitive; "bt_car" has to be listed because the brand
        // pattern's \b before CAR fails after an underscore, which is a word character.
        var match = when (name) {
            "BT_CITROEN",
            "myChevrolet", "bt_car", "Parrot CK3100",
            "Media Nav Evolution",
            "MMC12", "MYCAR", "OBDII",
            "obd-2", "iTopWay",
            "Yandex.Auto", "CAR_KIT",
            "BT-car", "CZ301E"
            -> true
            else -> false
        }
        // The pattern is anchored at both ends: "DEH-X5000BT" matches, "DEH-X5000BT2" does not.
        match = match or ("^(AVH|MVH|DEH)-.*BT$".toRegex().containsMatchIn(name))
        // Any name that starts with KMM-BT matches.
        match = match or ("^KMM-BT.*$".toRegex().containsMatchIn(name))
        // A DVH- prefix with BT anywhere after it matches, for example "DVH-345BT-A".
        match = match or ("^DVH-.*BT.*$".toRegex().containsMatchIn(name))
        // This is a case-insensitive whole-word match anywhere in the name: "My Kia Rio" matches
        // through KIA, while "Carbon" does not, because no word boundary follows CAR.
        match = match or (".*\\b(CAR|KIA|VW|BMW|Volvo|Toyota|Ford|Mazda|Suzuki|Mitsubishi|Audi|Range Rover|NISSAN|Chevrolet|CITROEN|SEAT|ICARUS|VESTA|SOLARIS|TUCSON|CRETA|GRANTA|LEXUS|RIO|PROLOGY|TomTom|Roidmi)\\b.*".toRegex(RegexOption.IGNORE_CASE).containsMatchIn(name))

        return match
    }

    companion object {

        const val TAG = "BluetoothListener"
        fun notificationManagerFor(c: Context) = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        /**
         * Reads the remote config value as a Long through GoogleProxy.
         */
        fun activityDetectionTimeout(): Long = GoogleProxy.remoteConfig().getLong("activation_activity_detection_timeout")
    }
}
