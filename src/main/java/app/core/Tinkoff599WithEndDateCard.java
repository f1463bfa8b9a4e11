/*
 * Draws a fixed account screen with the first flag true, a 599₽ price, the store constant and a
 * second remembered date in the sixth argument slot, leaving the seventh null, the opposite
 * placement to the discount card. invoke unpacks the composer and change mask for Content.
 */
package app.core;

import ru.fenromex.analytics.purchases.network.backend.models.Store;

import androidx.compose.runtime.Composer;

import org.joda.time.DateTime;

public final class Tinkoff599WithEndDateCard implements BinaryFunction {
    public static final Tinkoff599WithEndDateCard INSTANCE = new Tinkoff599WithEndDateCard();

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public Tinkoff599WithEndDateCard() {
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
            // The second date is remembered before the creation date, so both calls take the
            // composer in this fixed order on every composition.
            DateTime endDate = AccountScreenKt.rememberCreationDate("12.12.2022", composer, 6);
            AccountScreenKt.AccountScreenContent("user@mail.example", AccountScreenKt.rememberCreationDate("01.01.2022", composer, 6), true, false, "599₽", endDate, null, Store.Tinkoff, () -> onPurchase(), () -> onCancel(), () -> onDismiss(), composer, 918839750, 6, 72);
            return;
        }
        composer.skipToGroupEnd();
    }
}
