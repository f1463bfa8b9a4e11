/*
 * Binds the referral info screen by storing ten views into the activity's fields and giving the
 * two share controls click listeners built from this binding and the activity. Clickable views are
 * also held in this binding's own fields so unbind can detach their listeners. unbind must follow
 * construction exactly once: it nulls every assigned activity field, then clears both listeners,
 * and a repeat call throws.
 */
package app.ray.smartdriver.referral;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.ReferralInfoShareButtonListener;
import common.ReferralInfoShareCodeListener;
import common.ViewFinder;

public class ReferralInfoActivity_ViewBinding implements Unbinder {
  public ReferralInfoActivity target;

  public View shareCodeView;

  public View shareButtonView;

  public ReferralInfoActivity_ViewBinding(final ReferralInfoActivity target, View source) {
    this.target = target;

    View view;
    target.point1 = ViewFinder.findTypedView(source, R.id.point1, "field 'point1'", TextView.class);
    // These three lookups use the untyped finder, so only a View is guaranteed for them, unlike
    // the TextView lookups around them.
    target.pointsLine = ViewFinder.findView(source, R.id.pointsLine, "field 'pointsLine'");
    target.numberText3 = ViewFinder.findView(source, R.id.numberText3, "field 'numberText3'");
    target.numberImage3 = ViewFinder.findView(source, R.id.numberImage3, "field 'numberImage3'");
    target.point3 = ViewFinder.findTypedView(source, R.id.point3, "field 'point3'", TextView.class);
    target.numberText4 = ViewFinder.findView(source, R.id.numberText4, "field 'numberText4'");
    target.numberImage4 = ViewFinder.findView(source, R.id.numberImage4, "field 'numberImage4'");
    target.point4 = ViewFinder.findTypedView(source, R.id.point4, "field 'point4'", TextView.class);
    target.referralShareText = ViewFinder.findTypedView(source, R.id.referralShareText, "field 'referralShareText'", TextView.class);
    view = ViewFinder.findView(source, R.id.shareCode, "field 'shareCode' and method 'shareCodeClicked'");
    // The share code view is found once and then cast to a TextView for the field, while the
    // untyped reference is kept for its listener.
    target.shareCode = ViewFinder.castView(view, R.id.shareCode, "field 'shareCode'", TextView.class);
    shareCodeView = view;
    view.setOnClickListener(new ReferralInfoShareCodeListener(this, target));
    // The share button has no activity field, so this binding's reference is the only one that
    // lets unbind detach its listener.
    view = ViewFinder.findView(source, R.id.shareButton, "method 'shareButtonClicked'");
    shareButtonView = view;
    view.setOnClickListener(new ReferralInfoShareButtonListener(this, target));
  }

  @Override
  public void unbind() {
    ReferralInfoActivity target = this.target;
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

    shareCodeView.setOnClickListener(null);
    shareCodeView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
