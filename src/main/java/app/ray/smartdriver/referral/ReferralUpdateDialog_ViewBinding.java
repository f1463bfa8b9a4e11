/*
 * Fills the dialog's nine view fields from an inflated layout with required lookups, which throw
 * if an id is missing or has the wrong type, and nulls all nine on unbind. No listeners are set
 * here; the dialog attaches its own click actions in populateViews. unbind works once and throws
 * if it is repeated.
 */
package app.ray.smartdriver.referral;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ReferralUpdateDialog_ViewBinding implements Unbinder {
  public ReferralUpdateDialog target;

  public ReferralUpdateDialog_ViewBinding(ReferralUpdateDialog target, View source) {
    this.target = target;

    // The icon, title and text ids resolve through the imported butterknife.R, while the other six
    // use the app's R, named in full.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.iconDays = Utils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.iconDays, "field 'iconDays'", ImageView.class);
    target.daysLeft = Utils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.daysLeft, "field 'daysLeft'", TextView.class);
    target.daysText = Utils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.daysText, "field 'daysText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.close, "field 'close'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.action, "field 'action'", TextView.class);
    target.action2 = Utils.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.action2, "field 'action2'", TextView.class);
  }

  @Override
  public void unbind() {
    ReferralUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.icon = null;
    target.iconDays = null;
    target.daysLeft = null;
    target.daysText = null;
    target.title = null;
    target.text = null;
    target.close = null;
    target.action = null;
    target.action2 = null;
  }
}
