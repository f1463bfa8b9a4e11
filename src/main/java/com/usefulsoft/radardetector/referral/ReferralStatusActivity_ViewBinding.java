/*
 * Wires ReferralStatusActivity's view fields and click handlers to a root view, and undoes that
 * wiring. The constructor fills each activity field through Cl with the view id and a field
 * description. It also keeps the four clickable views in its own fields so a() can detach their
 * listeners. a() may run only once: it nulls target first, so a second call throws
 * IllegalStateException.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity_ViewBinding;

import o.Cl;
import o.ShareCodeClickListener;
import o.ShareButtonClickListener;
import o.SaleButtonClickListener;
import o.InfoClickListener;

public class ReferralStatusActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
	/**
	 * Null after a(), which is how a repeated clear is detected.
	 */
	public ReferralStatusActivity target;
	public View shareCodeView;
	public View shareButtonView;
	public View saleButtonView;
	public View infoView;

	public ReferralStatusActivity_ViewBinding(final ReferralStatusActivity target, View source) {
		super(target, source);
		this.target = target;
		target.people = Cl.b(source, R.id.people, "field 'people'", ImageView.class);
		target.daysIcon = Cl.b(source, R.id.daysIcon, "field 'daysIcon'", ImageView.class);
		target.daysLeft = Cl.b(source, R.id.daysLeft, "field 'daysLeft'", TextView.class);
		target.daysText = Cl.b(source, R.id.daysText, "field 'daysText'", TextView.class);
		target.statusText = Cl.b(source, R.id.statusText, "field 'statusText'", TextView.class);
		target.inviteTextMore = Cl.b(source, R.id.inviteTextMore, "field 'inviteTextMore'", TextView.class);
		// The clickable view is looked up once and reused for the field, the kept reference and
		// the listener.
		View view = Cl.a(source, R.id.shareCode, "field 'shareCode' and method 'shareCodeClicked'");
		target.shareCode = Cl.a(view, R.id.shareCode, "field 'shareCode'", TextView.class);
		this.shareCodeView = view;
		// Each listener is built from this binding and the activity.
		view.setOnClickListener(new ShareCodeClickListener(this, target));
		view = Cl.a(source, R.id.shareButton, "field 'shareButton' and method 'shareButtonClicked'");
		target.shareButton = Cl.a(view, R.id.shareButton, "field 'shareButton'", TextView.class);
		this.shareButtonView = view;
		view.setOnClickListener(new ShareButtonClickListener(this, target));
		view = Cl.a(source, R.id.saleButton, "field 'saleButton' and method 'saleButtonClicked'");
		target.saleButton = Cl.a(view, R.id.saleButton, "field 'saleButton'", Button.class);
		this.saleButtonView = view;
		view.setOnClickListener(new SaleButtonClickListener(this, target));
		// progressBlock is kept as a plain View, so no type is passed.
		target.progressBlock = Cl.a(source, R.id.progressBlock, "field 'progressBlock'");
		target.people1 = Cl.b(source, R.id.people1, "field 'people1'", ImageView.class);
		target.people2 = Cl.b(source, R.id.people2, "field 'people2'", ImageView.class);
		target.people3 = Cl.b(source, R.id.people3, "field 'people3'", ImageView.class);
		target.people4 = Cl.b(source, R.id.people4, "field 'people4'", ImageView.class);
		target.people5 = Cl.b(source, R.id.people5, "field 'people5'", ImageView.class);
		target.peopleMediumSale = Cl.b(source, R.id.peopleMediumSale, "field 'peopleMediumSale'", TextView.class);
		target.peopleBigSale = Cl.b(source, R.id.peopleBigSale, "field 'peopleBigSale'", TextView.class);
		// The source parameter is overwritten with the info view here, so any lookup from the root
		// must come before this line.
		source = Cl.a(source, butterknife.R.id.info, "method 'infoClicked'");
		this.infoView = source;
		source.setOnClickListener(new InfoClickListener(this, target));
	}

	@Override
	public void a() {
		ReferralStatusActivity target = this.target;
		// A cleared binding has a null target, so clearing twice throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			// Every bound field is nulled so the activity keeps no views after clearing.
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
			// Listeners are removed from the kept views before those references are dropped.
			this.shareCodeView.setOnClickListener(null);
			this.shareCodeView = null;
			this.shareButtonView.setOnClickListener(null);
			this.shareButtonView = null;
			this.saleButtonView.setOnClickListener(null);
			this.saleButtonView = null;
			this.infoView.setOnClickListener(null);
			this.infoView = null;
			// The base class clears its own bindings last.
			super.a();
		}
	}
}
