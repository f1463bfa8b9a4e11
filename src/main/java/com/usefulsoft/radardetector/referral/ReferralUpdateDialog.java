/*
 * Shows a dialog after a referral change in one of three layouts: a promo-activated notice when a
 * ride is needed, a premium-end countdown, or a report of days added and any sale unlocked.
 * onCreate reads the flags and the ride and sale counts from before the change out of the
 * arguments. onCreateView binds the views through ButterKnife and then calls updateViews, which
 * sets the texts, visibility and click handlers. updateViews also stores the show time in
 * PremiumPrefs, cancels a notification and reports the shown title, text and days to analytics.
 * onDestroyView unbinds the views.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.AnalyticsActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumStatusUpdateActivity;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

import o.AppUtils;
import o.BaseDialog;
import o.BuildFlavor;
import o.Clock;
import o.PremiumPrefs;
import o.TimeSpan;

public class ReferralUpdateDialog extends BaseDialog {

    //region Properties

    public boolean needRide;
    /**
     * From the "premiumEndNotification" argument; picks the countdown layout. Inside updateViews a
     * local of the same name holds the stored end time, so the flag is read there as
     * this.premiumEnd.
     */
    public boolean premiumEnd;
    /**
     * Referral ride count before the update; each ride since then adds 7 days, and a value of 0
     * picks the premium-info button.
     */
    public long ridesBefore;
    /**
     * Sale level before the update; a higher current level in PremiumPrefs adds the sale text and,
     * when ridesBefore is not 0, the sale button.
     */
    public long saleBefore;

    /**
     * Set in onCreateView and released in onDestroyView; the view fields below are only non-null
     * between those two calls.
     */
    public Unbinder unbinder;
    public ImageView icon;
    public ImageView iconDays;
    public TextView daysLeft;
    public TextView daysText;
    public TextView title;
    public TextView text;
    public TextView close;
    public TextView action;
    public TextView action2;

    //endregion

    //region Methods

    public String getScreenName() {
        // Sent to trackScreen and passed as the source extra when PremiumActivity or
        // ReferralStatusActivity is opened.
        return "Диалог Обновление рефералки";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_referral_update, container, false);
        // Binding must come before updateViews, because it writes to every bound view.
        unbinder = ButterKnife.bind(this, root);
        updateViews();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields keep false and 0, so the days-added layout is shown
        // with the premium-info button.
        if (getArguments() != null) {
            needRide = getArguments().getBoolean("needRide");
            premiumEnd = getArguments().getBoolean("premiumEndNotification");
            ridesBefore = getArguments().getLong("ridesBefore");
            saleBefore = getArguments().getLong("saleBefore");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to run before any content is set on the dialog, so it follows right
        // after super creates it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ((AnalyticsActivity) getActivity()).trackScreen(getScreenName());

        return dialog;
    }

    //endregion

    //region Protected Methods

    protected void updateViews() {
        Context appContext = getActivity().getApplicationContext();
        PremiumPrefs premPref = PremiumPrefs.getInstance(appContext);

        // Hidden by default; only the premium-end layout shows it again.
        iconDays.setVisibility(View.GONE);

        String analytics;

        // Promo-activated layout: the main button only dismisses, and close becomes a link to
        // PremiumStatusUpdateActivity.
        if (needRide) {
            daysLeft.setVisibility(View.GONE);
            daysText.setVisibility(View.GONE);

            title.setText(R.string.referralUpdatePromoActivated);
            text.setText(R.string.dialog_referral_needRide);
            action2.setVisibility(View.GONE);
            action.setText(R.string.dialog_ok);
            action.setOnClickListener(vi -> dismiss());
            close.setVisibility(View.VISIBLE);
            close.setText(R.string.referralUpdatePremiumInfo);
            close.setOnClickListener(vi -> {
                getActivity().startActivity(new Intent(getActivity(), PremiumStatusUpdateActivity.class));
                dismiss();
            });

            analytics = "Промокод активирован";
        } else {
            long now = Clock.getInstance().currentTime();
            final long premiumEnd = premPref.getPremiumEnd();
            // Close only dismisses in both remaining layouts; its visibility is set further down,
            // and only in the days-added layout.
            close.setOnClickListener(vi -> dismiss());

            if (this.premiumEnd) {
                icon.setVisibility(View.GONE);
                iconDays.setVisibility(View.VISIBLE);
                daysLeft.setVisibility(View.VISIBLE);
                daysText.setVisibility(View.VISIBLE);

                // The span runs from now to the stored end, so an end already passed gives a total
                // of zero or less, which shows "0" and the ended texts.
                TimeSpan daysLeftSpan = new TimeSpan(now, premiumEnd);
                if (daysLeftSpan.getTotal() <= 0) {
                    daysLeft.setText("0");
                    title.setText(R.string.referralUpdatePremiumEndTitle);
                    text.setText(R.string.referralUpdatePremiumEndText);
                    action.setText(R.string.referralUpdatePremiumEndButton);
                } else {
                    long left = daysLeftSpan.getDays();
                    daysLeft.setText(String.format(Locale.ENGLISH, "%d", left));

                    // A value of 0 or less is raised to 1, so the text never names zero hours.
                    long hours = daysLeftSpan.getHours() > 0 ? daysLeftSpan.getHours() : 1;
                    String hoursText = AppUtils.formatPlural(appContext, hours, R.array.hours, R.plurals.hours);
                    String text = getString(R.string.dialog_referral_premium_end, hours, hoursText);

                    title.setVisibility(View.GONE);
                    this.text.setText(text);
                    action.setText(R.string.referralUpdatePremiumLastButton);
                }
                action.setOnClickListener(vi -> {
                    getActivity().startActivity(new Intent(getActivity(), PremiumStatusUpdateActivity.class));
                    dismiss();
                });
                action2.setVisibility(View.GONE);

                // Storing the show time under KEY_PREMIUM_END_SHOWN lets other code tell that this
                // notice was seen.
                premPref.edit().putLong(PremiumPrefs.KEY_PREMIUM_END_SHOWN, now).apply();
                analytics = "Конец премиума";
            } else {
                //region pre info

                //сколько добавили дней
                long addDays = (premPref.getReferralRides() - ridesBefore) * 7;

                //сколько было дней
                TimeSpan daysLeftSpan = new TimeSpan(now, premiumEnd);
                // getDays() plus one: a span of 2 days and some hours counts as 3. With
                // ridesBefore 1 and 3 stored referral rides, addDays above is (3 - 1) * 7 = 14.
                long daysLeft = daysLeftSpan.getDays() + 1;

                String days = AppUtils.formatPlural(appContext, addDays, R.array.days, R.plurals.days);

                //дней добавлено
                String text;
                // With addDays 14 and daysLeft 20, the message also names the 20 days; with
                // daysLeft 10, the first-days wording gives only the 14 added.
                if (addDays < daysLeft) {
                    text = getString(R.string.dialog_referral_statusDaysAdded, addDays, days, daysLeft);
                } else {
                    text = getString(R.string.dialog_referral_statusFirstDaysAdded, addDays, days);
                }

                //sale
                if (premPref.getSale() > saleBefore) {
                    BuildFlavor.Variation variation = BuildFlavor.getVariation(appContext);
                    // The two test flavors show other percentages than every other build.
                    boolean isTestVersion = variation == BuildFlavor.Variation.Test ||
                            variation == BuildFlavor.Variation.Test1;
                    String str = "";
                    // The stored sale level is an index into GenerationFix.Sale, so it must lie
                    // within that enum's range.
                    GenerationFix.Sale sale = GenerationFix.Sale.values()[(int) premPref.getSale()];
                    switch (sale) {
                        case Super:
                            str = isTestVersion ? "60%" : "90%";
                            break;

                        case Medium:
                            str = isTestVersion ? "30%" : "50%";
                            break;

                        // Any other level leaves str empty, so the sale sentence has no percentage
                        // in it.
                        default:
                            break;
                    }

                    String sales = getString(R.string.referralUpdateSale, str);
                    // The sale sentence is appended to the days message rather than replacing it.
                    text += sales;
                }

                //endregion

                //region set view

                this.daysLeft.setVisibility(View.GONE);
                daysText.setVisibility(View.GONE);

                title.setText(R.string.referralUpdatePremiumActivateTitle);
                this.text.setText(text);
                // ridesBefore 0 offers premium info; otherwise a newly raised sale opens
                // PremiumActivity; otherwise the main button is hidden.
                if (ridesBefore == 0) {
                    action.setText(R.string.referralUpdatePremiumInfo);
                    action.setOnClickListener(vi -> {
                        getActivity().startActivity(new Intent(getActivity(), PremiumStatusUpdateActivity.class));
                        dismiss();
                    });
                } else if (premPref.getSale() > saleBefore) {
                    action.setText(R.string.referralUpdatePremiumSale);
                    action.setOnClickListener(vi -> {
                        Intent intent = new Intent(getActivity(), PremiumActivity.class);
                        intent.putExtra(PremiumActivity.fromExtra, getScreenName());
                        getActivity().startActivity(intent);
                        dismiss();
                    });
                } else {
                    action.setVisibility(View.GONE);
                }
                // Inside ReferralStatusActivity the invite button would open that same screen
                // again, so it is hidden and close is shown instead; elsewhere close gives way to
                // the invite button.
                if (getActivity().getClass() != ReferralStatusActivity.class) {
                    action2.setText(R.string.referralUpdatePremiumInvite);
                    action2.setOnClickListener(vi -> {
                        final Intent intent = new Intent(getActivity(), ReferralStatusActivity.class);
                        intent.putExtra(ReferralStatusActivity.EXTRA_FROM, getScreenName());
                        getActivity().startActivity(intent);
                        dismiss();
                    });
                    close.setVisibility(View.GONE);
                } else {
                    action2.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                }

                //endregion

                premPref.edit().putLong(PremiumPrefs.KEY_REFERRAL_UPDATE_SHOWN, now).apply();
                analytics = "Друг поехал";
            }
        }

        //reset notification
        NotificationManager manager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs for every layout, so the notification with id 4 is cleared whichever branch was
        // taken.
        manager.cancel(4);

        String daysText = "";
        // daysLeft here is the TextView field, because the local long of that name only lives
        // inside its branch; both views are visible only in the premium-end layout, so only that
        // layout sends a days string.
        if (daysLeft.getVisibility() == View.VISIBLE && this.daysText.getVisibility() == View.VISIBLE) {
            daysText = daysLeft.getText().toString() + " " + this.daysText.getText().toString();
        }
        // Sends the ride and sale counts from before and after with the texts as shown; text is
        // the TextView field here, not the local string built in the days-added branch.
        AnalyticsHelper.trackReferralUpdate(analytics, ridesBefore, saleBefore,
                premPref.getReferralRides(), premPref.getSale(),
                title.getText().toString(),
                text.getText().toString(), daysText);
    }

    //endregion

}
