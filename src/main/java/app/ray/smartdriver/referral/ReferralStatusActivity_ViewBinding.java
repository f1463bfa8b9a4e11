package app.ray.smartdriver.referral;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.InfoButtonListener;
import common.ReferralStatusShareButtonListener;
import common.ReferralStatusShareCodeListener;
import common.SaleButtonListener;
import common.ViewFinder;

/**
 * Binds seventeen activity fields and four click targets. shareCode, shareButton and saleButton
 * are each both a field and a click target.
 */
public class ReferralStatusActivity_ViewBinding implements Unbinder {
  public ReferralStatusActivity target;

  public View shareCodeView;

  public View shareButtonView;

  public View saleButtonView;

  public View infoView;

  public ReferralStatusActivity_ViewBinding(final ReferralStatusActivity target, View source) {
    this.target = target;

    View view;
    target.people = ViewFinder.findTypedView(source, R.id.people, "field 'people'", ImageView.class);
    target.daysIcon = ViewFinder.findTypedView(source, R.id.daysIcon, "field 'daysIcon'", ImageView.class);
    target.daysLeft = ViewFinder.findTypedView(source, R.id.daysLeft, "field 'daysLeft'", TextView.class);
    target.daysText = ViewFinder.findTypedView(source, R.id.daysText, "field 'daysText'", TextView.class);
    target.statusText = ViewFinder.findTypedView(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.inviteTextMore = ViewFinder.findTypedView(source, R.id.inviteTextMore, "field 'inviteTextMore'", TextView.class);
    view = ViewFinder.findView(source, R.id.shareCode, "field 'shareCode' and method 'shareCodeClicked'");
    target.shareCode = ViewFinder.castView(view, R.id.shareCode, "field 'shareCode'", TextView.class);
    shareCodeView = view;
    view.setOnClickListener(new ReferralStatusShareCodeListener(this, target));
    view = ViewFinder.findView(source, R.id.shareButton, "field 'shareButton' and method 'shareButtonClicked'");
    // shareButton is cast to TextView, not Button, so the activity field must be declared
    // compatibly.
    target.shareButton = ViewFinder.castView(view, R.id.shareButton, "field 'shareButton'", TextView.class);
    shareButtonView = view;
    view.setOnClickListener(new ReferralStatusShareButtonListener(this, target));
    view = ViewFinder.findView(source, R.id.saleButton, "field 'saleButton' and method 'saleButtonClicked'");
    // saleButton is cast to Button, unlike the other two clickable views.
    target.saleButton = ViewFinder.castView(view, R.id.saleButton, "field 'saleButton'", Button.class);
    saleButtonView = view;
    view.setOnClickListener(new SaleButtonListener(this, target));
    target.progressBlock = ViewFinder.findView(source, R.id.progressBlock, "field 'progressBlock'");
    target.people1 = ViewFinder.findTypedView(source, R.id.people1, "field 'people1'", ImageView.class);
    target.people2 = ViewFinder.findTypedView(source, R.id.people2, "field 'people2'", ImageView.class);
    target.people3 = ViewFinder.findTypedView(source, R.id.people3, "field 'people3'", ImageView.class);
    target.people4 = ViewFinder.findTypedView(source, R.id.people4, "field 'people4'", ImageView.class);
    target.people5 = ViewFinder.findTypedView(source, R.id.people5, "field 'people5'", ImageView.class);
    target.peopleMediumSale = ViewFinder.findTypedView(source, R.id.peopleMediumSale, "field 'peopleMediumSale'", TextView.class);
    target.peopleBigSale = ViewFinder.findTypedView(source, R.id.peopleBigSale, "field 'peopleBigSale'", TextView.class);
    // The info id comes from butterknife.R, not the app R, so the layout must use that library id.
    view = ViewFinder.findView(source, butterknife.R.id.info, "method 'infoClicked'");
    infoView = view;
    view.setOnClickListener(new InfoButtonListener(this, target));
  }

  @Override
  public void unbind() {
    ReferralStatusActivity target = this.target;
    // A second unbind throws here rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Every view that received a listener in the constructor has it removed, including infoView,
    // which is not an activity field.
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
