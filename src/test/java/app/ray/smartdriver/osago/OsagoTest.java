package app.ray.smartdriver.osago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import com.google.android.material.textfield.TextInputLayout;
import com.smartdriver.antiradar.R;

import app.ray.smartdriver.osago.form.Driver;
import app.ray.smartdriver.osago.form.Form;
import app.ray.smartdriver.osago.fragment.OsagoCityFragment;
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.user.backend.models.SuggestCity;
import common.OsagoPreferences;

/**
 * The insurance screen from the main screen's entry: the vehicle page, the city search and the
 * offers of a calculation, against the stand-in servers the start runs.
 */
@RunWith(RobolectricTestRunner.class)
public class OsagoTest {
    private static final int YEAR = DateTime.now().getYear();

    @Test
    public void vehicleAndCityAreFilledAndACalculationBringsOffers() throws Exception {
        OsagoActivity osago = openInsuranceScreen();
        click(osago, R.id.btnInsuranceFast);
        assertEquals(R.id.osagoVehicleFragment, destination(osago));

        fillVehicle(osago, YEAR - 2);
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoCityFragment);
        Form saved = OsagoViewModel.Companion.decode(OsagoPreferences.getInstance(osago).getForm());
        assertEquals("Lada", saved.getVehicle().getBrand());
        assertEquals(Integer.valueOf(106), saved.getVehicle().getPower());
        assertEquals("7712", saved.getVehicle().getDocumentSeries());
        assertEquals(Form.Stage.City, osago.viewModel().stage());

        // The city is found by its first letters and chosen from the list.
        ((EditText) osago.findViewById(R.id.etSearch)).setText("Кал");
        RecyclerView cities = osago.findViewById(R.id.rvCities);
        waitFor(() -> cities.getAdapter().getItemCount() == 2);
        View kaluga = row(cities, "Калуга, Калужская обл.");
        kaluga.findViewById(R.id.osagoItemLayout).performClick();
        idle();
        OsagoCityFragment cityPage = (OsagoCityFragment) navHost(osago).getChildFragmentManager().getPrimaryNavigationFragment();
        SuggestCity city = cityPage.getSelectedCity();
        assertEquals("4000000100000", city.getCityKladr());
        assertTrue(osago.findViewById(R.id.btnNext).isEnabled());

        // The owner and driver pages are not in the sources: their data goes into the form as they
        // would put it, with the city chosen above, and the form is saved at the check stage.
        Form form = saved;
        form.getVehicle().setUseCity(city);
        fillOwnerAndDriver(form, new DateTime(1990, 5, 1, 0, 0));
        form.advanceStage(Form.Stage.Check);
        OsagoPreferences.getInstance(osago).editor().putString(OsagoViewModel.FORM_KEY, OsagoViewModel.Companion.encode(form)).commit();
        osago.finish();

