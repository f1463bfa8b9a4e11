/*
 * Connects a SettingsBluetoothModeActivity to its inflated layout. The constructor looks up the
 * container and three radio-button views by id and stores them in the activity's fields. It
 * attaches a click listener to each radio button, and each listener holds both this binding and
 * the activity. unbind reverses this: it clears the activity fields, detaches the listeners, and
 * then delegates to the base binding. It works once only, because a second call finds target
 * already null and throws.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.RadioButtonWithIcon;

import common.AutoClickListener;
import common.HandsetClickListener;
import common.ViewFinder;
import common.SpeakerClickListener;

public class SettingsBluetoothModeActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind uses null here as its "already cleared"
     * marker.
     */
    public SettingsBluetoothModeActivity target;
    public View autoView;
    public View handsetView;
    public View speakerView;

    public SettingsBluetoothModeActivity_ViewBinding(SettingsBluetoothModeActivity target, View source) {
        // The base binding runs first, so the fields it owns are bound before this class adds the
        // Bluetooth-specific ones.
        super(target, source);

        this.target = target;
        target.container = ViewFinder.findRequiredView(source, R.id.container, "field 'container'");
        // The description string names both the field and the click method bound to this view and
        // goes into the lookup error if the id is absent.
        final View auto_view = ViewFinder.findRequiredView(source, R.id.auto, "field 'auto' and method 'auto'");
        target.auto = ViewFinder.castView(auto_view, R.id.auto, "field 'auto'", RadioButtonWithIcon.class);
        // The raw view is kept on the binding as well, so unbind can still detach its listener
        // after the activity's field has been nulled.
        this.autoView = auto_view;
        auto_view.setOnClickListener(new AutoClickListener(this, target));
        final View handset_view = ViewFinder.findRequiredView(source, R.id.handset, "field 'handset' and method 'handset'");
        target.handset = ViewFinder.castView(handset_view, R.id.handset, "field 'handset'", RadioButtonWithIcon.class);
        this.handsetView = handset_view;
        handset_view.setOnClickListener(new HandsetClickListener(this, target));
        final View speaker_view = ViewFinder.findRequiredView(source, R.id.speaker, "field 'speaker' and method 'speaker'");
        target.speaker = ViewFinder.castView(speaker_view, R.id.speaker, "field 'speaker'", RadioButtonWithIcon.class);
        this.speakerView = speaker_view;
        speaker_view.setOnClickListener(new SpeakerClickListener(this, target));
    }

    @Override
    public void unbind() {
        SettingsBluetoothModeActivity target = this.target;
        // Guards against a second unbind, which would otherwise dereference null view references
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.container = null;
        target.auto = null;
        target.handset = null;
        target.speaker = null;
        // Listeners are removed before the view references are dropped, so a click arriving after
        // unbind can no longer reach the cleared activity.
        this.autoView.setOnClickListener(null);
        this.autoView = null;
        this.handsetView.setOnClickListener(null);
        this.handsetView = null;
        this.speakerView.setOnClickListener(null);
        this.speakerView = null;
        super.unbind();
    }
}
