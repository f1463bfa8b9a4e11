package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The referral (promo) state in the "premium" SharedPreferences: the promo code stored after the
 * user's init on the users server ("promoCode"), whether a code was activated ("promoActivated"),
 * and what the last referral status reply held (invite, premium end, invites, rides, sale ordinal,
 * time of that reply, marketing channel).
 */
public class PremiumPrefs {
    private static final String PREFS = "premium";

    public static final String KEY_PROMO_CODE = "promoCode";
    public static final String ACTIVATED = "promoActivated";
    public static final String KEY_INVITE = "invite";
    public static final String KEY_PREMIUM_END = "premiumEnd";
    public static final String KEY_INVITES = "invites";
    public static final String KEY_RIDES = "rides";
    /** The ordinal of the server's Sale. */
    public static final String KEY_SALE = "sale";
    public static final String KEY_UPDATED = "statusTime";
    public static final String KEY_MARKETING = "marketing";
    /** When the premium status screen was last shown, and when it last checked the status. */
    public static final String KEY_STATUS_UPDATE_SHOWN = "statusUpdateShown";
    public static final String KEY_STATUS_LAST_CHECK = "statusLastCheck";
    /** When the referral update dialog last showed the premium end, and last showed the status. */
    public static final String KEY_PREMIUM_END_SHOWN = "premiumEndShown";
    public static final String KEY_REFERRAL_UPDATE_SHOWN = "referralUpdateShown";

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

    /** The promo code, or "" when none is stored. */
    public String getCode() {
        return prefs.getString(KEY_PROMO_CODE, "");
    }

    /** The ordinal of the Sale stored from the last status reply; 0 (Empty) when none came. */
    public long getSale() {
        return prefs.getLong(KEY_SALE, 0L);
    }

    /** When the referral program's free premium ends, in milliseconds since 1970; 0 when none. */
    public long getPremiumEnd() {
        return prefs.getLong(KEY_PREMIUM_END, 0L);
    }

    /** The rides of the users who activated this user's code, from the last status reply. */
    public long getRides() {
        return prefs.getLong(KEY_RIDES, 0L);
    }

    /** How many users entered this user's code, from the last status reply. */
    public long invitedFriendsCount() {
        return prefs.getLong(KEY_INVITES, 0L);
    }

    /** The friend's code this user entered, from the last status reply; "" when none. */
    public String appliedCode() {
        return prefs.getString(KEY_INVITE, "");
    }

    public boolean isActivated() {
        return prefs.getBoolean(ACTIVATED, false);
    }
}
