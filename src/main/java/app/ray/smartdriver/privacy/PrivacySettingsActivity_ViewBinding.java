/*
 * Wires the privacy settings screen's two clickable rows to listeners built from this binding and
 * its target activity, and removes that wiring on unbind. The constructor needs a layout that
 * holds both ids; unbind works once, because a second call finds the target already cleared and
 * throws.
 */
package app.ray.smartdriver.privacy;

import android.view.View;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.PrivacyPolicyClickListener;
import common.TermsOfServiceClickListener;
import common.ViewFinder;

public class PrivacySettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind; a null here marks the binding as spent.
   */
  public PrivacySettingsActivity target;

  public View privacyPolicyView;

  public View termsOfServiceView;

  public PrivacySettingsActivity_ViewBinding(final PrivacySettingsActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findView(source, R.id.privacyPolicy, "method 'privacyPolicyClicked'");
    privacyPolicyView = view;
    view.setOnClickListener(new PrivacyPolicyClickListener(this, target));
    view = ViewFinder.findView(source, R.id.termsOfService, "method 'termsOfServiceClicked'");
    termsOfServiceView = view;
    view.setOnClickListener(new TermsOfServiceClickListener(this, target));
  }

  @Override
  public void unbind() {
    PrivacySettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    termsOfServiceView.setOnClickListener(null);
    termsOfServiceView = null;
  }
}
