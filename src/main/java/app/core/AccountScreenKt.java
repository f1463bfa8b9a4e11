package app.core;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.AppBarKt;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.DividerKt;
import androidx.compose.material.IconButtonKt;
import androidx.compose.material.ScaffoldKt;
import androidx.compose.material.SurfaceKt;
import androidx.compose.material.TextKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import ru.fenromex.analytics.purchases.network.backend.models.Store;

import com.smartdriver.antiradar.R;

import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

import org.joda.time.DateTime;

public abstract class AccountScreenKt {

    /**
     * Packed ARGB 0xFF726F76, a fully opaque grey. AccountValueText also uses it as its text
     * colour, so changing it recolours every value text as well as the dividers.
     */
    public static final long dividerColor = ColorKt.Color(4285689718L); // 0xFF726F76

    /**
     * Sets bit 0 of changed before re-running, so the bar is emitted again even when its onBack
     * slot reports no change.
     */
    public static final UnitValue restartAccountTopBar(ClickAction $onBack, int changed,
            androidx.compose.runtime.a composer, int force) {
        Intrinsics.checkNotNullParameter($onBack, "$onBack");
        AccountTopBar($onBack, composer, ChangedFlags.update(changed | 1));
        return UnitValue.INSTANCE;
    }

    /**
     * The render* wrappers forward their arguments unchanged, giving the body and top-bar content
     * classes one public entry per section.
     */
    public static final void renderCreationDate(DateTime creationDate, androidx.compose.runtime.a composer, int changed) {
        CreationDateSection(creationDate, composer, changed);
    }

    public static final void renderDivider(androidx.compose.runtime.a composer, int changed) {
        DividerSection(composer, changed);
    }

    public static final void renderEmail(String email, androidx.compose.runtime.a composer, int changed) {
        EmailSection(email, composer, changed);
    }

    public static final void renderSignIn(ClickAction onLogout, androidx.compose.runtime.a composer, int changed) {
        SignInSection(onLogout, composer, changed);
    }

    public static final void renderPurchase(boolean isLifetime, String purchasePrice, DateTime nextRenewal,
            DateTime endDate, Store store, ClickAction onEdit, androidx.compose.runtime.a composer, int changed) {
        PurchaseSection(isLifetime, purchasePrice, nextRenewal, endDate, store, onEdit, composer, changed);
    }

    public static final void renderTopBar(ClickAction onBack, androidx.compose.runtime.a composer, int changed) {
        AccountTopBar(onBack, composer, changed);
    }

    /**
     * Delegates straight to parseCreationDate, so every call parses the string again and fails the
     * same way on bad input.
     */
    public static final DateTime rememberCreationDate(String creationDateStr, androidx.compose.runtime.a composer, int changed) {
        return AccountScreenKt.parseCreationDate(creationDateStr, composer, changed);
    }

    /**
     * Разбирает дату из строки формата dd.MM.yyyy.
     */
    public static final DateTime parseCreationDate(String creationDateStr, androidx.compose.runtime.a composer, int changed) {
        composer.U(-64635125);
        // The pattern has no time or zone, so the result is midnight in the default zone:
        // "05.03.2021" gives 5 March 2021 00:00. Joda throws IllegalArgumentException on text that
        // does not match, such as "2021-03-05".
        DateTime dateTime = DateTime.parse(creationDateStr, DatePatterns.forPattern("dd.MM.yyyy"));
        composer.M();
        return dateTime;
    }

    /**
     * The lambda$ methods adapt restart* to the (composer, force) shape the update scope calls.
     * They pass the original changed, not a recomputed mask, so each restart works out slot state
     * again.
     */
    public static UnitValue lambda$DividerSection$0(int changed, androidx.compose.runtime.a composer, int force) {
        return restartDividerSection(changed, composer, force);
    }

    public static UnitValue lambda$AccountTopBar$0(ClickAction onBack, int changed, androidx.compose.runtime.a composer,
            int force) {
        return restartAccountTopBar(onBack, changed, composer, force);
    }

    public static UnitValue lambda$PurchaseSection$0(boolean isLifetime, String purchasePrice, DateTime nextRenewal,
            DateTime endDate, Store store, ClickAction onEdit, int changed, androidx.compose.runtime.a composer,
            int force) {
        return restartPurchaseSection(isLifetime, purchasePrice, nextRenewal, endDate, store, onEdit, changed, composer,
                force);
    }

    public static UnitValue lambda$AccountScreen$0(String email, DateTime creationDate, boolean showPurchase,
            boolean isLifetime, String purchasePrice, DateTime nextRenewal, DateTime endDate, Store store,
            ClickAction onBack, ClickAction onEdit, ClickAction onLogout, int changed, int changed1, int defaults,
            androidx.compose.runtime.a composer, int force) {
        return restartAccountScreen(email, creationDate, showPurchase, isLifetime, purchasePrice, nextRenewal, endDate,
                store, onBack, onEdit, onLogout, changed, changed1, defaults, composer, force);
    }

    public static UnitValue lambda$AccountValueText$0(String text, androidx.compose.ui.c modifier, int changed,
            int defaults, androidx.compose.runtime.a composer, int force) {
        return restartAccountValueText(text, modifier, changed, defaults, composer, force);
    }

