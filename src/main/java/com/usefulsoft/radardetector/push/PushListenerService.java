/*
 * Turns incoming Firebase data messages into notifications. handleMessage branches on the
 * lower-cased "push_type" field. Web, referral-activation, referral-invite, fines and
 * deferred-payment pushes each build a notification, copy every data entry into a Bundle and
 * attach it through setContentIntent, so a tap opens MainActivity with those extras. Messages
 * without a push type are forwarded to Helpshift on the main thread when they come from the
 * configured sender with a helpshift origin. The referral branch also rewrites the title and text
 * from premium status, sale level and the premium end time, and stores that end time in
 * PremiumPrefs.
 */
package main.java.com.usefulsoft.radardetector.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.smartdriver.antiradar.R;

import java.util.Locale;
import java.util.Map;
import java.util.Random;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.main.MainActivity;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

import o.BuildFlavor;
import o.Clock;
import common.Logger;
import o.NotificationHelper;
import o.PendingIntentHelper;
import o.PremiumPrefs;
import o.ProductType;
import common.ServiceLocator;
import o.SettingsNavigator;
import o.StringUtils;
import o.TimeSpan;
import o.Zone;

public class PushListenerService extends FirebaseMessagingService {

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The service argument is used only by the Helpshift branch; every other branch needs just the
     * context and the message.
     */
    public static void handleMessage(Context context, PushListenerService service, RemoteMessage message) {

        String from = message.getFrom();
        Map data = message.getData();
        // A null data map ends handling with no notification.
        if (data == null) {
            return;
        }
        String pushType = (String) data.get("push_type");
        if (!StringUtils.isEmpty(pushType)) {
            // Lower-casing with Locale.ENGLISH makes values such as "WEB" or "Fines" match the
            // lowercase names regardless of the device locale.
            pushType = pushType.toLowerCase(Locale.ENGLISH);
            String url = (String) data.get("url");
            String screen = (String) data.get("name");
            // A web push needs both a url and a screen name; without either, no later branch
            // matches "web" and the message is dropped.
            if ("web".equals(pushType) && !StringUtils.isEmpty(url) && !StringUtils.isEmpty(screen)) {
                Logger.verbose("PushListenerService", "web");
                NotificationHelper.Builder builder = new NotificationHelper.Builder(context, "poll");
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentTitle((CharSequence) data.get("push_title"));
                builder.setContentText((CharSequence) data.get("push_text"));

                Bundle bundle = new Bundle();
                // Every data entry, including push_type and url, is copied as a string extra, so
                // MainActivity receives the whole payload.
                for (Object o : data.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                }

                setContentIntent(context, builder, bundle);

                // With the fixed id 5, a new web push replaces the previous one instead of
                // stacking.
                getNotificationManager(context).notify(5, builder.build());

                // The screen name from the payload prefixes the tracked screen path.
                AnalyticsHelper.trackScreen(screen + "/Пуш/Получен");
            } else if ("rph_sd_referral".equals(pushType)) {
                String freePremiumEnd = (String) data.get("free_premium_end");
                if (freePremiumEnd == null) {
                    Logger.error("PushListenerService", "free_premium_end is null");
                    return;
                }
                // The server sends the end time in seconds; for example, "1700000000" becomes
                // 1700000000000 ms.
                long endMillis = Long.valueOf(freePremiumEnd) * 1000;

                String title = context.getString(R.string.notification_referral_activate_title);
                PremiumPrefs premiumPrefs = PremiumPrefs.get(context);
                // The sale title applies only when the server's sale ordinal is above the stored
                // sale level and is Super or Medium. A lower or equal level keeps the plain
                // activation title.
                if (data.get("sale") != null) {
                    int serverSale = GenerationFix.Sale.valueOf((String) data.get("sale")).ordinal();
                    if ((premiumPrefs.getSaleLevel() < serverSale)
                            && ((serverSale == GenerationFix.Sale.Super.ordinal()) || (serverSale == GenerationFix.Sale.Medium.ordinal()))) {
                        boolean isSuperSale = serverSale == GenerationFix.Sale.Super.ordinal();
                        BuildFlavor.Variation variation = BuildFlavor.variation(context);
                        boolean isTestVariant = ((variation == BuildFlavor.Variation.Test)
                                || (variation == BuildFlavor.Variation.Test1));
                        // Test and Test1 variations show 60% or 30% and every other variation
                        // shows 90% or 50%, with Super taking the larger figure.
                        title = context.getString(R.string.notification_referral_activate_title_sale,
                                isTestVariant ? (isSuperSale ? "60%" : "30%") : (isSuperSale ? "90%" : "50%"));
                    }
                }

                final String[] emojis = {
                        "\uD83D\uDC3B",
                        "\uD83D\uDC2C",
                        "\uD83D\uDC28",
                        "\uD83D\uDC25",
                        "\uD83D\uDC6E",
                        "\uD83D\uDC69",
                        "\uD83D\uDC31",
                        "\uD83D\uDC36",
                        "\uD83D\uDC77",
                        "\uD83D\uDC7B",
                        "\uD83D\uDC7D",
                        "\uD83D\uDC82",
                };
                Random rnd = new Random();
                // One of the twelve emojis is picked at random for the message text; index 5
                // selects a different string resource but passes the same emoji argument.
                int emojiIndex = rnd.nextInt(emojis.length);
                String text = context.getString(emojiIndex == 5
                                ? R.string.notification_referral_activate_woman
                                : R.string.notification_referral_activate,
                        emojis[emojiIndex]);

                boolean isPremium = ServiceLocator.premium().isActive(context);
                // Premium owners of a lifetime product get no notification, only the
                // shown-statistics call marked as skipped. Other premium users get the activation
                // text as the title and an empty text.
                if (isPremium) {
                    boolean hasLifetime = ServiceLocator.premium().hasProduct(context,
                            ProductType.Lifetime, false);
                    if (hasLifetime) {
                        //send statistics
                        AnalyticsHelper.sendReferralPushShown("", text, "", true, true);

                        Logger.verbose("PushListenerService", "have lifetime purchase, skip push");
                        return;
                    } else {
                        title = text;
                        text = "";
                    }
                }

                Clock now = Clock.current();
                String pushTimeType = "Друг поехал";
                // Any end time earlier than one day from now counts as premium ending, and it
                // replaces the title and text chosen so far.
                long tomorrow = now.plus(TimeSpan.ofDays(1L), 1).millis();
                if (endMillis < tomorrow) {
                    pushTimeType = "Конец премиума";
                    // An end already in the past uses the ended strings. Otherwise the day numbers
                    // decide: with now at 10:00 and the end at 23:00 the same day they match and
                    // the today title is used, while an end at 08:00 next day gives the tomorrow
                    // title.
                    if (endMillis < now.millis()) {
                        title = context.getString(R.string.referralPushEndTitle);
                        text = context.getString(R.string.referralPushEndText);
                    } else {
                        Zone zone = Zone.systemDefault();
                        Clock end = new Clock(endMillis, zone);
                        Clock current = Clock.at(zone);
                        title = context.getString((end.date().dayNumber() != current.date().dayNumber()) ? R.string.referralPushEndTomorrowTitle
                                : R.string.referralPushEndTodayTitle);
                        text = context.getString(R.string.referralPushEndTodayText);
                    }
                }

                NotificationHelper.Builder builder = new NotificationHelper.Builder(context, "referral");
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentTitle(title);
                // Empty text, as for premium users outside the ending window, leaves the content
                // text unset.
                if (!StringUtils.isEmpty(text)) {
                    builder.setContentText(text);
                }

                final Bundle bundle = new Bundle();
                for (Object o : data.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                }

                setContentIntent(context, builder, bundle);

                // Id 4 makes each referral push replace the previous one.
                getNotificationManager(context).notify(4, builder.build());

                // Resets KEY_REFERRAL_CHECKED to 0 and stores the end time in milliseconds. This
                // runs only when a notification was posted, because the lifetime case returned
                // earlier.
                premiumPrefs
                        .edit().putLong(PremiumPrefs.KEY_REFERRAL_CHECKED, 0L)
                        .putLong(PremiumPrefs.KEY_FREE_PREMIUM_END, endMillis)
                        .apply();

                //send statistics
                AnalyticsHelper.sendReferralPushShown(pushTimeType, title, text, isPremium, false);
            } else if ("referral_invite".equals(pushType)) {
                NotificationHelper.Builder builder = new NotificationHelper.Builder(context, "referral");
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentTitle((CharSequence) data.get("push_title"));
                builder.setContentText((CharSequence) data.get("push_text"));

                Bundle bundle = new Bundle();
                for (Object o : data.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                }

                setContentIntent(context, builder, bundle);

                // Id 3 has no tag, so invites replace each other.
                getNotificationManager(context).notify(3, builder.build());
            } else if ("fines".equals(pushType)) {
                NotificationHelper.Builder builder = new NotificationHelper.Builder(context, "fines");
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentTitle((CharSequence) data.get("push_title"));
                builder.setContentText((CharSequence) data.get("push_text"));

                Bundle bundle = new Bundle();
                for (Object o : data.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                }

                setContentIntent(context, builder, bundle);

                // Tagging with the message id makes each fines push a separate notification under
                // id 6 instead of replacing the last one.
                getNotificationManager(context).notify(message.getMessageId(), 6, builder.build());
            } else if ("deferred_payment".equals(pushType)) {
                NotificationHelper.Builder builder = new NotificationHelper.Builder(context, "premium");
                String pushTitle = (String) data.get("push_title");
                String pushText = (String) data.get("push_text");

                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentTitle(pushTitle);
                builder.setContentText(pushText);

                Bundle bundle = new Bundle();
                for (Object o : data.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                }

                setContentIntent(context, builder, bundle);

                // The deferred-payment push is tagged the same way under id 9. days_left is parsed
                // from the payload only after the notification is posted, and it is reported with
                // the title and text.
                getNotificationManager(context).notify(message.getMessageId(), 9, builder.build());
                int days = Integer.parseInt((String) data.get("days_left"));
                AnalyticsHelper.sendFreePeriodPush(pushTitle, pushText, days);
            }
        } else {
            // Pushes without a push type are handled only when they come from this sender and
            // carry origin "helpshift"; all others are ignored.
            if ((from != null) && from.equals("YOUR_FCM_SENDER_ID")) {
                String origin = (String) data.get("origin");
                if ((origin != null) && origin.equals("helpshift")) {

                    // The Helpshift handler is posted to the main looper, so it runs there after
                    // handleMessage returns rather than on the calling thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        SettingsNavigator.handleHelpshiftPush(context, service, data);
                    });

                }
            }
        }
    }

    /**
     * Each call uses a time-based request code with FLAG_UPDATE_CURRENT, so each notification keeps
     * its own PendingIntent and the extras of its own bundle.
     */
    public static void setContentIntent(Context context, NotificationHelper.Builder builder, Bundle bundle) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtras(bundle);
        // NEW_TASK is added because the intent is started from a notification rather than from
        // within an activity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntentHelper pendingIntentHelper = PendingIntentHelper.getInstance(context);
        pendingIntentHelper.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = pendingIntentHelper
                .getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleMessage(getApplicationContext(), this, remoteMessage);
    }
}
