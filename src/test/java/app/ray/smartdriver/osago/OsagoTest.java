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
import android.view.ViewGroup;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.google.android.material.textfield.TextInputLayout;
import com.smartdriver.antiradar.R;

import app.ray.smartdriver.osago.form.Form;
import app.ray.smartdriver.osago.form.Vehicle;
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.support.gui.WebActivity;
import app.ray.smartdriver.user.backend.models.SuggestCity;
import common.OsagoPreferences;

/**
 * The insurance screen from the main screen's entry: the form's pages (vehicle, city search,
 * insurant and owner, drivers, request) and the offers of a calculation, against the stand-in
 * servers the start runs.
 */
@RunWith(RobolectricTestRunner.class)
public class OsagoTest {
    private static final int YEAR = DateTime.now().getYear();

    @Test
    public void theFormIsFilledPageByPageAndACalculationBringsOffers() throws Exception {
        OsagoActivity osago = openInsuranceScreen();
        click(osago, R.id.btnInsuranceFast);
        assertEquals(R.id.osagoVehicleFragment, destination(osago));

        fillVehicle(osago, YEAR - 2);
        assertTrue(osago.findViewById(R.id.btnNext).isEnabled());
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoCityFragment);
        Form saved = savedForm(osago);
        assertEquals("Lada", saved.getVehicle().getBrand());
        assertEquals("7712", saved.getVehicle().getDocumentSeries());
        assertEquals(Form.Stage.City, osago.viewModel().stage());

        // The city is found by its first letters and chosen from the list.
        ((EditText) osago.findViewById(R.id.etSearch)).setText("Кал");
        RecyclerView cities = osago.findViewById(R.id.rvCities);
        waitFor(() -> cities.getAdapter().getItemCount() == 2);
        row(cities, "Калуга, Калужская обл.").findViewById(R.id.osagoItemLayout).performClick();
        idle();
        assertTrue(osago.findViewById(R.id.btnNext).isEnabled());
        click(osago, R.id.btnNext);

        // Back on the city page, its new view's search icon clears the field for another search.
        waitFor(() -> destination(osago) == R.id.osagoCitizenFragment);
        back(osago);
        click(osago, R.id.ivSearch);
        assertEquals("", text(osago, R.id.etSearch));
        text(osago, R.id.etSearch, "Калу");
        RecyclerView again = osago.findViewById(R.id.rvCities);
        waitFor(() -> again.getAdapter().getItemCount() == 1);
        row(again, "Калуга, Калужская обл.").findViewById(R.id.osagoItemLayout).performClick();
        click(osago, R.id.btnNext);

        // The insurant, who is the owner: the short check asks no passport issue.
        waitFor(() -> destination(osago) == R.id.osagoCitizenFragment);
        assertEquals(osago.getString(R.string.OsagoInsurerTitle), text(osago, R.id.title));
        assertEquals(View.GONE, osago.findViewById(R.id.passportIssue).getVisibility());
        click(osago, R.id.cbInsurerIsOwner);
        fillPerson(osago.findViewById(R.id.citizenLayout), "Иванов", "01051990");
        text(osago, R.id.etPassport, "4510 123456");
        click(osago, R.id.btnNext);

        waitFor(() -> destination(osago) == R.id.osagoDriverFragment);
        fillPerson(osago.findViewById(R.id.llDrivers), "Иванов", "01051990");
        text(osago, R.id.etLicense, "7700 123456");
        text(osago, R.id.etLicenseDate, "01052010");
        click(osago, R.id.btnNext);

