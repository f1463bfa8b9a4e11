/*
 * Binds twelve views of the radar settings layout into SettingsRadarActivity. Ten of them are
 * clickable rows: each is looked up, cast to its control type, kept on the binding and given its
 * own click listener holding this binding and the activity. volumeSeek and voice are only bound by
 * type, because the activity sets their listeners itself in setupVolume and setupVoice. unbind
 * nulls the activity fields, detaches each listener through the kept view references and then
 * delegates to the base binding.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ItemWithPremium;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;

import common.ViewFinder;
import common.SoundOnCallClickListener;
import common.RadarModeClickListener;
import common.ThemeClickListener;
import common.SpeedControlClickListener;
import common.DangersControlClickListener;
import common.BackgroundModeClickListener;
import common.AlertsDistanceClickListener;
import common.UnitsClickListener;
import common.SoundPlayDemoClickListener;
import common.BluetoothModeClickListener;

public class SettingsRadarActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
    /**
     * Set to null by unbind, which marks the binding as cleared and makes a repeated unbind throw.
     */
    public SettingsRadarActivity target;
    /**
     * These View fields hold the clickable rows independently of the activity, so unbind can still
     * remove their listeners after the activity fields are nulled.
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

    public SettingsRadarActivity_ViewBinding(SettingsRadarActivity target, View source) {
        // The base binding binds its shared fields before the radar-specific ones below.
        super(target, source);

        this.target = target;
        // The same pattern repeats for each clickable row: find the raw view, cast it into the
        // activity field, keep the view, then attach the row's listener. The description names the
        // field and its click method for the lookup error.
        final View mode_view = ViewFinder.findRequiredView(source, R.id.mode, "field 'mode' and method 'mode'");
        target.mode = ViewFinder.castView(mode_view, R.id.mode, "field 'mode'", ClickableItem.class);
        this.modeView = mode_view;
        mode_view.setOnClickListener(new RadarModeClickListener(this, target));
        final View theme_view = ViewFinder.findRequiredView(source, R.id.theme, "field 'theme' and method 'theme'");
        target.theme = ViewFinder.castView(theme_view, R.id.theme, "field 'theme'", ClickableItem.class);
        this.themeView = theme_view;
        theme_view.setOnClickListener(new ThemeClickListener(this, target));
        final View speedControl_view = ViewFinder.findRequiredView(source, R.id.speedControl, "field 'speedControl' and method 'speedControl'");
        target.speedControl = ViewFinder.castView(speedControl_view, R.id.speedControl, "field 'speedControl'", ClickableItem.class);
        this.speedControlView = speedControl_view;
        speedControl_view.setOnClickListener(new SpeedControlClickListener(this, target));
        final View dangersControl_view = ViewFinder.findRequiredView(source, R.id.dangersControl, "field 'dangersControl' and method 'dangersControl'");
        target.dangersControl = ViewFinder.castView(dangersControl_view, R.id.dangersControl, "field 'dangersControl'", ClickableItem.class);
        this.dangersControlView = dangersControl_view;
        dangersControl_view.setOnClickListener(new DangersControlClickListener(this, target));
        final View backgroundMode_view = ViewFinder.findRequiredView(source, R.id.backgroundMode, "field 'backgroundMode' and method 'backgroundMode'");
        target.backgroundMode = ViewFinder.castView(backgroundMode_view, R.id.backgroundMode, "field 'backgroundMode'", ClickableItem.class);
        this.backgroundModeView = backgroundMode_view;
        backgroundMode_view.setOnClickListener(new BackgroundModeClickListener(this, target));
        final View alertsDistance_view = ViewFinder.findRequiredView(source, R.id.alertsDistance, "field 'alertsDistance' and method 'alertsDistance'");
        target.alertsDistance = ViewFinder.castView(alertsDistance_view, R.id.alertsDistance, "field 'alertsDistance'", ClickableItem.class);
        this.alertsDistanceView = alertsDistance_view;
        alertsDistance_view.setOnClickListener(new AlertsDistanceClickListener(this, target));
        // Here the description names unitsClicked as the handler, unlike the other rows, whose
        // method name matches the field.
        final View units_view = ViewFinder.findRequiredView(source, R.id.units, "field 'units' and method 'unitsClicked'");
        target.units = ViewFinder.castView(units_view, R.id.units, "field 'units'", ClickableItem.class);
        this.unitsView = units_view;
        units_view.setOnClickListener(new UnitsClickListener(this, target));
        final View soundPlayDemo_view = ViewFinder.findRequiredView(source, R.id.soundPlayDemo, "field 'soundPlayDemo' and method 'soundPlayDemo'");
        target.soundPlayDemo = ViewFinder.castView(soundPlayDemo_view, R.id.soundPlayDemo, "field 'soundPlayDemo'", ImageView.class);
        this.soundPlayDemoView = soundPlayDemo_view;
        soundPlayDemo_view.setOnClickListener(new SoundPlayDemoClickListener(this, target));
        // volumeSeek and voice get no listener here; the activity attaches its own seek listener
        // and click observer after binding.
        target.volumeSeek = ViewFinder.findRequiredViewAsType(source, R.id.volumeSeek, "field 'volumeSeek'", SeekBar.class);
        target.voice = ViewFinder.findRequiredViewAsType(source, R.id.voice, "field 'voice'", ItemWithPremium.class);
        final View bluetoothMode_view = ViewFinder.findRequiredView(source, R.id.bluetoothMode, "field 'bluetoothMode' and method 'bluetoothMode'");
        target.bluetoothMode = ViewFinder.castView(bluetoothMode_view, R.id.bluetoothMode, "field 'bluetoothMode'", ClickableItem.class);
        this.bluetoothModeView = bluetoothMode_view;
        bluetoothMode_view.setOnClickListener(new BluetoothModeClickListener(this, target));
        final View soundOnCall_view = ViewFinder.findRequiredView(source, R.id.soundOnCall, "field 'soundOnCall' and method 'soundOnCall'");
        target.soundOnCall = ViewFinder.castView(soundOnCall_view, R.id.soundOnCall, "field 'soundOnCall'", SubtitledCheckBox.class);
        this.soundOnCallView = soundOnCall_view;
        soundOnCall_view.setOnClickListener(new SoundOnCallClickListener(this, target));
    }

    @Override
    public void unbind() {
        SettingsRadarActivity target = this.target;
        // Checked before anything is cleared, so a double unbind fails fast instead of hitting
        // null view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
        // Listeners are detached through the binding's own View fields, because the activity
        // fields were already nulled above.
        this.modeView.setOnClickListener(null);
        this.modeView = null;
        this.themeView.setOnClickListener(null);
        this.themeView = null;
        this.speedControlView.setOnClickListener(null);
        this.speedControlView = null;
        this.dangersControlView.setOnClickListener(null);
        this.dangersControlView = null;
        this.backgroundModeView.setOnClickListener(null);
        this.backgroundModeView = null;
        this.alertsDistanceView.setOnClickListener(null);
        this.alertsDistanceView = null;
        this.unitsView.setOnClickListener(null);
        this.unitsView = null;
        this.soundPlayDemoView.setOnClickListener(null);
        this.soundPlayDemoView = null;
        this.bluetoothModeView.setOnClickListener(null);
        this.bluetoothModeView = null;
        this.soundOnCallView.setOnClickListener(null);
        this.soundOnCallView = null;
        // The base binding is released last, after every field this class added has been cleared.
        super.unbind();
    }
}
