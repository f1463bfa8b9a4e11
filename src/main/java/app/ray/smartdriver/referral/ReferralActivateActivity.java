/*
 * Lets the user type an eight-character referral promo code, checks it on every edit, and sends it
 * to the backend for activation. Text changes flow into validateInput, which sets error hints and
 * toggles the activate button. A click runs activateClicked, whose background request on success
 * sets needsRefresh and calls refreshState. refreshState is gated by needsRefresh, which onPause,
 * initViews and a successful activation set and refreshState clears, so it redraws once per
 * trigger. After a code is applied the input is hidden and an update dialog may appear once.
 */
package app.ray.smartdriver.referral;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.settings.gui.BaseSettingsActivity;
import app.ray.smartdriver.user.backend.User;
import app.ray.smartdriver.user.backend.models.ReferralActivateRequest;
import app.ray.smartdriver.user.backend.models.ReferralStatusResponse;

import common.UserStorage;
import common.RideStats;
import common.TextChangedListener;
import o.PremiumPrefs;
import o.SettingsNavigator;

public class ReferralActivateActivity extends BaseSettingsActivity {

    public EditText promoCode;
    public TextView text;
    public View promoCodeBlock;
    public Button activate;
    public TextView shareButton;

    public String savedPromoCode;
    public String fromSource;

    /**
     * Set by onPause, initViews and a successful activation; refreshState does nothing unless it
     * is true, and clears it before redrawing.
     */
    public boolean needsRefresh;
    /**
     * Latches true the first time the trimmed input reaches eight characters; from then on any
     * shorter input also gets the length error.
     */
    public boolean fullLengthEntered;
    /**
     * Set only in validateInput when the input is exactly eight characters with no error; nothing
     * in this class sets it back to false.
     */
    public boolean inputValid;
    /**
     * True only if no code had been applied when the screen was set up, so the update dialog is
     * kept for a code activated from this screen; cleared once shown.
     */
    public boolean showUpdateDialog;

    // Called by the promo code text watcher
    public static void validatePromoCode(ReferralActivateActivity activity, TextView view) {
        activity.validateInput(view);
    }

