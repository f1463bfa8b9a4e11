/*
 * Synchronized counter that hands out the decimal strings "1", "2", "3" in turn; getLastValue
 * returns the latest one issued, or "0" before the first.
 */
package app.core;

import java.math.BigInteger;

public final class SequenceGenerator {
   public String lastValue = "0";
   public BigInteger nextValue = BigInteger.ONE;

   public final synchronized String getLastValue() {
      return this.lastValue;
   }

   public final synchronized String next() {
      String value = this.nextValue.toString();
      this.nextValue = this.nextValue.add(BigInteger.ONE);
      this.lastValue = value;
      return value;
   }
}
