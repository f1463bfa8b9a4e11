/*
 * Shows the trial status screen, which takes one of three looks from TrialManager: trial
 * available, last day (daysLeft == 1) or ended. The view fields, source and the click wiring are
 * filled in by TrialStatusActivity_, and all of them must be in place before updateViews runs. The
 * activate button either activates the trial through WelcomeActivity.startSplashAndFinish or, when
 * no trial is available, builds a PremiumActivity_ request and tracks a buy click. Skip tracks the
 * click and closes the screen.
 */
package main.java.com.usefulsoft.radardetector.trial;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_;

import common.AppBootstrap;
import common.TrialManager;

public class TrialStatusActivity extends BaseActivity {

    // Views and the "from" extra are bound by TrialStatusActivity_.
    ImageView daysLeftIcon;

    TextView titleView;

    ImageView featuresIcon;

    Button activateButton;

    TextView skipView;

    String source;

    public final String screenName = "TrialStatus";

    /**
     * Availability is read fresh on each click, so a trial that lapsed while the screen was open
     * takes the premium branch. Activation is tracked inside startSplashAndFinish; only the
     * premium branch tracks here, with the current days left.
     */
    void onActivateClick(View view) {
        Context context = getApplicationContext();
        boolean isTrialActive = TrialManager.isTrialAvailable(context);
        if (isTrialActive) {
            WelcomeActivity.startSplashAndFinish(this);
        } else {
            // The premium builder gets this screen's title as its from value and the trial offer
            // flag set to false.
            PremiumActivity_.newBuilder(this).withFrom(getScreenTitle()).withTrialOffer(false).a();
            AppBootstrap.trackTrialStatusBuyClick(TrialManager.getDaysLeft(getApplicationContext()));
        }
    }

    void onSkipClick(View view) {
        AppBootstrap.trackTrialStatusSkipClick(TrialManager.getDaysLeft(getApplicationContext()));
        finish();
    }

    @Override
    public String getScreenTitle() {
        return "Статус триала";
    }

    /**
     * Every view field is dereferenced without a null check, so binding must already have
     * happened.
     */
    void updateViews() {
        Context context = getApplicationContext();
        final long daysLeft = TrialManager.getDaysLeft(context);

        final boolean isTrialActive = TrialManager.isTrialAvailable(context);

        // daysLeft is consulted only when no trial is available. Example: not available with
        // daysLeft 1 gives trial_days_1, the last-day title, the warning features icon and
        // skipDay1, while daysLeft 0 or any other value gives the day-0 and disabled resources.
        daysLeftIcon.setImageResource(isTrialActive ?
                R.drawable.trial_days_14 : (daysLeft == 1) ?
                R.drawable.trial_days_1 : R.drawable.trial_days_0);

        titleView.setText(isTrialActive ?
                R.string.trial_statusFullTitle :
                        daysLeft == 1 ?
                                R.string.trial_statusLastDayTitle :
                                        R.string.trial_statusDisabled);

        featuresIcon.setImageResource(isTrialActive ?
                R.drawable.trial_features_full :
                        daysLeft == 1 ?
                                R.drawable.trial_features_warning :
                                        R.drawable.trial_features_disabled);

        // The button text has just two cases, activate or buy.
        activateButton.setText(isTrialActive ?
                R.string.trial_activate : R.string.trial_buy);

        skipView.setText(isTrialActive ?
                R.string.trial_status_skipDay14 :
                        daysLeft == 1 ?
                                R.string.trial_status_skipDay1 :
                        R.string.trial_status_skipDay0);

        // Reported on each call with source as read from the "from" extra, or null if no intent
        // carried one.
        AppBootstrap.trackTrialStatusShown(isTrialActive, daysLeft, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; when R.bool.isTablet is true the orientation is left
        // alone.
        WelcomeActivity.lockPortraitIfPhone(this);
    }
}
