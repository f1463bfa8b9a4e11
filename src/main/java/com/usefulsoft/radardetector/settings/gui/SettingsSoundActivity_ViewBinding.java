/*
 * Connects SettingsSoundActivity to its layout: the constructor finds the seek bar and divider and
 * stores them in the activity's fields, then attaches debounced click listeners that call the
 * volume-icon, media-output and phone-output handlers. unbind nulls those fields, removes the
 * listeners and drops the view references. unbind works once only, and a second call throws
 * because the target has already been cleared.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import common.DebouncingOnClickListener;
import common.Utils;

public class SettingsSoundActivity_ViewBinding implements Unbinder {
  private SettingsSoundActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View volumeImageView;

  private View fromMediaView;

  private View fromPhoneView;

  public SettingsSoundActivity_ViewBinding(final SettingsSoundActivity target, View source) {
    this.target = target;

    View view;
    target.volumeSeek = Utils.a(source, R.id.volumeSeek, "field 'volumeSeek'", SeekBar.class);
    target.voiceDivider = Utils.findRequiredView(source, R.id.voiceDivider, "field 'voiceDivider'");
    view = Utils.findRequiredView(source, R.id.volumeImage, "method 'volumeImageClicked'");
    volumeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.volumeImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fromMedia, "method 'fromMediaClicked'");
    fromMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fromMediaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fromPhone, "method 'fromPhoneClicked'");
    fromPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fromPhoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsSoundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail the check above.
    this.target = null;

    target.volumeSeek = null;
    target.voiceDivider = null;

    volumeImageView.setOnClickListener(null);
    volumeImageView = null;
    fromMediaView.setOnClickListener(null);
    fromMediaView = null;
    fromPhoneView.setOnClickListener(null);
    fromPhoneView = null;
  }
}