    public static UnitValue lambda$AccountLabelText$0(String text, androidx.compose.ui.c modifier, int changed,
            int defaults, androidx.compose.runtime.a composer, int force) {
        return restartAccountLabelText(text, modifier, changed, defaults, composer, force);
    }

    public static UnitValue lambda$SignInSection$0(ClickAction onLogout, int changed, androidx.compose.runtime.a composer,
            int force) {
        return restartSignInSection(onLogout, changed, composer, force);
    }

    public static UnitValue lambda$CreationDateSection$0(DateTime creationDate, int changed,
            androidx.compose.runtime.a composer, int force) {
        return restartCreationDateSection(creationDate, changed, composer, force);
    }

    public static UnitValue lambda$EmailSection$0(String email, int changed, androidx.compose.runtime.a composer,
            int force) {
        return restartEmailSection(email, changed, composer, force);
    }

    /**
     * This section has no skip test and runs whenever its caller does. The date text is emitted
     * after the icon-and-label row closes, so it sits under the label in the parent column, not
     * beside it.
     */
    public static final void CreationDateSection(final DateTime creationDate, androidx.compose.runtime.a composer, final int changed) {
        androidx.compose.runtime.a $composer = composer.i(1846873510);

        androidx.compose.ui.c $this$CreationDateSection_u24lambda_u2d5 = PaddingKt.l(androidx.compose.ui.c.a_4, 0f, DpUnits.dp(24), 0f, 0f, 13, null);
        MeasurePolicy $this$Row$iv = androidx.compose.foundation.layout.b.b(Arrangement.a.d(), Alignments.horizontal.top(), $composer, 0);
        int compositeKeyHash$iv = ComposerUtils.compositeKeyHash($composer, 0);
        CompositionLocalValues localMap$iv = $composer.p();
        androidx.compose.ui.c materialized$iv = ComposedModifierKt.e($composer, $this$CreationDateSection_u24lambda_u2d5);
        ComposeUiNode.Companion companion$iv = ComposeUiNode.h0;
        ClickAction factory$iv = companion$iv.a();
        // Row nodes can only be built under a LayoutNodeApplier. Any other applier is sent to
        // ComposerUtils.invalidApplier before a node is created.
        if (!($composer.k() instanceof LayoutNodeApplier)) ComposerUtils.invalidApplier();

        $composer.E();
        if ($composer.f()) $composer.I(factory$iv);
        else $composer.q();

        androidx.compose.runtime.a updater$iv = NodeUpdater.of($composer);
        NodeUpdater.set(updater$iv, $this$Row$iv, companion$iv.e());
        NodeUpdater.set(updater$iv, localMap$iv, companion$iv.g());
        Function2 block$iv = companion$iv.b();
        if (updater$iv.f() || !Intrinsics.areEqual(updater$iv.z(), Integer.valueOf(compositeKeyHash$iv))) {
            updater$iv.r(compositeKeyHash$iv);
            updater$iv.S(compositeKeyHash$iv, block$iv);
        }
        NodeUpdater.set(updater$iv, materialized$iv, companion$iv.f());
        RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;

        ImageKt.a(
            PainterResources.painterResource(R.drawable.settings_account_date, $composer, 0),
            null,
            PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(20), 0f, DpUnits.dp(12), 0f, 10, null),
            null, null, 0f, null, $composer, 440, 120);
        AccountLabelText(StringResources.stringResource(R.string.settings_account_creation_date, $composer, 0), null, $composer, 0, 2);
        $composer.t();