        waitFor(() -> destination(osago) == R.id.osagoCheckFragment);
        // The back key goes back a page as the arrows do, past the city page's.
        back(osago);
        assertEquals(R.id.osagoDriverFragment, destination(osago));
        back(osago);
        assertEquals(R.id.osagoCitizenFragment, destination(osago));
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoDriverFragment);
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoCheckFragment);
        assertEquals(View.GONE, osago.findViewById(R.id.tilEmail).getVisibility());
        text(osago, R.id.etActivateDate, DateTime.now().plusDays(3).toString("ddMMyyyy"));
        text(osago, R.id.etPhone, "+7 900 000-00-00");
        click(osago, R.id.btnNext);

        waitFor(() -> destination(osago) == R.id.osagoOfferFragment);
        RecyclerView offers = osago.findViewById(R.id.rvOffers);
        waitFor(() -> offers.getAdapter().getItemCount() == 9);
        // Alfa's base rate 4390 x Kaluga's territory 1.24 x 106 hp 1.2 x an experienced driver 1.0.
        OsagoViewModel model = osago.viewModel();
        assertEquals(8, model.getOffers().size());
        assertEquals("6532", model.getOffers().stream().filter(o -> o.getInsurer() == 1).findFirst().get().getPrice());
        assertNotNull(row(offers, "от 6532 ₽"));

        Form form = savedForm(osago);
        assertEquals(Form.Stage.Check, form.getConfirmedStage());
        assertTrue(form.getInsurerIsOwner());
        assertEquals("Иванов", form.getOwner().getLastName());
        assertEquals("4510 123456", form.getOwner().getNumber());
        assertEquals(new DateTime(1990, 5, 1, 0, 0), form.getOwner().getBirthday());
        assertEquals("", form.getInsurer().getLastName());
        assertEquals(1, form.getDrivers().size());
        assertEquals(new DateTime(2010, 5, 1, 0, 0), form.getDrivers().get(0).getLicenseDate());
        assertEquals("+7 900 000-00-00", form.getPhone());

        // An offer's checkout leads on to the additional info, the full check's: the insurant's
        // passport issue, then the e-mail; the full calculation's offers open their buy links.
        // Back from the additional info shows the fast offers again.
        row(offers, "от 6532 ₽").findViewById(R.id.btnOsagoPay).performClick();
        waitFor(() -> destination(osago) == R.id.osagoCitizenFragment);
        back(osago);
        assertEquals(osago.getString(R.string.OsagoStartFast), text(osago, R.id.toolbarTitle));
        RecyclerView fastOffers = osago.findViewById(R.id.rvOffers);
        waitFor(() -> fastOffers.getAdapter().getItemCount() == 9);
        row(fastOffers, "от 6532 ₽").findViewById(R.id.btnOsagoPay).performClick();
        waitFor(() -> destination(osago) == R.id.osagoCitizenFragment);
        assertEquals(osago.getString(R.string.OsagoInsurerTitle), text(osago, R.id.title));
        assertEquals(View.VISIBLE, osago.findViewById(R.id.passportIssue).getVisibility());
        assertFalse(osago.findViewById(R.id.btnNext).isEnabled());
        fillPassportIssue(osago, "20052010");
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoDriverFragment);
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoCheckFragment);
        assertFalse(osago.findViewById(R.id.btnNext).isEnabled());
        text(osago, R.id.etEmail, "driver@example.org");
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoOfferFragment);
        assertEquals(new DateTime(2010, 5, 20, 0, 0), savedForm(osago).getOwner().getDate());
        buy(osago);
    }

    @Test
    public void personPageRefusesMissingOrMalformedDataAndAnInsurantWhoIsNotTheOwnerLeadsToTheOwner() throws Exception {
        OsagoActivity osago = resume(vehicleAndCity(true));
        assertEquals(R.id.osagoCitizenFragment, destination(osago));
        assertEquals(View.VISIBLE, osago.findViewById(R.id.cbInsurerIsOwner).getVisibility());
        text(osago, R.id.etFirstName, "Иван");
        text(osago, R.id.etBirthday, DateTime.now().plusDays(1).toString("ddMMyyyy"));
        text(osago, R.id.etPassport, "4510 12345");
        assertFalse(osago.findViewById(R.id.btnNext).isEnabled());

        click(osago, R.id.btnNext);
        assertEquals(R.id.osagoCitizenFragment, destination(osago));
        assertEquals(osago.getString(R.string.OsagoLastNameMistake), error(osago, R.id.tilLastName));
        assertEquals(osago.getString(R.string.OsagoPassportMistake), error(osago, R.id.tilPassport));
        assertEquals(osago.getString(R.string.OsagoDateLaterMistake, DateTime.now().toString("dd.MM.yyyy")),
                error(osago, R.id.tilBirthday));
        assertNull(error(osago, R.id.tilMiddleName));

        text(osago, R.id.etLastName, "Петров");
        text(osago, R.id.etPassport, "4510123456");
        text(osago, R.id.etBirthday, "31021990");
        click(osago, R.id.btnNext);
        assertEquals(osago.getString(R.string.OsagoBirthdayMistake), error(osago, R.id.tilBirthday));
        assertNull(error(osago, R.id.tilPassport));
        assertEquals(R.id.osagoCitizenFragment, destination(osago));

        // Without a middle name, and the insurant not the owner: the owner's page follows.
        text(osago, R.id.etBirthday, "15031985");
        click(osago, R.id.btnNext);
        waitFor(() -> osago.findViewById(R.id.title) != null
                && osago.getString(R.string.OsagoOwnerTitle).equals(text(osago, R.id.title)));
        assertEquals(View.GONE, osago.findViewById(R.id.cbInsurerIsOwner).getVisibility());
        assertEquals("", text(osago, R.id.etLastName));
        Form form = savedForm(osago);
        assertEquals("Петров", form.getInsurer().getLastName());
        assertEquals("", form.getInsurer().getMiddleName());
        assertEquals("", form.getOwner().getLastName());
        assertFalse(form.getInsurerIsOwner());
        assertEquals(Form.Stage.Owner, osago.viewModel().stage());
    }

    @Test
    public void driversPageChecksEachDriversLicenceAndUnlimitedDriversNeedNone() throws Exception {
        Form start = vehicleAndCity(true);
        start.advanceStage(Form.Stage.Owner);
        OsagoActivity osago = resume(start);
        assertEquals(R.id.osagoDriverFragment, destination(osago));
        ViewGroup drivers = osago.findViewById(R.id.llDrivers);
        assertEquals(View.GONE, drivers.getChildAt(0).findViewById(R.id.btnRemoveDriver).getVisibility());
        fillPerson(drivers, "Иванов", "01051990");
        text(osago, R.id.etLicense, "77 00 12345");
        text(osago, R.id.etLicenseDate, "01011989");
        assertTrue(osago.findViewById(R.id.btnNext).isEnabled());

        click(osago, R.id.btnNext);
        assertEquals(R.id.osagoDriverFragment, destination(osago));
        assertEquals(osago.getString(R.string.OsagoLicenseMistake), error(osago, R.id.tilLicense));
        assertEquals(osago.getString(R.string.OsagoDateEarlyMistake, "01.05.1990"), error(osago, R.id.tilLicenseDate));

        // An added driver is asked for too until taken off.
        click(osago, R.id.btnAddDriver);
        assertEquals(2, drivers.getChildCount());
        assertFalse(osago.findViewById(R.id.btnNext).isEnabled());
        drivers.getChildAt(1).findViewById(R.id.btnRemoveDriver).performClick();
        idle();
        assertEquals(1, drivers.getChildCount());
        assertTrue(osago.findViewById(R.id.btnNext).isEnabled());

        click(osago, R.id.cbMultiDrive);
        assertEquals(View.GONE, drivers.getVisibility());
        click(osago, R.id.btnNext);
        waitFor(() -> destination(osago) == R.id.osagoCheckFragment);
        Form form = savedForm(osago);
        assertTrue(form.getMultiDrive());
        assertTrue(form.getDrivers().isEmpty());
    }

    @Test
    public void theFullCheckAsksThePassportsIssueBothPersonsAndTheEmail() throws Exception {
        OsagoActivity osago = resume(vehicleAndCity(false));
        assertEquals(View.VISIBLE, osago.findViewById(R.id.passportIssue).getVisibility());
        fillPerson(osago.findViewById(R.id.citizenLayout), "Петров", "15031985");
        text(osago, R.id.etPassport, "4511 654321");
        text(osago, R.id.etPassportDate, "01011980");
        text(osago, R.id.etIssuerCode, "40001");
        assertFalse(osago.findViewById(R.id.btnNext).isEnabled());
        click(osago, R.id.btnNext);
        assertEquals(osago.getString(R.string.OsagoDateEarlyMistake, "15.03.1985"), error(osago, R.id.tilPassportDate));
        assertEquals(osago.getString(R.string.OsagoIssuedByMistake), error(osago, R.id.tilIssuedBy));
        assertEquals(osago.getString(R.string.OsagoIssuerCodeMistake), error(osago, R.id.tilIssuerCode));
        fillPassportIssue(osago, "20032005");
        click(osago, R.id.btnNext);

        waitFor(() -> osago.getString(R.string.OsagoOwnerTitle).equals(text(osago, R.id.title)));
        fillPerson(osago.findViewById(R.id.citizenLayout), "Иванов", "01051990");
        text(osago, R.id.etPassport, "4510 123456");
        fillPassportIssue(osago, "10052010");
        click(osago, R.id.btnNext);

        waitFor(() -> destination(osago) == R.id.osagoDriverFragment);
        fillPerson(osago.findViewById(R.id.llDrivers), "Иванов", "01051990");
        text(osago, R.id.etLicense, "7700 123456");
        text(osago, R.id.etLicenseDate, "01052010");
        click(osago, R.id.btnNext);

        // The policy starts tomorrow at the earliest; 11 digits of a phone; an e-mail address.
        waitFor(() -> destination(osago) == R.id.osagoCheckFragment);
        text(osago, R.id.etActivateDate, DateTime.now().toString("ddMMyyyy"));
        text(osago, R.id.etPhone, "+7 900 000-00");
        text(osago, R.id.etEmail, "driver@");
        click(osago, R.id.btnNext);
        assertEquals(osago.getString(R.string.OsagoDateEarlyMistake,
                DateTime.now().withTimeAtStartOfDay().plusDays(1).toString("dd.MM.yyyy")), error(osago, R.id.tilActivateDate));
        assertEquals(osago.getString(R.string.OsagoPhoneMistake), error(osago, R.id.tilPhone));
        assertEquals(osago.getString(R.string.OsagoEmailMistake), error(osago, R.id.tilEmail));
        assertEquals(R.id.osagoCheckFragment, destination(osago));

        text(osago, R.id.etActivateDate, DateTime.now().plusDays(1).toString("ddMMyyyy"));
        text(osago, R.id.etPhone, "+7 900 000-00-00");
        text(osago, R.id.etEmail, "driver@example.org");
        click(osago, R.id.btnNext);

        waitFor(() -> destination(osago) == R.id.osagoOfferFragment);
        Form form = savedForm(osago);
        assertEquals("Петров", form.getInsurer().getLastName());
        assertEquals("400-001", form.getInsurer().getIssuerCode());
        assertEquals("Иванов", form.getOwner().getLastName());
        assertEquals(new DateTime(2010, 5, 10, 0, 0), form.getOwner().getDate());
        assertEquals("driver@example.org", form.getEmail());
        buy(osago);
    }

    /**
     * The full check skips the insurer that asks for an SMS code: seven offers at exact prices; an
     * offer's checkout opens its buy link, a page of the insurance server.
     */
    private static void buy(OsagoActivity osago) throws Exception {
        RecyclerView offers = osago.findViewById(R.id.rvOffers);
        waitFor(() -> offers.getAdapter().getItemCount() == 8);
        row(offers, "6532 ₽").findViewById(R.id.btnOsagoPay).performClick();
        waitFor(() -> shadowOf(osago).peekNextStartedActivity() != null);
        WebActivity buy = Robolectric.buildActivity(WebActivity.class, shadowOf(osago).getNextStartedActivity()).setup().get();
        String link = shadowOf(buy.webView).getLastLoadedUrl();
        assertTrue(link, link.startsWith(System.getProperty("app.ray.smartdriver.osago.insapp.baseUrl") + "buy/"));
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Альфа</h1><p>6532 ₽"));
        }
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

        // With every other field right, a card date with no such day is refused in its field.
        ((EditText) osago.findViewById(R.id.etRegDocDate)).setText("01.02.2023");
        ((EditText) osago.findViewById(R.id.etDiagnosticDate)).setText("32.01.2030");
        idle();
        click(osago, R.id.btnNext);
        assertEquals(osago.getString(R.string.OsagoVehicleDiagnosticCardDateMistake), error(osago, R.id.tilDiagnosticDate));
        assertEquals(R.id.osagoVehicleFragment, destination(osago));
    }

    @Test
    public void aCalculationWithoutTheOwnersDataShowsNoOffersAndARetry() throws Exception {
        Form form = new Form();
        form.getVehicle().setBrand("Lada");
        form.getVehicle().setPower(106);
        form.advanceStage(Form.Stage.Check);
        form.setFastCheck(true);
        OsagoActivity osago = resume(form);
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
        back(osago);
        assertTrue(osago.isFinishing());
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

    /** A saved form whose vehicle and city (Kaluga) are confirmed: the start page resumes at the insurant. */
    private static Form vehicleAndCity(boolean fast) {
        Form form = new Form();
        Vehicle vehicle = form.getVehicle();
        vehicle.setBrand("Lada");
        vehicle.setModel("Vesta");
        vehicle.setPower(106);
        vehicle.setYear(YEAR - 2);
        vehicle.setLicensePlate("A123BC77");
        vehicle.setVin("XTA21180012345678");
        vehicle.setDocumentType(Vehicle.DocumentType.Sts);
        vehicle.setDocumentSeries("7712");
        vehicle.setDocumentNumber("345678");
        vehicle.setDocumentDate(new DateTime(2023, 2, 1, 0, 0));
        vehicle.setUseCity(new SuggestCity("Калуга", "4000000100000", "29401000000", "Калужская обл.", "4000000000000", "40"));
        form.setFastCheck(fast);
        form.advanceStage(Form.Stage.City);
        return form;
    }

    /** The main screen's entry with form saved, and the start page's last calculation resumed. */
    private static OsagoActivity resume(Form form) throws Exception {
        Activity main = Start.launch().get();
        OsagoPreferences.getInstance(main).editor().putString(OsagoViewModel.FORM_KEY, OsagoViewModel.Companion.encode(form)).commit();
        main.findViewById(R.id.osago).performClick();
        OsagoActivity osago = Robolectric.buildActivity(OsagoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        dismissDialogs();
        click(osago, R.id.layoutLastInfo);
        return osago;
    }

    private static Form savedForm(Activity activity) {
        return OsagoViewModel.Companion.decode(OsagoPreferences.getInstance(activity).getForm());
    }

    /** The name and birthday fields inside root (the first driver of a list). */
    private static void fillPerson(View root, String lastName, String birthday) {
        ((EditText) root.findViewById(R.id.etLastName)).setText(lastName);
        ((EditText) root.findViewById(R.id.etFirstName)).setText("Иван");
        ((EditText) root.findViewById(R.id.etMiddleName)).setText("Иванович");
        ((EditText) root.findViewById(R.id.etBirthday)).setText(birthday);
        idle();
    }

    private static void fillPassportIssue(Activity activity, String date) {
        text(activity, R.id.etPassportDate, date);
        text(activity, R.id.etIssuedBy, "ОВД г. Калуги");
        text(activity, R.id.etIssuerCode, "400001");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The system back key. */
    private static void back(OsagoActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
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
