/*
 * Fills and clears ReferralUpdateDialog's view fields. The constructor looks up nine views in the
 * inflated root by id and expected class, each with a field label for ViewFinder, and assigns them
 * to the dialog. unbind sets the same nine fields back to null.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import o.ViewFinder;

public class ReferralUpdateDialog_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields are written; null once unbind has run.
     */
    public ReferralUpdateDialog target;

    public ReferralUpdateDialog_ViewBinding(ReferralUpdateDialog target, View source) {
        this.target = target;

        // icon, title and text take their ids from butterknife.R, while the other six take theirs
        // from the app's own R.
        target.icon = ViewFinder.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.iconDays = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.iconDays, "field 'iconDays'", ImageView.class);
        target.daysLeft = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.daysLeft, "field 'daysLeft'", TextView.class);
        target.daysText = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.daysText, "field 'daysText'", TextView.class);
        target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.text = ViewFinder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.close = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.close, "field 'close'", TextView.class);
        target.action = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.action, "field 'action'", TextView.class);
        target.action2 = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.action2, "field 'action2'", TextView.class);
    }

    @Override
    public void unbind() {
        ReferralUpdateDialog target = this.target;
        // A second unbind throws IllegalStateException; target is cleared before the fields, so
        // the binding stops holding the dialog.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