        // This uses the same pattern as parseCreationDate, so a parsed date prints back as its
        // original text, such as "05.03.2021".
        String dateStr = creationDate.toString("dd.MM.yyyy");
        Intrinsics.checkNotNullExpressionValue(dateStr, "toString(...)");
        // The 56dp value recurs in every value text and the divider. Change them together to keep
        // that column aligned.
        AccountValueText(dateStr, PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(56), 0f, 0f, 0f, 14, null), $composer, 48, 0);

        UpdateScope scope = $composer.l();
        if (scope != null) {
            scope.updateScope((current, value) -> lambda$CreationDateSection$0(creationDate, changed,
                    (androidx.compose.runtime.a) current, (Integer) value));
        }
    }

    public static final UnitValue restartCreationDateSection(DateTime $creationDate, int changed,
            androidx.compose.runtime.a composer, int force) {
        Intrinsics.checkNotNullParameter($creationDate, "$creationDate");
        // Bit 0 is set so the restarted section is re-emitted whatever the captured changed says.
        CreationDateSection($creationDate, composer, ChangedFlags.update(changed | 1));
        return UnitValue.INSTANCE;
    }

    /**
     * Разделитель между блоками секций.
     */
    public static final void DividerSection(androidx.compose.runtime.a composer, final int changed) {
        androidx.compose.runtime.a $composer = composer.i(185309044);
        // With no parameters, only bit 0 of changed matters. Any nonzero value forces the divider
        // to be emitted.
        if (changed == 0 && $composer.j()) {
            $composer.H();
        } else {
            long color = AccountScreenKt.dividerColor;
            // Every divider on the screen shares this 0.5dp thickness and dividerColor.
            float thickness = DpUnits.dp(0.5F);
            DividerKt.a(PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(56), 0f, 0f, 0f, 14, null), color, thickness, 0f,
                    $composer, 438, 8);
        }

        UpdateScope scope = $composer.l();
        if (scope != null) {
            scope.updateScope((current, value) -> lambda$DividerSection$0(changed, (androidx.compose.runtime.a) current,
                    (Integer) value));
        }
    }

    public static final UnitValue restartDividerSection(int changed, androidx.compose.runtime.a composer, int force) {
        DividerSection(composer, ChangedFlags.update(changed | 1));
        return UnitValue.INSTANCE;
    }

    public static final void EmailSection(final String email, androidx.compose.runtime.a composer, final int changed) {
        int $dirty = changed;
        androidx.compose.runtime.a $composer = composer.i(-625403994);
        // Slot one (bits 1–3) holds email's state. Zero means the caller left it unknown, so it is
        // filled here from a comparison on email: 4 if it differs, 2 if it is the same.
        if ((changed & 0xe) == 0) $dirty |= $composer.T(email) ? 4 : 2;

        // Mask 0xb tests bits 0, 1 and 3 and ignores bit 2. So both 2 (same) and 6 (static) count
        // as unchanged, while 4 (differs) or a set bit 0 take the else branch.
        if (($dirty & 0xb) == 2 && $composer.j()) $composer.H();
        else {
            androidx.compose.ui.c $this$EmailSection_u24lambda_u2d8 = PaddingKt.l(androidx.compose.ui.c.a_4, 0f, DpUnits.dp(20), 0f, 0f, 13, null);
            MeasurePolicy $this$Row$iv = androidx.compose.foundation.layout.b.b(Arrangement.a.d(), Alignments.horizontal.top(), $composer, 0);
            int compositeKeyHash$iv = ComposerUtils.compositeKeyHash($composer, 0);
            CompositionLocalValues localMap$iv = $composer.p();
            androidx.compose.ui.c materialized$iv = ComposedModifierKt.e($composer, $this$EmailSection_u24lambda_u2d8);
            ComposeUiNode.Companion companion$iv = ComposeUiNode.h0;
            ClickAction factory$iv = companion$iv.a();
            if (!($composer.k() instanceof LayoutNodeApplier)) ComposerUtils.invalidApplier();

            $composer.E();
            if ($composer.f()) $composer.I(factory$iv);
            else $composer.q();

            androidx.compose.runtime.a updater$iv = NodeUpdater.of($composer);
            NodeUpdater.set(updater$iv, $this$Row$iv, companion$iv.e());
            NodeUpdater.set(updater$iv, localMap$iv, companion$iv.g());
            Function2 block$iv = companion$iv.b();
            if (updater$iv.f() || !Intrinsics.areEqual(updater$iv.z(), Integer.valueOf(compositeKeyHash$iv))) {
                updater$iv.r(compositeKeyHash$iv);
                updater$iv.S(compositeKeyHash$iv, block$iv);
            }
            NodeUpdater.set(updater$iv, materialized$iv, companion$iv.f());
            RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;

            ImageKt.a(
                PainterResources.painterResource(R.drawable.settings_account_email, $composer, 0),
                null,
                PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(20), 0f, DpUnits.dp(12), 0f, 10, null),
                null, null, 0f, null, $composer, 440, 120);
            AccountLabelText(StringResources.stringResource(R.string.settings_account_email, $composer, 0), null, $composer, 0, 2);
            $composer.t();

            // ($dirty & 14) passes email's slot through. 48 puts 3 (static) into the modifier
            // slot, bits 4–6, because the modifier is built from constants.
            AccountValueText(email, PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(56), 0f, 0f, DpUnits.dp(16), 6, null), $composer, ($dirty & 14) | 48, 0);
        }

        UpdateScope scope = $composer.l();
        if (scope != null) {
            scope.updateScope((current, value) -> lambda$EmailSection$0(email, changed,
                    (androidx.compose.runtime.a) current, (Integer) value));
        }
    }

    public static final UnitValue restartEmailSection(String $email, int changed, androidx.compose.runtime.a composer,
            int force) {
        Intrinsics.checkNotNullParameter($email, "$email");
        EmailSection($email, composer, ChangedFlags.update(changed | 1));
        return UnitValue.INSTANCE;
    }

    /**
     * Строка с кнопкой выхода из аккаунта.
     */
    public static final void SignInSection(final ClickAction onLogout, androidx.compose.runtime.a composer, final int changed) {
        int $dirty = changed;
        androidx.compose.runtime.a $composer = composer.i(-957433303);
        // Same slot handling as EmailSection, here describing onLogout.
        if ((changed & 0xe) == 0) $dirty |= $composer.B(onLogout) ? 4 : 2;

        if (($dirty & 0xb) == 2 && $composer.j()) $composer.H();
        else {
            androidx.compose.ui.c $this$SignInSection_u24lambda_u2d11 = PaddingKt.l(androidx.compose.ui.c.a_4, 0f, DpUnits.dp(24), 0f, DpUnits.dp(16), 5, null);
            Alignments.Vertical verticalAlignment = Alignments.horizontal.centerVertically();
            Arrangement.e horizontalArrangement = Arrangement.a.d();
            // This evaluates to 48, since 48 >> 3 is 6 and 6 & 896 is 0. Only bits 1–6 of it reach
            // the row policy through the masks on the next line.
            int $changed$iv = 48 | ((48 >> 3) & 896);
            MeasurePolicy $this$Row$iv = androidx.compose.foundation.layout.b.b(horizontalArrangement, verticalAlignment, $composer, $changed$iv & 14 | ($changed$iv & 112));
            int compositeKeyHash$iv = ComposerUtils.compositeKeyHash($composer, 0);
            CompositionLocalValues localMap$iv = $composer.p();
            androidx.compose.ui.c materialized$iv = ComposedModifierKt.e($composer, $this$SignInSection_u24lambda_u2d11);
            ComposeUiNode.Companion companion$iv = ComposeUiNode.h0;
            ClickAction factory$iv = companion$iv.a();
            if (!($composer.k() instanceof LayoutNodeApplier)) ComposerUtils.invalidApplier();

            $composer.E();
            if ($composer.f()) $composer.I(factory$iv);
            else $composer.q();

            androidx.compose.runtime.a updater$iv = NodeUpdater.of($composer);
            NodeUpdater.set(updater$iv, $this$Row$iv, companion$iv.e());
            NodeUpdater.set(updater$iv, localMap$iv, companion$iv.g());
            Function2 block$iv = companion$iv.b();
            if (updater$iv.f() || !Intrinsics.areEqual(updater$iv.z(), Integer.valueOf(compositeKeyHash$iv))) {
                updater$iv.r(compositeKeyHash$iv);
                updater$iv.S(compositeKeyHash$iv, block$iv);
            }
            NodeUpdater.set(updater$iv, materialized$iv, companion$iv.f());
            RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;

            ImageKt.a(
                PainterResources.painterResource(R.drawable.settings_account_sign_in, $composer, 0),
                null,
                PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(20), 0f, DpUnits.dp(0), 0f, 10, null),
                null, null, 0f, null, $composer, 440, 120);
            // ($dirty & 14) forwards onLogout's slot into the button's first slot.
            ButtonKt.c(
                onLogout,
                PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(4), 0f, DpUnits.dp(16), 0f, 10, null),
                false,
                null, null, null, null, null, null,
                AccountScreenComposables.INSTANCE.logoutButtonContent(),
                $composer, ($dirty & 14) | 805306416, 508);
            $composer.t();
        }

        UpdateScope scope = $composer.l();
        if (scope != null) {
            scope.updateScope((current, value) -> lambda$SignInSection$0(onLogout, changed,
                    (androidx.compose.runtime.a) current, (Integer) value));
        }
    }

    public static final UnitValue restartSignInSection(ClickAction $onLogout, int changed,
            androidx.compose.runtime.a composer, int force) {
        Intrinsics.checkNotNullParameter($onLogout, "$onLogout");
        SignInSection($onLogout, composer, ChangedFlags.update(changed | 1));
        return UnitValue.INSTANCE;
    }

    /**
     * Карточка покупки или подписки.
     */
    public static final void PurchaseSection(
        final boolean isLifetime,
        final String purchasePrice,
        final DateTime nextRenewal,
        final DateTime endDate,
        final Store store,
        final ClickAction onEdit,
        androidx.compose.runtime.a composer,
        final int changed
    ) {
        // $dirty is never recomputed from the arguments, so the shifts below only relay what the
        // caller put in changed. This section has no skip test.
        int $dirty = changed;
        androidx.compose.runtime.a $composer = composer.i(-1144817054);

        androidx.compose.ui.c $this$PurchaseSection_u24lambda_u2d14 = PaddingKt.l(androidx.compose.ui.c.a_4, 0f, DpUnits.dp(8), 0f, 0f, 13, null);
        MeasurePolicy $this$Row$iv = androidx.compose.foundation.layout.b.b(Arrangement.a.d(), Alignments.horizontal.top(), $composer, 0);
        int compositeKeyHash$iv = ComposerUtils.compositeKeyHash($composer, 0);
        CompositionLocalValues localMap$iv = $composer.p();
        androidx.compose.ui.c materialized$iv = ComposedModifierKt.e($composer, $this$PurchaseSection_u24lambda_u2d14);
        ComposeUiNode.Companion companion$iv = ComposeUiNode.h0;
        ClickAction factory$iv = companion$iv.a();
        if (!($composer.k() instanceof LayoutNodeApplier)) ComposerUtils.invalidApplier();

        $composer.E();
        if ($composer.f()) $composer.I(factory$iv);
        else $composer.q();

        androidx.compose.runtime.a updater$iv = NodeUpdater.of($composer);
        NodeUpdater.set(updater$iv, $this$Row$iv, companion$iv.e());
        NodeUpdater.set(updater$iv, localMap$iv, companion$iv.g());
        Function2 block$iv = companion$iv.b();
        if (updater$iv.f() || !Intrinsics.areEqual(updater$iv.z(), Integer.valueOf(compositeKeyHash$iv))) {
            updater$iv.r(compositeKeyHash$iv);
            updater$iv.S(compositeKeyHash$iv, block$iv);
        }
        NodeUpdater.set(updater$iv, materialized$iv, companion$iv.f());
        RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;

        ImageKt.a(
            PainterResources.painterResource(R.drawable.settings_account_purchase, $composer, 0),
            null,
            PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(20), 0f, DpUnits.dp(12), 0f, 10, null),
            null, null, 0f, null, $composer, 440, 120);
        // Lifetime purchases and subscriptions get different titles. The weighted spacer pushes
        // the price to the far end of the row.
        AccountLabelText(StringResources.stringResource(isLifetime ? R.string.settings_account_purchase_title : R.string.settings_account_subscription_title, $composer, 0), null, $composer, 0, 2);
        Spacers.space(WeightModifiers.weight(rowScopeInstance, androidx.compose.ui.c.a_4, 1.0f, false, 2, null), $composer, 0);
        // ($dirty >> 3) & 14 moves purchasePrice's slot from bits 4–6 down to bits 1–3, the text
        // slot of AccountLabelText.
        AccountLabelText(
            purchasePrice,
            PaddingKt.j(androidx.compose.ui.c.a_4, DpUnits.dp(16), 0f, 2, null),
            $composer, ($dirty >> 3) & 14 | 48, 0);

        $composer.t();

        androidx.compose.ui.c $this$PurchaseSection_u24lambda_u2d16 = PaddingKt.l(androidx.compose.ui.c.a_4, 0f, DpUnits.dp(4), 0f, 0f, 13, null);
        MeasurePolicy $this$Row$iv2 = androidx.compose.foundation.layout.b.b(Arrangement.a.d(), Alignments.horizontal.bottom(), $composer, 48);
        int compositeKeyHash$iv2 = ComposerUtils.compositeKeyHash($composer, 0);
        CompositionLocalValues localMap$iv2 = $composer.p();
        androidx.compose.ui.c materialized$iv2 = ComposedModifierKt.e($composer, $this$PurchaseSection_u24lambda_u2d16);
        ComposeUiNode.Companion companion$iv2 = ComposeUiNode.h0;
        ClickAction factory$iv2 = companion$iv2.a();
        if (!($composer.k() instanceof LayoutNodeApplier)) ComposerUtils.invalidApplier();

        $composer.E();
        if ($composer.f()) $composer.I(factory$iv2);
        else $composer.q();

        androidx.compose.runtime.a updater$iv2 = NodeUpdater.of($composer);
        NodeUpdater.set(updater$iv2, $this$Row$iv2, companion$iv2.e());
        NodeUpdater.set(updater$iv2, localMap$iv2, companion$iv2.g());
        Function2 block$iv2 = companion$iv2.b();
        if (updater$iv2.f() || !Intrinsics.areEqual(updater$iv2.z(), Integer.valueOf(compositeKeyHash$iv2))) {
            updater$iv2.r(compositeKeyHash$iv2);
            updater$iv2.S(compositeKeyHash$iv2, block$iv2);
        }
        NodeUpdater.set(updater$iv2, materialized$iv2, companion$iv2.f());

        // Three cases. A lifetime purchase shows only its label. Otherwise nextRenewal is
        // preferred over endDate. With neither date, the row is still created but holds nothing.
        if (isLifetime) {
            $composer.U(-1367074108);
            // Locale.ROOT keeps lowercasing independent of the device locale. Under a Turkish
            // default, "I" would become dotless "ı".
            String accountLitime = StringResources.stringResource(R.string.settings_account_lifetime, $composer, 0).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(accountLitime, "toLowerCase(...)");
            AccountValueText(accountLitime, PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(56), 0f, 0f, 0f, 14, null), $composer, 48, 0);

            $composer.M();
        } else if (nextRenewal != null || endDate != null) {
            $composer.U(-1366792225);
            int resId = (nextRenewal != null) ? R.string.settings_account_subscription_next_renewal : R.string.settings_account_subscription_end;
            String accountSubs = StringResources.stringResource(resId, $composer, 0).toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(accountSubs, "toLowerCase(...)");
            AccountValueText(accountSubs, PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(56), 0f, 0f, 0f, 14, null), $composer, 48, 0);
            Spacers.space(WeightModifiers.weight(rowScopeInstance, androidx.compose.ui.c.a_4, 1.0f, false, 2, null), $composer, 0);
            // This cannot be null here: the branch is reached only when at least one date is set,
            // and nextRenewal wins when both are.
            String dateStr = (nextRenewal != null ? nextRenewal : endDate).toString("dd.MM.yyyy");
            Intrinsics.checkNotNullExpressionValue(dateStr, "toString(...)");
            AccountValueText(dateStr, PaddingKt.l(androidx.compose.ui.c.a_4, 0f, 0f, DpUnits.dp(16), 0f, 11, null), $composer, 48, 0);

            $composer.M();
        } else {
            $composer.U(-1366079163);

            $composer.M();
        }

        $composer.t();

        androidx.compose.ui.c $this$PurchaseSection_u24lambda_u2d32 = PaddingKt.l(androidx.compose.ui.c.a_4, 0f, DpUnits.dp(8), 0f, 0f, 13, null);
        MeasurePolicy $this$Row$iv3 = androidx.compose.foundation.layout.b.b(Arrangement.a.d(), Alignments.horizontal.bottom(), $composer, 48);
        int compositeKeyHash$iv3 = ComposerUtils.compositeKeyHash($composer, 0);
        CompositionLocalValues localMap$iv3 = $composer.p();
        androidx.compose.ui.c materialized$iv3 = ComposedModifierKt.e($composer, $this$PurchaseSection_u24lambda_u2d32);
        ComposeUiNode.Companion companion$iv3 = ComposeUiNode.h0;
        ClickAction factory$iv3 = companion$iv3.a();
        if (!($composer.k() instanceof LayoutNodeApplier)) ComposerUtils.invalidApplier();

        $composer.E();
        if ($composer.f()) $composer.I(factory$iv3);
        else $composer.q();

        androidx.compose.runtime.a updater$iv3 = NodeUpdater.of($composer);
        NodeUpdater.set(updater$iv3, $this$Row$iv3, companion$iv3.e());
        NodeUpdater.set(updater$iv3, localMap$iv3, companion$iv3.g());
        Function2 block$iv3 = companion$iv3.b();
        if (updater$iv3.f() || !Intrinsics.areEqual(updater$iv3.z(), Integer.valueOf(compositeKeyHash$iv3))) {
            updater$iv3.r(compositeKeyHash$iv3);
            updater$iv3.S(compositeKeyHash$iv3, block$iv3);
        }
        NodeUpdater.set(updater$iv3, materialized$iv3, companion$iv3.f());
        String resKey = StringResources.stringResource(R.string.settings_account_store, $composer, 0).toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(resKey, "toLowerCase(...)");
        AccountValueText(resKey, PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(56), 0f, 0f, 0f, 14, null), $composer, 48, 0);
        Spacers.space(WeightModifiers.weight(rowScopeInstance, androidx.compose.ui.c.a_4, 1.0f, false, 2, null), $composer, 0);
        int resId2;
        // A null store throws NullPointerException at the switch. A Store constant without a case
        // throws NoWhenBranchMatchedException, so a new constant needs a case and a string
        // resource.
        switch (store) {
            case Apple:
                resId2 = R.string.settings_account_store_apple;
                break;
            case Google:
                resId2 = R.string.settings_account_store_google;
                break;
            case Tinkoff:
                resId2 = R.string.settings_account_store_tinkoff;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        AccountValueText(StringResources.stringResource(resId2, $composer, 0), PaddingKt.l(androidx.compose.ui.c.a_4, 0f, 0f, DpUnits.dp(16), 0f, 11, null), $composer, 48, 0);
        $composer.t();

        $composer.U(1994467991);
        // Only subscriptions get the edit button; lifetime purchases show none.
        if (!isLifetime) {
            androidx.compose.ui.c modifier = PaddingKt.l(androidx.compose.ui.c.a_4, DpUnits.dp(48), DpUnits.dp(8), 0f, 0f, 12, null);
            // ($dirty >> 15) & 14 moves onEdit's slot, bits 16–18 for the sixth parameter, down to
            // the button's first slot.
            ButtonKt.c(onEdit, modifier, false, null, null, null, null, null, null,
                AccountScreenComposables.INSTANCE.editButtonContent(),
                $composer, 805306368 | (($dirty >> 15) & 14), 508);
        }
        $composer.M();

        Spacers.space(SizeKt.n(androidx.compose.ui.c.a_4, DpUnits.dp(16)), $composer, 6);

        UpdateScope scope = $composer.l();
        if (scope != null) {
            scope.updateScope((current, value) -> lambda$PurchaseSection$0(isLifetime, purchasePrice, nextRenewal,
                    endDate, store, onEdit, changed, (androidx.compose.runtime.a) current, (Integer) value));
        }
    }

    public static final UnitValue restartPurchaseSection(boolean isLifetime, String $purchasePrice,
            DateTime nextRenewal, DateTime endDate, Store $store, ClickAction $onEdit, int changed,
            androidx.compose.runtime.a composer, int force) {
        // Only purchasePrice, store and onEdit are checked; both dates may be null.
        Intrinsics.checkNotNullParameter($purchasePrice, "$purchasePrice");
        Intrinsics.checkNotNullParameter($store, "$store");
        Intrinsics.checkNotNullParameter($onEdit, "$onEdit");
        PurchaseSection(isLifetime, $purchasePrice, nextRenewal, endDate, $store, $onEdit, composer,
                ChangedFlags.update(changed | 1));
        return UnitValue.INSTANCE;
    }

    /**
     * Компонент карточки информации об аккаунте.
     */
    public static final void AccountScreen(String email, DateTime creationDate, boolean showPurchase,
            boolean isLifetime, String purchasePrice, DateTime nextRenewal, DateTime endDate, Store store,
            ClickAction onBack, ClickAction onEdit, ClickAction onLogout, androidx.compose.runtime.a composer,
            int changed, int changed1, int defaults) {
        // email, creationDate and the three callbacks must be non-null. Price, dates and store may
        // be null and default to null.
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(creationDate, "creationDate");
        Intrinsics.checkNotNullParameter(onBack, "onBack");
        Intrinsics.checkNotNullParameter(onEdit, "onEdit");
        Intrinsics.checkNotNullParameter(onLogout, "onLogout");
        androidx.compose.runtime.a restarted = composer.i(-962449463);
        // Биты defaults отмечают параметры, для которых берутся значения по умолчанию
        if ((defaults & 8) != 0) {
            // Bit 8 belongs to isLifetime, the fourth parameter, and defaults it to false.
            isLifetime = false;
        }
        String price;
        // Bits 0x10, 0x20, 0x40 and 0x80 map to purchasePrice, nextRenewal, endDate and store in
        // that order. Each defaults to null.
        if ((defaults & 0x10) != 0) {
            price = null;
        } else {
            price = purchasePrice;
        }
        DateTime renewal;
        if ((defaults & 0x20) != 0) {
            renewal = null;
        } else {
            renewal = nextRenewal;
        }
        DateTime end;
        if ((defaults & 0x40) != 0) {
            end = null;
        } else {
            end = endDate;
        }
        Store storeOrNull;
        if ((defaults & 0x80) != 0) {
            storeOrNull = null;
        } else {
            storeOrNull = store;
        }
        // The anonymous content class can capture only effectively final locals. isLifetime and
        // the defaulted values are reassigned above, so final copies are taken here.
        boolean lifetimeArg = isLifetime;
        String priceArg = price;
        DateTime renewalArg = renewal;
        DateTime endArg = end;
        Store storeArg = storeOrNull;
        Function2 content;
        SurfaceKt.a(SizeKt.f(androidx.compose.ui.c.a_4, 0.0F, 1, null), null, 0L, 0L, null, 0.0F,
                ComposableLambdas.remember(646984197, true, content = new Function2() {
            public final void content(androidx.compose.runtime.a bodyComposer, int bodyChanged) {
                if ((bodyChanged & 0xb) == 2 && bodyComposer.j()) {
                    bodyComposer.H();
                } else {
                    // The top bar and body are remembered lambdas with fixed keys, so they keep
                    // their identity when this surface recomposes.
                    ScaffoldKt.a(null, null,
                            ComposableLambdas.remember(-1676902816, true, new AccountScreenTopBarContent(onBack),
                                    bodyComposer, 54),
                            null, null, null, 0, false, null, false, null, 0.0F, 0L, 0L, 0L, 0L, 0L,
                            ComposableLambdas.remember(1840008199, true,
                                    new AccountScreenBodyContent(showPurchase, lifetimeArg, priceArg, renewalArg,
                                            endArg, storeArg, onEdit, creationDate, email, onLogout),
                                    bodyComposer, 54),
                            bodyComposer, 384, 12582912, 131067);
                }
            }

            @Override
            public Object invoke(Object o1, Object o2) {
                content((androidx.compose.runtime.a) o1, ((Number) o2).intValue());
                return UnitValue.INSTANCE;
            }
        }, restarted, 54), restarted, 1572870, 62);

        UpdateScope scope = restarted.l();
        if (scope != null) {
            // The recomposer gets the values after defaults were applied, plus the original
            // defaults mask. A restart therefore resolves defaults the same way again.
            scope.updateScope(new AccountScreenRecomposer(email, creationDate, showPurchase, isLifetime, price, renewal,
                    end, storeOrNull, onBack, onEdit, onLogout, changed, changed1, defaults));
        }
    }

    public static final UnitValue restartAccountScreen(String $email, DateTime $creationDate, boolean showPurchase,
            boolean isLifetime, String purchasePrice, DateTime nextRenewal, DateTime endDate, Store store,
            ClickAction $onBack, ClickAction $onEdit, ClickAction $onLogout, int changed, int changed1, int defaults,
            androidx.compose.runtime.a composer, int force) {
        Intrinsics.checkNotNullParameter($email, "$email");
        Intrinsics.checkNotNullParameter($creationDate, "$creationDate");
        Intrinsics.checkNotNullParameter($onBack, "$onBack");
        Intrinsics.checkNotNullParameter($onEdit, "$onEdit");
        Intrinsics.checkNotNullParameter($onLogout, "$onLogout");
        // Only the first changed word gets bit 0. Ten 3-bit slots after bit 0 fill it, so
        // onLogout, the eleventh parameter, lives in changed1.
        AccountScreen($email, $creationDate, showPurchase, isLifetime, purchasePrice, nextRenewal, endDate, store,
                $onBack, $onEdit, $onLogout, composer, ChangedFlags.update(changed | 1), ChangedFlags.update(changed1),
                defaults);
        return UnitValue.INSTANCE;
    }

    /**
     * Текст значения в строке секции.
     */
    public static final void AccountValueText(String text, androidx.compose.ui.c modifier,
            androidx.compose.runtime.a composer, int changed, int defaults) {
        int $dirty = changed;
        androidx.compose.runtime.a $composer = composer.i(-1501299903);
        // Defaults bit 0 marks text as defaulted, and 6 marks its slot as static.
        if ((defaults & 1) != 0) {
            $dirty = changed | 6;
        } else if ((changed & 0xe) == 0) {
            $dirty = ($composer.T(text) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        androidx.compose.ui.c actualModifier;
        // A defaulted modifier gets its slot marked static here. The base modifier is substituted
        // only in the else branch below, after the skip test.
        if (modifierDefault != 0) {
            $dirty |= 0x30;
            actualModifier = modifier;
        } else if ((changed & 0x70) == 0) {
            actualModifier = modifier;
            $dirty |= $composer.T(modifier) ? 32 : 16;
        } else {
            actualModifier = modifier;
        }
        // 0x5b tests bit 0 and the low two bits of slots one and two. 18 is 2 + 16, meaning both
        // slots are the same; static also passes because bits 2 and 5 are ignored.
        if (($dirty & 0x5b) == 18 && $composer.j()) {
            $composer.H();
        } else {
            if (modifierDefault != 0) {
                actualModifier = androidx.compose.ui.c.a_4;
            }
            // Value text is drawn in dividerColor; AccountLabelText does not use this colour.
            long color = AccountScreenKt.dividerColor;
            androidx.compose.ui.text.font.o_2 fontWeight = androidx.compose.ui.text.font.o_2.b.d();
            TextKt.b(text, actualModifier, color, TextUnits.sp(16), null, fontWeight, null, 0L, null, null,
                    TextUnits.sp(19), 0, false, 0, 0, null, null, $composer, 0x30d80 | $dirty & 0xe | $dirty & 0x70, 6,
                    130000);
        }

        UpdateScope scope = $composer.l();
        if (scope != null) {
            androidx.compose.ui.c scopeModifier = actualModifier;
            scope.updateScope((current, value) -> lambda$AccountValueText$0(text, scopeModifier, changed, defaults,
                    (androidx.compose.runtime.a) current, (Integer) value));
        }
    }

    public static final UnitValue restartAccountValueText(String $text, androidx.compose.ui.c modifier, int changed,
            int defaults, androidx.compose.runtime.a composer, int force) {
        Intrinsics.checkNotNullParameter($text, "$text");
        AccountValueText($text, modifier, composer, ChangedFlags.update(changed | 1), defaults);
        return UnitValue.INSTANCE;
    }

    /**
     * Текст заголовка в строке секции.
     */
    public static final void AccountLabelText(String text, androidx.compose.ui.c modifier,
            androidx.compose.runtime.a composer, int changed, int defaults) {
        // This mirrors AccountValueText's slot and default handling. Keep the two in step, since
        // both set 16sp and 19sp for the row texts.
        int $dirty = changed;
        androidx.compose.runtime.a $composer = composer.i(363343645);
        if ((defaults & 1) != 0) {
            $dirty = changed | 6;
        } else if ((changed & 0xe) == 0) {
            $dirty = ($composer.T(text) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        androidx.compose.ui.c actualModifier;
        if (modifierDefault != 0) {
            $dirty |= 0x30;
            actualModifier = modifier;
        } else if ((changed & 0x70) == 0) {
            actualModifier = modifier;
            $dirty |= $composer.T(modifier) ? 32 : 16;
        } else {
            actualModifier = modifier;
        }
        if (($dirty & 0x5b) == 18 && $composer.j()) {
            $composer.H();
        } else {
            if (modifierDefault != 0) {
                actualModifier = androidx.compose.ui.c.a_4;
            }
            androidx.compose.ui.text.font.o_2 fontWeight = androidx.compose.ui.text.font.o_2.b.c();
            TextKt.b(text, actualModifier, 0L, TextUnits.sp(16), null, fontWeight, null, 0L, null, null,
                    TextUnits.sp(19), 0, false, 0, 0, null, null, $composer, 0x30c00 | $dirty & 0xe | $dirty & 0x70, 6,
                    130004);
        }

        UpdateScope scope = $composer.l();
        if (scope != null) {
            androidx.compose.ui.c scopeModifier = actualModifier;
            scope.updateScope((current, value) -> lambda$AccountLabelText$0(text, scopeModifier, changed, defaults,
                    (androidx.compose.runtime.a) current, (Integer) value));
        }
    }

    public static final UnitValue restartAccountLabelText(String $text, androidx.compose.ui.c modifier, int changed,
            int defaults, androidx.compose.runtime.a composer, int force) {
        Intrinsics.checkNotNullParameter($text, "$text");
        AccountLabelText($text, modifier, composer, ChangedFlags.update(changed | 1), defaults);
        return UnitValue.INSTANCE;
    }

    /**
     * Верхняя панель экрана с кнопкой «назад».
     */
    public static final void AccountTopBar(ClickAction onBack, androidx.compose.runtime.a composer, int changed) {
        androidx.compose.runtime.a $composer = composer.i(-1752977483);
        // This is the same slot logic as EmailSection, inlined for onBack. A caller passing 0 gets
        // the slot filled in here.
        if ((((changed & 0xe) == 0 ? ($composer.B(onBack) ? 4 : 2) | changed : changed) & 0xb) == 2 && $composer.j()) {
            $composer.H();
        } else {
            AppBarKt.c(AccountScreenComposables.INSTANCE.topBarTitle(), null,
                    ComposableLambdas.remember(-2010376145, true, new Function2() {
                public final void content(androidx.compose.runtime.a iconComposer, int iconChanged) {
                    if ((iconChanged & 0xb) == 2 && iconComposer.j()) {
                        iconComposer.H();
                    } else {
                        IconButtonKt.a(onBack, null, false, null, AccountScreenComposables.INSTANCE.backButtonIcon(),
                                iconComposer, 24576, 14);
                    }
                }

                @Override
                public Object invoke(Object o1, Object o2) {
                    content((androidx.compose.runtime.a) o1, ((Number) o2).intValue());
                    return UnitValue.INSTANCE;
                }
            }, $composer, 54), null, ColorResources.colorResource(R.color.settingsActionBarBackground, $composer, 0), 0L,
                    0.0F, $composer, 390, 106);
        }

        UpdateScope scope = $composer.l();
        if (scope != null) {
            scope.updateScope((current, value) -> lambda$AccountTopBar$0(onBack, changed,
                    (androidx.compose.runtime.a) current, (Integer) value));
        }
    }
}
