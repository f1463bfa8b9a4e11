/*
 * Connects PrivacyWelcomeActivity to its layout by assigning the two article texts, the usage-data
 * checkbox and the continue button. It also attaches a click listener to the continue button. The
 * button view is looked up once, cast to Button for the field and kept so unbind can remove its
 * listener. unbind clears all four fields and throws IllegalStateException if it is called twice.
 */
package main.java.com.usefulsoft.radardetector.privacy;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import shared.ViewFinder;
import shared.PrivacyWelcomeContinueListener;

public class PrivacyWelcomeActivity_ViewBinding implements Unbinder {

    public PrivacyWelcomeActivity target;

    public View viewContinueButton;

    public PrivacyWelcomeActivity_ViewBinding(PrivacyWelcomeActivity target, View source) {
        this.target = target;

        target.articleOne = ViewFinder.findRequiredViewAsType(source, R.id.articleOne, "field 'articleOne'", TextView.class);
        target.articleTwo = ViewFinder.findRequiredViewAsType(source, R.id.articleTwo, "field 'articleTwo'", TextView.class);
        target.enableUsageData = ViewFinder.findRequiredViewAsType(source, R.id.enableUsageData, "field 'enableUsageData'", CheckBox.class);

        View view;
        // The single lookup serves both the field and the click handler, which is why both appear
        // in the description used for errors.
        view = ViewFinder.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'continueButtonClicked'");
        target.continueButton = ViewFinder.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
        viewContinueButton = view;
        view.setOnClickListener(new PrivacyWelcomeContinueListener(this, target));
    }

    @Override
    public void unbind() {
        PrivacyWelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the activity from holding views after unbinding.
        target.articleOne = null;
        target.articleTwo = null;
        target.enableUsageData = null;
        target.continueButton = null;

        viewContinueButton.setOnClickListener(null);
        viewContinueButton = null;
    }
}
