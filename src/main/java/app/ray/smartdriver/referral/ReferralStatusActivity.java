/*
 * Shows the user's referral status: days of premium left, the share code, how many friends joined
 * and which sale level is reached. Opening or resuming runs refreshIfNeeded, which first draws the
 * cached values from PremiumPrefs through updateStatusViews and then calls fetchReferralStatus.
 * That method's background thread asks User.status and, on error code 0, redraws from PremiumPrefs
 * and may show ReferralUpdateDialog. refreshPending allows one refresh per creation or return from
 * pause. The launch extras give the analytics source and the values the update dialog compares
 * against.
 */
package app.ray.smartdriver.referral;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.smartdriver.antiradar.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ShareUtils;
import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.BaseActivity;
import app.ray.smartdriver.general.Links;
// history.AccountActivity is out of the build (its list needs types still missing): import app.ray.smartdriver.history.AccountActivity;
import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.licensing.ui.PremiumDiscountActivity;
import app.ray.smartdriver.user.backend.models.Sale;
import app.ray.smartdriver.user.backend.User;
import app.ray.smartdriver.settings.gui.BaseSettingsActivity;
import app.ray.smartdriver.tracking.statistics.RideReport;

import ru.fenromex.analytics.ABTest;
import common.UserStorage;
import common.Logger;
import common.PluralFormatter;
import o.PremiumPrefs;
import o.SettingsNavigator;
import common.ServiceLocator;
import o.AppUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import app.ray.smartdriver.user.backend.models.ReferralStatusResponse;

public class ReferralStatusActivity extends BaseSettingsActivity {
	/**
	 * Intent extra keys read in onCreate; EXTRA_FROM carries the caller's analytics screen name
	 * into source, and the others fall back to false and 0 when absent.
	 */
	public static String EXTRA_FROM = "from";
	public static String EXTRA_ACTIVATE_DIALOG = "activateDialog";
	public static String EXTRA_RIDES_BEFORE = "ridesBefore";
	public static String EXTRA_SALE_BEFORE = "saleBefore";
	public ImageView people;
	public ImageView daysIcon;
	public TextView daysLeft;
	public TextView daysText;
	public TextView statusText;
	public TextView inviteTextMore;
	public TextView shareCode;
	public TextView shareButton;
	public Button saleButton;
	public View progressBlock;
	public ImageView people1;
	public ImageView people2;
	public ImageView people3;
	public ImageView people4;
	public ImageView people5;
	public TextView peopleMediumSale;
	public TextView peopleBigSale;
	/**
	 * Filled by initPeopleIcons in the order people1 to people5; updateStatusViews indexes it 0 to
	 * 4, so it must hold all five before the first draw.
	 */
	public List<ImageView> peopleIcons = new ArrayList<>();
	/**
	 * Action of the broadcasts the receiver registered in onCreate listens for.
	 */
	public final String SHARE_ACTION = "app.ray.smartdriver.referral.ACTION_SHARE";
	/**
	 * True when the next refreshIfNeeded should redraw and refetch; set at creation and on every
	 * pause, and cleared as soon as a refresh starts.
	 */
	public boolean refreshPending;
	public BroadcastReceiver shareReceiver;
	/**
	 * Friend count and sale level the caller saw before opening; a fetched status that differs in
	 * either one triggers ReferralUpdateDialog.
	 */
	public long ridesBefore;
	public long saleBefore;
	/**
	 * Whether the update dialog may still be shown; the fetch also checks it for null, and onPause
	 * turns it off so only fetches before the first pause can show the dialog.
	 */
	public Boolean activateDialog;
	public String source;

	/**
	 * Static, so it can copy from any BaseActivity. The clipboard and toast use the application
	 * context, and the screen name is used only for analytics. The copied text is the user's
	 * referral link.
	 */
	public static void copyShareText(BaseActivity context) {
		Context appContext = context.getApplicationContext();
		RideReport lastRide = ServiceLocator.rideReports().lastReport(appContext);
		// The ride report keeps no ride id, so the link names none.
		String content = Links.INSTANCE.referralLink(appContext, null, true, false);
		// The link serves as both the clip's label and its text.
		ClipData clip = ClipData.newPlainText(content, content);
		ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(appContext, R.string.referralShareCopyToast, Toast.LENGTH_SHORT).show();
		// Logged with the caller's screen name, so copies made from different screens can be told
		// apart.
		AnalyticsHelper.INSTANCE.logReferralCopy(appContext, context.getAnalyticsScreenName());
	}