        // The start page resumes the saved calculation: its offers page asks the insurers.
        OsagoActivity again = openInsuranceScreen();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutLastCalculation).getVisibility());
        assertEquals("Lada Vesta, A123BC77", ((TextView) again.findViewById(R.id.tvLastVehicle)).getText().toString());
        dismissDialogs();
        click(again, R.id.layoutLastInfo);
        assertEquals(R.id.osagoOfferFragment, destination(again));
        RecyclerView offers = again.findViewById(R.id.rvOffers);
        waitFor(() -> offers.getAdapter().getItemCount() == 9);

        // Alfa's base rate 4390 x Kaluga's territory 1.24 x 106 hp 1.2 x an experienced driver 1.0.
        OsagoViewModel model = again.viewModel();
        assertEquals(8, model.getOffers().size());
        assertEquals("6532", model.getOffers().stream().filter(o -> o.getInsurer() == 1).findFirst().get().getPrice());
        layout(offers);
        assertNotNull(row(offers, "от 6532 ₽"));
    }

    @Test
    public void vehiclePageRefusesAMissingRequiredField() throws Exception {
        OsagoActivity osago = openInsuranceScreen();
        click(osago, R.id.btnInsuranceFind);
        fillVehicle(osago, YEAR - 2);
        ((EditText) osago.findViewById(R.id.etPower)).setText("");
        idle();
        assertFalse(osago.findViewById(R.id.btnNext).isEnabled());

        click(osago, R.id.btnNext);
        assertEquals(R.id.osagoVehicleFragment, destination(osago));
        assertEquals(osago.getString(R.string.OsagoAutoPowerMistake), error(osago, R.id.tilPower));
        assertNull(error(osago, R.id.tilVehicleBrand));
        assertNull(OsagoPreferences.getInstance(osago).getForm());
    }

    @Test
    public void vehiclePageChecksDatesVinAndTheDiagnosticCardOfAnOlderVehicle() throws Exception {
        OsagoActivity osago = openInsuranceScreen();
        click(osago, R.id.btnInsuranceFind);
        fillVehicle(osago, YEAR - 10);
        assertEquals(View.VISIBLE, osago.findViewById(R.id.diagnostic).getVisibility());
        ((EditText) osago.findViewById(R.id.etVin)).setText("XTA2118");
        DateTime tomorrow = DateTime.now().plusDays(1);
        ((EditText) osago.findViewById(R.id.etRegDocDate)).setText(tomorrow.toString("dd.MM.yyyy"));
        idle();

        click(osago, R.id.btnNext);
        assertEquals(R.id.osagoVehicleFragment, destination(osago));
        assertEquals(osago.getString(R.string.OsagoAutoVinMistake), error(osago, R.id.tilIconVin));
        assertEquals(osago.getString(R.string.OsagoCarDiagnosticCardMistake), error(osago, R.id.tilIconDiagnosticCard));
        assertEquals(osago.getString(R.string.OsagoVehicleDiagnosticCardDateMistake), error(osago, R.id.tilDiagnosticDate));

        // With VIN and card right, the registration date's range check runs.
        ((EditText) osago.findViewById(R.id.etVin)).setText("XTA21180012345678");
        ((EditText) osago.findViewById(R.id.etDiagnosticCard)).setText("123456789012345");
        ((EditText) osago.findViewById(R.id.etDiagnosticDate)).setText(DateTime.now().plusYears(1).toString("dd.MM.yyyy"));
        idle();
        click(osago, R.id.btnNext);
        assertEquals(R.id.osagoVehicleFragment, destination(osago));
        assertEquals(osago.getString(R.string.OsagoDateLaterMistake, DateTime.now().toString("dd.MM.yyyy")),
                error(osago, R.id.tilRegDocDate));

        ((EditText) osago.findViewById(R.id.etRegDocDate)).setText("32.01.2020");
        idle();
        click(osago, R.id.btnNext);
        assertEquals(osago.getString(R.string.OsagoVehicleRegDocDateMistake), error(osago, R.id.tilRegDocDate));
        assertEquals(R.id.osagoVehicleFragment, destination(osago));
    }

    @Test
    public void aCalculationWithoutTheOwnersDataShowsNoOffersAndARetry() throws Exception {
        Activity main = Start.launch().get();
        Form form = new Form();
        form.getVehicle().setBrand("Lada");
        form.getVehicle().setPower(106);
        form.advanceStage(Form.Stage.Check);
        form.setFastCheck(true);
        OsagoPreferences.getInstance(main).editor().putString(OsagoViewModel.FORM_KEY, OsagoViewModel.Companion.encode(form)).commit();

        main.findViewById(R.id.osago).performClick();
        OsagoActivity osago = Robolectric.buildActivity(OsagoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        dismissDialogs();
        click(osago, R.id.layoutLastInfo);
        RecyclerView offers = osago.findViewById(R.id.rvOffers);
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
        layout(offers);
        assertEquals(1, offers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, osago.findViewById(R.id.btnRetry).getVisibility());
        assertNull(osago.viewModel().getOffers());

        click(osago, R.id.btnRetry);
        assertEquals(R.id.osagoStartFragment, destination(osago));
    }

    private static OsagoActivity openInsuranceScreen() throws Exception {
        Activity main = Start.launch().get();
        main.findViewById(R.id.osago).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OsagoActivity.class.getName(), intent.getComponent().getClassName());
        OsagoActivity osago = Robolectric.buildActivity(OsagoActivity.class, intent).setup().get();
        idle();
        return osago;
    }

    private static void fillVehicle(OsagoActivity osago, int year) {
        text(osago, R.id.etBrand, "Lada");
        text(osago, R.id.etModel, "Vesta");
        text(osago, R.id.etPower, "106");
        text(osago, R.id.etRegistrationNumber, "A123BC77");
        text(osago, R.id.etVin, "XTA21180012345678");
        text(osago, R.id.acvYear, String.valueOf(year));
        text(osago, R.id.etVehicleDocNumber, "77 12 345678");
        text(osago, R.id.etRegDocDate, "01022023");
        click(osago, R.id.fliDocType);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = dialog.getListView();
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        idle();
        assertEquals(osago.getString(R.string.OsagoDocTypeStsShort),
                ((TextView) osago.findViewById(R.id.fliDocType).findViewById(R.id.tvDate)).getText().toString());
        assertEquals("01.02.2023", ((EditText) osago.findViewById(R.id.etRegDocDate)).getText().toString());
    }

    private static void fillOwnerAndDriver(Form form, DateTime birthday) {
        form.getOwner().setLastName("Иванов");
        form.getOwner().setFirstName("Иван");
        form.getOwner().setMiddleName("Иванович");
        form.getOwner().setBirthday(birthday);
        form.getOwner().setNumber("4510 123456");
        form.setInsurerIsOwner(true);
        Driver driver = new Driver();
        driver.setLastName("Иванов");
        driver.setFirstName("Иван");
        driver.setMiddleName("Иванович");
        driver.setBirthday(birthday);
        driver.setLicenseNumber("7700 123456");
        driver.setLicenseDate(birthday.plusYears(20));
        ArrayList<Driver> drivers = new ArrayList<>();
        drivers.add(driver);
        form.setDrivers(drivers);
        form.setPhone("+7 900 000-00-00");
        form.setEmail("driver@example.org");
        form.setActivateDate(DateTime.now().plusDays(3));
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    private static NavHostFragment navHost(OsagoActivity activity) {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.osagoNavHost);
    }

    private static int destination(OsagoActivity activity) {
        NavController controller = navHost(activity).getNavController();
        return controller.getCurrentDestination().getId();
    }

    private static void dismissDialogs() {
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        idle();
    }

    /** Lays the list out, so that its rows are there; true once it holds rows. */
    private static boolean layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount() > 0;
    }

    /** The row of the list that shows text. */
    private static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, text)) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles the main thread until condition holds: the stand-in servers answer on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
