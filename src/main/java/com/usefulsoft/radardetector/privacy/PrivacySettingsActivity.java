/*
 * Provides the privacy settings screen: a usage-data checkbox and entries that open the privacy
 * policy and terms of service. setupViews loads the checkbox state from PrivacySettings and
 * registers a click observer. The separate binding class routes the two entry clicks to
 * privacyPolicyClicked and termsOfServiceClicked.
 */
package main.java.com.usefulsoft.radardetector.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;

import shared.DataInitializer;
import shared.PrivacySettings;

public class PrivacySettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_settings);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public String getScreenName() {
        return "Настройки приватности";
    }

    public void privacyPolicyClicked() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    public void termsOfServiceClicked() {
        Intent intent = new Intent(this, TermsOfServiceActivity.class);
        startActivity(intent);
    }

    public void setupViews() {
        SubtitledCheckBox checkbox = findViewById(R.id.enablePersonalizedEvents);
        Context context = getApplicationContext();

        PrivacySettings settings = PrivacySettings.getInstance(context);

        checkbox.setChecked(settings.isUsageDataEnabled());
        // The new value is the inverse of the stored setting rather than of the checkbox's current
        // state, so the stored setting is what decides the toggle. After the setting is written,
        // the checkbox is updated and DataInitializer.initialize runs again.
        checkbox.setClickObserver(() -> {
            boolean value = !settings.isUsageDataEnabled();
            settings.getEditor().putBoolean(PrivacySettings.KEY_USAGE_DATA, value).apply();
            checkbox.setChecked(value);

            DataInitializer.initialize(context);
        });
    }
}