    public int getLayoutId() {
        return R.layout.activity_referral_activate;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Ввод промокода";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setupToolbar();
        Intent intent = getIntent();
        // Source of the navigation, passed on to analytics and to the activation request.
        fromSource = intent.getStringExtra("from");
        if (savedInstanceState != null) {
            savedPromoCode = savedInstanceState.getString("promoCode");
        }

        // The watcher is attached before initViews, so restoring savedPromoCode there triggers
        // validation at once.
        TextChangedListener watcher = new TextChangedListener();
        watcher.afterTextChanged(s -> { validatePromoCode(this, promoCode); return kotlin.Unit.INSTANCE; });
        promoCode.addTextChangedListener(watcher);

        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen stale so the next onResume re-reads the applied code and redraws.
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate this does nothing, since initViews already cleared
        // needsRefresh.
        refreshState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back under the same key in onCreate; an empty string is saved when promoCode is
        // null.
        outState.putString("promoCode", promoCode != null ? promoCode.getText().toString() : "");
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs three checks on the trimmed text, each of which can put an error on the view and set
     * hasError; a later check's error replaces an earlier one. Example: "ABCD1234" that is not the
     * user's own code passes all three, sets inputValid and enables the button at full alpha;
     * "ABCD123" typed before any full entry shows no error but leaves the button disabled at half
     * alpha.
     */
    public final void validateInput(TextView editText) {
        String value = editText.getText().toString().trim();
        boolean hasError = false;

        // Matches whenever the value holds at least one character outside A-Z and 0-9, such as
        // "AB-12345" or a lowercase letter.
        Pattern pattern = Pattern.compile(".*([^A-Z\\d]{1}).*");
        Matcher matcher = pattern.matcher(value);

        if (matcher.matches()) {
            editText.setError(getString(R.string.referralActivateInputErrorChars));
            hasError = true;
        }

        int length = value.length();
        // Longer than eight always fails; shorter than eight fails only after fullLengthEntered,
        // so the first keystrokes show no error.
        if (length > 8 || (fullLengthEntered && length < 8)) {
            editText.setError(getString(R.string.referralActivateInputErrorLength));
            hasError = true;
        }

        if (length >= 8) {
            fullLengthEntered = true;

            Context context = getApplicationContext();
            PremiumPrefs premiumPrefs = PremiumPrefs.getInstance(context);

            String ownPromoCode = premiumPrefs.getCode();
            // The user's own code is rejected whatever its case.
            if (value.toUpperCase().equals(ownPromoCode.toUpperCase())) {
                editText.setError(getString(R.string.referralActivateInputErrorYour));
                hasError = true;
            }
        }

        // Only an exact length of eight can make the input valid, and each such edit also logs the
        // code to analytics.
        if (!hasError && length == 8) {
            inputValid = true;
            AnalyticsHelper.INSTANCE.logPromoCodeInput(value);
        }

        // All three button properties use the same condition, so the enabled, activated and faded
        // states always agree.
        activate.setEnabled(!hasError && inputValid);
        activate.setActivated(!hasError && inputValid);
        activate.setAlpha(!hasError && inputValid ? 1.f : 0.5f);
    }

    public void initViews() {
        needsRefresh = true;

        // Forces typed letters to uppercase, in line with the A-Z check in validateInput.
        promoCode.setFilters(new InputFilter[] { new InputFilter.AllCaps()});
        if (!TextUtils.isEmpty(savedPromoCode)) {
            promoCode.setText(savedPromoCode);
        }

        // Taken once here, before any activation on this screen can change the applied code.
        showUpdateDialog = TextUtils.isEmpty(PremiumPrefs.getInstance(getApplicationContext()).appliedCode());
        refreshState();

        AnalyticsHelper.INSTANCE.trackReferralActivationOpened(fromSource);
    }

    public void refreshState() {
        // Posted to the UI thread because activateClicked calls this from its worker thread.
        runOnUiThread(() -> {
            if (!needsRefresh) {
                return;
            }

            // Cleared before redrawing, so repeated calls do no work until something sets the flag
            // again.
            needsRefresh = false;

            Context context = getApplicationContext();
            PremiumPrefs premiumPrefs = PremiumPrefs.getInstance(context);

            String existPromoCode = premiumPrefs.appliedCode();
            if (TextUtils.isEmpty(existPromoCode)) {
                promoCodeBlock.setVisibility(View.VISIBLE);
                promoCode.setEnabled(true);

                activate.setVisibility(View.VISIBLE);
                // Re-runs validation so the button state matches the current text.
                validateInput(promoCode);

            } else {
                text.setText(getString(R.string.referralPromoCodeActivated, existPromoCode));

                promoCodeBlock.setVisibility(View.INVISIBLE);
                activate.setVisibility(View.GONE);

                RideStats analiticsProvider = RideStats.get(context);
                long dayPeriodDuration = analiticsProvider.allRidesDuration();
                // needRide is true when no ride time has been recorded yet; it is also handed to
                // the dialog as an argument.
                boolean needRide = dayPeriodDuration <= 0;

                if (showUpdateDialog && needRide) {
                    ReferralUpdateDialog updateDialog = new ReferralUpdateDialog();

                    Bundle arguments = new Bundle();
                    arguments.putBoolean("needRide", needRide);
                    updateDialog.setArguments(arguments);

                    updateDialog.show(getSupportFragmentManager(), "ReferralUpdateDialog");
                    // Reset so the dialog appears at most once per screen instance.
                    showUpdateDialog = false;
                }
            }
        });
    }

    public void activateClicked() {
        Context context = getApplicationContext();
        String promoCode = this.promoCode.getText().toString();
        // The indeterminate progress dialog stays up until the worker thread dismisses it,
        // whatever the outcome.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.referralActivateRequest),
                true);

        new Thread(() -> {
            RideStats analiticsProvider = RideStats.get(context);
            long dayPeriodDuration = analiticsProvider.allRidesDuration();
            // Whether any ride time has been recorded is sent with the request.
            boolean hasDayPeriod = dayPeriodDuration > 0;

            ReferralStatusResponse responce = User.INSTANCE.activate(context, UserStorage.loadUserId(context),
                    User.INSTANCE.getDeviceId(context), promoCode,
                    ReferralActivateRequest.Status.PromoCode, hasDayPeriod, "На экране активации", fromSource);
            // A null response, or an error code from 1 to 99, ends with only the progress dialog
            // dismissed and no message.
            if (responce != null) {
                if (responce.getErrorCode() != 0) {
                    final ReferralStatusResponse error = responce;
                    if (error.getErrorCode() >= 100) {
                        runOnUiThread(() -> {
                            String title = getString(R.string.referralErrorTitle, error.getErrorCode());

                            String message = error.getErrorMessage();
                            // Codes 150, 151, 152 and 155 get local texts; any other code of 100
                            // or more shows the server's message. Example: code 151 gives a title
                            // carrying 151 and the referralError151 text.
                            if (error.getErrorCode() == 150) {
                                message = getString(R.string.referralError150);
                            } else if (error.getErrorCode() == 151) {
                                message = getString(R.string.referralError151);
                            } else if (error.getErrorCode() == 152) {
                                message = getString(R.string.referralError152);
                            } else if (error.getErrorCode() == 155) {
                                message = getString(R.string.referralActivateInputErrorYour);
                            }

                            final String messageText = message;
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReferralActivateActivity.this);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            // The support button hands the error and the message shown to support.
                            builder.setNegativeButton(R.string.dialog_support, (dialog1, which) -> {
                                SettingsNavigator.openSupport(ReferralActivateActivity.this, error, messageText);
                            });

                            builder.setPositiveButton(R.string.dialog_ok, (dialog1, which) -> {
                                dialog1.dismiss();
                            });

                            builder.create().show();

                            AnalyticsHelper.INSTANCE.logReferralError(error.getErrorCode(), error.getErrorMessage(),
                                    "activate", "Активация", "");
                        });
                    }
                } else {
                    // Success forces a redraw, which hides the input and may show the update
                    // dialog.
                    needsRefresh = true;
                    refreshState();
                }
            }
            dialog.dismiss();
        }).start();
    }

    public void shareButtonClicked() {
        // Opens the referral status screen, passing this screen's analytics name as its source.
        Intent intent = new Intent(this, ReferralStatusActivity.class);
        intent.putExtra(ReferralStatusActivity.EXTRA_FROM, getAnalyticsScreenName());
        startActivity(intent);
    }
}
