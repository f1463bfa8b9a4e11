/*
 * Draws a referral dialog with Jetpack Compose: a surface holding a box with a close image and a
 * column. The column holds artwork, a title, a subtitle, a bordered row that pairs the promo code
 * with a share segment, and a button for entering a code. ReferralPromoDialog takes the code and
 * four callbacks. Its inner lambda gives copy to the code segment, share to the share segment,
 * enterPromoCode to the bottom button and close to the close image. Restart lambdas send
 * recomposition back through showReferralPromoDialog or previewReferralPromoDialogWrapper, which
 * re-enter with bit 0 set; ReferralPromoDialogPreview supplies a fixed code and no-op callbacks.
 */
package app.core;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.SurfaceKt;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.node.ComposeUiNode;

import com.smartdriver.antiradar.R;

public abstract class PromoCodeDialogKt {
    /**
     * The changed argument carries the caller's change bits, three per parameter starting at bit 1
     * (masks 14, 112, 896, 7168, 57344 for the five parameters in order), with bit 0 acting as the
     * force flag that the restart path sets.
     */
    public static final void ReferralPromoDialog(String promoCode, ClickAction copy, ClickAction share, ClickAction enterPromoCode, ClickAction close, Composer composer, int changed) {
        int i;
        // The null checks run before any group is opened, so a missing argument fails without
        // leaving the composer with an unbalanced restart group.
        Intrinsics.checkNotNullParameter(promoCode, "promoCode");
        Intrinsics.checkNotNullParameter(copy, "copy");
        Intrinsics.checkNotNullParameter(share, "share");
        Intrinsics.checkNotNullParameter(enterPromoCode, "enterPromoCode");
        Intrinsics.checkNotNullParameter(close, "close");
        // This key is paired with endRestartGroup further down, and both the compose branch and
        // the skip branch reach that call, so the group is always closed.
        Composer composerStartRestartGroup = composer.startRestartGroup(2085060136);
        // Collect which parameters changed since the last composition
        if ((changed & 14) == 0) {
            // Only when the caller left the slot at zero does the composer compare promoCode
            // itself: 4 marks it changed and 2 marks it the same.
            i = (composerStartRestartGroup.changed(promoCode) ? 4 : 2) | changed;
        } else {
            i = changed;
        }
        if ((changed & 112) == 0) {
            // Callbacks are compared by instance, and each later slot repeats the changed or same
            // pattern shifted left by three bits (32/16, 256/128, 2048/1024, 16384/8192).
            i |= composerStartRestartGroup.changedInstance(copy) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            i |= composerStartRestartGroup.changedInstance(share) ? 256 : 128;
        }
        if ((changed & 7168) == 0) {
            i |= composerStartRestartGroup.changedInstance(enterPromoCode) ? 2048 : 1024;
        }
        if ((57344 & changed) == 0) {
            i |= composerStartRestartGroup.changedInstance(close) ? 16384 : 8192;
        }
        // The mask keeps bit 0 plus the low two bits of each slot, and 9362 is the same value in
        // all five slots. With the preview's 28086, every slot is nonzero, no comparison runs, and
        // 28086 & 46811 = 9362, so the body can skip. If promoCode differs, its slot holds 4, the
        // masked value drops bit 1 and the body runs.
        if ((46811 & i) != 9362 || !composerStartRestartGroup.getSkipping()) {
            // Everything in the dialog is the content lambda of a surface in the theme's surface
            // colour. The key 535413604 identifies that lambda across recompositions, and true
            // marks it as tracked.
            SurfaceKt.a(SizeKt.f(Modifier.Companion, 0.0f, 1, null), null, MaterialTheme.INSTANCE.getColors(composerStartRestartGroup, MaterialTheme.$stable).getSurface(), 0L, null, 0.0f, ComposableLambdas.composableLambda(535413604, true, new BinaryFunction() {
                // Runs the caller's copy action. The remembered handler further down delegates
                // here, so the copy segment keeps no state of its own.
                public static final UnitValue onCopyClick(ClickAction clickAction) {
                    Intrinsics.checkNotNullParameter(clickAction, "$copy");
                    clickAction.invoke();
                    return UnitValue.INSTANCE;
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    // Generic entry used by the lambda machinery: it unboxes the change flags and
                    // forwards them to the typed overload.
                    invoke((Composer) obj, ((Number) obj2).intValue());
                    return UnitValue.INSTANCE;
                }

                public final void invoke(Composer composer2, int i2) {
                    // 11 keeps bits 0, 1 and 3. A result of 2 means the inputs are unchanged and
                    // nothing is forced, so the previous content is kept when the composer allows
                    // skipping.
                    if ((i2 & 11) == 2 && composer2.getSkipping()) {
                        composer2.skipToGroupEnd();
                        return;
                    }
                    // The captured dialog parameters are read once into locals that the handlers
                    // and rows below use.
                    final ClickAction clickAction = close;
                    ClickAction clickAction2 = enterPromoCode;
                    final ClickAction clickAction3 = copy;
                    final String str = promoCode;
                    ClickAction clickAction4 = share;
                    Modifier.Companion companion = Modifier.Companion;
                    // Root box holding the close button and the content column
                    MeasurePolicy boxMeasurePolicy = BoxKt.h(Alignment.Companion.getTopStart(), false);
                    // Every layout node here follows one sequence: read the key hash and
                    // composition locals, materialize the modifier, start a node, create it on
                    // first insertion or reuse it otherwise, then set the policy, locals, hash and
                    // modifier.
                    int currentCompositeKeyHash = ComposerUtils.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap currentCompositionLocalMap = composer2.getCurrentCompositionLocalMap();
                    Modifier modifierMaterialize = ComposedModifierKt.materialize(composer2, companion);
                    ClickAction constructor = ComposeUiNode.Companion.getConstructor();
                    // Emitting a node needs the UI applier; any other applier is reported through
                    // invalidApplier before startNode runs.
                    if (!(composer2.getApplier() instanceof Applier)) {
                        ComposerUtils.invalidApplier();
                    }
                    composer2.startNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(constructor);
                    } else {
                        composer2.useNode();
                    }
                    Composer composerConstructor = ComposerUpdater.constructor(composer2);
                    ComposerUpdater.set(composerConstructor, boxMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                    ComposerUpdater.set(composerConstructor, currentCompositionLocalMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    BinaryFunction setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    // The key hash is written only on insertion or when it differs from the
                    // remembered value, so an unchanged node is not updated again.
                    if (composerConstructor.getInserting() || !Intrinsics.areEqual(composerConstructor.rememberedValue(), Integer.valueOf(currentCompositeKeyHash))) {
                        composerConstructor.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash));
                        composerConstructor.apply(Integer.valueOf(currentCompositeKeyHash), setCompositeKeyHash);
                    }
                    ComposerUpdater.set(composerConstructor, modifierMaterialize, ComposeUiNode.Companion.getSetModifier());
                    BoxScope boxScopeInstance = BoxScopeInstance.INSTANCE;
                    // The close image is aligned to the box's top end with 24 and 16 dp padding
                    // values. close is handed to ClickableKt.d as its action, and its content
                    // description comes from R.string.dialog_whatisnew_rate_later.
                    ImageKt.Image(PainterResources.painterResource(R.drawable.common_close, composer2, 0), StringResources.stringResource(R.string.dialog_whatisnew_rate_later, composer2, 0), ClickableKt.d(PaddingKt.l(boxScopeInstance.align(companion, Alignment.Companion.getTopEnd()), 0.0f, Alignments.getDp(24), Alignments.getDp(16), 0.0f, 9, null), false, null, null, clickAction, 7, null), null, null, 0.0f, null, composer2, 8, 120);
                    // Content column
                    MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.e(), Alignment.Companion.getStart(), composer2, 0);
                    int currentCompositeKeyHash2 = ComposerUtils.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap currentCompositionLocalMap2 = composer2.getCurrentCompositionLocalMap();
                    Modifier modifierMaterialize2 = ComposedModifierKt.materialize(composer2, SizeKt.h(companion, 0.0f, 1, null));
                    ClickAction constructor2 = ComposeUiNode.Companion.getConstructor();
                    if (!(composer2.getApplier() instanceof Applier)) {
                        ComposerUtils.invalidApplier();
                    }
                    composer2.startNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(constructor2);
                    } else {
                        composer2.useNode();
                    }
                    Composer composerConstructor2 = ComposerUpdater.constructor(composer2);
                    ComposerUpdater.set(composerConstructor2, columnMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                    ComposerUpdater.set(composerConstructor2, currentCompositionLocalMap2, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    BinaryFunction setCompositeKeyHash2 = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    if (composerConstructor2.getInserting() || !Intrinsics.areEqual(composerConstructor2.rememberedValue(), Integer.valueOf(currentCompositeKeyHash2))) {
                        composerConstructor2.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash2));
                        composerConstructor2.apply(Integer.valueOf(currentCompositeKeyHash2), setCompositeKeyHash2);
                    }
                    ComposerUpdater.set(composerConstructor2, modifierMaterialize2, ComposeUiNode.Companion.getSetModifier());
                    // Spacers of 84, 28, 16, 24 and 32 dp separate the column's children. Changing
                    // one shifts everything after it.
                    SpacerKt.Spacer(SizeKt.n(companion, Alignments.getDp(84)), composer2, 6);
                    // The artwork has an empty content description and 24 dp padding on both
                    // sides.
                    ImageKt.Image(PainterResources.painterResource(R.drawable.premium_activate, composer2, 0), "", PaddingKt.l(ColumnScopeInstance.INSTANCE.align(companion, Alignment.Companion.getCenterHorizontally()), Alignments.getDp(24), 0.0f, Alignments.getDp(24), 0.0f, 10, null), null, null, 0.0f, null, composer2, 56, 120);
                    SpacerKt.Spacer(SizeKt.n(companion, Alignments.getDp(28)), composer2, 6);
                    // The title and subtitle share 24 dp side padding and centred alignment. The
                    // subtitle differs in its secondary text colour and body2 style.
                    TextKt.b(StringResources.stringResource(R.string.tell_friends, composer2, 0), ColumnScopeInstance.INSTANCE.align(PaddingKt.l(companion, Alignments.getDp(24), 0.0f, Alignments.getDp(24), 0.0f, 10, null), Alignment.Companion.getCenterHorizontally()), 0L, 0L, null, null, null, 0L, null, TextAlign.box(TextAlign.Companion.getCenter()), 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography(composer2, MaterialTheme.$stable).getBody1(), composer2, 0, 0, 65020);
                    SpacerKt.Spacer(SizeKt.n(companion, Alignments.getDp(16)), composer2, 6);
                    TextKt.b(StringResources.stringResource(R.string.give_your_friends_7_days_of_premium_and_you_ll_get_7_days_for_each_friend, composer2, 0), ColumnScopeInstance.INSTANCE.align(PaddingKt.l(companion, Alignments.getDp(24), 0.0f, Alignments.getDp(24), 0.0f, 10, null), Alignment.Companion.getCenterHorizontally()), ColorValues.getTextSecondary(), 0L, null, null, null, 0L, null, TextAlign.box(TextAlign.Companion.getCenter()), 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography(composer2, MaterialTheme.$stable).getBody2(), composer2, 384, 0, 65016);
                    SpacerKt.Spacer(SizeKt.n(companion, Alignments.getDp(24)), composer2, 6);
                    // Bordered row with the promo code and the share button
                    Modifier modifierAlign = ColumnScopeInstance.INSTANCE.align(SizeKt.r(SizeKt.i(BorderKt.f(companion, Alignments.getDp(2), ColorValues.getSurfaceBorder(), CornerShapes.roundedCorner(Alignments.getDp(12))), Alignments.getDp(48)), Alignments.getDp(300)), Alignment.Companion.getCenterHorizontally());
                    // The outer row holds two segments that both carry weight 1.0, so each
                    // receives an equal share of the row's width inside the 2 dp border with 12 dp
                    // corners.
                    MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.d(), Alignment.Companion.getTop(), composer2, 0);
                    int currentCompositeKeyHash3 = ComposerUtils.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap currentCompositionLocalMap3 = composer2.getCurrentCompositionLocalMap();
                    Modifier modifierMaterialize3 = ComposedModifierKt.materialize(composer2, modifierAlign);
                    ClickAction constructor3 = ComposeUiNode.Companion.getConstructor();
                    if (!(composer2.getApplier() instanceof Applier)) {
                        ComposerUtils.invalidApplier();
                    }
                    composer2.startNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(constructor3);
                    } else {
                        composer2.useNode();
                    }
                    Composer composerConstructor3 = ComposerUpdater.constructor(composer2);
                    ComposerUpdater.set(composerConstructor3, rowMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                    ComposerUpdater.set(composerConstructor3, currentCompositionLocalMap3, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    BinaryFunction setCompositeKeyHash3 = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    if (composerConstructor3.getInserting() || !Intrinsics.areEqual(composerConstructor3.rememberedValue(), Integer.valueOf(currentCompositeKeyHash3))) {
                        composerConstructor3.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash3));
                        composerConstructor3.apply(Integer.valueOf(currentCompositeKeyHash3), setCompositeKeyHash3);
                    }
                    ComposerUpdater.set(composerConstructor3, modifierMaterialize3, ComposeUiNode.Companion.getSetModifier());
                    RowScope rowScopeInstance = RowScopeInstance.INSTANCE;
                    // The copy segment fills the card colour and is clipped with corner arguments
                    // 12, 0, 0, 12. These mirror the share segment's 0, 12, 12, 0.
                    Modifier modifierBackground = BackgroundKt.b(ClipKt.clip(WeightModifiers.weight(rowScopeInstance, SizeKt.h(SizeKt.d(companion, 0.0f, 1, null), 0.0f, 1, null), 1.0f, false, 2, null), CornerShapes.roundedCorners(Alignments.getDp(12), 0.0f, 0.0f, Alignments.getDp(12), 6, null)), SurfaceColors.Companion.getCard(), null, 2, null);
                    // Remember the copy handler so it is only recreated when the callback changes
                    composer2.startReplaceableGroup(1890816068);
                    // The replaceable group key must be matched by endReplaceableGroup. changed
                    // also stores clickAction3 in the slot table, so the next composition compares
                    // against it.
                    boolean zChanged = composer2.changed(clickAction3);
                    Object objRememberedValue = composer2.rememberedValue();
                    // A new handler is built when copy changed or nothing is remembered yet, as on
                    // first composition, where rememberedValue returns the Empty sentinel.
                    if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
                        objRememberedValue = new ClickAction() {
                            @Override
                            public final Object invoke() {
                                return onCopyClick(clickAction3);
                            }
                        };
                        composer2.updateRememberedValue(objRememberedValue);
                    }
                    composer2.endReplaceableGroup();
                    // The remembered handler is the copy segment's action, so recomposing with the
                    // same copy instance reuses the same handler object.
                    Modifier clickableModifier = ClickableKt.d(modifierBackground, false, null, null, (ClickAction) objRememberedValue, 7, null);
                    MeasurePolicy rowMeasurePolicy2 = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.d(), Alignment.Companion.getTop(), composer2, 0);
                    int currentCompositeKeyHash4 = ComposerUtils.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap currentCompositionLocalMap4 = composer2.getCurrentCompositionLocalMap();
                    Modifier modifierMaterialize4 = ComposedModifierKt.materialize(composer2, clickableModifier);
                    ClickAction constructor4 = ComposeUiNode.Companion.getConstructor();
                    if (!(composer2.getApplier() instanceof Applier)) {
                        ComposerUtils.invalidApplier();
                    }
                    composer2.startNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(constructor4);
                    } else {
                        composer2.useNode();
                    }
                    Composer composerConstructor4 = ComposerUpdater.constructor(composer2);
                    ComposerUpdater.set(composerConstructor4, rowMeasurePolicy2, ComposeUiNode.Companion.getSetMeasurePolicy());
                    ComposerUpdater.set(composerConstructor4, currentCompositionLocalMap4, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    BinaryFunction setCompositeKeyHash4 = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    if (composerConstructor4.getInserting() || !Intrinsics.areEqual(composerConstructor4.rememberedValue(), Integer.valueOf(currentCompositeKeyHash4))) {
                        composerConstructor4.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash4));
                        composerConstructor4.apply(Integer.valueOf(currentCompositeKeyHash4), setCompositeKeyHash4);
                    }
                    ComposerUpdater.set(composerConstructor4, modifierMaterialize4, ComposeUiNode.Companion.getSetModifier());
                    // Spacers with equal 1.0 weights split the leftover width around the code
                    // text. The copy icon and a 14 dp spacer follow the right-hand one.
                    SpacerKt.Spacer(WeightModifiers.weight(rowScopeInstance, companion, 1.0f, false, 2, null), composer2, 0);
                    // The promo code is drawn exactly as passed in, so any formatting must already
                    // be applied by the caller.
                    TextKt.b(str, rowScopeInstance.align(companion, Alignment.Companion.getCenterVertically()), ColorValues.getOnSurface(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography(composer2, MaterialTheme.$stable).getSubtitle1(), composer2, 384, 0, 65528);
                    SpacerKt.Spacer(WeightModifiers.weight(rowScopeInstance, companion, 1.0f, false, 2, null), composer2, 0);
                    ImageKt.Image(PainterResources.painterResource(R.drawable.ic_referral_copy, composer2, 0), "", rowScopeInstance.align(companion, Alignment.Companion.getCenterVertically()), null, null, 0.0f, null, composer2, 56, 120);
                    SpacerKt.Spacer(SizeKt.n(companion, Alignments.getDp(14)), composer2, 6);
                    // This closes the copy segment. endNode calls must mirror startNode calls one
                    // for one, or later children would attach to the wrong parent.
                    composer2.endNode();
                    // The share segment gets a surface-border-coloured background and is clipped
                    // with corner arguments 0, 12, 12, 0. The caller's share action is handed to
                    // ClickableKt.d.
                    Modifier clickableModifier2 = ClickableKt.d(BackgroundKt.a(ClipKt.clip(WeightModifiers.weight(rowScopeInstance, SizeKt.h(SizeKt.d(companion, 0.0f, 1, null), 0.0f, 1, null), 1.0f, false, 2, null), CornerShapes.roundedCorners(0.0f, Alignments.getDp(12), Alignments.getDp(12), 0.0f, 9, null)), ColorValues.getSurfaceBorder(), RectangleShapeKt.getRectangleShape()), false, null, null, clickAction4, 7, null);
                    MeasurePolicy rowMeasurePolicy3 = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.d(), Alignment.Companion.getTop(), composer2, 0);
                    int currentCompositeKeyHash5 = ComposerUtils.getCurrentCompositeKeyHash(composer2, 0);
                    CompositionLocalMap currentCompositionLocalMap5 = composer2.getCurrentCompositionLocalMap();
                    Modifier modifierMaterialize5 = ComposedModifierKt.materialize(composer2, clickableModifier2);
                    ClickAction constructor5 = ComposeUiNode.Companion.getConstructor();
                    if (!(composer2.getApplier() instanceof Applier)) {
                        ComposerUtils.invalidApplier();
                    }
                    composer2.startNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(constructor5);
                    } else {
                        composer2.useNode();
                    }
                    Composer composerConstructor5 = ComposerUpdater.constructor(composer2);
                    ComposerUpdater.set(composerConstructor5, rowMeasurePolicy3, ComposeUiNode.Companion.getSetMeasurePolicy());
                    ComposerUpdater.set(composerConstructor5, currentCompositionLocalMap5, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    BinaryFunction setCompositeKeyHash5 = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    if (composerConstructor5.getInserting() || !Intrinsics.areEqual(composerConstructor5.rememberedValue(), Integer.valueOf(currentCompositeKeyHash5))) {
                        composerConstructor5.updateRememberedValue(Integer.valueOf(currentCompositeKeyHash5));
                        composerConstructor5.apply(Integer.valueOf(currentCompositeKeyHash5), setCompositeKeyHash5);
                    }
                    ComposerUpdater.set(composerConstructor5, modifierMaterialize5, ComposeUiNode.Companion.getSetModifier());
                    SpacerKt.Spacer(WeightModifiers.weight(rowScopeInstance, companion, 1.0f, false, 2, null), composer2, 0);
                    // The share label sits between two equally weighted spacers, with centred text
                    // in the onPrimary colour and the button style.
                    TextKt.b(StringResources.stringResource(R.string.referralShareButton, composer2, 0), rowScopeInstance.align(companion, Alignment.Companion.getCenterVertically()), ColorValues.getOnPrimary(), 0L, null, null, null, 0L, null, TextAlign.box(TextAlign.Companion.getCenter()), 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography(composer2, MaterialTheme.$stable).getButton(), composer2, 384, 0, 65016);
                    SpacerKt.Spacer(WeightModifiers.weight(rowScopeInstance, companion, 1.0f, false, 2, null), composer2, 0);
                    composer2.endNode();
                    // After the share segment closes, this closes the outer bordered row, so the
                    // next children go back into the column.
                    composer2.endNode();
                    SpacerKt.Spacer(SizeKt.n(companion, Alignments.getDp(32)), composer2, 6);
                    // The bottom button's action is enterPromoCode, and its content comes from
                    // PromoCodeDialogSingletons.getButtonContent.
                    ButtonKt.c(clickAction2, ColumnScopeInstance.INSTANCE.align(companion, Alignment.Companion.getCenterHorizontally()), false, null, null, null, null, null, null, PromoCodeDialogSingletons.INSTANCE.getButtonContent(), composer2, 805306368, 508);
                    SpacerKt.Spacer(SizeKt.n(companion, Alignments.getDp(32)), composer2, 6);
                    // This closes the column, and the next call closes the box opened at the start
                    // of the lambda.
                    composer2.endNode();
                    composer2.endNode();
                }
            }, composerStartRestartGroup, 54), composerStartRestartGroup, 1572870, 58);
        } else {
            // When skipping, the output from the previous composition stays in place.
            composerStartRestartGroup.skipToGroupEnd();
        }
        RecomposeScope recomposeScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        // A returned scope gets a lambda that re-enters through showReferralPromoDialog with the
        // same arguments and flags.
        if (recomposeScopeEndRestartGroup != null) {
            recomposeScopeEndRestartGroup.updateScope((given0, given1) -> showReferralPromoDialog(promoCode, copy, share, enterPromoCode, close, changed, (Composer) given0, (Integer) given1));
        }
    }

    /**
     * Preview composable: it renders the dialog with the sample code ABCD1234 and four no-op
     * callbacks.
     */
    public static final void ReferralPromoDialogPreview(Composer composer, int i) {
        Composer composerStartRestartGroup = composer.startRestartGroup(-40432629);
        // Runs unless no flags were passed and the composer is skipping.
        if (i != 0 || !composerStartRestartGroup.getSkipping()) {
            // 28086 gives every parameter slot a nonzero value (6, 48, 384, 3072, 24576), so
            // ReferralPromoDialog compares none of them and relies on the skip test alone.
            ReferralPromoDialog("ABCD1234", new ClickAction() {
                @Override
                public final Object invoke() {
                    return PromoCodeDialogKt.onCopyPreview();
                }
            }, new ClickAction() {
                @Override
                public final Object invoke() {
                    return PromoCodeDialogKt.onSharePreview();
                }
            }, new ClickAction() {
                @Override
                public final Object invoke() {
                    return PromoCodeDialogKt.onEnterPromoCodePreview();
                }
            }, new ClickAction() {
                @Override
                public final Object invoke() {
                    return PromoCodeDialogKt.onClosePreview();
                }
            }, composerStartRestartGroup, 28086);
        } else {
            composerStartRestartGroup.skipToGroupEnd();
        }
        RecomposeScope recomposeScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (recomposeScopeEndRestartGroup != null) {
            // A returned scope recomposes the preview through previewReferralPromoDialogWrapper.
            recomposeScopeEndRestartGroup.updateScope((given0, given1) -> previewReferralPromoDialogWrapper(i, (Composer) given0, (Integer) given1));
        }
    }

    /**
     * Restart entry for ReferralPromoDialog. OR-ing 1 into changed sets bit 0, so i & 46811 can no
     * longer equal 9362 and the body recomposes even when every slot reports same. The trailing
     * int from the restart callback is not used.
     */
    public static final UnitValue showReferralPromoDialog(String promoCode, ClickAction copy, ClickAction share, ClickAction enterPromoCode, ClickAction close, int changed, Composer composer, int i) {
        Intrinsics.checkNotNullParameter(promoCode, "$promoCode");
        Intrinsics.checkNotNullParameter(copy, "$copy");
        Intrinsics.checkNotNullParameter(share, "$share");
        Intrinsics.checkNotNullParameter(enterPromoCode, "$enterPromoCode");
        Intrinsics.checkNotNullParameter(close, "$close");
        ReferralPromoDialog(promoCode, copy, share, enterPromoCode, close, composer, ChangedFlags.updateChangedFlags(changed | 1));
        return UnitValue.INSTANCE;
    }

    /**
     * The preview callbacks do nothing and return UnitValue.INSTANCE, so tapping the preview has
     * no effect.
     */
    public static final UnitValue onCopyPreview() {
        return UnitValue.INSTANCE;
    }

    public static final UnitValue onSharePreview() {
        return UnitValue.INSTANCE;
    }

    public static final UnitValue onEnterPromoCodePreview() {
        return UnitValue.INSTANCE;
    }

    public static final UnitValue onClosePreview() {
        return UnitValue.INSTANCE;
    }

    /**
     * Restart entry for the preview. Setting bit 0 makes i nonzero, so the preview body runs
     * instead of skipping.
     */
    public static final UnitValue previewReferralPromoDialogWrapper(int i, Composer composer, int i2) {
        ReferralPromoDialogPreview(composer, ChangedFlags.updateChangedFlags(i | 1));
        return UnitValue.INSTANCE;
    }

    /**
     * Forwards to the preview with the caller's flags unchanged.
     */
    public static final void callReferralPromoDialogPreview(Composer composer, int i) {
        ReferralPromoDialogPreview(composer, i);
    }
}
