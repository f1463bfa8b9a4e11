/*
 * Draws a fixed account screen through AccountScreenContent with both flags false, no price, end
 * date or store, and no-op callbacks. invoke unpacks the composer and change mask for Content.
 */
package app.core;

import androidx.compose.runtime.Composer;

public final class FreePeriodCard implements BinaryFunction {
    public static final FreePeriodCard INSTANCE = new FreePeriodCard();

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public FreePeriodCard() {
    }

    private static final UnitValue onPurchase() {
        return UnitValue.INSTANCE;
    }

    private static final UnitValue onCancel() {
        return UnitValue.INSTANCE;
    }

    private static final UnitValue onDismiss() {
        return UnitValue.INSTANCE;
    }

    public final void Content(Composer composer, int i) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (((i & 11) ^ 2) != 0 || !composer.getSkipping()) {
            AccountScreenKt.AccountScreenContent("user@mail.example", AccountScreenKt.rememberCreationDate("01.01.2022", composer, 6), false, false, null, null, null, null, () -> onPurchase(), () -> onCancel(), () -> onDismiss(), composer, 918580678, 6, 96);
            return;
        }
        // Reached only when the mask ANDed with 11 equals 2, as for 2 or 6, and the composer is
        // skipping, so the earlier output stays.
        composer.skipToGroupEnd();
    }
}
