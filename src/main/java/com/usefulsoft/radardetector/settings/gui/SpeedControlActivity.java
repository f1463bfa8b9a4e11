/*
 * A settings screen with two linked radio groups: a speed-limit tolerance, stored as -5, 1, 10, 15
 * or 19, and a camera-speed option from CameraSpeedOption. onCreate labels the buttons in metric
 * or imperial units, then restores both saved choices through applySpeedLimit and applyCameraSpeed
 * with forceCheck true. Each apply method unchecks the other buttons of its own group and enables
 * or disables buttons of the other group so the two choices stay compatible. It then saves the
 * value to AppPreferences and checks the chosen button, either at once or 200 ms later. onCreate
 * reads the RadioButton and TextView fields after super.onCreate, so they must already be assigned
 * by then; SpeedControlActivity_ViewBinding is the code that assigns them.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import app.core.AppPreferences;
import o.AppUtils;
import common.CameraSpeedOption;
import common.CurrencyUtils;

/**
 * Настройка управления скоростью
 */
public class SpeedControlActivity extends BaseSettingsActivity {

    /**
     * Camera-speed group; applySpeedLimit enables or disables these buttons to match the chosen
     * tolerance.
     */
    public RadioButton cameraSpeedAny;
    public RadioButton cameraSpeedOver20;
    public RadioButton cameraSpeed5BelowLimit;
    public RadioButton cameraSpeedOverLimitBy1;
    public RadioButton cameraSpeedOverLimitBy10;
    /**
     * Tolerance group; applyCameraSpeed enables or disables these buttons to match the chosen
     * camera option.
     */
    public RadioButton limit5BelowLimit;
    public RadioButton limit1OverLimit;
    public RadioButton limit10OverLimit;
    public RadioButton limit15OverLimit;
    public RadioButton limit19OverLimit;
    /**
     * Shows the region-specific hint for the current tolerance; it is hidden when
     * speedHintsEnabled is false.
     */
    public TextView fines;
    /**
     * Set once in onCreate and read by applySpeedLimit, so it has to be assigned before the first
     * applySpeedLimit call, which onCreate does.
     */
    public boolean speedHintsEnabled;

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_control;
    }

    @Override
    public String getScreenName() {
        return "Контроль скорости";
    }

    /**
     * Maps a tolerance to a hint string through ascending thresholds; the first branch whose bound
     * exceeds the value wins. The domestic check comes first, so it wins if both region checks are
     * true. Worked values: domestic 15 is below 20 and gives Hint0, and domestic 19 also gives
     * Hint0; for Germany, 15 is below 16 and gives Germany16, 19 gives Germany21, and -5 gives
     * Germany11. Any other region returns 0. applySpeedLimit only calls this when
     * speedHintsEnabled is true, which requires one of the two regions, so that path never gets 0.
     */
    public final int getSpeedHintResId(Context applicationContext, int speedLimit) {
        if (CurrencyUtils.isDomesticRegion(applicationContext)) {
            if (speedLimit < 20) {
                return R.string.settings_dialog_radarSpeedHint0;
            } else if (speedLimit < 40) {
                return R.string.settings_dialog_radarSpeedHint20;
            } else if (speedLimit < 60) {
                return R.string.settings_dialog_radarSpeedHint40;
            } else {
                return R.string.settings_dialog_radarSpeedHint60;
            }

        } else if (CurrencyUtils.isGermany(applicationContext)) {
            if (speedLimit < 11) {
                return R.string.settings_dialog_radarSpeedHintGermany11;
            } else if (speedLimit < 16) {
                return R.string.settings_dialog_radarSpeedHintGermany16;
            } else if (speedLimit < 21) {
                return R.string.settings_dialog_radarSpeedHintGermany21;
            } else if (speedLimit < 26) {
                return R.string.settings_dialog_radarSpeedHintGermany26;
            } else if (speedLimit < 31) {
                return R.string.settings_dialog_radarSpeedHintGermany31;
            } else if (speedLimit < 41) {
                return R.string.settings_dialog_radarSpeedHintGermany41;
            } else if (speedLimit < 51) {
                return R.string.settings_dialog_radarSpeedHintGermany51;
            } else if (speedLimit < 61) {
                return R.string.settings_dialog_radarSpeedHintGermany61;
            } else if (speedLimit < 71) {
                return R.string.settings_dialog_radarSpeedHintGermany71;
            } else {
                return R.string.settings_dialog_radarSpeedHintGermany71Plus;
            }
        }

        return 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context applicationContext = getApplicationContext();
        boolean metric = AppUtils.isMetric(applicationContext);

        // Only the labels depend on the unit system; the stored tolerance values stay -5, 1, 10,
        // 15 or 19 either way.
        String speedUnits = getString(metric ? R.string.radar_speedUnits : R.string.radar_speedUnitsMiles);
        AppPreferences preferences = AppPreferences.getInstance(applicationContext);
        // Computed before the restore calls below because applySpeedLimit uses it to decide
        // whether to set the hint text.
        speedHintsEnabled = (CurrencyUtils.isDomesticRegion(applicationContext) || CurrencyUtils.isGermany(applicationContext)) && AppUtils.shouldShowFines(applicationContext);

        // Labels use paired numbers, metric first and imperial second: 5 or 2 below the limit, and
        // 20 or 6 for the threshold option.
        cameraSpeed5BelowLimit.setText(getString(R.string.settings_speed_cameraSpeedXBelowLimit, metric ? 5 : 2, speedUnits));
        cameraSpeedOver20.setText(getString(R.string.settings_speed_cameraSpeedOverX, metric ? 20 : 6, speedUnits));
        cameraSpeedOverLimitBy1.setText(getString(R.string.settings_speed_speedOverLimitByX, 1, speedUnits));
        cameraSpeedOverLimitBy10.setText(getString(R.string.settings_speed_speedOverLimitByX, metric ? 10 : 3, speedUnits));

        // The imperial figures for the over-limit buttons are 1, 3, 4 and 5, against metric 1, 10,
        // 15 and 19.
        limit5BelowLimit.setText(getString(R.string.settings_speed_cameraSpeedXBelowLimit, metric ? 5 : 2, speedUnits));
        limit1OverLimit.setText(getString(R.string.settings_speed_speedOverLimitByX, 1, speedUnits));
        limit10OverLimit.setText(getString(R.string.settings_speed_speedOverLimitByX, metric ? 10 : 3, speedUnits));
        limit15OverLimit.setText(getString(R.string.settings_speed_speedOverLimitByX, metric ? 15 : 4, speedUnits));
        limit19OverLimit.setText(getString(R.string.settings_speed_speedOverLimitByX, metric ? 19 : 5, speedUnits));

        // Restoring runs the full apply path, so the saved values are also written back to
        // preferences. Each call enables or disables buttons of the other group, and the camera
        // call runs second, so its enable settings for the tolerance buttons are the ones left in
        // place.
        applySpeedLimit(preferences.getSpeedLimit(), true);
        applyCameraSpeed(preferences.getCameraSpeed(), true);

        fines.setVisibility(speedHintsEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by restore and the click handlers. A value that matches no case changes no button,
     * but it still sets the hint, saves the value and checks nothing. The camera buttons it
     * enables: -5 disables both over-limit camera options; 1 disables only OverLimitBy10; 10, 15
     * and 19 enable all five.
     */
    public final void applySpeedLimit(final int speedLimit, boolean forceCheck) {
        switch (speedLimit) {
            // The selected button is left untouched here; checkSpeedLimit checks it afterwards.
            case -5:
                limit1OverLimit.setChecked(false);
                limit10OverLimit.setChecked(false);
                limit15OverLimit.setChecked(false);
                limit19OverLimit.setChecked(false);

                cameraSpeedAny.setEnabled(true);
                cameraSpeedOver20.setEnabled(true);
                cameraSpeed5BelowLimit.setEnabled(true);
                cameraSpeedOverLimitBy1.setEnabled(false);
                cameraSpeedOverLimitBy10.setEnabled(false);
                break;
            case 1:
                limit5BelowLimit.setChecked(false);
                limit10OverLimit.setChecked(false);
                limit15OverLimit.setChecked(false);
                limit19OverLimit.setChecked(false);

                cameraSpeedAny.setEnabled(true);
                cameraSpeedOver20.setEnabled(true);
                cameraSpeed5BelowLimit.setEnabled(true);
                cameraSpeedOverLimitBy1.setEnabled(true);
                cameraSpeedOverLimitBy10.setEnabled(false);
                break;
            case 10:
                limit5BelowLimit.setChecked(false);
                limit1OverLimit.setChecked(false);
                limit15OverLimit.setChecked(false);
                limit19OverLimit.setChecked(false);

                cameraSpeedAny.setEnabled(true);
                cameraSpeedOver20.setEnabled(true);
                cameraSpeed5BelowLimit.setEnabled(true);
                cameraSpeedOverLimitBy1.setEnabled(true);
                cameraSpeedOverLimitBy10.setEnabled(true);
                break;
            case 15:
                limit5BelowLimit.setChecked(false);
                limit1OverLimit.setChecked(false);
                limit10OverLimit.setChecked(false);
                limit19OverLimit.setChecked(false);

                cameraSpeedAny.setEnabled(true);
                cameraSpeedOver20.setEnabled(true);
                cameraSpeed5BelowLimit.setEnabled(true);
                cameraSpeedOverLimitBy1.setEnabled(true);
                cameraSpeedOverLimitBy10.setEnabled(true);
                break;
            case 19:
                limit5BelowLimit.setChecked(false);
                limit1OverLimit.setChecked(false);
                limit10OverLimit.setChecked(false);
                limit15OverLimit.setChecked(false);

                cameraSpeedAny.setEnabled(true);
                cameraSpeedOver20.setEnabled(true);
                cameraSpeed5BelowLimit.setEnabled(true);
                cameraSpeedOverLimitBy1.setEnabled(true);
                cameraSpeedOverLimitBy10.setEnabled(true);
                break;
        }

        final Context applicationContext = getApplicationContext();

        if (speedHintsEnabled) {
            // setText(int) treats the argument as a string resource id from getSpeedHintResId.
            fines.setText(getSpeedHintResId(applicationContext, speedLimit));
        }

        // apply() writes the preference asynchronously, so this method does not wait on storage.
        AppPreferences.getInstance(applicationContext).edit().putInt(AppPreferences.KEY_SPEED_LIMIT, speedLimit).apply();
        // forceCheck is true during restore, so the button is checked immediately. The click
        // handlers pass false, and the check then runs 200 ms later through a Handler tied to the
        // calling thread's Looper.
        if (forceCheck) {
            checkSpeedLimit(speedLimit);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkSpeedLimit(speedLimit);
                }
            }, 200);
        }
    }

    /**
     * Sets only the matching button; applySpeedLimit has already unchecked the others. Values
     * outside the five cases check nothing.
     */
    public final void checkSpeedLimit(int speedLimit) {
        switch (speedLimit) {
            case -5:
                limit5BelowLimit.setChecked(true);
                break;
            case 1:
                limit1OverLimit.setChecked(true);
                break;
            case 10:
                limit10OverLimit.setChecked(true);
                break;
            case 15:
                limit15OverLimit.setChecked(true);
                break;
            case 19:
                limit19OverLimit.setChecked(true);
                break;
        }
    }

    /**
     * Entry points named in the binding's listener setup; each passes its fixed tolerance with
     * forceCheck false, so the check is delayed.
     */
    public void limit5BelowLimit() {
        applySpeedLimit(-5, false);
    }

    public void limit1OverLimit() {
        applySpeedLimit(1, false);
    }

    public void limit10OverLimit() {
        applySpeedLimit(10, false);
    }

    public void limit15OverLimit() {
        applySpeedLimit(15, false);
    }

    public void limit19OverLimit() {
        applySpeedLimit(19, false);
    }

    /**
     * Checks only the chosen camera button; applyCameraSpeed has already cleared the others in the
     * group.
     */
    public final void checkCameraSpeed(CameraSpeedOption cameraSpeedOption) {
        switch (cameraSpeedOption) {
            case Any:
                cameraSpeedAny.setChecked(true);
                break;
            case Over20:
                cameraSpeedOver20.setChecked(true);
                break;
            case FiveBelowLimit:
                cameraSpeed5BelowLimit.setChecked(true);
                break;
            case OverLimitBy1:
                cameraSpeedOverLimitBy1.setChecked(true);
                break;
            case OverLimitBy10:
                cameraSpeedOverLimitBy10.setChecked(true);
                break;
        }
    }

    /**
     * Mirrors applySpeedLimit from the camera side. OverLimitBy1 disables the -5 tolerance;
     * OverLimitBy10 disables -5 and 1; Any, Over20 and FiveBelowLimit enable all five tolerances.
     * The pairs agree in both directions: tolerance -5 disables both over-limit camera options,
     * and OverLimitBy10 disables the -5 and 1 tolerances.
     */
    public final void applyCameraSpeed(CameraSpeedOption cameraSpeedOption, boolean forceCheck) {
        switch (cameraSpeedOption) {
            case Any:
                cameraSpeedOver20.setChecked(false);
                cameraSpeed5BelowLimit.setChecked(false);
                cameraSpeedOverLimitBy1.setChecked(false);
                cameraSpeedOverLimitBy10.setChecked(false);

                limit5BelowLimit.setEnabled(true);
                limit1OverLimit.setEnabled(true);
                limit10OverLimit.setEnabled(true);
                limit15OverLimit.setEnabled(true);
                limit19OverLimit.setEnabled(true);
                break;
            case Over20:
                cameraSpeedAny.setChecked(false);
                cameraSpeed5BelowLimit.setChecked(false);
                cameraSpeedOverLimitBy1.setChecked(false);
                cameraSpeedOverLimitBy10.setChecked(false);

                limit5BelowLimit.setEnabled(true);
                limit1OverLimit.setEnabled(true);
                limit10OverLimit.setEnabled(true);
                limit15OverLimit.setEnabled(true);
                limit19OverLimit.setEnabled(true);
                break;
            case FiveBelowLimit:
                cameraSpeedAny.setChecked(false);
                cameraSpeedOver20.setChecked(false);
                cameraSpeedOverLimitBy1.setChecked(false);
                cameraSpeedOverLimitBy10.setChecked(false);

                limit5BelowLimit.setEnabled(true);
                limit1OverLimit.setEnabled(true);
                limit10OverLimit.setEnabled(true);
                limit15OverLimit.setEnabled(true);
                limit19OverLimit.setEnabled(true);
                break;
            case OverLimitBy1:
                cameraSpeedAny.setChecked(false);
                cameraSpeedOver20.setChecked(false);
                cameraSpeed5BelowLimit.setChecked(false);
                cameraSpeedOverLimitBy10.setChecked(false);

                limit5BelowLimit.setEnabled(false);
                limit1OverLimit.setEnabled(true);
                limit10OverLimit.setEnabled(true);
                limit15OverLimit.setEnabled(true);
                limit19OverLimit.setEnabled(true);
                break;
            case OverLimitBy10:
                cameraSpeedAny.setChecked(false);
                cameraSpeedOver20.setChecked(false);
                cameraSpeed5BelowLimit.setChecked(false);
                cameraSpeedOverLimitBy1.setChecked(false);

                limit5BelowLimit.setEnabled(false);
                limit1OverLimit.setEnabled(false);
                limit10OverLimit.setEnabled(true);
                limit15OverLimit.setEnabled(true);
                limit19OverLimit.setEnabled(true);

                break;
        }

        // Persists getCode() rather than the enum itself; AppPreferences.getCameraSpeed in
        // onCreate reads this key back as a CameraSpeedOption.
        AppPreferences.getInstance(getApplicationContext()).edit().putInt(AppPreferences.KEY_CAMERA_SPEED, cameraSpeedOption.getCode()).apply();

        // Same check timing as in applySpeedLimit: immediate when restoring, delayed by 200 ms
        // after a click.
        if (forceCheck) {
            checkCameraSpeed(cameraSpeedOption);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkCameraSpeed(cameraSpeedOption);
                }
            }, 200);
        }
    }

    /**
     * Click entry points for the camera group; the 5-below button's handler is named
     * speed5BelowLimit, not after its field.
     */
    public void cameraSpeedAny() {
        applyCameraSpeed(CameraSpeedOption.Any, false);
    }

    public void cameraSpeedOver20() {
        applyCameraSpeed(CameraSpeedOption.Over20, false);
    }

    public void speed5BelowLimit() {
        applyCameraSpeed(CameraSpeedOption.FiveBelowLimit, false);
    }

    public void cameraSpeedOverLimitBy1() {
        applyCameraSpeed(CameraSpeedOption.OverLimitBy1, false);
    }

    public void cameraSpeedOverLimitBy10() {
        applyCameraSpeed(CameraSpeedOption.OverLimitBy10, false);
    }
}
