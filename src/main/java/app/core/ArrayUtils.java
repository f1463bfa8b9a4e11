package app.core;

import java.util.Arrays;
import java.util.List;

/**
 * Array utilities.
 */
public abstract class ArrayUtils
{
	/**
	 * Returns the array as a list.
	 */
	public static List asList(Object[] array)
	{
		// The list is a fixed-size view over array: writes show through, add and remove throw.
		return Arrays.<Object>asList(array);
	}
}
