/*
 * Draws a fixed account screen with the first flag true, the second false, a 599₽ price, the store
 * constant and a second remembered date in the seventh argument slot while the sixth stays null.
 * invoke unpacks the composer and change mask for Content.
 */
package app.core;

import ru.fenromex.analytics.purchases.network.backend.models.Store;

import androidx.compose.runtime.Composer;

import org.joda.time.DateTime;

public final class Tinkoff599DiscountCard implements BinaryFunction {
    public static final Tinkoff599DiscountCard INSTANCE = new Tinkoff599DiscountCard();

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public Tinkoff599DiscountCard() {
    }

    /**
     * Unlike the other callbacks here this one is public, yet it likewise does nothing beyond
     * returning the unit value.
     */
    public static final UnitValue onPurchase() {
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
            AccountScreenKt.AccountScreenContent("user@mail.example", AccountScreenKt.rememberCreationDate("01.01.2022", composer, 6), true, false, "599₽", null, endDate, Store.Tinkoff, () -> onPurchase(), () -> onCancel(), () -> onDismiss(), composer, 920674758, 6, 40);
            return;
        }
        composer.skipToGroupEnd();
    }
}
