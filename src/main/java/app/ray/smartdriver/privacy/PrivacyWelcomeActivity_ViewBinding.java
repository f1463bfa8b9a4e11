/*
 * Binds the privacy welcome screen by copying three views into the activity's fields and storing
 * the continue view in a field with a click listener attached. unbind reverses both steps: it
 * nulls the activity's fields and detaches the listener. Calling unbind after the binding is
 * already cleared throws.
 */
package app.ray.smartdriver.privacy;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.PrivacyWelcomeContinueListener;
import common.ViewFinder;

public class PrivacyWelcomeActivity_ViewBinding implements Unbinder {
  public PrivacyWelcomeActivity target;

  public View continueButtonView;

  public PrivacyWelcomeActivity_ViewBinding(final PrivacyWelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.articleOne = ViewFinder.findTypedView(source, R.id.articleOne, "field 'articleOne'", TextView.class);
    target.articleTwo = ViewFinder.findTypedView(source, R.id.articleTwo, "field 'articleTwo'", TextView.class);
    target.enableUsageData = ViewFinder.findTypedView(source, R.id.enableUsageData, "field 'enableUsageData'", CheckBox.class);
    // One lookup serves both the field and the click handler, so its description names both uses.
    view = ViewFinder.findView(source, R.id.continueButton, "field 'continueButton' and method 'continueButtonClicked'");
    target.continueButton = ViewFinder.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new PrivacyWelcomeContinueListener(this, target));
  }

  @Override
  public void unbind() {
    PrivacyWelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleOne = null;
    target.articleTwo = null;
    target.enableUsageData = null;
    target.continueButton = null;

    // The listener was built with this binding and the activity, so it is detached before the
    // reference is dropped.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
