/*
 * Shows how long the current premium period lasts, based on the gap between the clock's current
 * time and the stored activation time. updateStatus runs once from onCreate. It treats more than
 * one day of that gap as active, recolours the status block and feature icons to match, picks
 * which buttons to show, and sizes the day counter. It then logs the screen and stores the current
 * time under two preference keys. onResume recomputes the same rule to colour the status bar. The
 * buy and free-premium buttons open other screens, while ok and close only finish.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity;

import o.AppUtils;
import o.Clock;
import o.PremiumPrefs;
import o.TimeSpan;

public class PremiumStatusUpdateActivity extends BaseActivity {
    public TextView daysLeft;
    public TextView daysText;
    public View statusBlock;
    public ImageView triangle;
    public ImageView statusIcon;
    public TextView statusText;
    public TextView pointUpdate;
    public TextView pointVoice;
    public TextView pointBackground;
    public TextView pointFastStart;
    public TextView pointVideo;
    public Button buy;
    public Button freePremium;
    public Button ok;
    public View close;

    public String source;
    public boolean isUpdateCompleted;

    @Override
    public String getScreenName() {
        return "Обновление статуса премиума";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_status_update);
        ButterKnife.bind(this);

        source = getIntent().getStringExtra("from");
        isUpdateCompleted = getIntent().getBooleanExtra("updateCompleted", false);

        updateStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        Clock clock = Clock.getInstance();
        long now = clock.now();
        // Uses the same "more than one day" test as updateStatus, so the status bar colour matches
        // the status block. It is recomputed on every resume, whereas updateStatus runs only once,
        // in onCreate.
        int color = new TimeSpan(now, PremiumPrefs.from(context).getActivationTime()).getDays() > 1
                ? R.color.referralGreen : R.color.referralRed;
        getWindow().setStatusBarColor(AppUtils.getColor(context, color));
    }

    public void closeClicked() {
        finish();
    }

    public void freePremiumClicked(View v) {
        Intent intent = new Intent(this, ReferralStatusActivity.class);
        intent.putExtra(ReferralStatusActivity.EXTRA_FROM, "Обновление статуса премиума");
        startActivity(intent);
    }

    public void buyClicked(View v) {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra(PremiumActivity.fromExtra, getScreenName());
        startActivity(intent);
    }

    public void okClicked(View v) {
        finish();
    }

    /**
     * Fills the whole screen from PremiumPrefs and the clock, and must run after the views are
     * bound. Both the active flag and the day count come from one TimeSpan, so the views stay
     * consistent with each other.
     */
    public void updateStatus() {
        Context context = getApplicationContext();
        PremiumPrefs prefs = PremiumPrefs.from(context);
        Clock clock = Clock.getInstance();
        long now = clock.now();
        long activation = prefs.getActivationTime();
        TimeSpan deltaNow = new TimeSpan(now, activation);
        boolean active = deltaNow.getDays() > 1;

        String eventAction;
        if (active) {
            eventAction = "Что я получаю";
            statusBlock.setBackgroundColor(AppUtils.getColor(context, R.color.referralGreen));
            triangle.setImageResource(R.drawable.triangle_green);
            statusText.setText(R.string.referralPremiumAhead);
            buy.setVisibility(View.GONE);
            freePremium.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
        } else {
            eventAction = "Конец премиума";
            statusBlock.setBackgroundColor(AppUtils.getColor(context, R.color.referralRed));
            triangle.setImageResource(R.drawable.premium_status_triangle);
            // A remaining part of a day selects a "last days" text, LastOne when getDays() is 0
            // and LastTwo otherwise. With no extra days, the period is shown as ended.
            if (deltaNow.getExtraDays() > 0) {
                statusText.setText(getString(deltaNow.getDays() == 0 ? R.string.referralPremiumLastOne : R.string.referralPremiumLastTwo));
            } else {
                statusText.setText(R.string.referralPremiumEnd);
            }
            buy.setVisibility(View.VISIBLE);
            freePremium.setVisibility(View.VISIBLE);
            ok.setVisibility(View.GONE);
        }

        // Each feature row gets its activated or deactivated icon from the same active flag.
        setPointIcon(context, pointUpdate, active, R.drawable.disactivated_update, R.drawable.activated_update);
        setPointIcon(context, pointVoice, active, R.drawable.disactivated_voice, R.drawable.activated_voice);
        setPointIcon(context, pointBackground, active, R.drawable.disactivated_background_activity, R.drawable.activated_background_activity);
        setPointIcon(context, pointFastStart, active, R.drawable.disactivated_fast_start, R.drawable.activated_fast_start);
        setPointIcon(context, pointVideo, active, R.drawable.disactivated_video, R.drawable.activated_video);

        // The counter shows 0 when getExtraDays() is not positive; otherwise it shows getDays()
        // plus one. For example, getDays() of 4 with extra days present displays 5.
        long days = 0;
        if (deltaNow.getExtraDays() > 0) {
            days = deltaNow.getDays() + 1;
        }
        float sizeSp;
        int sizeDp;
        // Wider numbers get a smaller font and more top padding. For example, 5 gives 48sp with no
        // padding, 25 gives 32sp with 16dp, and 150 gives 24sp with 24dp.
        if (days < 10) {
            sizeSp = 48;
            sizeDp = 0;
        } else if (days < 100) {
            sizeSp = 32;
            sizeDp = 16;
        } else {
            sizeSp = 24;
            sizeDp = 24;
        }
        daysLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The padding is the dp value times scaledDensity, cast to int, which truncates. For
        // example, 16 at a scaledDensity of 2.0 gives 32px.
        int sizePx = (int) (sizeDp * displayMetrics.scaledDensity);
        daysLeft.setPadding(0, sizePx, 0, 0);

        daysLeft.setText(String.format(Locale.ENGLISH, "%d", days));
        daysText.setText(AppUtils.formatCount(context, days, R.array.days, R.plurals.days).toUpperCase(Locale.ENGLISH));

        long start = prefs.getStartTime();
        long end = prefs.getEndTime();
        // The analytics label is the count and unit text, such as "5 DAYS", only when both views
        // are visible; otherwise it is an empty string.
        String label = daysLeft.getVisibility() == View.VISIBLE && daysText.getVisibility() == View.VISIBLE
                ? daysLeft.getText().toString() + " " + daysText.getText().toString() : "";
        AnalyticsHelper.sendReferralScreenOpened(eventAction, start, end, label, source);

        // Both keys receive the same timestamp, taken before the views were filled, and are
        // written with apply(), which returns without waiting for the write.
        prefs.edit()
                .putLong(PremiumPrefs.KEY_STATUS_UPDATE_SHOWN, now)
                .putLong(PremiumPrefs.KEY_STATUS_LAST_CHECK, now)
                .apply();
    }

    /**
     * Puts the chosen drawable on the left of the text with its own size, clearing any top, right
     * or bottom drawables.
     */
    public static void setPointIcon(Context context, TextView textView, boolean active, int resDeactivated, int resActivated) {
        Drawable drawable = context.getResources().getDrawable(active ? resActivated : resDeactivated, context.getTheme());
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
