/*
 * Connects the recorder settings layout to SettingsRecorderActivity. Each view is looked up by id
 * under source and stored in the activity's public field. Each clickable view also gets its own
 * listener object, built from this binding and the activity. The eight clickable views are kept in
 * view1 to view8 so unbind can detach their listeners; the master switch, the headers and the
 * space views are only looked up. unbind clears the activity's fields and listeners and then the
 * base binding's; a second call throws.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.RadioButtonWithPremium;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.TitledSwitch;

import o.AudioClickListener;
import o.ViewFinder;
import o.Quality1080ClickListener;
import o.Quality480ClickListener;
import o.Quality720ClickListener;
import o.StorageDirectoryClickListener;
import o.StorageFilesClickListener;
import o.StorageLimitClickListener;
import o.ViewfinderClickListener;

public class SettingsRecorderActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
  /**
   * The activity being bound. unbind sets it to null, which marks the binding as cleared.
   */
  public SettingsRecorderActivity target;

  /**
   * view1 to view8 hold the clickable views for unbind, in this order: audio, viewfinder, 480,
   * 720, 1080, storage limit, storage directory and storage files.
   */
  public View view1;

  public View view2;

  public View view3;

  public View view4;

  public View view5;

  public View view6;

  public View view7;

  public View view8;

  public SettingsRecorderActivity_ViewBinding(SettingsRecorderActivity target, View source) {
    // The base binding is set up first, with the same source.
    super(target, source);

    this.target = target;

    View view;
    // The switch gets no listener here; the activity sets its observers in onResume.
    target.tumbler = ViewFinder.findTypedView(source, R.id.tumbler, "field 'tumbler'", TitledSwitch.class);
    // Each clickable view is looked up as a plain View, then stored in the activity under its own
    // type, kept in a viewN field and given its listener.
    view = ViewFinder.findRequiredView(source, R.id.audio, "field 'audio' and method 'audio'");
    target.audio = ViewFinder.findRequiredViewAsType(view, R.id.audio, "field 'audio'", SubtitledCheckBox.class);
    view1 = view;
    view.setOnClickListener(new AudioClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.viewfinder, "field 'viewfinder' and method 'viewfinder'");
    target.viewfinder = ViewFinder.findRequiredViewAsType(view, R.id.viewfinder, "field 'viewfinder'", SubtitledCheckBox.class);
    view2 = view;
    view.setOnClickListener(new ViewfinderClickListener(this, target));
    target.qualityHeader = ViewFinder.findTypedView(source, R.id.qualityHeader, "field 'qualityHeader'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.quality480, "field 'quality480' and method 'quality480'");
    target.quality480 = ViewFinder.findRequiredViewAsType(view, R.id.quality480, "field 'quality480'", RadioButtonWithPremium.class);
    view3 = view;
    view.setOnClickListener(new Quality480ClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.quality720, "field 'quality720' and method 'quality720'");
    target.quality720 = ViewFinder.findRequiredViewAsType(view, R.id.quality720, "field 'quality720'", RadioButtonWithPremium.class);
    view4 = view;
    view.setOnClickListener(new Quality720ClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.quality1080, "field 'quality1080' and method 'quality1080'");
    target.quality1080 = ViewFinder.findRequiredViewAsType(view, R.id.quality1080, "field 'quality1080'", RadioButtonWithPremium.class);
    view5 = view;
    view.setOnClickListener(new Quality1080ClickListener(this, target));
    target.storageHeader = ViewFinder.findTypedView(source, R.id.storageHeader, "field 'storageHeader'", TextView.class);
    target.availableSpaceTitle = ViewFinder.findTypedView(source, R.id.availableSpaceTitle, "field 'availableSpaceTitle'", TextView.class);
    target.availableSpaceSubtitle = ViewFinder.findTypedView(source, R.id.availableSpaceSubtitle, "field 'availableSpaceSubtitle'", TextView.class);
    // Kept as a plain View because the activity only changes its width and background colour.
    target.availableSpaceIndicatorColor = ViewFinder.findRequiredView(source, R.id.availableSpaceIndicatorColor, "field 'availableSpaceIndicatorColor'");
    view = ViewFinder.findRequiredView(source, R.id.storageLimit, "field 'storageLimit' and method 'storageLimit'");
    target.storageLimit = ViewFinder.findRequiredViewAsType(view, R.id.storageLimit, "field 'storageLimit'", ClickableItem.class);
    view6 = view;
    view.setOnClickListener(new StorageLimitClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.storageDirectory, "field 'storageDirectory' and method 'storageDirectory'");
    target.storageDirectory = ViewFinder.findRequiredViewAsType(view, R.id.storageDirectory, "field 'storageDirectory'", ClickableItem.class);
    view7 = view;
    view.setOnClickListener(new StorageDirectoryClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.storageFiles, "field 'storageFiles' and method 'storageFiles'");
    target.storageFiles = ViewFinder.findRequiredViewAsType(view, R.id.storageFiles, "field 'storageFiles'", ClickableItem.class);
    view8 = view;
    view.setOnClickListener(new StorageFilesClickListener(this, target));
  }

  @Override
  public void unbind() {
    SettingsRecorderActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any activity code that touches these fields finds null.
    target.tumbler = null;
    target.audio = null;
    target.viewfinder = null;
    target.qualityHeader = null;
    target.quality480 = null;
    target.quality720 = null;
    target.quality1080 = null;
    target.storageHeader = null;
    target.availableSpaceTitle = null;
    target.availableSpaceSubtitle = null;
    target.availableSpaceIndicatorColor = null;
    target.storageLimit = null;
    target.storageDirectory = null;
    target.storageFiles = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold this
    // binding or the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view7.setOnClickListener(null);
    view7 = null;
    view8.setOnClickListener(null);
    view8 = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
