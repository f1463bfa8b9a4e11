package common;

import android.view.View;

import app.ray.smartdriver.privacy.TermsOfServiceActivity;
import app.ray.smartdriver.privacy.TermsOfServiceActivity_ViewBinding;
import butterknife.internal.DebouncingOnClickListener;

/** The terms page's continue button, as its binding wires it: closes the page. */
public class TermsContinueListener extends DebouncingOnClickListener {
    private final TermsOfServiceActivity target;

    public TermsContinueListener(TermsOfServiceActivity_ViewBinding binding, TermsOfServiceActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.continueButtonClicked();
    }
}
