/*
 * Backs the About app settings screen. onResume refreshes the premium item's title and decides
 * which of the two promo items is shown. Each public no-argument method handles one item by
 * opening another screen, a rating dialog, a web page or the demo video. Every in-app screen it
 * starts receives getScreenName() as its source. openDemoVideo returns a progress dialog, which is
 * kept in demoProgressDialog until the next onResume dismisses it.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity;
import main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.support.gui.WebActivity;

import common.RateDialog;
import common.PreferenceStore;
import common.ServiceLocator;
import o.AppUtils;
import o.PremiumPrefs;

import o.C;
import o.nYa;

/**
 * Настройки - О приложении
 */
public class SettingsAboutAppActivity extends BaseSettingsActivity {
  public ClickableItem premium;

  public ClickableItem promoStatus;

  public ClickableItem promoActivate;

  /**
   * Set by demo() and dismissed in onResume, so it is gone once this screen resumes after the
   * video.
   */
  public ProgressDialog demoProgressDialog;

  /**
   * Вызывается при появлении активити на экране.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (demoProgressDialog != null) demoProgressDialog.dismiss();

    Context context = getApplicationContext();
    boolean isPremium = ServiceLocator.getInstance().isPremium(context);
    premium.setTitle(getString(isPremium ? R.string.settings_miscPremium : R.string.update_buyButtonsTitle));

    // Exactly one of promoStatus and promoActivate is visible, chosen by nYa.a on the stored promo
    // code.
    boolean promoActivated = nYa.a(PremiumPrefs.getInstance(context).getPromoCode());
    promoStatus.setVisibility(promoActivated ? View.VISIBLE : View.GONE);
    promoActivate.setVisibility(promoActivated ? View.GONE : View.VISIBLE);
  }

  @Override
  public String getScreenName() {
    return "О приложении";
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_settings_about_app;
  }


  public void rate() {
    // from is a static field, so this value is shared by every RateDialog shown afterwards until
    // another caller changes it.
    RateDialog.from = "Настройки";

    // No dialog is created while the activity is finishing.
    if (!isFinishing()) {
      RateDialog oRateDialog = new RateDialog();
      oRateDialog.a(g(), "RateDialog");
    }
  }

  public void promoStatus() {
    Intent i = new Intent(this, ReferralStatusActivity.class);
    i.putExtra(ReferralStatusActivity.EXTRA_FROM, getScreenName());
    startActivity(i);
  }

  public void promoActivate() {
    Intent i = new Intent(this, ReferralActivateActivity.class);
    // ReferralStatusActivity gets the source under its EXTRA_FROM constant, while this screen uses
    // the literal "from" key.
    i.putExtra("from", getScreenName());
    startActivity(i);
  }

  public void premium() {
    Context context = getApplicationContext();
    boolean isPremium = ServiceLocator.getInstance().isPremium(context);
    // Premium users go to PremiumActivity; everyone else goes to the screen that
    // AppUtils.getBuyActivityClass picks.
    Class buyActivity = isPremium ? PremiumActivity.class : AppUtils.getBuyActivityClass(context);

    Intent buyActivityIntent = new Intent(this, buyActivity);
    buyActivityIntent.putExtra(PremiumActivity.fromExtra, getScreenName());
    startActivity(buyActivityIntent);
  }

  public void demo() {
    demoProgressDialog = openDemoVideo();
  }

  public void privacy() {
    String language = getUserLocale().getLanguage().toLowerCase();
    // Only ru and en pages are requested; any other language, for example de, falls back to en.
    if (!(language.equals("ru") || language.equals("en"))) {
      language = "en";
    }

    Intent webActivity = new Intent(this, WebActivity.class);
    webActivity.putExtra("title", getString(R.string.settings_miscPrivacy));
    webActivity.putExtra("url", String.format(Locale.ENGLISH, "http://info.example/privacy.php?lang=%s&platform=android", language));
    webActivity.putExtra("from", getScreenName());
    startActivity(webActivity);
  }

  public void license() {
    Intent webActivity = new Intent(this, WebActivity.class);
    webActivity.putExtra("title", getString(R.string.settings_miscLicense));

    // Unlike privacy(), no fallback is applied here, so de stays de in the URL.
    String language = getUserLocale().getLanguage().toLowerCase();
    webActivity.putExtra("url", String.format(Locale.ENGLISH, "http://info.example/terms.php?lang=%s&platform=android", language));
    webActivity.putExtra("from", getScreenName());
    startActivity(webActivity);
  }

  public final Locale getUserLocale() {
    Locale locale;
    // API 24 and later expose a list of locales, and its first entry is used; earlier versions
    // have a single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      locale = getResources().getConfiguration().getLocales().get(0);
    } else {
      locale = getResources().getConfiguration().locale;
    }
    return locale;
  }

  /**
   * Tries the video app URI first, then the web link. If neither can be opened, it builds an
   * apology whose message contains the web URL. method records which branch ran and goes to
   * analytics. DEMO_SHOWN is set to true and a progress dialog is returned in all three outcomes.
   */
  public final ProgressDialog openDemoVideo() {
    Context context = getApplicationContext();
    boolean isRadarDetector = AppUtils.isRadarDetector(context);

    // One of two fixed video IDs, chosen by AppUtils.isRadarDetector.
    String demoVideoId = isRadarDetector ? "Xm67e5-WjXc" : "3JyhUOYCSm4";
    String method;

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + demoVideoId));
      startActivity(intent);
      method = "прямая ссылка";
    } catch (ActivityNotFoundException e) {
      // url is declared here so the inner catch can put it in the failure message.
      String url = "https://youtu.be/" + demoVideoId;

      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        method = "веб–ссылка";
      } catch (ActivityNotFoundException e1) {
        C.a abuilder = new C.a(this);
        abuilder.b(R.string.demoFailedTitle);
        abuilder.a(getString(R.string.demoFailedMessage, url));
        abuilder.a();

        method = "диалог с извинениями";
      }
    }

    AnalyticsHelper.demoOpened(context, method);

    PreferenceStore prefs = PreferenceStore.getInstance(context);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putBoolean(PreferenceStore.DEMO_SHOWN, true).apply();

    return AppUtils.showProgressDialog(this, R.string.settings_dialog_miscDemoProgress);
  }
}
