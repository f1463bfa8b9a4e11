/*
 * Handles the install referrer broadcast. On the first referrer that has UTM parameters, it stores
 * the string and reports its campaign parameters as analytics user properties. If the referrer
 * carries a code parameter, it also tries a promo-code activation. A stored flag limits the report
 * to once, and activation happens only when no promo code is stored yet. Every non-null intent is
 * also passed on to the Branch install listener.
 */
package main.java.com.usefulsoft.radardetector.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.branch.referral.InstallListener;

import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;
import main.java.com.usefulsoft.radardetector.server.user.User;

import common.Logger;
import common.Metrics;
import common.AnalyticsProvider;
import common.DeviceIdProvider;
import common.ActivationResult;
import common.PreferenceStore;
import common.EventParams;
import common.StringUtils;
import o.PremiumPrefs;

public class InstallReceiver extends BroadcastReceiver {
    // Referrers containing this host come from app links and are not stored
    public static String getAppLinkHost() {
        return "referral.example";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        PreferenceStore prefStore = PreferenceStore.getInstance(context);
        // Only the first stored referrer counts; later broadcasts go straight to the Branch
        // listener.
        if (StringUtils.isEmpty(prefStore.getReferrer())){
            String referrer = intent.getStringExtra("referrer");
            Logger.info("InstallReceiver", "onReceive, referrer = " + referrer);

            if (!StringUtils.isEmpty(referrer)) {
                if (referrer.contains("utm_")) {
                    if (!referrer.contains(getAppLinkHost())) {
                        prefStore.edit().putString(PreferenceStore.KEY_REFERRER, referrer).apply();
                        logReferrerToAmplitude(context);
                    }
                }
            }
        }

        //Branch.io support
        InstallListener branchInstallListener = new InstallListener();
        branchInstallListener.onReceive(context, intent);
    }

    /**
     * Does nothing once the logged flag is set or when no referrer is stored, so repeated calls
     * report the referrer only once.
     */
    public static void logReferrerToAmplitude(Context context){
        PreferenceStore prefStore = PreferenceStore.getInstance(context);
        String referrer = prefStore.getReferrer();
        if(prefStore.isReferrerLogged() || StringUtils.isEmpty(referrer)) return;

        EventParams eventParams = new EventParams();

        logUtmParam(context,eventParams, referrer, "utm_source");
        logUtmParam(context,eventParams, referrer, "utm_medium");
        logUtmParam(context,eventParams, referrer, "utm_content");
        logUtmParam(context,eventParams, referrer, "utm_campaign");
        logUtmParam(context,eventParams, referrer, "code");

        Metrics.getInstance().logUserProperties(eventParams);

        prefStore.edit().putBoolean(PreferenceStore.KEY_REFERRER_LOGGED, true).apply();
        Logger.verbose("InstallReceiver", "Log referer to Amplitude: " + referrer);
    }

    public static void activateWithPromoCode(Context context, String promoCode){
        PremiumPrefs prefs = PremiumPrefs.getInstance(context);
        String oldPromoCode = prefs.getPromoCode();
        if (!StringUtils.isEmpty(promoCode) && StringUtils.isEmpty(oldPromoCode)){
            String deviceId = DeviceIdProvider.getId(context);
            boolean forceDebug = AnalyticsProvider.getInstance(context).getCount()>0;

            ActivationResult result = User.activate(context, deviceId, User.getDeviceId(context), promoCode,
                    GenerationFix.Activation.PromoCode, forceDebug, "При установке", "");

            // Only error code 0 counts as success; the stored code then blocks any later
            // activation.
            if (result != null && result.getErrorCode() == 0) {
                prefs.edit().putBoolean(PremiumPrefs.KEY_PROMO_ACTIVATED, true).putString(PremiumPrefs.KEY_PROMO_CODE, promoCode).apply();
                AnalyticsHelper.logPromoActivation(promoCode, "InstallReceiver");
            }
        }
    }

    /**
     * Takes the value after the first occurrence of name= up to the next & or the end of the
     * string. Example: in utm_source=a&utm_medium=b, utm_medium= starts at 13 and its value at 24;
     * no & follows, so the value is b.
     */
    public static void logUtmParam(Context context, EventParams eventParams, String referrer, String paramName){
        String paramMark = paramName + "=";
        if (referrer.contains(paramMark)) {
            int paramIndex = referrer.indexOf(paramMark) + paramMark.length();
            int paramEndIndex = referrer.indexOf("&",paramIndex);
            String paramValue = referrer.substring(paramIndex, paramEndIndex==-1?referrer.length():paramEndIndex);

            eventParams.put(paramName, paramValue);

            // A code parameter found during the referrer report is also used as a promo code.
            if ("code".equals(paramName)){
                activateWithPromoCode(context, paramValue);
            }

            Logger.verbose("InstallReceiver", "Log " + paramName + "=" + paramValue + " to Amplitude");
        }
    }
}
