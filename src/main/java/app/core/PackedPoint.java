/*
 * Integer 2D point packed into one long, with x in the upper 32 bits and y in the lower 32. Most
 * logic lives in static methods that take the raw long. A PackedPoint object only boxes that long,
 * and its equals, hashCode and toString each delegate to the matching static Impl method. plus and
 * minus work on raw longs and compute each half separately.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PackedPoint {
  public static final Companion Companion = new Companion(null);
  /**
   * Both halves are zero, so this is the point (0, 0). Both zero() and Companion.getZero return
   * it.
   */
  public static final long ZERO = constructorImpl(0L);
  public final long packed;

  public PackedPoint(long packed) {
    this.packed = packed;
  }

  public final long getPacked() {
    return this.packed;
  }

  public static final long zero() {
    return ZERO;
  }

  public static final PackedPoint box(long packed) {
    return new PackedPoint(packed);
  }

  /**
   * Identity function: the packed long is the point itself, so every long value is a valid point.
   */
  public static long constructorImpl(long packed) {
    return packed;
  }

  /**
   * Returns false for null or any non-PackedPoint, including a plain Long holding the same bits.
   */
  public static boolean equalsImpl(long packed, Object other) {
    if (!(other instanceof PackedPoint)) {
      return false;
    }
    return packed == ((PackedPoint) other).getPacked();
  }

  public static final boolean equalsImpl0(long first, long second) {
    return first == second;
  }

  // x is stored in the upper 32 bits.
  public static final int getX(long packed) {
    return (int) (packed >> 32);
  }

  // y is stored in the lower 32 bits.
  public static final int getY(long packed) {
    // The cast keeps y's sign: a low half of 0xFFFFFFFF reads back as -1.
    return (int) (packed & 0xffffffffL);
  }

  public static int hashCodeImpl(long packed) {
    return Long.hashCode(packed);
  }

  /**
   * Each half is subtracted as an int and wraps on its own. The y result is masked to 32 bits so
   * its sign extension cannot spill into x. For example, (5, 1) minus (2, 4) gives x 3 and y -3,
   * packed as 3 << 32 | 0xFFFFFFFD.
   */
  public static final long minus(long first, long second) {
    return constructorImpl((int) (first & 0xffffffffL) - (int) (second & 0xffffffffL) & 0xffffffffL
        | (long) ((int) (first >> 32) - (int) (second >> 32)) << 32);
  }

  /**
   * Same per-half scheme as minus. For example, (1, 2) plus (3, -5) gives (4, -3), and overflow in
   * y never carries into x.
   */
  public static final long plus(long first, long second) {
    return constructorImpl((int) (first & 0xffffffffL) + (int) (second & 0xffffffffL) & 0xffffffffL
        | (long) ((int) (first >> 32) + (int) (second >> 32)) << 32);
  }

  public static String toStringImpl(long packed) {
    return "(" + getX(packed) + ", " + getY(packed) + ")";
  }

  @Override
  public boolean equals(Object other) {
    return equalsImpl(this.packed, other);
  }

  @Override
  public int hashCode() {
    return hashCodeImpl(this.packed);
  }

  @Override
  public String toString() {
    return toStringImpl(this.packed);
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final long getZero() {
      return PackedPoint.zero();
    }

    public Companion() {
    }
  }
}
