/*
 * Mutable int counter with value equality: two counters are equal when their counts match.
 * hashCode returns the count itself, so equal counters hash alike. Changing count through setCount
 * or add therefore also changes the hash of a counter already stored in a hash-based collection.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeltaCounter {
  public int count;

  public DeltaCounter(int count) {
    this.count = count;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int i) {
    this.count = i;
  }

  /**
   * Wraps on int overflow, for example Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
   */
  public final void add(int i) {
    this.count += i;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof DeltaCounter)) {
      return false;
    }
    DeltaCounter delta = (DeltaCounter) other;
    if (this.count == delta.count) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return this.count;
  }

  @Override
  public String toString() {
    return "DeltaCounter(count=" + this.count + ")";
  }

  // Bit 0 of the mask selects the default count of 0.
  public DeltaCounter(int count, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? 0 : count);
  }
}
