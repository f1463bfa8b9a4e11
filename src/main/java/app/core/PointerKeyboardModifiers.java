package app.core;

/**
 * Keyboard modifier state packed into a single int.
 */
public final class PointerKeyboardModifiers {

	public PointerKeyboardModifiers(int ptr) {
		packedValue = ptr;
	}

	public final int packedValue;

	/**
	 * Identity on the int; the static Impl methods work on the raw value without creating a
	 * wrapper.
	 */
	public static int constructorImpl(int ptr) { return ptr; };

	public boolean equals(Object obj)
	{
		return PointerKeyboardModifiers.equalsImpl(packedValue, obj);
	}

	/**
	 * Equality compares only the packed int, so wrappers around the same value are equal.
	 */
	public static boolean equalsImpl(int packed, Object other) {
		if (!(other instanceof PointerKeyboardModifiers))
			return false;
		return packed == ((PointerKeyboardModifiers) other).unboxImpl();
	}

	public final int unboxImpl() {return packedValue; }

	/**
	 * Generates the hashCode for the underlying object
	 */
	public int hashCode() {
		return hashCodeImpl(packedValue);
	}

	/**
	 * The hash is the packed value itself, which keeps it consistent with equalsImpl.
	 */
	public static int hashCodeImpl(int ptr) { return ptr; };

	/**
	 * Returns the string representation of the object
	 */
	public String toString() {
		return toStringImpl(packedValue);
	}

	public static String toStringImpl(int ptr) {
		return "PointerKeyboardModifiers(packedValue=" + ptr + ')';
	}

	public static final PointerKeyboardModifiers of(int cons) { return new PointerKeyboardModifiers(cons);}
}
