/*
 * Draws a fixed account screen with both flags true, a 990₽ price and the store constant, and no
 * dates beyond the remembered creation date. invoke casts the composer and the Number mask, hands
 * them to Content and returns the unit value.
 */
package app.core;

import ru.fenromex.analytics.purchases.network.backend.models.Store;

import androidx.compose.runtime.Composer;

public final class Tinkoff990Card implements BinaryFunction {
    public static final Tinkoff990Card INSTANCE = new Tinkoff990Card();

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public Tinkoff990Card() {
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
            AccountScreenKt.AccountScreenContent("user@mail.example", AccountScreenKt.rememberCreationDate("01.01.2022", composer, 6), true, true, "990₽", null, null, Store.Tinkoff, () -> onPurchase(), () -> onCancel(), () -> onDismiss(), composer, 918580678, 6, 96);
            return;
        }
        // Reached only when the mask ANDed with 11 equals 2, such as 2 or 6, and the composer is
        // skipping.
        composer.skipToGroupEnd();
    }
}
