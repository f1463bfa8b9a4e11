package app.core;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import ru.fenromex.analytics.purchases.network.backend.models.Store;

import org.joda.time.DateTime;

/**
 * The scaffold body for AccountScreen, holding already-resolved values. purchasePrice and store
 * may be null only while showPurchase is false.
 */
public final class AccountScreenBodyContent implements Function3 {
    public final boolean showPurchase;
    public final boolean isLifetime;
    public final String purchasePrice;
    public final DateTime nextRenewal;
    public final DateTime endDate;
    public final Store store;
    public final ClickAction onEdit;
    public final DateTime creationDate;
    public final String email;
    public final ClickAction onLogout;

    public AccountScreenBodyContent(boolean showPurchase, boolean isLifetime, String purchasePrice,
            DateTime nextRenewal, DateTime endDate, Store store, ClickAction onEdit, DateTime creationDate,
            String email, ClickAction onLogout) {
        this.showPurchase = showPurchase;
        this.isLifetime = isLifetime;
        this.purchasePrice = purchasePrice;
        this.nextRenewal = nextRenewal;
        this.endDate = endDate;
        this.store = store;
        this.onEdit = onEdit;
        this.creationDate = creationDate;
        this.email = email;
        this.onLogout = onLogout;
    }

    public final void content(PaddingValues contentPadding, androidx.compose.runtime.a bodyComposer, int bodyChanged) {
        Intrinsics.checkNotNullParameter(contentPadding, "contentPadding");
        // This uses the same 0x5b test as the text composables, with contentPadding in slot one.
        // When that slot is unknown, it is filled from a comparison on contentPadding.
        if ((((bodyChanged & 0xe) == 0 ? bodyChanged | (bodyComposer.T(contentPadding) ? 4 : 2) : bodyChanged) & 0x5b) == 18 && bodyComposer.j()) {
            bodyComposer.H();
        } else {
            androidx.compose.ui.c base = PaddingKt.g(androidx.compose.ui.c.a_4, contentPadding);
            boolean showPurchase = this.showPurchase;
            boolean isLifetime = this.isLifetime;
            String purchasePrice = this.purchasePrice;
            DateTime nextRenewal = this.nextRenewal;
            DateTime endDate = this.endDate;
            Store store = this.store;
            ClickAction onEdit = this.onEdit;
            DateTime creationDate = this.creationDate;
            String email = this.email;
            ClickAction onLogout = this.onLogout;
            MeasurePolicy measurePolicy = androidx.compose.foundation.layout.a.a(Arrangement.a.e(), Alignments.horizontal.start(), bodyComposer, 0);
            int compositeKeyHash = ComposerUtils.compositeKeyHash(bodyComposer, 0);
            CompositionLocalValues localMap = bodyComposer.p();
            androidx.compose.ui.c resolvedModifier = ComposedModifierKt.e(bodyComposer, base);
            ComposeUiNode.Companion companion = ComposeUiNode.h0;
            ClickAction factory = companion.a();
            if (!(bodyComposer.k() instanceof LayoutNodeApplier)) {
                ComposerUtils.invalidApplier();
            }
            bodyComposer.E();
            if (bodyComposer.f()) bodyComposer.I(factory);
            else bodyComposer.q();
            androidx.compose.runtime.a updater = NodeUpdater.of(bodyComposer);
            NodeUpdater.set(updater, measurePolicy, companion.e());
            NodeUpdater.set(updater, localMap, companion.g());
            Function2 blockFn = companion.b();
            if (updater.f() || !Intrinsics.areEqual(updater.z(), compositeKeyHash)) {
                updater.r(compositeKeyHash);
                updater.S(compositeKeyHash, blockFn);
            }
            NodeUpdater.set(updater, resolvedModifier, companion.f());
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            Spacers.space(SizeKt.n(androidx.compose.ui.c.a_4, DpUnits.dp(8)), bodyComposer, 6);
            bodyComposer.U(73879336);
            if (showPurchase) {
                // These throw NullPointerException if showPurchase is true while purchasePrice or
                // store is null. AccountScreen defaults both to null, so callers that show a
                // purchase must pass them.
                Intrinsics.checkNotNull(purchasePrice);
                Intrinsics.checkNotNull(store);
                AccountScreenKt.renderPurchase(isLifetime, purchasePrice, nextRenewal, endDate, store, onEdit, bodyComposer, 4608);
                // The purchase card's divider appears and disappears with it. The remaining
                // sections always appear in this order: creation date, email, divider, sign-in.
                AccountScreenKt.renderDivider(bodyComposer, 0);
            }
            bodyComposer.M();
            AccountScreenKt.renderCreationDate(creationDate, bodyComposer, 8);
            AccountScreenKt.renderEmail(email, bodyComposer, 0);
            AccountScreenKt.renderDivider(bodyComposer, 0);
            AccountScreenKt.renderSignIn(onLogout, bodyComposer, 0);
            bodyComposer.t();
        }
    }

    @Override
    public Object invoke(Object o1, Object o2, Object o3) {
        content((PaddingValues) o1, (androidx.compose.runtime.a) o2, ((Number) o3).intValue());
        return UnitValue.INSTANCE;
    }
}
