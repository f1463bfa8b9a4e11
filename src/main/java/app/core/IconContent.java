package app.core;

import androidx.compose.material.IconKt;
import androidx.compose.runtime.Composer;

/**
 * Draws one vector icon; it keeps no state, so INSTANCE is reused on every call.
 */
public final class IconContent implements BinaryFunction {
    public static final IconContent INSTANCE = new IconContent();

    @Override
    public Object invoke(Object composer, Object changed) {
        Content((Composer) composer, ((Number) changed).intValue());
        return UnitValue.INSTANCE;
    }

    public IconContent() {
    }

    public final void Content(Composer composer, int i) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (((i & 11) ^ 2) != 0 || !composer.getSkipping()) {
            IconKt.b(VectorHelper.vector(IconSet.INSTANCE), null, null, 0L, composer, 48, 12);
            return;
        }
        composer.skipToGroupEnd();
    }
}