	/**
	 * Sale amount by level and A/B variation: Medium gives 30 in Test or Test1 and 50 otherwise,
	 * Super gives 60 or 90, and any other level gives 0. A result of 0 makes updateStatusViews
	 * hide the sale button and show the invite text instead.
	 */
	public final int getSaleAmount(Context context, Sale sale) {
		ABTest.Variation buildFlavor = getVariation(context);
		boolean isTest = (buildFlavor == ABTest.Variation.Test || buildFlavor == ABTest.Variation.Test1);

		switch (sale) {
			case Medium:
				return (isTest ? 30 : 50);
			case Super:
				return (isTest ? 60 : 90);
			default:
				return 0;
		}
	}

	/**
	 * The A/B test's variation, or OutOfTest while no test is set up (ABTest.getVariation throws
	 * then; the older user init took that as no test too).
	 */
	public static ABTest.Variation getVariation(Context context) {
		try {
			return ABTest.getVariation(context);
		} catch (InvalidParameterException e) {
			return ABTest.Variation.OutOfTest;
		}
	}

	/**
	 * Redraws every status view from PremiumPrefs inside runOnUiThread, so any thread may call it,
	 * as the fetch thread does. It needs the bound views and a five-entry peopleIcons list.
	 */
	public void updateStatusViews(final Context context) {
		final ReferralStatusActivity self = this;
		this.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						PremiumPrefs prefs = PremiumPrefs.getInstance(context);
						// Read after the status call, whose init makes the code where the device has none yet.
						shareCode.setText(prefs.getCode());
						boolean success = true;
						// the stored sale level is an index into Sale
						Sale sale = Sale.values()[(int)prefs.getSale()];
						long users = prefs.invitedFriendsCount();
						// Time from now to the premium end; success stays true only while that end
						// is in the future, and otherwise the days block is hidden and the people
						// picture is shown.
						Duration dates = new Duration(DateTime.now().getMillis(), prefs.getPremiumEnd());
						success &= dates.getMillis() > 0;
						if (success) {
							// Whole days are truncated, then one is added so a partial day counts:
							// 10 hours left gives 0 + 1 = 1, and 36 hours gives 1 + 1 = 2.
							long days = (dates.getStandardDays() >= -1 ? dates.getStandardDays() + 1 : 0);
							// Top padding and text size shrink as the number gets wider: 7 days
							// gets 0 and 48sp, 45 days gets 16 and 32sp, and 120 days gets 24 and
							// 24sp. scaledDensity turns the padding into pixels.
							int top = (days < 10 ? 0 : days < 100 ? 16 : 24);
							DisplayMetrics metrics = new DisplayMetrics();
							self.getWindowManager().getDefaultDisplay().getMetrics(metrics);
							daysLeft.setPadding(0, (int) (top * metrics.scaledDensity), 0, 0);
							daysLeft.setText(String.format(Locale.ENGLISH, "%d", days));
							daysLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, days < 10 ? 48 : days < 100 ? 32 : 24);
							daysText.setText(PluralFormatter.INSTANCE.formatPlural(context, days, R.plurals.days).toUpperCase(Locale.ENGLISH));
						}

						boolean isLandscape = self.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
						// While days are shown, the people picture is hidden; in landscape it
						// keeps its space with INVISIBLE instead of GONE.
						people.setVisibility(success ? (isLandscape ? View.INVISIBLE : View.GONE) : View.VISIBLE);
						daysIcon.setVisibility(success ? View.VISIBLE : View.GONE);
						daysLeft.setVisibility(success ? View.VISIBLE : View.GONE);
						daysText.setVisibility(success ? View.VISIBLE : View.GONE);
						statusText.setVisibility(success ? View.VISIBLE : View.GONE);

