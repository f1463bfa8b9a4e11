/*
 * Compose building blocks for settings screens: a rounded, padded section that holds its content
 * in one layout node, a close button that dismisses a Dialog, and primary buttons. Each composable
 * packs per-parameter state into a dirty bitmask, runs its body unless a mask test on dirty and
 * j() allows a skip, and fills resource defaults chosen by the defaults bitmask. Finally it stores
 * a lambda in the recompose scope that calls it again through its ...Unit twin with bit 0 of
 * changed set. primaryButtonDefault feeds primaryButton, moving its own mask bits into the slots
 * that primaryButton reads.
 */
package app.core;

import android.app.Dialog;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.TextKt;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import com.smartdriver.antiradar.R;

public abstract class SettingsComponents {
   /**
    * Settings section component with consistent styling.
    *
    * @param modifier external modifier
    * @param horizontalPadding dimension resource for the horizontal padding (default: Common_Padding_24dp)
    * @param verticalPadding dimension resource for the vertical padding (default: Common_Padding_20dp)
    * @param cornerRadius dimension resource for the corner radius (default: Common_Padding_24dp)
    * @param content section content
    */
   public static final void SettingsSection(androidx.compose.ui.c modifier, int horizontalPadding, int verticalPadding, int cornerRadius, ComposableLambda3 content, androidx.compose.runtime.a composer, int changed, int defaults) {
      // dirty gives each parameter a 3-bit group above bit 0: modifier 14 (bits 1–3),
      // horizontalPadding 112, verticalPadding 896, cornerRadius 7168, content 57344. A group
      // already set in changed is kept; otherwise the checks below write the slot's 4 or 2 from
      // the composer's answer, or 6 when the argument is defaulted.
      int dirty = changed;
      ParameterChecks.checkNotNull(modifier, "modifier");
      ParameterChecks.checkNotNull(content, "content");
      androidx.compose.runtime.a restartComposer = composer.i(-775029541);
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 14) == 0) {
         dirty = changed | (restartComposer.T(modifier) ? 4 : 2);
      }

      if ((changed & 112) == 0) {
         // A defaulted padding never asks the composer and takes its group's low value (16 here,
         // 128 and 1024 below); the real default resource is filled in only when the body runs.
         dirty |= (defaults & 2) == 0 && restartComposer.d(horizontalPadding) ? 32 : 16;
      }

      if ((changed & 896) == 0) {
         dirty |= (defaults & 4) == 0 && restartComposer.d(verticalPadding) ? 256 : 128;
      }

      if ((changed & 7168) == 0) {
         dirty |= (defaults & 8) == 0 && restartComposer.d(cornerRadius) ? 2048 : 1024;
      }

      if ((defaults & 16) != 0) {
         dirty |= 24576;
      } else if ((changed & 57344) == 0) {
         dirty |= restartComposer.B(content) ? 16384 : 8192;
      }

      // 46811 keeps bit 0 plus the lowest and highest bit of each group, and 9362 is
      // 2+16+128+1024+8192. The body is skipped only if every group holds its slot's 2 or 6, bit 0
      // is clear and j() is true. Example: all checks taking the low side give 9362, which may
      // skip; if horizontalPadding took 32, the masked value drops to 9346 and the body runs.
      if ((46811 & dirty) != 9362 || !restartComposer.j()) {
         restartComposer.C();
         // With bit 0 of changed set, as on the restart path, and L() false, the passed padding
         // values are kept as they are and only their dirty groups are cleared; -113, -897 and
         // -7169 are the complements of 112, 896 and 7168.
         if ((changed & 1) != 0 && !restartComposer.L()) {
            restartComposer.H();
            if ((defaults & 2) != 0) {
               dirty &= -113;
            }

            if ((defaults & 4) != 0) {
               dirty &= -897;
            }

            if ((defaults & 8) != 0) {
               dirty &= -7169;
            }
         } else {
            // Otherwise each defaulted padding gets its resource and its group is cleared, so the
            // flags derived from dirty below carry 0 for it.
            if ((defaults & 2) != 0) {
               dirty &= -113;
               horizontalPadding = R.dimen.Common_Padding_24dp;
            }

            if ((defaults & 4) != 0) {
               dirty &= -897;
               verticalPadding = R.dimen.Common_Padding_20dp;
            }

            if ((defaults & 8) != 0) {
               dirty &= -7169;
               cornerRadius = R.dimen.Common_Padding_24dp;
            }
         }

         restartComposer.u();
         // Each dimension call receives its parameter's group moved down into bits 1–3:
         // cornerRadius (bits 10–12) by >> 9, verticalPadding by >> 6, horizontalPadding by >> 3,
         // each masked with 14.
         androidx.compose.ui.c backgroundModifier = BackgroundKt.a(modifier, ColorResources.get(R.color.settingsBackground, restartComposer, 0), CornerShapes.rounded(DimensionResources.get(cornerRadius, restartComposer, dirty >> 9 & 14)));
         float verticalPaddingValue = DimensionResources.get(verticalPadding, restartComposer, dirty >> 6 & 14);
         int shiftedDirty = dirty >> 3;
         androidx.compose.ui.c sectionContainer = PaddingKt.i(backgroundModifier, DimensionResources.get(horizontalPadding, restartComposer, shiftedDirty & 14), verticalPaddingValue);
         int contentFlags = shiftedDirty & 7168;
         // One layout node is emitted for the section; after the applier type check it is set up
         // in a fixed order (measure policy, composition locals, composite key hash, then the
         // materialized modifier), and content runs inside it before t().
         LayoutPolicy columnPolicy = androidx.compose.foundation.layout.a.a(Arrangement.a.e(), Alignments.INSTANCE.start(), restartComposer, 0);
         int compositeKeyHash = Composables.currentHash(restartComposer, 0);
         CompositionLocals localMap = restartComposer.p();
         androidx.compose.ui.c materializedModifier = ComposedModifierKt.e(restartComposer, sectionContainer);
         ComposeUiNode.Companion node = ComposeUiNode.h0;
         ClickAction nodeFactory = node.a();
         if (!(restartComposer.k() instanceof NodeApplier)) {
            Composables.invalidApplier();
         }

         restartComposer.E();
         if (restartComposer.f()) {
            restartComposer.I(nodeFactory);
         } else {
            restartComposer.q();
         }

         androidx.compose.runtime.a updater = NodeUpdater.of(restartComposer);
         NodeUpdater.set(updater, columnPolicy, node.e());
         NodeUpdater.set(updater, localMap, node.g());
         BinaryAction setCompositeKeyHash = node.b();
         // The hash goes through setCompositeKeyHash only when f() is true or the stored z() value
         // differs, so an equal hash is not written again.
         if (updater.f() || !ParameterChecks.areEqual(updater.z(), compositeKeyHash)) {
            updater.r(compositeKeyHash);
            updater.S(compositeKeyHash, setCompositeKeyHash);
         }

         NodeUpdater.set(updater, materializedModifier, node.f());
         // contentFlags holds content's group moved from bits 13–15 to 10–12; >> 6 & 112 moves it
         // on to slot 1 of content, and | 6 sets slot 0, the ColumnContent receiver. Example: a
         // group of 16384 becomes 2048, then 32, then 38.
         content.invoke(ColumnContent.INSTANCE, restartComposer, contentFlags >> 6 & 112 | 6);
         restartComposer.t();
      } else {
         restartComposer.H();
      }

      int sectionHorizontalPadding = horizontalPadding;
      int sectionVerticalPadding = verticalPadding;
      int sectionCornerRadius = cornerRadius;
      RecomposeScope scope = restartComposer.l();
      // When l() yields a scope, the lambda stored there calls settingsSectionUnit with the same
      // arguments, including the paddings as they stand after defaulting.
      if (scope != null) {
         scope.updateScope((nextComposer, force) -> settingsSectionUnit(modifier, sectionHorizontalPadding, sectionVerticalPadding, sectionCornerRadius, content, changed, defaults, (androidx.compose.runtime.a) nextComposer, (Integer) force));
      }
   }

   /**
    * Restart entry: checks the two object arguments again, then re-enters SettingsSection with bit
    * 0 of changed set, which makes the mask test fail so the body runs.
    */
   public static final Unit settingsSectionUnit(androidx.compose.ui.c modifier, int horizontalPadding, int verticalPadding, int cornerRadius, ComposableLambda3 content, int changed, int defaults, androidx.compose.runtime.a composer, int force) {
      ParameterChecks.checkNotNull(modifier, "$modifier");
      ParameterChecks.checkNotNull(content, "$content");
      SettingsSection(modifier, horizontalPadding, verticalPadding, cornerRadius, content, composer, ChangedFlags.update(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * This button has no skip test, so its body always composes. Defaults bit 2 picks
    * Common_Padding_8dp for topPadding and clears its group with -113, and bit 4 swaps modifier
    * for androidx.compose.ui.c.a_4; dirty >> 3 & 14 moves topPadding's group into slot 0 for the
    * dimension call.
    */
   public static final void dialogCloseButton(Dialog dialog, int topPadding, androidx.compose.ui.c modifier, androidx.compose.runtime.a composer, int changed, int defaults) {
      androidx.compose.runtime.a restartComposer = composer.i(-15133540);
      int dirty;
      if ((defaults & 2) != 0) {
         dirty = changed & -113;
         topPadding = R.dimen.Common_Padding_8dp;
      } else {
         dirty = changed;
      }

      if ((defaults & 4) != 0) {
         modifier = androidx.compose.ui.c.a_4;
      }

      IconButtonKt.a(
         () -> dismissDialog(dialog),
         SizeKt.n(OffsetKt.c(modifier, DimensionResources.get(topPadding, restartComposer, dirty >> 3 & 14), 0.0F, 2, null), DimensionResources.get(R.dimen.Common_Padding_24dp, restartComposer, 0)),
         false,
         null,
         null,
         CloseIconSingletons.INSTANCE.content(),
         restartComposer,
         196608,
         28
      );
      RecomposeScope scope = restartComposer.l();
      if (scope != null) {
         int buttonTopPadding = topPadding;
         androidx.compose.ui.c buttonModifier = modifier;
         scope.updateScope((nextComposer, force) -> dialogCloseButtonUnit(dialog, buttonTopPadding, buttonModifier, changed, defaults, (androidx.compose.runtime.a) nextComposer, (Integer) force));
      }
   }

   /**
    * A null dialog is allowed; the click then does nothing.
    */
   public static final Unit dismissDialog(Dialog dialog) {
      if (dialog != null) {
         dialog.dismiss();
      }
      return Unit.INSTANCE;
   }

   public static final Unit dialogCloseButtonUnit(Dialog dialog, int topPadding, androidx.compose.ui.c modifier, int changed, int defaults, androidx.compose.runtime.a composer, int force) {
      dialogCloseButton(dialog, topPadding, modifier, composer, ChangedFlags.update(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Dirty groups: modifier 14, text 112, colors 896, textColor 7168, buttonHeight 57344, onClick
    * 458752. Only buttonHeight has a resource default, Common_Padding_48dp, selected by defaults
    * bit 16; the other defaults bits only set their groups to 6.
    */
   public static final void primaryButton(androidx.compose.ui.c modifier, final String text, ButtonColors colors, final int textColor, int buttonHeight, ClickAction onClick, androidx.compose.runtime.a composer, int changed, int defaults) {
      int dirty = changed;
      ParameterChecks.checkNotNull(modifier, "modifier");
      ParameterChecks.checkNotNull(text, "text");
      ParameterChecks.checkNotNull(colors, "colors");
      ParameterChecks.checkNotNull(onClick, "onClick");
      androidx.compose.runtime.a restartComposer = composer.i(-7573776);
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 14) == 0) {
         dirty = changed | (restartComposer.T(modifier) ? 4 : 2);
      }

      if ((defaults & 2) != 0) {
         dirty |= 48;
      } else if ((changed & 112) == 0) {
         dirty |= restartComposer.T(text) ? 32 : 16;
      }

      if ((defaults & 4) != 0) {
         dirty |= 384;
      } else if ((changed & 896) == 0) {
         dirty |= restartComposer.T(colors) ? 256 : 128;
      }

      if ((defaults & 8) != 0) {
         dirty |= 3072;
      } else if ((changed & 7168) == 0) {
         dirty |= restartComposer.d(textColor) ? 2048 : 1024;
      }

      if ((changed & 57344) == 0) {
         dirty |= (defaults & 16) == 0 && restartComposer.d(buttonHeight) ? 16384 : 8192;
      }

      if ((defaults & 32) != 0) {
         dirty |= 196608;
      } else if ((changed & 458752) == 0) {
         dirty |= restartComposer.B(onClick) ? 131072 : 65536;
      }

      // 374491 is the section's 46811 mask extended by the onClick group, and 74898 is
      // 2+16+128+1024+8192+65536, so the body is skipped only when every group holds its slot's 2
      // or 6, bit 0 is clear and j() is true.
      if ((374491 & dirty) == 74898 && restartComposer.j()) {
         restartComposer.H();
      } else {
         restartComposer.C();
         if ((changed & 1) != 0 && !restartComposer.L()) {
            restartComposer.H();
            if ((defaults & 16) != 0) {
               dirty &= -57345;
            }
         } else if ((defaults & 16) != 0) {
            dirty &= -57345;
            buttonHeight = R.dimen.Common_Padding_48dp;
         }

         restartComposer.u();
         // Flags for the button call are moved by slot: dirty >> 15 & 14 takes onClick from bits
         // 16–18 to slot 0, and dirty << 6 & 57344 takes colors from bits 7–9 to slot 4, matching
         // their argument positions; buttonHeight reaches its dimension call by >> 12 & 14.
         // Corners use a Common_Padding_12dp radius.
         ButtonKt.a(onClick, SizeKt.b(modifier, 0.0F, DimensionResources.get(buttonHeight, restartComposer, (dirty >> 12) & 14), 1, null), false, CornerShapes.rounded(DimensionResources.get(R.dimen.Common_Padding_12dp, restartComposer, 0)), colors, null, null, null, null, ComposableLambdas.create(-1423736096, true, new ComposableLambda3() {
            public final void buttonContent(ButtonScope buttonScope, androidx.compose.runtime.a contentComposer, int contentChanged) {
               ParameterChecks.checkNotNull(buttonScope, "$this$Button");
               // 81 keeps bit 0 and the outer bits of the second group, so drawing is skipped only
               // when that group holds 16 or 48 and j() is true; otherwise the text is drawn in
               // the color resolved from textColor, using the current text style.
               if ((contentChanged & 81) == 16 && contentComposer.j()) {
                  contentComposer.H();
               } else {
                  TextAppearance style = TextStyles.current(contentComposer, 0);
                  long color = ColorResources.get(textColor, contentComposer, 0);
                  TextKt.a(
                     text,
                     null,
                     color,
                     0L,
                     null,
                     null,
                     null,
                     0L,
                     null,
                     null,
                     0L,
                     0,
                     false,
                     0,
                     0,
                     null,
                     style,
                     contentComposer,
                     0,
                     0,
                     65530
                  );
               }
            }

            @Override
            public Object invoke(Object scope, Object contentComposer, Object contentChanged) {
               buttonContent((ButtonScope) scope, (androidx.compose.runtime.a) contentComposer, ((Number) contentChanged).intValue());
               return Unit.INSTANCE;
            }
         }, restartComposer, 54), restartComposer, dirty >> 15 & 14 | 805306368 | dirty << 6 & 57344, 484);
      }

      RecomposeScope scope = restartComposer.l();
      if (scope != null) {
         int height = buttonHeight;
         scope.updateScope((nextComposer, force) -> primaryButtonUnit(modifier, text, colors, textColor, height, onClick, changed, defaults, (androidx.compose.runtime.a) nextComposer, (Integer) force));
      }
   }

   /**
    * Restart entry for primaryButton, re-entering it with bit 0 of changed set.
    */
   public static final Unit primaryButtonUnit(androidx.compose.ui.c modifier, String text, ButtonColors colors, int textColor, int buttonHeight, ClickAction onClick, int changed, int defaults, androidx.compose.runtime.a composer, int force) {
      ParameterChecks.checkNotNull(modifier, "$modifier");
      ParameterChecks.checkNotNull(text, "$text");
      ParameterChecks.checkNotNull(colors, "$colors");
      ParameterChecks.checkNotNull(onClick, "$onClick");
      primaryButton(modifier, text, colors, textColor, buttonHeight, onClick, composer, ChangedFlags.update(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Groups: modifier 14, text 112, buttonHeight 896, onClick 7168; defaults bit 4 gives
    * buttonHeight Common_Padding_48dp. Colors come from primaryButtonActive and the text color
    * from android.R.color.white.
    */
   public static final void primaryButtonDefault(androidx.compose.ui.c modifier, String text, int buttonHeight, ClickAction onClick, androidx.compose.runtime.a composer, int changed, int defaults) {
      int dirty = changed;
      ParameterChecks.checkNotNull(modifier, "modifier");
      ParameterChecks.checkNotNull(text, "text");
      ParameterChecks.checkNotNull(onClick, "onClick");
      androidx.compose.runtime.a restartComposer = composer.i(-2016985762);
      if ((defaults & 1) != 0) {
         dirty = changed | 6;
      } else if ((changed & 14) == 0) {
         dirty = changed | (restartComposer.T(modifier) ? 4 : 2);
      }

      if ((defaults & 2) != 0) {
         dirty |= 48;
      } else if ((changed & 112) == 0) {
         dirty |= restartComposer.T(text) ? 32 : 16;
      }

      if ((changed & 896) == 0) {
         dirty |= (defaults & 4) == 0 && restartComposer.d(buttonHeight) ? 256 : 128;
      }

      if ((defaults & 8) != 0) {
         dirty |= 3072;
      } else if ((changed & 7168) == 0) {
         dirty |= restartComposer.B(onClick) ? 2048 : 1024;
      }

      // 5851 and 1170 apply the same skip rule to four groups; 1170 is 2+16+128+1024.
      if ((dirty & 5851) == 1170 && restartComposer.j()) {
         restartComposer.H();
      } else {
         restartComposer.C();
         if ((changed & 1) != 0 && !restartComposer.L()) {
            restartComposer.H();
            if ((defaults & 4) != 0) {
               dirty &= -897;
            }
         } else if ((defaults & 4) != 0) {
            dirty &= -897;
            buttonHeight = R.dimen.Common_Padding_48dp;
         }

         restartComposer.u();
         ButtonColors colors = ButtonDefaults.INSTANCE.colors(ColorResources.get(R.color.primaryButtonActive, restartComposer, 0), 0L, 0L, 0L, restartComposer, ButtonDefaults.STABLE_FLAGS << 12, 14);
         int shiftedDirty = dirty << 6;
         // dirty & 126 passes modifier and text through unchanged because their slots match; << 6
         // moves buttonHeight from bits 7–9 to 13–15 and onClick from 10–12 to 16–18, their slots
         // in primaryButton. colors and textColor get empty groups, and defaults 0 makes
         // primaryButton use the height resolved here. Example: dirty 1170 maps to 18+8192+65536 =
         // 73746.
         primaryButton(modifier, text, colors, android.R.color.white, buttonHeight, onClick, restartComposer, dirty & 126 | 57344 & shiftedDirty | shiftedDirty & 458752, 0);
      }

      RecomposeScope scope = restartComposer.l();
      if (scope != null) {
         int height = buttonHeight;
         scope.updateScope((nextComposer, force) -> primaryButtonDefaultUnit(modifier, text, height, onClick, changed, defaults, (androidx.compose.runtime.a) nextComposer, (Integer) force));
      }
   }

   public static final Unit primaryButtonDefaultUnit(androidx.compose.ui.c modifier, String text, int buttonHeight, ClickAction onClick, int changed, int defaults, androidx.compose.runtime.a composer, int force) {
      ParameterChecks.checkNotNull(modifier, "$modifier");
      ParameterChecks.checkNotNull(text, "$text");
      ParameterChecks.checkNotNull(onClick, "$onClick");
      primaryButtonDefault(modifier, text, buttonHeight, onClick, composer, ChangedFlags.update(changed | 1), defaults);
      return Unit.INSTANCE;
   }
}
