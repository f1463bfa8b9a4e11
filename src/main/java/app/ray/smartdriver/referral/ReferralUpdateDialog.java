/*
 * Shows one of three dialog layouts: a ride-needed notice, a premium-ending warning, or a report
 * of premium days and any sale gained since a baseline. onCreate reads the flags and baseline
 * counts from the arguments. onCreateView then binds the views and calls populateViews, which
 * fills texts, visibility and actions from PremiumPrefs, records when the dialog was shown,
 * cancels a notification and logs the impression. onDestroyView releases the bindings.
 */
package app.ray.smartdriver.referral;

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

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.AnalyticsActivity;
import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.premium.gui.PremiumStatusUpdateActivity;
import app.ray.smartdriver.user.backend.models.Sale;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import common.BaseDialogFragment;
import common.PluralFormatter;
import o.PremiumPrefs;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import ru.fenromex.analytics.ABTest;

public class ReferralUpdateDialog extends BaseDialogFragment {

	public ImageView icon;

	public ImageView iconDays;
	public TextView daysLeft;
	public TextView daysText;

	public TextView title;
	public TextView text;

	public TextView close;
	public TextView action;
	public TextView action2;

	/**
	 * needRide takes priority over premiumEndNotification. ridesBefore and saleBefore are the
	 * baseline ride count and sale ordinal that are compared with the current PremiumPrefs values.
	 */
	public boolean needRide;
	public boolean premiumEndNotification;
	public long ridesBefore;
	public long saleBefore;

	public Unbinder unbinder;


