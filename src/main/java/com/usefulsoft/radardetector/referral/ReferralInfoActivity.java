/*
 * Shows the referral program terms with the user's own referral code, and offers sharing and
 * copying of that code. onCreate registers a ShareReceiver for a custom share action and then
 * fills the views through updateViews; onDestroy unregisters it, so the receiver lives between
 * those two calls. updateViews picks a different step-four text for test build variations and, for
 * owners of a lifetime product, hides steps three and four and swaps the share text.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.main.AccountActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.BaseSettingsActivity;

import o.ActivityLauncher;
import o.BuildFlavor;
import common.ServiceLocator;
import o.ShareReceiver;
import o.PremiumPrefs;
import o.ProductType;

public class ReferralInfoActivity extends BaseSettingsActivity {

    public TextView point1;
    public View pointsLine;
    public View numberText3;
    public View numberImage3;
    public TextView point3;
    public View numberText4;
    public View numberImage4;
    public TextView point4;
    public TextView referralShareText;
    public TextView shareCode;

    public BroadcastReceiver shareReceiver;

    /**
     * The action the receiver listens for once registered in onCreate.
     */
    public final String shareAction = "main.java.com.usefulsoft.radardetector.referral.ACTION_SHARE";

    @Override
    public int getLayoutId() {
        return R.layout.activity_referral_info;
    }

    @Override
    public String getScreenName() {
        return "Условия рефералки";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to share tracking along with this screen's name.
        AccountActivity.trackShareResult(requestCode, resultCode, getScreenName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareReceiver = new ShareReceiver(this);
        registerReceiver(shareReceiver, new IntentFilter(shareAction));

        updateViews();
    }

    public void shareButtonClicked() {
        ActivityLauncher.launchShare(this);
    }

    public void shareCodeClicked() {
        ReferralStatusActivity.copyShareText(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(shareReceiver);

        super.onDestroy();
    }

    public void updateViews() {
        Context context = getApplicationContext();
        PremiumPrefs premiumPrefs = PremiumPrefs.getInstance(context);

        // The code appears uppercased both in the copy field and inside the first step's text; the
        // views must already be bound when this runs.
        String code = premiumPrefs.getReferralCode().toUpperCase();
        shareCode.setText(code);

        point1.setText(getString(R.string.referralInfoPoint1, code));

        BuildFlavor.Variation variation = BuildFlavor.getVariation(context);
        // The Test and Test1 variations get the alternate text for step four.
        boolean testVariation = (variation == BuildFlavor.Variation.Test ||
                variation == BuildFlavor.Variation.Test1);
        point4.setText(testVariation ? R.string.referralInfoPoint4Test : R.string.referralInfoPoint4);

        boolean isLifetimeProduct = ServiceLocator.getInstance().hasProduct(context, ProductType.Lifetime, false);
        // Owners of a lifetime product see only the first steps: the connecting line and the
        // number markers and texts of steps three and four are removed from the layout.
        if (isLifetimeProduct) {
            pointsLine.setVisibility(View.GONE);

            numberText3.setVisibility(View.GONE);
            numberImage3.setVisibility(View.GONE);
            point3.setVisibility(View.GONE);

            numberText4.setVisibility(View.GONE);
            numberImage4.setVisibility(View.GONE);
            point4.setVisibility(View.GONE);

            referralShareText.setText(R.string.referralActivateSharePremium);
        }

        AnalyticsHelper.logReferralInfoShown();
    }
}
