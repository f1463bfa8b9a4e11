package app.core;

import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;

import com.smartdriver.antiradar.R;

public final class EditPurchaseButton implements TernaryFunction {
    public static final EditPurchaseButton INSTANCE = new EditPurchaseButton();

    public EditPurchaseButton() {
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        Content((RowContentScope) scope, (Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    /**
     * The row scope is unused, and the mask differs from the two-argument lambdas because this one
     * also receives that scope.
     */
    public final void Content(RowContentScope $this$TextButton, Composer composer, int i) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (((i & 81) ^ 16) != 0 || !composer.getSkipping()) {
            // The text is 14sp with a 16sp line height, while the logout button uses 16sp and
            // 19sp.
            TextKt.b(StringResources.resolve(R.string.settings_account_purchase_edit, composer, 0), null, Colors.unspecified(), TextUnits.sp(14), null, null, null, 0L, null, null, TextUnits.sp(16), 0, false, 0, 0, null, null, composer, 3456, 6, 130034);
            return;
        }
        composer.skipToGroupEnd();
    }
}
