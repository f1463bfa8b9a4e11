/*
 * Binds the radar settings layout to its activity. The constructor looks up twelve views by id and
 * assigns them to the activity's fields. Ten of them also get a ButterKnife debouncing listener
 * that forwards clicks to an activity method, while the volume seek bar and the voice item are
 * bound as fields only. Each clickable view is also kept in a field here, because unbind first
 * nulls the activity's fields and then needs those references to remove the listeners. Binding
 * must happen after the layout is set, since any missing id or wrong view type throws.
 */
package app.ray.smartdriver.settings.gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.ray.smartdriver.settings.gui.controls.ClickableItem;
import app.ray.smartdriver.settings.gui.controls.ItemWithPremium;
import app.ray.smartdriver.settings.gui.controls.SubtitledCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smartdriver.antiradar.R;

public class SettingsRadarActivity_ViewBinding implements Unbinder {
    public SettingsRadarActivity target;

    /**
     * One field per clickable row, each holding the same view as the matching activity field; all
     * are null after unbind.
     */
    public View modeView;

    public View themeView;

    public View speedControlView;

    public View dangersControlView;

    public View backgroundModeView;

    public View alertsDistanceView;

    public View unitsView;

    public View soundPlayDemoView;

    public View bluetoothModeView;

    public View soundOnCallView;

    /**
     * target is final because each anonymous listener below captures it and calls into it on
     * click, so the activity stays reachable from its views until unbind.
     */
    public SettingsRadarActivity_ViewBinding(final SettingsRadarActivity target, View source) {
        this.target = target;

        View view;
        // The view is fetched as a plain View so the same reference can be cast for the activity's
        // field and kept here for the listener.
        view = Utils.findRequiredView(source, R.id.mode, "field 'mode' and method 'mode'");
        target.mode = Utils.castView(view, R.id.mode, "field 'mode'", ClickableItem.class);
        modeView = view;
        // The debouncing listener drops a second tap that arrives before its re-enable post has
        // run, so a fast double tap calls mode() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mode();
            }
        });
        view = Utils.findRequiredView(source, R.id.theme, "field 'theme' and method 'theme'");
        target.theme = Utils.castView(view, R.id.theme, "field 'theme'", ClickableItem.class);
        themeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.theme();
            }
        });
        view = Utils.findRequiredView(source, R.id.speedControl, "field 'speedControl' and method 'speedControl'");
        target.speedControl = Utils.castView(view, R.id.speedControl, "field 'speedControl'", ClickableItem.class);
        speedControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.speedControl();
            }
        });
        view = Utils.findRequiredView(source, R.id.dangersControl, "field 'dangersControl' and method 'dangersControl'");
        target.dangersControl = Utils.castView(view, R.id.dangersControl, "field 'dangersControl'", ClickableItem.class);
        dangersControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dangersControl();
            }
        });
        view = Utils.findRequiredView(source, R.id.backgroundMode, "field 'backgroundMode' and method 'backgroundMode'");
        target.backgroundMode = Utils.castView(view, R.id.backgroundMode, "field 'backgroundMode'", ClickableItem.class);
        backgroundModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backgroundMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.alertsDistance, "field 'alertsDistance' and method 'alertsDistance'");
        target.alertsDistance = Utils.castView(view, R.id.alertsDistance, "field 'alertsDistance'", ClickableItem.class);
        alertsDistanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.alertsDistance();
            }
        });
        // Here the field and the handler differ in name: clicks on units go to unitsClicked.
        view = Utils.findRequiredView(source, R.id.units, "field 'units' and method 'unitsClicked'");
        target.units = Utils.castView(view, R.id.units, "field 'units'", ClickableItem.class);
        unitsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unitsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.soundPlayDemo, "field 'soundPlayDemo' and method 'soundPlayDemo'");
        // Unlike the other rows this one is an ImageView, so only the cast type changes; the
        // wiring is the same.
        target.soundPlayDemo = Utils.castView(view, R.id.soundPlayDemo, "field 'soundPlayDemo'", ImageView.class);
        soundPlayDemoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.soundPlayDemo();
            }
        });
        // findRequiredViewAsType finds and casts in one step. These two views get no click
        // handler, so no separate View field is kept for them.
        target.volumeSeek = Utils.findRequiredViewAsType(source, R.id.volumeSeek, "field 'volumeSeek'", SeekBar.class);
        target.voice = Utils.findRequiredViewAsType(source, R.id.voice, "field 'voice'", ItemWithPremium.class);
        view = Utils.findRequiredView(source, R.id.bluetoothMode, "field 'bluetoothMode' and method 'bluetoothMode'");
        target.bluetoothMode = Utils.castView(view, R.id.bluetoothMode, "field 'bluetoothMode'", ClickableItem.class);
        bluetoothModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bluetoothMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.soundOnCall, "field 'soundOnCall' and method 'soundOnCall'");
        // Although soundOnCall is a SubtitledCheckBox, its clicks go through the activity's
        // soundOnCall method, not a checked-change listener.
        target.soundOnCall = Utils.castView(view, R.id.soundOnCall, "field 'soundOnCall'", SubtitledCheckBox.class);
        soundOnCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.soundOnCall();
            }
        });
    }

    /**
     * Must be called once: the activity's twelve fields are nulled before the ten listeners are
     * detached.
     */
    @Override
    public void unbind() {
        SettingsRadarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the reference first makes a second call fail at the guard.
        this.target = null;

        target.mode = null;
        target.theme = null;
        target.speedControl = null;
        target.dangersControl = null;
        target.backgroundMode = null;
        target.alertsDistance = null;
        target.units = null;
        target.soundPlayDemo = null;
        target.volumeSeek = null;
        target.voice = null;
        target.bluetoothMode = null;
        target.soundOnCall = null;

        // Clearing each listener releases the captured activity from the view; then the held
        // reference itself is dropped.
        modeView.setOnClickListener(null);
        modeView = null;
        themeView.setOnClickListener(null);
        themeView = null;
        speedControlView.setOnClickListener(null);
        speedControlView = null;
        dangersControlView.setOnClickListener(null);
        dangersControlView = null;
        backgroundModeView.setOnClickListener(null);
        backgroundModeView = null;
        alertsDistanceView.setOnClickListener(null);
        alertsDistanceView = null;
        unitsView.setOnClickListener(null);
        unitsView = null;
        soundPlayDemoView.setOnClickListener(null);
        soundPlayDemoView = null;
        bluetoothModeView.setOnClickListener(null);
        bluetoothModeView = null;
        soundOnCallView.setOnClickListener(null);
        soundOnCallView = null;
    }
}
