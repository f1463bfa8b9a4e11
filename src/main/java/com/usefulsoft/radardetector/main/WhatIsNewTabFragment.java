/*
 * Shows one page of a paged what's-new sequence, picked by an integer page type from 1 to 4.
 * onCreateView picks one of two layouts by CurrencyUtils.isGermany, binds views through
 * ButterKnife and fills picture, title and text for the page. Page 4 adds two actions: one opens
 * the app's store page and logs the rate click, the other runs the shared callback. The page type
 * survives recreation through the saved-state bundle, and the owner's callback is run by the close
 * and second-action handlers.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;

import common.ActivityLauncher;
import common.AnalyticsProvider;
import common.BaseFragment;
import common.CurrencyUtils;
import common.PermissionHost;
import common.RateDialog;

public class WhatIsNewTabFragment extends BaseFragment implements PermissionHost {

    public ImageView picture;
    public TextView title;
    public TextView text;
    public ImageView close;
    public TextView action;
    public TextView action2;
    public ImageView back;

    /**
     * The page type is put in a plain field, not the fragment arguments, so after recreation it
     * comes back only through the saved-state bundle written in onSaveInstanceState.
     */
    public static WhatIsNewTabFragment newInstance(int pageType) {
        WhatIsNewTabFragment whatIsNewTabFragment = new WhatIsNewTabFragment();
        whatIsNewTabFragment.pageType = pageType;
        return whatIsNewTabFragment;
    }

    public int pageType;

    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup parent, Bundle savedInstanceState) {
        // Without saved state the field set by newInstance is used; the bundle value overrides it,
        // with the current value as default.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("pageType", pageType);
        }
        Context context = getContext();
        // With the flag on, pages 1 to 3 shift by one: page 1 shows the free page, page 2 shows
        // what page 1 shows otherwise (wn_1 and the black texts), and page 3 shows what page 2
        // shows otherwise, leaving the launch page without a slot. A page type outside 1 to 4
        // leaves the layout as inflated.
        boolean isGermany = CurrencyUtils.isGermany(context);
        View view = i.inflate(isGermany ? R.layout.fragment_what_is_new_tab_germany : R.layout.fragment_what_is_new_tab, parent, false);
        unbinder = ButterKnife.bind(this, view);

        if (pageType == 1) {
            picture.setImageResource(isGermany ? R.drawable.wn_free : R.drawable.wn_1);
            title.setText(isGermany ? R.string.dialog_whatisnew_free_title : R.string.dialog_whatisnew_black_title);
            text.setText(isGermany ? R.string.dialog_whatisnew_free_text : R.string.dialog_whatisnew_black_text);
            action.setVisibility(View.GONE);
            action2.setVisibility(View.GONE);

            // Only page 1 logs the shown event, using the resolved title text, so the logged label
            // differs with the flag.
            AnalyticsHelper.logUpdateDialogShown(title.getText().toString());
        } else if (pageType == 2) {
            setBackColor(isGermany ? R.color.dialog_whatisnew_header2_germany_bg : R.color.dialog_whatisnew_header2_bg);
            picture.setImageResource(isGermany ? R.drawable.wn_1 : R.drawable.wn_2);
            title.setText(isGermany ? R.string.dialog_whatisnew_black_title : R.string.dialog_whatisnew_settings_title);
            text.setText(isGermany ? R.string.dialog_whatisnew_black_text : R.string.dialog_whatisnew_settings_text);
            action.setVisibility(View.GONE);
            action2.setVisibility(View.GONE);
        } else if (pageType == 3) {
            picture.setImageResource(isGermany ? R.drawable.wn_2 : R.drawable.wn_3);
            title.setText(isGermany ? R.string.dialog_whatisnew_settings_title : R.string.dialog_whatisnew_launch_title);
            text.setText(isGermany ? R.string.dialog_whatisnew_settings_text : R.string.dialog_whatisnew_launch_text);
            action.setVisibility(View.GONE);
            action2.setVisibility(View.GONE);
        } else if (pageType == 4) {
            picture.setImageResource(R.drawable.wn_4);
            title.setText(R.string.dialog_whatisnew_rate_title);
            text.setText(R.string.dialog_whatisnew_rate_body);
            action.setVisibility(View.VISIBLE);
            // context is the one captured when the view was created; the result of openStorePage
            // goes into the rate event together with RateDialog's static fields.
            action.setOnClickListener(v -> {
                boolean openSuccessfully =
                        ActivityLauncher.openStorePage(getActivity(), context.getPackageName());
                AnalyticsProvider analyticsProvider = AnalyticsProvider.getInstance(context);
                AnalyticsHelper.logRateClicked(RateDialog.screenName, RateDialog.showCounter.intValue(),
                        RateDialog.labelSuffix, RateDialog.extraSuffix, analyticsProvider, RateDialog.over,
                        openSuccessfully, RateDialog.emailed);
            });
            action2.setVisibility(View.VISIBLE);
            action2.setOnClickListener(v -> {
                // Reading the field into a local means the value that is null-checked is the same
                // one that is run.
                Runnable callback = this.callback;
                if (callback != null) {
                    callback.run();
                }
            });
        }
        return view;
    }

    public void updateCloseButton(float opacity) {
        // Visible only at exactly 0 or 1; any value in between, such as 0.5, hides it while
        // keeping its layout space (INVISIBLE, not GONE).
        this.close.setVisibility(opacity == 1 || opacity == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public Runnable callback;

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void closeClicked() {
        Runnable callback = this.callback;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageType", pageType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, so this relies on onCreateView having run for the view
        // being destroyed.
        unbinder.unbind();
    }

    public void setBackColor(int resId) {
        // back must already be bound; onCreateView calls this only for page 2.
        back.setBackgroundResource(resId);
    }
}
