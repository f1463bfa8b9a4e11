package shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's privacy choice: whether usage data may be collected ("usageData" in the default
 * SharedPreferences). The privacy screens write it; outside a GDPR region the welcome screen never
 * does, so it is on until the user turns it off.
 */
public class PrivacySettings {
    public static final String KEY_USAGE_DATA = "usageData";

    private final SharedPreferences prefs;

    @SuppressWarnings("deprecation")
    private PrivacySettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrivacySettings getInstance(Context context) {
        return new PrivacySettings(context);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public boolean isUsageDataEnabled() {
        return prefs.getBoolean(KEY_USAGE_DATA, true);
    }
}
