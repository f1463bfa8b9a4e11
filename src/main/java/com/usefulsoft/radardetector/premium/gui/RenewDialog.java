/*
 * Shows the subscription renewal dialog in one of two forms and switches between them through a
 * stored flag. updateContent reads that flag from PreferenceStore and the saved money amount from
 * AnalyticsProvider, then fills either the days-left icon and text or the saved-money amount. It
 * writes the inverted flag back, so successive openings alternate whenever the saving is high
 * enough. onCreateView binds views with ButterKnife before updateContent runs, and onDestroyView
 * releases them. onCreateDialog records the screen and a button event, and onClick handles the
 * cancel, renew and share buttons.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.AnalyticsActivity;

import shared.AnalyticsProvider;
import shared.SettingsNavigator;
import shared.BaseDialog;
import common.PreferenceStore;
import shared.ServiceLocator;
import o.AppUtils;
import shared.ProductType;

public class RenewDialog extends BaseDialog {
    public Unbinder unbinder;

    /**
     * Picks the phrase for the remaining days: 0 uses the "today" string and 1 the "tomorrow"
     * string. Any other value, negative numbers included, formats the count with its plural word.
     * For example, 5 fills dialog_renewAfterDays with 5 and the plural form for 5.
     */
    public static String getRenewText(Context context, int daysToExpire) {
        if (daysToExpire == 0) {
            return context.getString(R.string.dialog_renewToday);
        } else if (daysToExpire == 1) {
            return context.getString(R.string.dialog_renewTomorrow);
        } else {
            return String.format(context.getString(R.string.dialog_renewAfterDays),
                    daysToExpire, AppUtils.getPluralForm(context, daysToExpire, R.array.days, R.plurals.days));
        }
    }

    public View icon;
    public TextView iconNumber;
    public TextView iconPlural;

    public TextView savingAmount;
    public TextView text;

    public final void updateContent() {
        Context context = getContext();

        int saving = AnalyticsProvider.getInstance(context).getSavedMoney();
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        boolean isPremium = preferenceStore.getRenewDialogFlag();

        // The days-left view is chosen when the stored flag is true or the saving is below 15000.
        // Example: flag false and saving 20000 gives the saving view, and the flag is then stored
        // as true. The next opening shows the days-left view and stores false again.
        boolean showDaysLeftAlert = isPremium || saving < 15000;
        if (showDaysLeftAlert) {
            savingAmount.setVisibility(View.GONE);

            // The yearly product is checked first, so days are counted for the year subscription
            // if it is bought and for the month subscription otherwise.
            ProductType productType = ServiceLocator.getInstance().isPurchased(context, ProductType.Year) ? ProductType.Year : ProductType.Month;
            int daysLeft = ServiceLocator.getInstance().getDaysLeft(context, productType);

            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            iconNumber.setText(String.format(Locale.ENGLISH, "%d", daysLeft));

            // At zero days the fixed title string replaces the plural word.
            String plural = daysLeft == 0 ?
                    getString(R.string.dialog_renewTitleDays) :
                        AppUtils.getPluralForm(context, daysLeft, R.array.days, R.plurals.days);
            iconPlural.setText(plural);

            String title = getString(R.string.start_dialog_renewMessageDays, getRenewText(context, daysLeft));
            text.setText(title);
        } else {
            icon.setVisibility(View.GONE);

            String summ = PremiumActivity.formatPrice(saving);
            savingAmount.setText(summ);

            text.setText(R.string.start_dialog_renewMessageSavedMoney);
        }

        // Store the flipped flag for the next time the dialog is shown
        boolean shouldShowPromo = !isPremium;
        preferenceStore.getEditor()
                .putBoolean(PreferenceStore.KEY_RENEW_DIALOG_FLAG, shouldShowPromo)
                .apply();
    }

    public String getDialogTitle() {
        return "Диалог Продления подписки";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_renew, container, false);
        // Binding has to happen before updateContent, because that method writes to the bound
        // views.
        unbinder = ButterKnife.bind(this, root);
        updateContent();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called twice, so it belongs only in this lifecycle callback.
        unbinder.unbind();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Window features have to be requested before the dialog's content view is attached, which
        // is why this is done here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The hosting activity must be an AnalyticsActivity, or this cast throws
        // ClassCastException.
        AnalyticsActivity analyticsActivity = (AnalyticsActivity) getActivity();
        analyticsActivity.trackScreen(getDialogTitle());

        String category = "Стартовый экран";
        AnalyticsHelper.sendButtonPressed(category, getContext());

        return dialog;
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                dismiss();
                break;
            // Opens PremiumActivity with the top section hidden and this dialog's title as the
            // source, then closes the dialog.
            case R.id.renew:
                Intent intent = new Intent(getActivity(), PremiumActivity.class);
                intent.putExtra(PremiumActivity.showTopExtra, false);
                intent.putExtra(PremiumActivity.fromExtra, getDialogTitle());
                getActivity().startActivity(intent);
                dismiss();
                break;
            // Sharing leaves the dialog open, unlike the other two buttons.
            case R.id.share:
                SettingsNavigator.shareApp(getActivity());
                break;
        }
    }
}
