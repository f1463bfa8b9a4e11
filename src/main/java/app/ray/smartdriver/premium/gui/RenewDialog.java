/*
 * Shows a subscription-renewal dialog whose body depends on stored statistics and preferences:
 * either the days left on a purchase or the amount of money saved. onCreateView inflates the
 * layout, binds its views and fills them through updateContent. onCreateDialog removes the title
 * and background and reports the screen to analytics. onClick routes the renew, share and cancel
 * buttons, and onDestroyView releases the binding.
 */
package app.ray.smartdriver.premium.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.AnalyticsActivity;
import app.ray.smartdriver.licensing.Purchases;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import app.core.AppPreferences;
import common.BaseDialogFragment;
import common.LicenseProvider;
import common.PluralHelper;
import common.ShareHelper;
import common.Statistics;

public class RenewDialog extends BaseDialogFragment {
    /**
     * Set in onCreateView and used in onDestroyView; the view fields below hold bound views only
     * between those two calls.
     */
    public Unbinder unbinder;
    public View icon;
    public TextView iconNumber;
    public TextView iconPlural;
    public TextView savingAmount;
    public TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_renew, container, false);
        unbinder = ButterKnife.bind(this, view);

        updateContent();

        return view;
    }

    /**
     * Reads the bound view fields, so it must run after ButterKnife.bind, as onCreateView does.
     */
    public final void updateContent() {
        Context context = getContext();
        Statistics config = Statistics.Companion.getInstance(context);
        int moneySaved = config.getSavedMoney();
        AppPreferences prefs = AppPreferences.Companion.getInstance(context);
        boolean subscribesOnce = prefs.subscribesOnce();

        // Days mode is used when subscribesOnce is true or saved money is under 15000, and saved
        // money is shown otherwise; with subscribesOnce false, 12000 picks days mode and 20000
        // picks the money mode.
        boolean showDays = subscribesOnce || moneySaved < 15000;
        if (showDays) {
            savingAmount.setVisibility(View.GONE);

            // The year purchase is used when it is active; otherwise days are counted on the month
            // purchase, whether or not that one is active.
            Purchases purchase = LicenseProvider.Companion.getChecker().isActive(context, Purchases.Year) ? Purchases.Year : Purchases.Month;
            int daysLeft = LicenseProvider.Companion.getChecker().getDaysLeft(context, purchase);

            // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale.
            iconNumber.setText(String.format(Locale.ENGLISH, "%d", daysLeft));
            // Zero days shows a fixed title string instead of a plural form.
            iconPlural.setText(daysLeft == 0 ? getString(R.string.dialog_renewTitleDays)
                    : PluralHelper.Companion.getQuantityString(context, daysLeft, R.plurals.days));

            text.setText(getString(R.string.start_dialog_renewMessageDays,
                    getRenewDayLabel(context, daysLeft)));
        } else {
            icon.setVisibility(View.GONE);

            savingAmount.setText(PremiumActivity.formatSavedMoney(moneySaved));

            text.setText(R.string.start_dialog_renewMessageSavedMoney);
        }

        // The stored flag is the negation of subscribesOnce, not showDays: with subscribesOnce
        // false it is written as true even when the money branch ran.
        prefs.edit().
                putBoolean("renewDialog_showDays", !subscribesOnce).apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature runs here, before the dialog's content is set, because Android rejects
        // feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((AnalyticsActivity) getActivity()).setScreen(getScreenName());
        // The line above casts the host to AnalyticsActivity, so a host of another type fails with
        // ClassCastException; this call logs a separate fixed screen label.
        AnalyticsHelper.Companion.logScreen("Стартовый экран", getContext());

        return dialog;
    }

    /**
     * Renew opens PremiumActivity with the start flag false and this dialog's screen name as the
     * source, then dismisses; share leaves the dialog open; cancel only dismisses; other ids are
     * ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renew:
                Intent intent = new Intent(getActivity(), PremiumActivity.class);
                intent.putExtra(PremiumActivity.EXTRA_START_FLAG, false);
                intent.putExtra(PremiumActivity.EXTRA_FROM_SCREEN, getScreenName());
                getActivity().startActivity(intent);
                dismiss();
                break;
            case R.id.share:
                ShareHelper.share(getActivity());
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown and nulls the bound view fields; calling it a second
        // time throws from the binding.
        unbinder.unbind();
    }

    /**
     * 0 gives the today string and 1 the tomorrow string; any other value, negatives included,
     * fills dialog_renewAfterDays with the count and its plural, so 5 yields that string formatted
     * with 5 and the plural for 5.
     */
    public static String getRenewDayLabel(Context context, int daysLeft) {
        return daysLeft == 0
                ? context.getString(R.string.dialog_renewToday)
                : daysLeft == 1
                ? context.getString(R.string.dialog_renewTomorrow)
                : String.format(context.getString(R.string.dialog_renewAfterDays),
                daysLeft, PluralHelper.Companion.getQuantityString(context, daysLeft, R.plurals.days));
    }

    public String getScreenName() {
        return "Диалог Продления подписки";
    }
}
