package app.core;

import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;

import com.smartdriver.antiradar.R;

public final class LogoutButton implements TernaryFunction {
    public static final LogoutButton INSTANCE = new LogoutButton();

    public LogoutButton() {
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        Content((RowContentScope) scope, (Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    /**
     * The row scope is unused, and the mask covers it along with the composer flags.
     */
    public final void Content(RowContentScope $this$TextButton, Composer composer, int i) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (((i & 81) ^ 16) != 0 || !composer.getSkipping()) {
            // The text is 16sp with a 19sp line height, while the edit button uses 14sp and 16sp.
            TextKt.b(StringResources.resolve(R.string.settings_account_logout, composer, 0), null, Colors.unspecified(), TextUnits.sp(16), null, null, null, 0L, null, null, TextUnits.sp(19), 0, false, 0, 0, null, null, composer, 3456, 6, 130034);
            return;
        }
        composer.skipToGroupEnd();
    }
}