						// A nonzero amount shows the sale button labelled with that amount, and
						// zero shows the invite text instead.
						if (getSaleAmount(context, sale) > 0) {
							String sellText = self.getString(R.string.referral_statusSaleButton, getSaleAmount(context, sale));
							saleButton.setText(sellText.toUpperCase(Locale.ENGLISH));
							saleButton.setVisibility(View.VISIBLE);
							inviteTextMore.setVisibility(View.GONE);
						} else {
							saleButton.setVisibility(View.GONE);
							inviteTextMore.setVisibility(View.VISIBLE);
						}
						ABTest.Variation buildFlavor = getVariation(context);
						boolean isTest2 = (buildFlavor == ABTest.Variation.Test || buildFlavor == ABTest.Variation.Test1);
						// Same Test or Test1 check as getSaleAmount, choosing the Test label texts
						// for those variations.
						peopleMediumSale.setText(isTest2 ? R.string.referralStatusMediumSaleTest : R.string.referralStatusMediumSale);
						peopleBigSale.setText(isTest2 ? R.string.referralStatusBigSaleTest : R.string.referralStatusBigSale);
						// The medium-sale label turns blue once three friends have joined and
						// stays red below that.
						peopleMediumSale.setTextColor(AppUtils.getColor(context, users < 3 ? R.color.referralRed : R.color.referralBlue));
						// At Super, the progress row is replaced by a sentence with the friend
						// count; this overrides the invite text visibility set above.
						if (sale == Sale.Super) {
							inviteTextMore.setVisibility(View.VISIBLE);
							inviteTextMore.setText(self.getString(R.string.referral_statusRides, prefs.invitedFriendsCount(),
									PluralFormatter.INSTANCE.formatPlural(context, prefs.invitedFriendsCount(), R.plurals.friends)));
							progressBlock.setVisibility(View.GONE);
						} else {
							// Icon i is filled when more than i friends have joined. Filled icons
							// are blue except the fifth, which is red, and the empty third and
							// fifth are red. For 3 friends: icons 1 to 3 filled blue, icon 4 empty
							// blue, icon 5 empty red.
							for (int i = 0; i < 5; ++i) {
								ImageView icon = self.peopleIcons.get(i);
								icon.setImageResource(
										(users > i
												? i == 4 ? R.drawable.account_red : R.drawable.account_blue
												: i == 2 || i == 4 ? R.drawable.account_red_transparent : R.drawable.account_blue_transparent));
								icon.setVisibility(View.VISIBLE);
							}
						}
					}
				}
		);
	}

	/**
	 * Shows the given code at once, then asks the backend for the status on a new thread and
	 * reacts on the UI thread. A null status and error code 0 are both reported to analytics, with
	 * false and true. Codes of 100 and up open an error dialog, and other nonzero codes are only
	 * logged.
	 */
	public void fetchReferralStatus(final String code) {
		final ReferralStatusActivity self = this;
		this.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						shareCode.setText(code);
						// The status call runs off the UI thread, and all view work below goes
						// back through runOnUiThread.
						new Thread(
								new Runnable() {
									@Override
									public void run() {
										Context appContext = getApplicationContext();
										PremiumPrefs prefs = PremiumPrefs.getInstance(appContext);
										ReferralStatusResponse status =
												User.INSTANCE.status(
														appContext,
														UserStorage.loadUserId(appContext),
														User.INSTANCE.getDeviceId(appContext));
										if (status == null) {
											Logger.log("ReferralStatusActivity", "null status");
											AnalyticsHelper.INSTANCE.logReferralStatusOpened(
													prefs.invitedFriendsCount(), Sale.values()[(int) prefs.getSale()], false, self.source);
											return;
										}
										if (status.getErrorCode() == 0L) {
											// Posts its redraw before the dialog check is posted,
											// so the views are current when the dialog opens.
											updateStatusViews(appContext);
											self.runOnUiThread(
													new Runnable() {
														@Override
														public void run() {
															// Shown only if the launch asked for it, no dialog
															// with this tag is already open, and the friend
															// count or sale level changed from the launch
															// values; for example, ridesBefore 2 with a fetched
															// count of 3 shows it.
															if (activateDialog != null
																	&& activateDialog
																	&& getSupportFragmentManager().findFragmentByTag("ReferralUpdateDialog") == null
																	&& (ridesBefore != prefs.invitedFriendsCount()
																	|| saleBefore != prefs.getSale())) {
																ReferralUpdateDialog dialog =
																		new ReferralUpdateDialog();
																Bundle data = new Bundle();
																data.putLong("ridesBefore", ridesBefore);
																data.putLong("saleBefore", saleBefore);
																dialog.setArguments(data);
																dialog.show(getSupportFragmentManager(), "ReferralUpdateDialog");
															}
														}
													});
											AnalyticsHelper.INSTANCE.logReferralStatusOpened(
													prefs.invitedFriendsCount(), Sale.values()[(int) prefs.getSale()], true, self.source);
										} else {
											Logger.log(
													"ReferralStatusActivity",
													status.getErrorMessage()
															+ " ("
															+ status.getErrorCode()
															+ ")");
											// Codes below 100 get only the log line above; 100 and
											// up also get a dialog titled with the code.
											if (status.getErrorCode() >= 100L) {
												self.runOnUiThread(
														new Runnable() {
															@Override
															public void run() {
																String title = self.getString(
																		R.string.referralErrorTitle,
																		status.getErrorCode());
																AlertDialog.Builder dialog =
																		new AlertDialog.Builder(
																				ReferralStatusActivity.this);
																dialog.setTitle(title);
																dialog.setMessage(status.getErrorMessage());
																dialog.setNegativeButton(
																		R.string.dialog_support,
																		new DialogInterface.OnClickListener() {
																			@Override
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				// The support screen receives the whole status along
																				// with its message.
																				SettingsNavigator.openSupport(
																						ReferralStatusActivity.this,
																						status,
																						status.getErrorMessage());
																			}
																		});
																dialog.setPositiveButton(
																		R.string.dialog_ok,
																		new DialogInterface
																				.OnClickListener() {
																			@Override
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();
																			}
																		});
																dialog.create().show();
																// Logged as a status error together with the source
																// this screen was opened from.
																AnalyticsHelper.INSTANCE.logReferralError(
																		status.getErrorCode(),
																		status.getErrorMessage(),
																		"status",
																		"Статус",
																		self.source);
															}
														});
											}
										}
									}
								})
								.start();
					}
				});
	}

	/** Opens the status from another screen of the program, which it names as where it came from. */
	public static void start(BaseActivity activity) {
		Intent intent = new Intent(activity, ReferralStatusActivity.class);
		intent.putExtra(EXTRA_FROM, activity.getAnalyticsScreenName());
		activity.startActivity(intent);
	}

	public void infoClicked() {
		this.openInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Until history.AccountActivity is in the build: AccountActivity.Companion.onShareResult(requestCode, resultCode, getAnalyticsScreenName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Views must be bound before initPeopleIcons, which copies people1 to people5 and draws
		// from them.
		ButterKnife.bind(this);
		setupToolbar();
		// Missing extras leave activateDialog false, source null and both before values 0.
		this.activateDialog = getIntent().getBooleanExtra(EXTRA_ACTIVATE_DIALOG, false);
		this.source = getIntent().getStringExtra(EXTRA_FROM);
		this.ridesBefore = getIntent().getLongExtra(EXTRA_RIDES_BEFORE, 0);
		this.saleBefore = getIntent().getLongExtra(EXTRA_SALE_BEFORE, 0);
		// Runs the first refresh; the onResume that follows finds refreshPending false and does
		// not fetch a second time.
		this.initPeopleIcons();
		this.shareReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reports which app the user picked in the share chooser.
				ComponentName name = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
				if (name != null) {
					AnalyticsHelper.INSTANCE.logShareMethodChosen(getAnalyticsScreenName(), name.getPackageName(), name.getShortClassName());
				}
			}
		};
		// Not exported, so broadcasts from other apps are not delivered to it; onDestroy
		// unregisters it before calling super.
		ContextCompat.registerReceiver(this, this.shareReceiver, new IntentFilter(SHARE_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.referral_status_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(this.shareReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the info item is handled here; every other item goes to the base class.
		if (id != R.id.action_info) {
			return super.onOptionsItemSelected(item);
		}
		this.openInfo();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing marks the screen for a refresh on the next onResume and stops the update dialog
		// from showing after the return.
		this.refreshPending = true;
		this.activateDialog = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.refreshIfNeeded();
	}

	@Override
	public String getAnalyticsScreenName() {
		return "Статус рефералки";
	}

	public void saleButtonClicked() {
		Context appContext = getApplicationContext();
		// Premium users go to the regular premium screen and others to the discounted one; both
		// receive this screen's name under PremiumActivity's from key.
		Class<?> clazz = ServiceLocator.premium().isPremium(appContext) ? PremiumActivity.class : PremiumDiscountActivity.class;
		Intent intent = new Intent(this, clazz);
		intent.putExtra(PremiumActivity.Companion.getFromKey(), getAnalyticsScreenName());
		this.startActivity(intent);
	}

	public void shareButtonClicked() {
		ShareUtils.INSTANCE.share(this);
	}

	public void shareCodeClicked() {
		copyShareText(this);
	}

	public int getLayoutId() {
		return R.layout.activity_referral_status;
	}

	/**
	 * Fixes the icon order that updateStatusViews relies on for its index i.
	 */
	public void initPeopleIcons() {
		this.peopleIcons.add(people1);
		this.peopleIcons.add(people2);
		this.peopleIcons.add(people3);
		this.peopleIcons.add(people4);
		this.peopleIcons.add(people5);
		this.refreshPending = true;
		this.refreshIfNeeded();
	}

	public final void openInfo() {
		this.startActivity(new Intent(this, ReferralInfoActivity.class));
	}

	public void refreshIfNeeded() {
		// Does nothing unless a refresh was requested; clearing the flag first stops repeated
		// calls from fetching again.
		if (!this.refreshPending) {
			return;
		}
		this.refreshPending = false;
		Context context = getApplicationContext();
		// Cached values are drawn at once, then the fetch runs with the stored code.
		updateStatusViews(context);
		fetchReferralStatus(PremiumPrefs.getInstance(context).getCode());
	}
}
