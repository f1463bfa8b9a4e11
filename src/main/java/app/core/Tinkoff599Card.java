/*
 * Draws a fixed account screen through AccountScreenContent with the first flag true, the second
 * false, a 599₽ price and the store constant, but no dates beyond the remembered creation date.
 * invoke casts its two arguments to a composer and an int mask for Content, then returns the unit
 * value.
 */
package app.core;

import ru.fenromex.analytics.purchases.network.backend.models.Store;

import androidx.compose.runtime.Composer;

public final class Tinkoff599Card implements BinaryFunction {
    public static final Tinkoff599Card INSTANCE = new Tinkoff599Card();

    @Override
    public Object invoke(Object composer, Object changed) {
        // A second argument that is not a Number fails here with ClassCastException.
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public Tinkoff599Card() {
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
            AccountScreenKt.AccountScreenContent("user@mail.example", AccountScreenKt.rememberCreationDate("01.01.2022", composer, 6), true, false, "599₽", null, null, Store.Tinkoff, () -> onPurchase(), () -> onCancel(), () -> onDismiss(), composer, 920347078, 6, 8);
            return;
        }
        composer.skipToGroupEnd();
    }
}
