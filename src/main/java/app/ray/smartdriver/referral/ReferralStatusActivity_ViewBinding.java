/*
 * Binds the referral status screen with Butter Knife's required-view lookups, which throw if an id
 * is missing or the view has the wrong type. Seventeen views go into activity fields. Four
 * controls get debouncing click listeners that call the activity's click methods directly, and
 * three of those controls are also stored in fields. Each clickable view is kept here too, so
 * unbind can detach its listener after it nulls the activity's fields; unbind throws if called a
 * second time.
 */
package app.ray.smartdriver.referral;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReferralStatusActivity_ViewBinding implements Unbinder {
  public ReferralStatusActivity target;

  public View shareCodeView;

  public View shareButtonView;

  public View saleButtonView;

  public View infoView;

  /**
   * The parameter is final because the anonymous listeners capture it. They hold the activity
   * itself, not this.target, so clearing this.target alone would not stop clicks from reaching the
   * activity, and unbind therefore removes each listener as well.
   */
  public ReferralStatusActivity_ViewBinding(final ReferralStatusActivity target, View source) {
    this.target = target;

    View view;
    target.people = Utils.findRequiredViewAsType(source, R.id.people, "field 'people'", ImageView.class);
    target.daysIcon = Utils.findRequiredViewAsType(source, R.id.daysIcon, "field 'daysIcon'", ImageView.class);
    target.daysLeft = Utils.findRequiredViewAsType(source, R.id.daysLeft, "field 'daysLeft'", TextView.class);
    target.daysText = Utils.findRequiredViewAsType(source, R.id.daysText, "field 'daysText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.inviteTextMore = Utils.findRequiredViewAsType(source, R.id.inviteTextMore, "field 'inviteTextMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shareCode, "field 'shareCode' and method 'shareCodeClicked'");
    target.shareCode = Utils.castView(view, R.id.shareCode, "field 'shareCode'", TextView.class);
    shareCodeView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before its posted re-enable
    // runs, so a fast double tap calls shareCodeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'shareButtonClicked'");
    target.shareButton = Utils.castView(view, R.id.shareButton, "field 'shareButton'", TextView.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.saleButton, "field 'saleButton' and method 'saleButtonClicked'");
    target.saleButton = Utils.castView(view, R.id.saleButton, "field 'saleButton'", Button.class);
    saleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saleButtonClicked();
      }
    });
    // progressBlock uses the untyped required lookup, so any View type satisfies it.
    target.progressBlock = Utils.findRequiredView(source, R.id.progressBlock, "field 'progressBlock'");
    target.people1 = Utils.findRequiredViewAsType(source, R.id.people1, "field 'people1'", ImageView.class);
    target.people2 = Utils.findRequiredViewAsType(source, R.id.people2, "field 'people2'", ImageView.class);
    target.people3 = Utils.findRequiredViewAsType(source, R.id.people3, "field 'people3'", ImageView.class);
    target.people4 = Utils.findRequiredViewAsType(source, R.id.people4, "field 'people4'", ImageView.class);
    target.people5 = Utils.findRequiredViewAsType(source, R.id.people5, "field 'people5'", ImageView.class);
    target.peopleMediumSale = Utils.findRequiredViewAsType(source, R.id.peopleMediumSale, "field 'peopleMediumSale'", TextView.class);
    target.peopleBigSale = Utils.findRequiredViewAsType(source, R.id.peopleBigSale, "field 'peopleBigSale'", TextView.class);
    // The info id comes from butterknife.R and not the app's R. The view is kept only for its
    // click handler and has no activity field.
    view = Utils.findRequiredView(source, butterknife.R.id.info, "method 'infoClicked'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReferralStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails at the check above instead of repeating
    // the work.
    this.target = null;

    target.people = null;
    target.daysIcon = null;
    target.daysLeft = null;
    target.daysText = null;
    target.statusText = null;
    target.inviteTextMore = null;
    target.shareCode = null;
    target.shareButton = null;
    target.saleButton = null;
    target.progressBlock = null;
    target.people1 = null;
    target.people2 = null;
    target.people3 = null;
    target.people4 = null;
    target.people5 = null;
    target.peopleMediumSale = null;
    target.peopleBigSale = null;

    shareCodeView.setOnClickListener(null);
    shareCodeView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    saleButtonView.setOnClickListener(null);
    saleButtonView = null;
    infoView.setOnClickListener(null);
    infoView = null;
  }
}
