package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The promo (referral) code the user entered and whether the server has activated it, kept in the
 * "premium" SharedPreferences under "promoCode" and "promoActivated". The flag is set only when
 * the server confirms the code.
 */
public class PremiumPrefs {
    private static final String PREFS = "premium";

    public static final String KEY_PROMO_CODE = "promoCode";
    public static final String ACTIVATED = "promoActivated";

    private final SharedPreferences prefs;

    private PremiumPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PremiumPrefs getInstance(Context context) {
        return new PremiumPrefs(context);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /** The promo code, or "" when none was entered. */
    public String getCode() {
        return prefs.getString(KEY_PROMO_CODE, "");
    }

    public boolean isActivated() {
        return prefs.getBoolean(ACTIVATED, false);
    }
}
