/*
 * Connects RenewDialog to its inflated layout by assigning its five view fields and attaching
 * click listeners to the renew, share and cancel buttons. The constructor looks up each required
 * view in the given root and keeps the button views so they can be detached later. unbind clears
 * the target's fields and the listeners, and a second call throws IllegalStateException.
 * RenewDialog creates this binding in onCreateView and calls unbind in onDestroyView.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import shared.ViewFinder;
import shared.RenewDialogRenewListener;
import shared.RenewDialogShareListener;
import shared.RenewDialogCancelListener;

public class RenewDialog_ViewBinding implements Unbinder {

    public RenewDialog target;

    /**
     * These button references exist only so that unbind can remove their listeners after the
     * target is cleared.
     */
    public View viewRenew;
    public View viewCancel;
    public View viewShare;

    public RenewDialog_ViewBinding(final RenewDialog target, View source) {
        this.target = target;

        target.icon = ViewFinder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.iconNumber = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.iconNumber, "field 'iconNumber'", TextView.class);
        target.iconPlural = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.iconPlural, "field 'iconPlural'", TextView.class);
        target.savingAmount = ViewFinder.findRequiredViewAsType(source, com.smartdriver.antiradar.R.id.savingAmount, "field 'savingAmount'", TextView.class);
        target.text = ViewFinder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);

        View view;
        view = ViewFinder.findRequiredView(source, com.smartdriver.antiradar.R.id.renew, "method 'onClick'");
        viewRenew = view;
        view.setOnClickListener(new RenewDialogRenewListener(this, target));

        view = ViewFinder.findRequiredView(source, com.smartdriver.antiradar.R.id.share, "method 'onClick'");
        viewShare = view;
        view.setOnClickListener(new RenewDialogShareListener(this, target));

        view = ViewFinder.findRequiredView(source, com.smartdriver.antiradar.R.id.cancel, "method 'onClick'");
        viewCancel = view;
        view.setOnClickListener(new RenewDialogCancelListener(this, target));
    }

    @Override
    public void unbind() {
        RenewDialog target = this.target;
        // Clearing target first makes any later unbind call fail fast instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the dialog from holding views after its view is destroyed.
        target.icon = null;
        target.iconNumber = null;
        target.iconPlural = null;
        target.savingAmount = null;
        target.text = null;

        viewRenew.setOnClickListener(null);
        viewRenew = null;

        viewShare.setOnClickListener(null);
        viewShare = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
