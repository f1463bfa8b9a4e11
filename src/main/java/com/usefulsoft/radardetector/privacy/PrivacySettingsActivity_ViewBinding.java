/*
 * Attaches click listeners for the privacy-policy and terms-of-service entries to
 * PrivacySettingsActivity's layout, and unbind detaches them. No activity fields are assigned
 * here, so unbind only clears the target reference and the two listeners. A second unbind throws
 * IllegalStateException.
 */
package main.java.com.usefulsoft.radardetector.privacy;

import android.view.View;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import shared.ViewFinder;
import shared.PrivacySettingsPolicyListener;
import shared.PrivacySettingsTermsListener;

public class PrivacySettingsActivity_ViewBinding implements Unbinder {

    public PrivacySettingsActivity target;

    public View viewPrivacyPolicy;
    public View viewTermsOfService;

    public PrivacySettingsActivity_ViewBinding(PrivacySettingsActivity target, View source) {
        this.target = target;

        View view;
        view = ViewFinder.findRequiredView(source, R.id.privacyPolicy, "method 'privacyPolicyClicked'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new PrivacySettingsPolicyListener(this, target));

        view = ViewFinder.findRequiredView(source, R.id.termsOfService, "method 'termsOfServiceClicked'");
        viewTermsOfService = view;
        view.setOnClickListener(new PrivacySettingsTermsListener(this, target));
    }

    @Override
    public void unbind() {
        // The null check on target guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;

        viewTermsOfService.setOnClickListener(null);
        viewTermsOfService = null;
    }
}
