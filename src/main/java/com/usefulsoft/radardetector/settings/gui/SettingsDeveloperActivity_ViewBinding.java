/*
 * Binds eight typed developer-screen views into SettingsDeveloperActivity by id. It attaches no
 * click listeners, so unbind only nulls those fields before delegating to the base binding.
 * playGpsTrack is not bound here; the activity finds it itself in onCreate.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;

import common.ViewFinder;

public class SettingsDeveloperActivity_ViewBinding extends BaseSettingsActivity_ViewBinding {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    public SettingsDeveloperActivity target;

    public SettingsDeveloperActivity_ViewBinding(SettingsDeveloperActivity target, View source) {
        super(target, source);

        this.target = target;
        // Each lookup finds the view and checks its type in one call; the string describes the
        // field for the lookup error.
        target.testHeader = ViewFinder.findRequiredViewAsType(source, R.id.testHeader, "field 'testHeader'", TextView.class);
        target.testReferralHeader = ViewFinder.findRequiredViewAsType(source, R.id.testReferralHeader, "field 'testReferralHeader'", TextView.class);
        target.testReferralRide = ViewFinder.findRequiredViewAsType(source, R.id.testReferralRide, "field 'testReferralRide'", ClickableItem.class);
        target.testReferralMinus = ViewFinder.findRequiredViewAsType(source, R.id.testReferralMinus, "field 'testReferralMinus'", ClickableItem.class);
        target.testReferralMinusDays = ViewFinder.findRequiredViewAsType(source, R.id.testReferralMinusDays, "field 'testReferralMinusDays'", ClickableItem.class);
        target.testReferralReset = ViewFinder.findRequiredViewAsType(source, R.id.testReferralReset, "field 'testReferralReset'", ClickableItem.class);
        target.addDocument = ViewFinder.findRequiredViewAsType(source, R.id.addDocument, "field 'addDocument'", ClickableItem.class);
        target.removeDocument = ViewFinder.findRequiredViewAsType(source, R.id.removeDocument, "field 'removeDocument'", ClickableItem.class);
    }

    @Override
    public void unbind() {
        SettingsDeveloperActivity target = this.target;
        // A second unbind throws here instead of nulling fields on an activity that is already
        // detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.testHeader = null;
        target.testReferralHeader = null;
        target.testReferralRide = null;
        target.testReferralMinus = null;
        target.testReferralMinusDays = null;
        target.testReferralReset = null;
        target.addDocument = null;
        target.removeDocument = null;
        super.unbind();
    }
}
