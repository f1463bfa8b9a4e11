/*
 * Binds the activate screen's views into the activity's public fields, and routes clicks on the
 * activate and share buttons to activateClicked and shareButtonClicked through debouncing
 * listeners. ButterKnife.bind in the activity's onCreate creates this binding, so the fields are
 * set before the activity uses them. unbind reverses the work by clearing the fields and both
 * listeners, and can run only once.
 */
package app.ray.smartdriver.referral;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReferralActivateActivity_ViewBinding implements Unbinder {
  public ReferralActivateActivity target;

  /**
   * Kept so unbind can take the click listener off the same view.
   */
  public View activateView;

  public View shareButtonView;

  public ReferralActivateActivity_ViewBinding(final ReferralActivateActivity target,
      View source) {
    this.target = target;

    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.promoCode = Utils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.promoCode, "field 'promoCode'", EditText.class);
    target.promoCodeBlock = Utils.findRequiredView(source, com.smartdriver.antiradar.R.id.promoCodeBlock, "field 'promoCodeBlock'");
    // Each required lookup fails with the quoted description if the layout lacks the view.
    view = Utils.findRequiredView(source, com.smartdriver.antiradar.R.id.activate, "field 'activate' and method 'activateClicked'");
    target.activate = Utils.castView(view, com.smartdriver.antiradar.R.id.activate, "field 'activate'", Button.class);
    activateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateClicked();
      }
    });
    view = Utils.findRequiredView(source, com.smartdriver.antiradar.R.id.shareButton, "field 'shareButton' and method 'shareButtonClicked'");
    target.shareButton = Utils.castView(view, com.smartdriver.antiradar.R.id.shareButton, "field 'shareButton'", TextView.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReferralActivateActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.promoCode = null;
    target.promoCodeBlock = null;
    target.activate = null;
    target.shareButton = null;

    activateView.setOnClickListener(null);
    activateView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
