package app.core;

public final class AccountScreenTopBarContent implements Function2 {
    public final ClickAction onBack;

    public AccountScreenTopBarContent(ClickAction onBack) {
        this.onBack = onBack;
    }

    public final void content(androidx.compose.runtime.a composer, int changed) {
        if ((changed & 0xb) == 2 && composer.j()) {
            composer.H();
        } else {
            // Passes 0 as changed, so AccountTopBar works out onBack's slot state itself.
            AccountScreenKt.renderTopBar(onBack, composer, 0);
        }
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        content((androidx.compose.runtime.a) o1, ((Number) o2).intValue());
        return UnitValue.INSTANCE;
    }
}
