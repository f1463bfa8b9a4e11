/*
 * Static argument checks that throw before any work is done: IllegalStateException while the OM
 * SDK is not activated, and IllegalArgumentException for an empty string, a null value, or a
 * string longer than 256 characters.
 */
package app.core;

import android.text.TextUtils;

public abstract class OmValidator {
   public static void checkActivated() {
      if (!OmSdk.isActivated()) {
         throw new IllegalStateException("Method called before OM SDK activation");
      }
   }

   public static void requireNotEmpty(String value, String message) {
      // TextUtils.isEmpty is true for both null and "", so both are rejected.
      if (TextUtils.isEmpty(value)) {
         throw new IllegalArgumentException(message);
      }
   }

   public static void requireNonNull(Object value, String message) {
      if (value == null) {
         throw new IllegalArgumentException(message);
      }
   }

   public static void requireMaxLength(String value, int maxLength, String message) {
      if (value.length() > 256) {
         throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
      }
   }
}
