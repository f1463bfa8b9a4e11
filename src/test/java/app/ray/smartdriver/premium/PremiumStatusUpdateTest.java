package app.ray.smartdriver.premium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.premium.gui.PremiumStatusUpdateActivity;
import app.ray.smartdriver.run.Start;
import common.ServiceLocator;

/** The referral program's premium status screen, opened as the referral update dialog opens it. */
@RunWith(RobolectricTestRunner.class)
public class PremiumStatusUpdateTest {

    @Test
    public void withoutFreePremiumItOffersToBuyAndThePremiumScreenHidesTheFreeOffer() throws Exception {
        Start.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumStatusUpdateActivity.class)
                .putExtra("from", "Диалог Обновление рефералки");
        PremiumStatusUpdateActivity status = Robolectric.buildActivity(PremiumStatusUpdateActivity.class, intent).setup().get();

        assertEquals(status.getString(R.string.referralPremiumEnd), ((TextView) status.findViewById(R.id.statusText)).getText().toString());
        assertEquals("0", ((TextView) status.findViewById(R.id.daysCount)).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.buttonBuy).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.okButton).getVisibility());

        status.findViewById(R.id.buttonBuy).performClick();
        Intent started = shadowOf(status).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), started.getComponent().getClassName());
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, started).setup().get();
        // The screen shows its offers once the licence knows the purchases and the store's products.
        long end = System.currentTimeMillis() + 20_000;
        do {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (ServiceLocator.billing().productStatus().getValue() == null && System.currentTimeMillis() < end);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, premium.findViewById(R.id.purchaseOptions).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.freePremium).getVisibility());

        // A value the purchases module posts after the test would be dropped with the main looper's queue.
        while (Boolean.TRUE.equals(ServiceLocator.billing().getBilling().getLoading().getValue())) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
