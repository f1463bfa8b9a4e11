/*
 * Binds the terms of service screen with Butter Knife's required-view lookups, which throw when an
 * id is missing or has the wrong type, so the layout must hold both text views and the continue
 * control. unbind nulls the two text fields, detaches the continue listener and throws if it runs
 * twice.
 */
package app.ray.smartdriver.privacy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

import common.TermsContinueListener;

public class TermsOfServiceActivity_ViewBinding implements Unbinder {
  public TermsOfServiceActivity target;

  public View continueButtonView;

  public TermsOfServiceActivity_ViewBinding(final TermsOfServiceActivity target, View source) {
    this.target = target;

    View view;
    target.articleOne = Utils.findRequiredViewAsType(source, R.id.articleOne, "field 'articleOne'", TextView.class);
    target.articleTwo = Utils.findRequiredViewAsType(source, R.id.articleTwo, "field 'articleTwo'", TextView.class);
    // Only the click handler needs this view, so it is kept here and not in an activity field.
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'continueButtonClicked'");
    continueButtonView = view;
    view.setOnClickListener(new TermsContinueListener(this, target));
  }

  @Override
  public void unbind() {
    TermsOfServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleOne = null;
    target.articleTwo = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
