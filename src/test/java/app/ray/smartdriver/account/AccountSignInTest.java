package app.ray.smartdriver.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.core.ChangeEmailViewModel;
import app.ray.smartdriver.account.ui.ChangeEmailActivity;
import app.ray.smartdriver.account.ui.ConfirmEmailActivity;
import app.ray.smartdriver.account.ui.ConfirmEmailViewModel;
import app.ray.smartdriver.general.AppSettings;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.settings.ui.SettingsAccountActivity;
import app.ray.smartdriver.settings.ui.viewmodel.SettingsAccountViewModel;
import com.smartdriver.antiradar.R;

/**
 * The account from the main screen's account button: the e-mail sign-in with a code from the
 * users server's mail, a wrong code, an empty e-mail, the signed-in account and the sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private static final String EMAIL = "driver@mail.example";

    /** Runs the main looper until the condition holds: the servers answer on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Intent clickAccount(MainActivity main) {
        main.findViewById(R.id.account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void signInWithTheMailedCodeThenSignOut() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        Intent signIn = clickAccount(main);
        assertEquals(ConfirmEmailActivity.class.getName(), signIn.getComponent().getClassName());

        // No e-mail yet: the server refuses to mail a code, and the error offers to enter one.
        ConfirmEmailActivity confirm = Robolectric.buildActivity(ConfirmEmailActivity.class, signIn).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(confirm.getString(R.string.dialog_login_email_not_valid),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent change = shadowOf(confirm).getNextStartedActivityForResult().intent;
        while (!ChangeEmailActivity.class.getName().equals(change.getComponent().getClassName())) {
            change = shadowOf(confirm).getNextStartedActivityForResult().intent;
        }
        assertEquals(ChangeEmailActivity.class.getName(), change.getComponent().getClassName());

        // An empty e-mail shows its error; a valid one is kept and the code goes to it.
        ChangeEmailActivity changeActivity = Robolectric.buildActivity(ChangeEmailActivity.class, change).setup().get();
        ChangeEmailViewModel changeModel = new ViewModelProvider(changeActivity).get(ChangeEmailViewModel.class);
        changeModel.onEmailInput("");
        assertFalse(changeModel.isCompleted());
        assertEquals(confirm.getString(R.string.emailNotValid), changeModel.getEmailError());
        changeModel.onEmailInput(EMAIL);
        assertTrue(changeModel.isCompleted());
        shadowOf(confirm).receiveResult(change, Activity.RESULT_OK, null);
        await(() -> Start.usersServer().lastCode(EMAIL) != null);
        String code = Start.usersServer().lastCode(EMAIL);

        // A wrong code shows the code's error and signs nobody in.
        ConfirmEmailViewModel model = new ViewModelProvider(confirm).get(ConfirmEmailViewModel.class);
        assertEquals(EMAIL, model.email());
        model.onCodeInput(code.equals("000000") ? "111111" : "000000");
        model.confirmEmail();
        await(() -> !model.codeHint().isEmpty());
        assertEquals(confirm.getString(R.string.confirm_code_not_match), model.codeHint());
        assertFalse(AppSettings.accountService().isLoggedIn());

        // The mailed code signs in and the screen closes.
        model.onCodeInput(code);
        model.confirmEmail();
        await(confirm::isFinishing);
        assertTrue(AppSettings.accountService().isLoggedIn());
        assertNotNull(Start.usersServer().getAccount(EMAIL));

        // The account button now opens the account: its e-mail, and the sign-out.
        Intent accountIntent = clickAccount(main);
        assertEquals(SettingsAccountActivity.class.getName(), accountIntent.getComponent().getClassName());
        SettingsAccountActivity account = Robolectric.buildActivity(SettingsAccountActivity.class, accountIntent).setup().get();
        SettingsAccountViewModel accountModel = new ViewModelProvider(account).get(SettingsAccountViewModel.class);
        assertEquals(EMAIL, accountModel.accountNumber().getValue());
        accountModel.refresh();
        await(account::isFinishing);
        assertFalse(AppSettings.accountService().isLoggedIn());
        assertEquals(ConfirmEmailActivity.class.getName(), clickAccount(main).getComponent().getClassName());
    }
}
