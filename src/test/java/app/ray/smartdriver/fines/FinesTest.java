package app.ray.smartdriver.fines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import app.ray.smartdriver.fines.model.DocumentType;
import app.ray.smartdriver.fines.model.Fine;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import com.smartdriver.antiradar.R;
import common.AppContainer;
import common.ListItem;
import server.fines.FinesServer;

@RunWith(RobolectricTestRunner.class)
public class FinesTest {

    /** Opens the fines screen from the main screen's entry. */
    private static FinesActivity openFines() throws Exception {
        return startFines().get();
    }

    private static ActivityController<FinesActivity> startFines() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        main.findViewById(R.id.fines).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FinesActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FinesActivity> controller = Robolectric.buildActivity(FinesActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void back(FinesActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private static NavController nav(FinesActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.finesNavHost)).getNavController();
    }

    private static int destination(FinesActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    private static void fillVehicle(FinesActivity activity, String sts, String plate, String region) {
        ((EditText) activity.findViewById(R.id.certificateID)).setText(sts);
        ((EditText) activity.findViewById(R.id.carID)).setText(plate);
        ((EditText) activity.findViewById(R.id.regionID)).setText(region);
        idle();
    }

    private static FinesServer.FineRecord fine(String description, float amount, long saleDate, float saleSize) {
        FinesServer.FineRecord fine = new FinesServer.FineRecord();
        long now = System.currentTimeMillis() / 1000;
        fine.description = description;
        fine.amount = amount;
        fine.orderDate = now - 86400;
        fine.fineDate = now - 2 * 86400;
        fine.saleDate = saleDate;
        fine.saleSize = saleSize;
        fine.division = "ГИБДД";
        return fine;
    }

    /** The documents list, laid out. */
    private static RecyclerView documents(FinesActivity activity) {
        RecyclerView documents = activity.findViewById(R.id.documents);
        documents.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        documents.layout(0, 0, 1080, 1920);
        return documents;
    }

    private static ExpandableListAdapter finesList(FinesActivity activity) {
        return ((ExpandableListView) activity.findViewById(R.id.fines)).getExpandableListAdapter();
    }

    @Test
    public void vehicleAddedFinesListedDetailsPaidAndDocumentRemoved() throws Exception {
        Start.startServers();
        long now = System.currentTimeMillis() / 1000;
        FinesServer.FineRecord speeding = Start.finesServer().addFine("1122333444", 2, fine("Превышение скорости", 500f, now + 10 * 86400, 50f));
        Start.finesServer().addFine("1122333444", 2, fine("Стоянка", 3000f, 0, 0f));

        FinesActivity activity = openFines();
        // Without documents the screen starts at the vehicle form.
        assertEquals(R.id.finesAddVehicleFragment, destination(activity));

        fillVehicle(activity, "1122333444", "А123ВС", "77");
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals(R.id.finesListFragment, destination(activity));
        waitUntil(() -> Start.finesServer().getDocuments().contains("1122333444/2"));

        // The list shows the fines the server holds for the document.
        waitUntil(() -> finesList(activity) != null && finesList(activity).getChildrenCount(0) == 2);
        ExpandableListAdapter adapter = finesList(activity);
        ListItem first = (ListItem) adapter.getChild(0, 0);
        ListItem second = (ListItem) adapter.getChild(0, 1);
        Fine withSale = first.getFine().getId() == speeding.id ? first.getFine() : second.getFine();
        assertEquals(speeding.uin, withSale.getUin());
        assertTrue(withSale.getSaleActive());

        // A fine's details open from its row, with the discounted sum on the pay button.
        ExpandableListView list = activity.findViewById(R.id.fines);
        int position = first.getFine() == withSale ? 1 : 2;
        list.performItemClick(null, position, adapter.getChildId(0, position - 1));
        idle();
        assertEquals(R.id.finesDetailsFragment, destination(activity));
        assertEquals(speeding.uin, ((TextView) activity.findViewById(R.id.decreeId)).getText().toString());
        String pay = ((TextView) activity.findViewById(R.id.payButton)).getText().toString();
        assertTrue(pay, pay.startsWith(activity.getString(R.string.my_fines_pay_fine_format, "250 ₽")));

        // The pay button opens the fine's payment page.
        activity.findViewById(R.id.payButton).performClick();
        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinesPayActivity.class.getName(), payIntent.getComponent().getClassName());
        FinesPayActivity payActivity = Robolectric.buildActivity(FinesPayActivity.class, payIntent).setup().get();
        assertEquals(Start.finesServer().getBaseUrl() + "pay/" + speeding.uin, shadowOf(payActivity.webView).getLastLoadedUrl());

        // Back from the list of a new document leads to the documents.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.finesListFragment, destination(activity));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.finesDocumentsFragment, destination(activity));

        // Paid on its page, the fine's details open from the paid group of the reopened list.
        HttpURLConnection payment = (HttpURLConnection) new URL(shadowOf(payActivity.webView).getLastLoadedUrl()).openConnection();
        payment.setRequestMethod("POST");
        assertEquals(200, payment.getResponseCode());
        documents(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.docAutoMain).performClick();
        idle();
        waitUntil(() -> finesList(activity) != null && finesList(activity).getChildrenCount(0) == 1);
        ExpandableListView reopened = activity.findViewById(R.id.fines);
        finesList(activity).getGroupView(1, false, null, reopened).findViewById(R.id.btnCheckPayments).performClick();
        waitUntil(() -> reopened.isGroupExpanded(1) && finesList(activity).getChildrenCount(1) == 1);
        reopened.performItemClick(null, reopened.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 100000);
        idle();
        assertEquals(R.id.finesDetailsFragment, destination(activity));
        assertEquals(speeding.uin, ((TextView) activity.findViewById(R.id.decreeId)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPaidDate).getVisibility());
        String payInfo = ((TextView) activity.findViewById(R.id.finePayInfo)).getText().toString();
        assertTrue(payInfo, payInfo.contains("со скидкой по СТС 1122333444"));
        back(activity);
        back(activity);
        assertEquals(R.id.finesDocumentsFragment, destination(activity));

        // Removing the document.
        RecyclerView documents = documents(activity);
        assertEquals(3, documents.getAdapter().getItemCount());
        View row = documents.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("А123ВС77", ((TextView) row.findViewById(R.id.tvDocAutoRegNumber)).getText().toString());
        row.findViewById(R.id.menuDocDel).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppContainer.INSTANCE.database().finesDao().getVehiclesList().isEmpty());
        assertTrue(AppContainer.INSTANCE.database().finesDao().getFinesList(1, DocumentType.Vehicle).isEmpty());
        waitUntil(() -> documents.getAdapter().getItemCount() == 2);
    }

    @Test
    public void malformedNumbersAreRefused() throws Exception {
        Start.startServers();
        FinesActivity activity = openFines();

        // A plate too short for its kind: nothing is added and the form stays.
        fillVehicle(activity, "2233444555", "А12", "77");
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals(R.id.finesAddVehicleFragment, destination(activity));
        assertTrue(AppContainer.INSTANCE.database().finesDao().getVehiclesList().isEmpty());
        assertFalse(activity.findViewById(R.id.btnAdd).isEnabled());

        // An STS short of its ten characters.
        fillVehicle(activity, "223344455", "А123ВС", "77");
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals(R.id.finesAddVehicleFragment, destination(activity));
        assertTrue(AppContainer.INSTANCE.database().finesDao().getVehiclesList().isEmpty());

        // A plate of two letters first may be one character shorter.
        fillVehicle(activity, "2233444555", "АВ123", "77");
        assertTrue(activity.findViewById(R.id.btnAdd).isEnabled());
    }

    @Test
    public void aVehicleAlreadyAddedIsRefused() throws Exception {
        Start.startServers();
        FinesActivity activity = openFines();
        fillVehicle(activity, "3344555666", "В456ОР", "99");
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        waitUntil(() -> finesList(activity) != null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.finesDocumentsFragment, destination(activity));

        documents(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAddFineDoc).performClick();
        idle();
        assertEquals(R.id.finesAddVehicleFragment, destination(activity));
        // Back from adding a second document returns to the documents.
        back(activity);
        assertEquals(R.id.finesDocumentsFragment, destination(activity));
        assertFalse(activity.isFinishing());
        documents(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAddFineDoc).performClick();
        idle();
        assertEquals(R.id.finesAddVehicleFragment, destination(activity));
        fillVehicle(activity, "3344555666", "Е789КМ", "50");
        TextInputLayout sts = activity.findViewById(R.id.tilSts);
        assertEquals(activity.getString(R.string.ChangeDocExistSts), String.valueOf(sts.getError()));
        fillVehicle(activity, "3344555777", "В456ОР", "99");
        assertEquals(activity.getString(R.string.ChangeDocExistPlate),
                ((TextView) activity.findViewById(R.id.tvCarNumberProblem)).getText().toString());
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals(1, AppContainer.INSTANCE.database().finesDao().getVehiclesList().size());
    }

    @Test
    public void anUnreachableFinesServerShowsTheErrorToRetry() throws Exception {
        Start.startServers();
        String url = System.getProperty("app.ray.smartdriver.server.fines.baseUrl");
        FinesActivity activity = openFines();
        fillVehicle(activity, "4455666777", "К321МН", "77");
        System.setProperty("app.ray.smartdriver.server.fines.baseUrl", "http://127.0.0.1:9/");
        try {
            activity.findViewById(R.id.btnAdd).performClick();
            idle();
            View error = activity.findViewById(R.id.errorLayout);
            waitUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.NetworkMistakeDescNet),
                    ((TextView) activity.findViewById(R.id.tvErrorDesc)).getText().toString());
            assertNull(finesList(activity) == null ? null : finesList(activity).getChildrenCount(0) == 0 ? null : "fines");
        } finally {
            System.setProperty("app.ray.smartdriver.server.fines.baseUrl", url);
        }
    }

    @Test
    public void aDriversLicenceIsAddedFromTheWelcomeFormAndItsFinesListed() throws Exception {
        Start.startServers();
        FinesServer.FineRecord parking = Start.finesServer().addFine("5566777888", 1, fine("Ремень безопасности", 1000f, 0, 0f));
        FinesActivity activity = openFines();
        activity.findViewById(R.id.btnAddDriver).performClick();
        idle();
        assertEquals(R.id.finesAddDriverFragment, destination(activity));

        // Nine characters are not a licence number.
        ((EditText) activity.findViewById(R.id.licenseID)).setText("556677788");
        idle();
        assertFalse(activity.findViewById(R.id.btnAdd).isEnabled());
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals(R.id.finesAddDriverFragment, destination(activity));

        ((EditText) activity.findViewById(R.id.licenseID)).setText("5566777888");
        ((EditText) activity.findViewById(R.id.etDriverName)).setText("Иван");
        idle();
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals(R.id.finesListFragment, destination(activity));
        waitUntil(() -> finesList(activity) != null && finesList(activity).getChildrenCount(0) == 1);
        assertEquals(parking.uin, ((ListItem) finesList(activity).getChild(0, 0)).getFine().getUin());
        assertEquals(DocumentType.Driver, ((ListItem) finesList(activity).getChild(0, 0)).getFine().getDocumentType());
        assertTrue(Start.finesServer().getDocuments().contains("5566777888/1"));
    }

    @Test
    public void aFinesDisputeLeadsToItsExplanationAndThePaidFineDialog() throws Exception {
        Start.startServers();
        FinesServer.FineRecord speeding = Start.finesServer().addFine("6677888999", 2, fine("Превышение скорости", 500f, 0, 0f));
        FinesActivity activity = openFines();
        fillVehicle(activity, "6677888999", "М654ТХ", "77");
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        waitUntil(() -> finesList(activity) != null && finesList(activity).getChildrenCount(0) == 1);
        ((ExpandableListView) activity.findViewById(R.id.fines)).performItemClick(null, 1, finesList(activity).getChildId(0, 0));
        idle();
        assertEquals(R.id.finesDetailsFragment, destination(activity));

        activity.findViewById(R.id.disputeButton).performClick();
        idle();
        assertEquals(R.id.fineDisputeFragment, destination(activity));
        String dispute = ((TextView) activity.findViewById(R.id.tvDisputeFine)).getText().toString();
        assertTrue(dispute, dispute.contains(speeding.uin));

        activity.findViewById(R.id.btnDisputeNext).performClick();
        idle();
        assertEquals(R.id.fineExplanationFragment, destination(activity));
        activity.findViewById(R.id.btnExplanationPaid).performClick();
        idle();
        assertEquals(R.id.dialogFragmentPaidFine, destination(activity));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.fineExplanationFragment, destination(activity));
        assertFalse(activity.isFinishing());

        // Back leaves the explanation and the dispute for the details.
        back(activity);
        assertEquals(R.id.fineDisputeFragment, destination(activity));
        back(activity);
        assertEquals(R.id.finesDetailsFragment, destination(activity));
    }

    @Test
    public void aRecreatedScreenKeepsTheDetailsWithTheTimeAndAnEndedDiscount() throws Exception {
        Start.startServers();
        FinesServer.FineRecord speeding = fine("Превышение скорости", 500f, System.currentTimeMillis() / 1000 + 3600, 50f);
        speeding.fineDate = new DateTime(2024, 5, 10, 0, 30).getMillis() / 1000;
        Start.finesServer().addFine("7788999000", 2, speeding);
        ActivityController<FinesActivity> controller = startFines();
        FinesActivity activity = controller.get();
        fillVehicle(activity, "7788999000", "Т987УХ", "77");
        activity.findViewById(R.id.btnAdd).performClick();
        idle();
        waitUntil(() -> finesList(activity) != null && finesList(activity).getChildrenCount(0) == 1);

        // Hours later the discount of the listed fine has ended; the details, recreated (as on
        // rotation), stay on their page: no day of the discount left, the fine given at 00:30.
        DateTimeUtils.setCurrentMillisOffset(3 * 3600_000L);
        try {
            ((ExpandableListView) activity.findViewById(R.id.fines)).performItemClick(null, 1, finesList(activity).getChildId(0, 0));
            idle();
            controller.recreate();
            idle();
            FinesActivity recreated = controller.get();
            assertEquals(R.id.finesDetailsFragment, destination(recreated));
            assertEquals(recreated.getString(R.string.FinesDetailActivityDiscountDate, "0 дней"),
                    ((TextView) recreated.findViewById(R.id.tvDiscountDateNotPay)).getText().toString());
            String date = ((TextView) recreated.findViewById(R.id.fineDate)).getText().toString();
            assertTrue(date, date.startsWith("00:30  "));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
