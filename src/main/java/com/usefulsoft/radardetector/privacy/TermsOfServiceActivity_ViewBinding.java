/*
 * Connects TermsOfServiceActivity to its layout by assigning its two article text fields and
 * attaching a click listener to the continue button. The button view is kept so unbind can detach
 * the listener. unbind clears the fields and throws IllegalStateException if it is called again.
 */
package main.java.com.usefulsoft.radardetector.privacy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import shared.ViewFinder;
import shared.TermsContinueListener;

public class TermsOfServiceActivity_ViewBinding implements Unbinder {

    public TermsOfServiceActivity target;

    public View viewContinueButton;

    public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target, View source) {
        this.target = target;

        target.articleOne = ViewFinder.findRequiredViewAsType(source, R.id.articleOne, "field 'articleOne'", TextView.class);
        target.articleTwo = ViewFinder.findRequiredViewAsType(source, R.id.articleTwo, "field 'articleTwo'", TextView.class);

        View view;
        view = ViewFinder.findRequiredView(source, R.id.continueButton, "method 'continueButtonClicked'");
        viewContinueButton = view;
        view.setOnClickListener(new TermsContinueListener(this, target));
    }

    @Override
    public void unbind() {
        TermsOfServiceActivity target = this.target;
        // Clearing target before the fields means that a second unbind call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.articleOne = null;
        target.articleTwo = null;

        viewContinueButton.setOnClickListener(null);
        viewContinueButton = null;
    }
}
