package main.java.com.usefulsoft.radardetector.activation.push.trigger;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.main.MainActivity;
import main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.SettingsBluetoothModeActivity;

import common.ActivationHelper;
import common.ActivityRecognitionManager;
import app.core.AppPreferences;
import o.AppUtils;
import common.LaunchSource;
import common.Logger;
import common.NotificationHelper;
import common.PreferenceStore;
import common.ServiceLocator;
import common.StartupHelper;
import common.VideoSource;

/**
 * Handles Bluetooth ACL connects and disconnects. On connect it feeds the activation trigger and
 * starts or offers quick launch. When the saved device disconnects, it stops a running ride.
 */
public class BluetoothListener extends WakefulBroadcastReceiver {

    public static String logTag = "BluetoothListener";

    public final PendingIntent createSkipPendingIntent(Context context, String deviceName, String deviceAddress) {
        Intent launchIntent = new Intent(context, QuickLaunchActivity.class);
        launchIntent.putExtra("from", "Подключение к Bluetooth–устройству");
        launchIntent.putExtra("type", LaunchSource.Bluetooth.getId());
        // This flag is the only extra that tells the "no" action apart from the "yes" action.
        launchIntent.putExtra("BluetoothDeviceSkip", true);
        launchIntent.putExtra("BluetoothDeviceName", deviceName);
        launchIntent.putExtra("BluetoothDeviceAddress", deviceAddress);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // PendingIntent matching ignores extras, so the yes and no actions need separate request
        // codes (2010 and 2011). Otherwise both could resolve to one PendingIntent.
        int uniqueInt = 2010;

        return PendingIntent.getActivity(context, uniqueInt, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final PendingIntent createAddPendingIntent(Context context, String deviceName, String deviceAddress) {
        Intent launchIntent = new Intent(context, QuickLaunchActivity.class);
        launchIntent.putExtra("from", "Подключение к Bluetooth–устройству");
        launchIntent.putExtra("type", LaunchSource.Bluetooth.getId());
        launchIntent.putExtra("BluetoothDeviceName", deviceName);
        launchIntent.putExtra("BluetoothDeviceAddress", deviceAddress);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int uniqueInt = 2011;

        return PendingIntent.getActivity(context, uniqueInt, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Asks whether this device should start quick launch. Both buttons open QuickLaunchActivity
     * with the device name and address; "no" adds the skip flag.
     */
    public final void showAddQuickLaunchNotification(Context context, BluetoothDevice device, String deviceAddress) {
        String bluetoothDeviceName = device.getName();
        String text = context.getString(R.string.notification_bluetooth_add_quick_launch, bluetoothDeviceName);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "recommendations");
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        int color = AppUtils.getColor(context, R.color.primary500);
        notificationBuilder.setColor(color);
        notificationBuilder.setContentTitle(text);
        notificationBuilder.setContentText(text);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setCategory("recommendation");
        notificationBuilder.setPriority(1);

        notificationBuilder.addAction(0,
                context.getString(R.string.yes).toUpperCase(),
                this.createAddPendingIntent(context, bluetoothDeviceName, deviceAddress));

        notificationBuilder.addAction(0,
                context.getString(R.string.no).toUpperCase(),
                this.createSkipPendingIntent(context, bluetoothDeviceName, deviceAddress));

        NotificationManager nm = NotificationHelper.getNotificationManager(context);

        // The fixed id 8 means a newer offer replaces any earlier one, so only one is shown at a
        // time.
        nm.cancel(8);
        nm.notify(8, notificationBuilder.build());

        AnalyticsHelper.logBluetoothQuickLaunchOffered(bluetoothDeviceName, deviceAddress);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, "onReceive");

        String action = intent.getAction();
        AppPreferences appPreferences = AppPreferences.getInstance(context);

        if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final String deviceAddress = device.getAddress();

            if (ActivationHelper.isBluetoothTriggerEnabled(context)) {
                // The address saved here is cleared to "" when the device disconnects.
                ActivationHelper.setBluetoothAddress(context, deviceAddress);
                if (ActivationHelper.isCarBluetoothBonded(context)) {
                    Logger.info(logTag, "car Bluetooth bonded, show notification");
                    StartupHelper.showStartNotification(context, true, "Bluetooth");
                } else {
                    // For a device that is not a car device, activity recognition takes over and
                    // shows the notification once the phone is still.
                    ActivityRecognitionManager.getInstance().start(context);
                }
            }

            // Quick launch applies only when no ride is running.
            if (!ServiceLocator.getRideService().isRunning()) {
                // Quick launch happens only for the saved device and never while the Bluetooth
                // mode settings screen is open. In every other case the user is offered to save
                // this device.
                if (!SettingsBluetoothModeActivity.isActive() && deviceAddress.equals(appPreferences.getBluetoothAddress())) {
                    Logger.info(logTag, "quickLaunch");

                    Intent launchIntent = new Intent(context, QuickLaunchActivity.class);
                    launchIntent.putExtra("from", "Подключение к Bluetooth–устройству");
                    launchIntent.putExtra("type", LaunchSource.Bluetooth.getId());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                } else {
                    // The device is marked before the notification is shown, so each address is
                    // asked at most once, even if the notification is dismissed.
                    if(!PreferenceStore.getInstance(context).isBluetoothDeviceAsked(deviceAddress)) {
                        PreferenceStore.getInstance(context).markBluetoothDeviceAsked(deviceAddress);

                        showAddQuickLaunchNotification(context, device, deviceAddress);
                    }
                }
            }
        } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            if (ActivationHelper.isBluetoothTriggerEnabled(context)) {
                ActivationHelper.setBluetoothAddress(context, "");
            }

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Auto-stop fires only when the saved quick-launch device disconnects during a ride.
            if (ServiceLocator.getRideService().isRunning() && device.getAddress().equals(appPreferences.getBluetoothAddress())) {
                Logger.info(logTag, "quickStop");
                String action_category = "Отключение от Bluetooth–устройства";
                AnalyticsHelper.logAutoStopStarted(ServiceLocator.getRideService().isRunning(),
                        appPreferences.isQuickStartEnabled(),
                        appPreferences.getDetectorModeId() == VideoSource.Radar.getId(), action_category);

                // The callback only logs completion. The toast and MainActivity launch below do
                // not wait for it.
                ServiceLocator.getRideService().stopRide(action_category, (success, saved) -> {
                    Logger.info(logTag, "onComplete, success = " + success);

                    AnalyticsHelper.logAutoStopCompleted(ServiceLocator.getRideService().isRunning(),
                            appPreferences.isQuickStartEnabled(), appPreferences.getDetectorModeId() == VideoSource.Radar.getId(), action_category);
                });

                Toast.makeText(context, R.string.toast_autostop, Toast.LENGTH_SHORT).show();

                Intent stopIntent = new Intent(context, MainActivity.class);
                stopIntent.putExtra("quickStop", true);
                stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(stopIntent);
            }
        }
    }
}