	/**
	 * Requires the bound view fields and an attached activity. The application context serves the
	 * prefs, plural formatting and the notification service.
	 */
	public void populateViews() {
        Context activity = getActivity().getApplicationContext();
		PremiumPrefs storage = PremiumPrefs.getInstance(activity);

		String impression = "";

		// Hidden by default; only the premium-end branch shows it.
		iconDays.setVisibility(View.GONE);

		if (needRide) {

			daysLeft.setVisibility(View.GONE);
			daysText.setVisibility(View.GONE);

			title.setText(R.string.referralUpdatePromoActivated);
			text.setText(R.string.dialog_referral_needRide);

			action2.setVisibility(View.GONE);

			action.setText(R.string.dialog_ok);
			action.setOnClickListener(v -> dismiss());

			close.setVisibility(View.VISIBLE);

			close.setText(R.string.referralUpdatePremiumInfo);
			close.setOnClickListener(v -> {
				getActivity().startActivity(createPremiumStatusIntent());
				dismiss();
			});

			impression = "Промокод активирован";

		} else {

			long premiumEnd = storage.getPremiumEnd();
			DateTime now = DateTime.now();

			close.setOnClickListener(v -> dismiss());

			if (premiumEndNotification) {

				icon.setVisibility(View.GONE);
				iconDays.setVisibility(View.VISIBLE);
				daysLeft.setVisibility(View.VISIBLE);
				daysText.setVisibility(View.VISIBLE);

				Duration timeLeft = new Duration(now.getMillis(), premiumEnd);

				if (timeLeft.getMillis() <= 0) {
					daysLeft.setText("0");
					title.setText(R.string.referralUpdatePremiumEndTitle);
					text.setText(R.string.referralUpdatePremiumEndText);
					action.setText(R.string.referralUpdatePremiumEndButton);
				} else {
					// Whole days, truncated, so 30 hours left shows 1.
					daysLeft.setText(String.format(Locale.ENGLISH, "%d", timeLeft.getStandardDays()));
					// Hours have a floor of 1, so the text never reports zero while time remains:
					// 40 minutes left gives 0 standard hours, which is shown as 1.
					long hours = timeLeft.getStandardHours() > 0 ? timeLeft.getStandardHours() : 1;
					String hoursText = PluralFormatter.INSTANCE.formatPlural(activity, hours, R.plurals.hours);
					String statusText = getString(R.string.dialog_referral_premium_end, hours, hoursText);
					title.setVisibility(View.GONE);
					text.setText(statusText);
					action.setText(R.string.referralUpdatePremiumLastButton);
				}

				action.setOnClickListener(v -> {
					getActivity().startActivity(createPremiumStatusIntent());
					dismiss();
				});

				action2.setVisibility(View.GONE);

				storage.edit().putLong(PremiumPrefs.KEY_PREMIUM_END_SHOWN, now.getMillis()).apply();

				impression = "Конец премиума";

			} else {
				// Each ride since ridesBefore counts as seven days: 5 rides now against 3 before
				// gives 14.
				long daysFromRides = (storage.getRides() - ridesBefore) * 7;
				// Whole days left plus one, so a partly used day counts: 10.5 days left gives 11.
				long premiumDays = new Duration(now.getMillis(), premiumEnd).getStandardDays() + 1;

				String daysWord = PluralFormatter.INSTANCE.formatPlural(activity, daysFromRides, R.plurals.days);

				String status;
				// With 14 added days and 20 remaining, the text shows both numbers; with 14 added
				// and 14 remaining, it uses the first-days wording.
				if (daysFromRides < premiumDays)
					status = getString(R.string.dialog_referral_statusDaysAdded, daysFromRides, daysWord, premiumDays);
				else
					status = getString(R.string.dialog_referral_statusFirstDaysAdded, daysFromRides, daysWord);

				// A higher current sale ordinal than the baseline means a new sale was earned, so
				// its discount is appended.
				if (storage.getSale() > saleBefore) {
					ABTest.Variation variation = ReferralStatusActivity.getVariation(activity);
					// Test and Test1 get the new rates, and every other variation gets the old
					// ones.
					boolean newSale = variation == ABTest.Variation.Test || variation == ABTest.Variation.Test1;
					String discount = "";
					// The stored value indexes Sale.values(), so a value outside that range
					// throws. Any value other than Super or Medium leaves the discount empty.
					switch (Sale.values()[(int) storage.getSale()]) {
						case Super:
							discount = newSale ? "60%" : "90%";
							break;
						case Medium:
							discount = newSale ? "30%" : "50%";
							break;
					}
					status += getString(R.string.referralUpdateSale, discount);
				}

				daysLeft.setVisibility(View.GONE);
				daysText.setVisibility(View.GONE);

				title.setText(R.string.referralUpdatePremiumActivateTitle);
				text.setText(status);

				// A first ride (ridesBefore 0) takes priority over a new sale when choosing the
				// main action; with neither, the main action is hidden.
				if (ridesBefore == 0) {
					action.setText(R.string.referralUpdatePremiumInfo);
					action.setOnClickListener(v -> {
						getActivity().startActivity(createPremiumStatusIntent());
						dismiss();
					});
				} else if (storage.getSale() > saleBefore) {
					action.setText(R.string.referralUpdatePremiumSale);
					action.setOnClickListener(v -> {
						Intent intent = new Intent(getActivity(), PremiumActivity.class);
						intent.putExtra(PremiumActivity.Companion.getFromKey(), getAnalyticsSource());
						getActivity().startActivity(intent);
						dismiss();
					});
				} else {
					action.setVisibility(View.GONE);
				}

				// Exact class match: from any other host, action2 opens the referral status screen
				// and replaces close, while on that screen itself action2 is hidden and close is
				// shown.
				if (getActivity().getClass() != ReferralStatusActivity.class) {
					action2.setText(R.string.referralUpdatePremiumInvite);
					action2.setOnClickListener(v -> {
						Intent intent = new Intent(getActivity(), ReferralStatusActivity.class);
						intent.putExtra(ReferralStatusActivity.EXTRA_FROM, getAnalyticsSource());
						getActivity().startActivity(intent);
						dismiss();
					});

					close.setVisibility(View.GONE);
				} else {
					action2.setVisibility(View.GONE);
					close.setVisibility(View.VISIBLE);
				}

				storage.edit().putLong(PremiumPrefs.KEY_REFERRAL_UPDATE_SHOWN, now.getMillis()).apply();

				impression = "Друг поехал";
			}
		}

		// убираем уведомление если оно есть
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 4 is cancelled whether or not it is posted.
		notificationManager.cancel(4);

		AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
		// Logs the before and after rides and sales, the texts as set even when the title is
		// hidden, and the days figure only when both day views are visible, which only the
		// premium-end branch arranges.
		analyticsHelper.logReferralUpdateDialogShown(impression, ridesBefore, Sale.values()[(int) saleBefore], storage.getRides(), Sale.values()[(int) storage.getSale()], title.getText().toString(), text.getText().toString(),
			daysLeft.getVisibility() == View.VISIBLE && daysText.getVisibility() == View.VISIBLE ? daysLeft.getText().toString() + " " + daysText.getText().toString() : "");
	}

	public final Intent createPremiumStatusIntent() {
		return new Intent(getActivity(), PremiumStatusUpdateActivity.class)
				.putExtra("from", "Диалог Обновление рефералки");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_referral_update, container, false);
		// Binding must come before populateViews, which dereferences the view fields; the unbinder
		// is kept for onDestroyView.
		unbinder = ButterKnife.bind(this, view);
		populateViews();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the fields keep false and 0, which selects the days-added branch with
		// ridesBefore 0.
		if (getArguments() != null) {
			needRide = getArguments().getBoolean("needRide");
			premiumEndNotification = getArguments().getBoolean("premiumEndNotification");
			ridesBefore = getArguments().getLong("ridesBefore");
			saleBefore = getArguments().getLong("saleBefore");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// The title feature must be requested before content is set. The host must be an
		// AnalyticsActivity, or the cast that follows throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		((AnalyticsActivity)getActivity()).trackScreen(getAnalyticsSource());

		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound fields. A second unbind would throw, so this relies on one onDestroyView
		// for each onCreateView.
		unbinder.unbind();
	}

	public String getAnalyticsSource() {
		return "Диалог Обновление рефералки";
	}
}
