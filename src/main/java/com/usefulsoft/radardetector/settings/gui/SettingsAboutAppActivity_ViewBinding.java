/*
 * Wires SettingsAboutAppActivity to its layout, on top of the toolbar binding done by the
 * superclass. The premium, promoStatus and promoActivate views are stored into the activity's
 * fields and given click listeners. The rate, demo, privacy and license views only get listeners.
 * Every listener receives this binding and the activity. a() reverses all of it: it clears the
 * three fields, detaches and drops all seven views' listeners, then calls super.a() to release the
 * toolbar.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;

import common.PremiumClickListener;
import common.PromoStatusClickListener;
import common.PromoActivateClickListener;
import common.RateClickListener;
import common.DemoClickListener;
import common.PrivacyClickListener;
import common.LicenseClickListener;

import o.Cl;

public class SettingsAboutAppActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
  public SettingsAboutAppActivity target7;

  /**
   * These seven views are kept so that a() can detach their listeners; each is null after a().
   */
  public View premiumView;
  public View promoStatusView;
  public View promoActivateView;
  public View rateView;
  public View demoView;
  public View privacyView;
  public View licenseView;

  public SettingsAboutAppActivity_ViewBinding(SettingsAboutAppActivity target7, View source) {
    super(target7, source);

    this.target7 = target7;

    View view;
    view = Cl.a(source, R.id.premium, "field 'premium' and method 'premium'");
    target7.premium = Cl.a(view, R.id.premium, "field 'premium'", ClickableItem.class);
    premiumView = view;
    view.setOnClickListener(new PremiumClickListener(this, target7));
    view = Cl.a(source, R.id.promoStatus, "field 'promoStatus' and method 'promoStatus'");
    target7.promoStatus = Cl.a(view, R.id.promoStatus, "field 'promoStatus'", ClickableItem.class);
    promoStatusView = view;
    view.setOnClickListener(new PromoStatusClickListener(this, target7));
    view = Cl.a(source, R.id.promoActivate, "field 'promoActivate' and method 'promoActivate'");
    target7.promoActivate = Cl.a(view, R.id.promoActivate, "field 'promoActivate'", ClickableItem.class);
    promoActivateView = view;
    view.setOnClickListener(new PromoActivateClickListener(this, target7));
    // From here on, only listeners are attached; these four views are not stored in activity
    // fields.
    view = Cl.a(source, R.id.rate, "method 'rate'");
    rateView = view;
    view.setOnClickListener(new RateClickListener(this, target7));
    view = Cl.a(source, R.id.demo, "method 'demo'");
    demoView = view;
    view.setOnClickListener(new DemoClickListener(this, target7));
    view = Cl.a(source, R.id.privacy, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new PrivacyClickListener(this, target7));
    view = Cl.a(source, R.id.license, "method 'license'");
    licenseView = view;
    view.setOnClickListener(new LicenseClickListener(this, target7));
  }

  @Override
  public void a() {
    SettingsAboutAppActivity target7 = this.target7;
    // target7 is nulled on the first a(), so a second call fails here.
    if (target7 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target7 = null;

    target7.premium = null;
    target7.promoStatus = null;
    target7.promoActivate = null;

    // Removing each listener drops its reference to the activity and to this binding.
    premiumView.setOnClickListener(null);
    premiumView = null;
    promoStatusView.setOnClickListener(null);
    promoStatusView = null;
    promoActivateView.setOnClickListener(null);
    promoActivateView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    demoView.setOnClickListener(null);
    demoView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    licenseView.setOnClickListener(null);
    licenseView = null;

    super.a();
  }
}
