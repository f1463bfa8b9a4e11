/*
 * Draws a fixed account screen with the first flag true, the second false, a 99₽ price, the store
 * constant and a second remembered date in the seventh argument slot, matching the 599₽ discount
 * card apart from the price. invoke unpacks the composer and change mask for Content.
 */
package app.core;

import ru.fenromex.analytics.purchases.network.backend.models.Store;

import androidx.compose.runtime.Composer;

import org.joda.time.DateTime;

public final class Tinkoff99Card implements BinaryFunction {
    public static final Tinkoff99Card INSTANCE = new Tinkoff99Card();

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public Tinkoff99Card() {
    }

    /**
     * Each of the three callbacks does nothing and returns the unit value, so actions on the drawn
     * screen have no effect.
     */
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
            DateTime endDate = AccountScreenKt.rememberCreationDate("12.12.2022", composer, 6);
            AccountScreenKt.AccountScreenContent("user@mail.example", AccountScreenKt.rememberCreationDate("01.01.2022", composer, 6), true, false, "99₽", null, endDate, Store.Tinkoff, () -> onPurchase(), () -> onCancel(), () -> onDismiss(), composer, 920674758, 6, 40);
            return;
        }
        composer.skipToGroupEnd();
    }
}
