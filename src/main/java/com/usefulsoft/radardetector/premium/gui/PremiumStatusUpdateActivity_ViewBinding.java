/*
 * Links a PremiumStatusUpdateActivity to its counter, status, feature-row and button views. It
 * attaches listener objects built from this binding and the activity to the buy, free-premium, ok
 * and close views. unbind() clears every activity field, then removes and drops the four
 * listeners, and a second call throws.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import o.BuyClickListener;
import o.CloseClickListener;
import o.FreePremiumClickListener;
import o.OkClickListener;
import o.ViewFinder;

public class PremiumStatusUpdateActivity_ViewBinding implements Unbinder {
  public PremiumStatusUpdateActivity target;

  /**
   * These view fields keep the clickable views only so unbind() can remove their listeners
   * afterwards.
   */
  public View okView;

  public View buyView;

  public View freePremiumView;

  public View closeView;

  public PremiumStatusUpdateActivity_ViewBinding(PremiumStatusUpdateActivity target, View source) {
    this.target = target;
    View view;

    // Every lookup is required, so the layout under source must contain each of these ids. The
    // quoted text describes the field the lookup fills.
    target.daysLeft = ViewFinder.findRequiredViewAsType(source, R.id.daysLeft, "field 'daysLeft'", TextView.class);
    target.daysText = ViewFinder.findRequiredViewAsType(source, R.id.daysText, "field 'daysText'", TextView.class);
    target.statusBlock = ViewFinder.findRequiredView(source, R.id.statusBlock, "field 'statusBlock'");
    target.triangle = ViewFinder.findRequiredViewAsType(source, R.id.triangle, "field 'triangle'", ImageView.class);
    target.statusIcon = ViewFinder.findRequiredViewAsType(source, R.id.statusIcon, "field 'statusIcon'", ImageView.class);
    target.statusText = ViewFinder.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
    target.pointUpdate = ViewFinder.findRequiredViewAsType(source, R.id.pointUpdate, "field 'pointUpdate'", TextView.class);
    target.pointVoice = ViewFinder.findRequiredViewAsType(source, R.id.pointVoice, "field 'pointVoice'", TextView.class);
    target.pointBackground = ViewFinder.findRequiredViewAsType(source, R.id.pointBackground, "field 'pointBackground'", TextView.class);
    target.pointFastStart = ViewFinder.findRequiredViewAsType(source, R.id.pointFastStart, "field 'pointFastStart'", TextView.class);
    target.pointVideo = ViewFinder.findRequiredViewAsType(source, R.id.pointVideo, "field 'pointVideo'", TextView.class);
    // Buttons are found once as plain Views, cast for the activity's typed field, kept for
    // unbind(), and given a listener built from this binding and the activity.
    view = ViewFinder.findRequiredView(source, R.id.buy, "field 'buy' and method 'buyClicked'");
    target.buy = ViewFinder.castView(view, R.id.buy, "field 'buy'", Button.class);
    buyView = view;
    view.setOnClickListener(new BuyClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.freePremium, "field 'freePremium' and method 'freePremiumClicked'");
    target.freePremium = ViewFinder.castView(view, R.id.freePremium, "field 'freePremium'", Button.class);
    freePremiumView = view;
    view.setOnClickListener(new FreePremiumClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.ok, "field 'ok' and method 'okClicked'");
    target.ok = ViewFinder.castView(view, R.id.ok, "field 'ok'", Button.class);
    okView = view;
    view.setOnClickListener(new OkClickListener(this, target));
    // close is stored as a plain View with no cast, which matches the activity's View-typed field.
    view = ViewFinder.findRequiredView(source, R.id.close, "field 'close' and method 'closeClicked'");
    target.close = view;
    closeView = view;
    view.setOnClickListener(new CloseClickListener(this, target));
  }

  @Override
  public void unbind() {
    PremiumStatusUpdateActivity target = this.target;
    // Nulling target before clearing makes a repeated unbind() throw instead of acting on fields
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.daysLeft = null;
    target.daysText = null;
    target.statusBlock = null;
    target.triangle = null;
    target.statusIcon = null;
    target.statusText = null;
    target.pointUpdate = null;
    target.pointVoice = null;
    target.pointBackground = null;
    target.pointFastStart = null;
    target.pointVideo = null;
    target.buy = null;
    target.freePremium = null;
    target.ok = null;
    target.close = null;

    // These fields are non-null here because the constructor assigned all four before returning.
    // They are set to null after their listener is removed.
    buyView.setOnClickListener(null);
    buyView = null;
    freePremiumView.setOnClickListener(null);
    freePremiumView = null;
    okView.setOnClickListener(null);
    okView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
