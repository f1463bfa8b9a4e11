package app.core;

import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;

import com.smartdriver.antiradar.R;

/**
 * Draws the localized account label; it keeps no state, so the single INSTANCE serves every call.
 */
public final class AccountLabelContent implements BinaryFunction {
    public static final AccountLabelContent INSTANCE = new AccountLabelContent();

    @Override
    public Object invoke(Object composer, Object changed) {
        // The changed flags arrive boxed and are unwrapped before the body runs.
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public AccountLabelContent() {
    }

    public final void Content(Composer composer, int i) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (((i & 11) ^ 2) != 0 || !composer.getSkipping()) {
            TextKt.b(StringResources.resolve(R.string.settings_account, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            return;
        }
        composer.skipToGroupEnd();
    }
}
