/*
 * Binds the referral info screen's views into the activity's public fields on top of the base
 * binding, and attaches click listeners to the share code text and the share button. The base
 * constructor runs first and the base unbind last, so the base bindings are set before this
 * class's and cleared after them.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity_ViewBinding;

import o.InfoShareButtonClickListener;
import o.ShareCodeClickListener;
import o.ViewFinder;

public class ReferralInfoActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
  public ReferralInfoActivity target;

  public View shareCodeView;

  public View shareButtonView;

  public ReferralInfoActivity_ViewBinding(final ReferralInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.point1 = ViewFinder.findRequiredViewAsType(source, R.id.point1, "field 'point1'", TextView.class);
    target.pointsLine = ViewFinder.findRequiredView(source, R.id.pointsLine, "field 'pointsLine'");
    target.numberText3 = ViewFinder.findRequiredView(source, R.id.numberText3, "field 'numberText3'");
    target.numberImage3 = ViewFinder.findRequiredView(source, R.id.numberImage3, "field 'numberImage3'");
    target.point3 = ViewFinder.findRequiredViewAsType(source, R.id.point3, "field 'point3'", TextView.class);
    target.numberText4 = ViewFinder.findRequiredView(source, R.id.numberText4, "field 'numberText4'");
    target.numberImage4 = ViewFinder.findRequiredView(source, R.id.numberImage4, "field 'numberImage4'");
    target.point4 = ViewFinder.findRequiredViewAsType(source, R.id.point4, "field 'point4'", TextView.class);
    target.referralShareText = ViewFinder.findRequiredViewAsType(source, R.id.referralShareText, "field 'referralShareText'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.shareCode, "field 'shareCode' and method 'shareCodeClicked'");
    target.shareCode = ViewFinder.castView(view, R.id.shareCode, "field 'shareCode'", TextView.class);
    shareCodeView = view;
    // The listener gets both this binding and the target activity.
    view.setOnClickListener(new ShareCodeClickListener(this, target));
    // The share button is looked up only to attach its listener; no field receives it.
    view = ViewFinder.findRequiredView(source, R.id.shareButton, "method 'shareButtonClicked'");
    shareButtonView = view;
    view.setOnClickListener(new InfoShareButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    ReferralInfoActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.point1 = null;
    target.pointsLine = null;
    target.numberText3 = null;
    target.numberImage3 = null;
    target.point3 = null;
    target.numberText4 = null;
    target.numberImage4 = null;
    target.point4 = null;
    target.referralShareText = null;
    target.shareCode = null;

    // Listeners come off through the views kept in this binding, as the target's fields were
    // nulled above.
    shareCodeView.setOnClickListener(null);
    shareCodeView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    super.unbind();
  }
}
