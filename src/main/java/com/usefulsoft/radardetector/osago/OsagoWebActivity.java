/*
 * Shows an external insurance calculation page in a WebView and, whenever the screen pauses,
 * records which form fields the user had filled validly. setupWebView runs once webView and
 * progress are bound. It configures the client and JavaScript, loads the page, and reports the
 * opening with source; each finished page is also reported and swaps the spinner for the page.
 * onPause calls readFormState, which on the calculation page runs a script that builds an object
 * of field validity, selected types and the shown amount. parseOsagoJson unpacks that JSON and
 * passes every value to AppBootstrap.storeFormState.
 */
package main.java.com.usefulsoft.radardetector.osago;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import common.AppBootstrap;
import common.DebugLog;
import common.StringChecks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsagoWebActivity extends BaseActivity {

    /**
     * The subclass assigns these fields: the views in bindViews, and source from the "from" intent
     * extra. source stays null when no such extra was given.
     */
    WebView webView;
    ProgressBar progress;

    String source;

    @Override public String getScreenTitle() {
        return "Оформление ОСАГО онлайн";
    }

    /**
     * Expects exactly the object built by readFormState's script. Every key is read with a
     * throwing getter, so one missing or mistyped key aborts the whole parse with a JSONException.
     * That exception is only logged, and nothing is stored. Validity flags are read with
     * getBoolean, and the document and id types with getString, as the selected values.
     */
    private void parseOsagoJson(String json) {
        DebugLog.log("OsagoWeb", json);
        try {
            JSONObject data = new JSONObject(json);

            JSONObject car = data.getJSONObject("car");
            JSONObject carDocument = car.getJSONObject("document");
            JSONObject carIdentifier = car.getJSONObject("id");

            JSONObject carOwner = data.getJSONObject("carOwner");
            JSONObject carOwnerDocument = carOwner.getJSONObject("document");
            JSONObject carOwnerAddress = carOwner.getJSONObject("address");

            JSONArray drivers = data.getJSONArray("drivers");
            // Only the first driver is read; any further entries in the array are not looked at.
            JSONObject firstDriver = (JSONObject) drivers.get(0);

            // Holds the three 'programs' checkbox states in page order, read below by index 0 to
            // 2.
            JSONArray extras = data.getJSONArray("extras");

            // An empty amount gives null, and a text parseAmount cannot read also gives null.
            Integer amount = StringChecks.isEmptyOrNull(data.getString("amount")) 
                ? null : parseAmount(data.getString("amount"));

            AppBootstrap.storeFormState(
                this.getApplicationContext(),
                car.getBoolean("mark"),
                car.getBoolean("model"),
                car.getBoolean("year"),
                car.getBoolean("power"),
                carDocument.getString("type"),
                carDocument.getBoolean("number"),
                carDocument.getBoolean("date"),
                carIdentifier.getString("type"),
                carIdentifier.getBoolean("number"),
                car.getBoolean("regNumber"),
                car.getBoolean("notRegistered"),
                carOwner.getBoolean("lastName"),
                carOwner.getBoolean("firstName"),
                carOwner.getBoolean("middleName"),
                carOwner.getBoolean("birthDate"),
                carOwnerDocument.getBoolean("number"),
                carOwnerDocument.getBoolean("issueDate"),
                carOwnerAddress.getBoolean("city"),
                carOwnerAddress.getBoolean("street"),
                carOwnerAddress.getBoolean("house"),
                carOwnerAddress.getBoolean("building"),
                carOwnerAddress.getBoolean("apartment"),
                data.getBoolean("unlimitedDrivers"),
                firstDriver.getBoolean("isOwner"),
                firstDriver.getBoolean("lastName"),
                firstDriver.getBoolean("firstName"),
                firstDriver.getBoolean("middleName"),
                firstDriver.getBoolean("birthDate"),
                firstDriver.getBoolean("licenseNumber"),
                firstDriver.getBoolean("startDrivingYear"),
                firstDriver.getBoolean("startDrivingDayMonth"),
                (Boolean)extras.get(0),
                (Boolean)extras.get(1),
                (Boolean)extras.get(2),
                amount);
        } catch (JSONException e) {
            DebugLog.logError("OsagoWeb", "Битый json в detectStage: " + json, new Exception());
        }
    }

    /**
     * Trims only the outer whitespace, then parses a decimal int. For example, " 7345 " gives
     * 7345, while "7 345", "7345.50" or a value above Integer.MAX_VALUE throws
     * NumberFormatException and gives null.
     */
    private static Integer parseAmount(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Reads the validity of the calculation form fields from the page and hands the result to parseOsagoJson.
    private void readFormState() {
        // Compares against the loaded URL as an exact string. Before anything has loaded, on any
        // other page, or on this page with a changed query or fragment, nothing is read.
        String normalUrl = "https://shop.vsk.ru/osago/calculation/?from=smart_driver_android";
        if (!normalUrl.equals(webView.getUrl())) return;
        // The single-quoted keys work because this is a JavaScript object literal evaluated in the
        // page, not JSON text. evaluateJavascript or JSON.stringify turns the result into the JSON
        // that parseOsagoJson reads. Each field is taken as element [0] of its name, so the page
        // must contain every named input, and the 'whole' element, or the script throws.
        String jsCode = "{ 'car': { "
                + "'mark': document.getElementsByName('car[mark]')[0].validity.valid, "
                + "'model': document.getElementsByName('car[model]')[0].validity.valid, "
                + "'year': document.getElementsByName('car[yearIssue]')[0].validity.valid, "
                + "'power': document.getElementsByName('car[power]')[0].validity.valid, "
                + "'document' : { "
                + "'type': document.getElementsByName('car[document][typeId]')[0].value, "
                + "'number': document.getElementsByName('car[document][number]')[0].validity.valid, "
                + "'date': document.getElementsByName('car[document][date]')[0].validity.valid "
                + "}, "
                + "'id' : { "
                + "'type': document.getElementsByName('car[id][title]')[0].value, "
                + "'number': document.getElementsByName('car[id][value]')[0].validity.valid"
                + "}, "
                + "'regNumber': document.getElementsByName('car[id][licensePlate]')[0].validity.valid, "
                + "'notRegistered': document.getElementsByName('car[carIsNotRegistered]')[0].checked"
                + "}, "
                + "'carOwner' : {"
                + "'lastName': document.getElementsByName('carOwner[lastName]')[0].validity.valid, "
                + "'firstName': document.getElementsByName('carOwner[firstName]')[0].validity.valid, "
                + "'middleName': document.getElementsByName('carOwner[middleName]')[0].validity.valid, "
                + "'birthDate': document.getElementsByName('carOwner[birthDate]')[0].validity.valid, "
                + "'document': {"
                + "'number': document.getElementsByName('carOwner[document][number]')[0].validity.valid, "
                + "'issueDate': document.getElementsByName('carOwner[document][dateIssue]')[0].validity.valid "
                + "}, "
                + "'address': {"
                + "'city': document.getElementsByName('carOwner[address][city]')[0].validity.valid, "
                + "'street': document.getElementsByName('carOwner[address][street]')[0].validity.valid, "
                + "'house': document.getElementsByName('carOwner[address][house]')[0].validity.valid, "
                + "'building': document.getElementsByName('carOwner[address][building]')[0].validity.valid, "
                + "'apartment': document.getElementsByName('carOwner[address][apartment]')[0].validity.valid"
                + " }"
                + " }, "
                + "'unlimitedDrivers': document.getElementsByName('driversUnlimited')[0].checked, "
                + "'drivers' : [{"
                + "'isOwner': document.getElementsByName('drivers[0][isOwner]')[0].checked, "
                + "'lastName': document.getElementsByName('drivers[0][lastName]')[0].validity.valid, "
                + "'firstName': document.getElementsByName('drivers[0][firstName]')[0].validity.valid, "
                + "'middleName': document.getElementsByName('drivers[0][middleName]')[0].validity.valid, "
                + "'birthDate': document.getElementsByName('drivers[0][birthDate]')[0].validity.valid, "
                + "'licenseNumber': document.getElementsByName('drivers[0][document][number]')[0].validity.valid, "
                + "'startDrivingYear': document.getElementsByName('drivers[0][experienceDateYear]')[0].validity.valid, "
                + "'startDrivingDayMonth': document.getElementsByName('drivers[0][experienceDate]')[0].validity.valid "
                + "} ],"
                + "'extras': [document.getElementsByName('programs')[0].checked, "
                + "document.getElementsByName('programs')[1].checked, "
                + "document.getElementsByName('programs')[2].checked "
                + "],"
                + " 'amount': document.getElementsByClassName('whole')[0].innerText "
                + "}";
        DebugLog.log("OsagoWeb", jsCode);

        // Before KitKat there is no evaluateJavascript, so the page reports back through the "smartdriver" interface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The wrapper function returns the object so the callback receives its JSON. The
            // callback runs later on the main thread, after onPause has already returned.
            webView.evaluateJavascript("(function() { return " + jsCode + "})();", new ValueCallback<String>() {
                @Override public void onReceiveValue(String json) {
                    parseOsagoJson(json);
                }
            });
        } else {
            // Here the page itself passes the string to smartdriver.logStage, and nothing comes
            // back to this method.
            webView.loadUrl("javascript:smartdriver.logStage(JSON.stringify(" + jsCode + "))");
        }
    }

    /**
     * Requires webView and progress to be set, which the subclass does in bindViews just before
     * calling this. The page is loaded last, after the client, settings and interface are in
     * place, so the first page's start and finish events are already observed.
     */
    void setupWebView() {
        setTitle(getScreenTitle());
        webView.setWebViewClient(new WebViewClient() { 
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DebugLog.log("OsagoWeb", "page finished " + url);
                AppBootstrap.onPageLoaded(OsagoWebActivity.this.getApplicationContext(), url, source);
                // Runs for every finished page, later navigations included, so the WebView stays
                // visible once any page has loaded.
                webView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                DebugLog.log("OsagoWeb", "page started " + url);
            }
        });

        // Both readFormState paths need JavaScript enabled. The second setting lets page scripts
        // open windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The interface is added only where readFormState cannot use evaluateJavascript and where
        // only annotated methods are exposed (API 17 and later). Its name
        // has to match the javascript: URL there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void logStage(String json) throws Exception {
                    parseOsagoJson(json);
                }
            }, "smartdriver");
        }

        webView.loadUrl("https://shop.vsk.ru/osago/calculation/?from=smart_driver_android");
        // Reported once per setupWebView call; source may be null.
        AppBootstrap.trackFormOpened(getApplicationContext(), source);
    }

    /**
     * The form is read on every pause, for example when the user leaves or the app goes to the
     * background. The read finishes asynchronously, possibly after the activity has paused.
     */
    @Override protected void onPause() {
        super.onPause();

        readFormState();
    }


}
