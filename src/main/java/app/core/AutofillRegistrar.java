/*
 * One shared autofill callback that a host attaches to or detaches from its AutofillManager
 * through register and unregister; each autofill event goes straight to the base callback's
 * handling.
 */
package app.core;

import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillRegistrar extends AutofillManager.AutofillCallback {
   public static final AutofillRegistrar INSTANCE = new AutofillRegistrar();

   public final void register(AutofillHost host) {
      host.getAutofillManager().registerCallback((AutofillManager.AutofillCallback)this);
   }

   public final void unregister(AutofillHost host) {
      host.getAutofillManager().unregisterCallback((AutofillManager.AutofillCallback)this);
   }

   @Override
   public void onAutofillEvent(View view, int virtualId, int event) {
      super.onAutofillEvent(view, virtualId, event);
   }
}
