package app.core;

import com.google.android.gms.internal.measurement.s0;
import com.google.android.gms.internal.measurement.zzik;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

/**
 * Base for message builders: forwards whole byte arrays to the ranged parse methods and provides
 * helpers that add all elements of an {@link Iterable} to a list while rejecting null elements.
 */
public abstract class LiteMessageBuilder implements MessageBuilder
{

	public abstract LiteMessageBuilder parsePartialWithExtensions(byte[] view, int offset, int len, s0 s0);
	public abstract LiteMessageBuilder parsePartial(byte[] view, int offset, int len);

	@Override
	public final MessageBuilder mergeFrom(byte[] view, s0 extensionRegistry) {
		// Whole-array form: parses from offset 0 across view.length bytes.
		return parsePartialWithExtensions(view, 0, view.length, extensionRegistry);
	}

	@Override
	public final MessageBuilder parseFrom(byte[] view) {
		return parsePartial(view, 0, view.length);
	}

	@Override
	public abstract Object clone();

	/**
	 * Adds all values to the list. On a null element the elements added so far are removed again
	 * and a {@link NullPointerException} is thrown.
	 */
	public static void addAllCheckingNulls(Iterable values, List list)
	{
		NullChecks.checkNotNull(values);
		if (values instanceof LazyStringCollection)
		{
			List lazyValues = ((LazyStringCollection) values).getRawElements();
			LazyStringCollection lazyList = (LazyStringCollection) list;
			// On a null, removal walks back down to this size, so the list keeps only what it held
			// before the call.
			int start = list.size();
			for (Object value : lazyValues)
			{
				if (value==null)
				{
					// The index counts from the first added element. With 3 entries already
					// present and 2 added, a null gives index 2.
					String exceptionMessage = "Element at index " + (lazyList.size() - start)
							+ " is null.";
					for (int i = (lazyList.size() - 1); i >= start; i--)
					{
						lazyList.remove(i);
					}
					throw new NullPointerException(exceptionMessage);
				}

				if (value instanceof zzik) {
					lazyList.addByteString((zzik) value);
				} else if (value instanceof byte[]) {
					lazyList.addByteString(zzik.s((byte[]) value));
				} else
					{
						lazyList.add((String) value);
					}
			}
		}
		else
		{
			if (values instanceof ArrayBackedList)
			{
				// Handed over in one addAll call instead of going through the per-element loop
				// below.
				list.addAll((Collection) values);
			}
			else
			{
				if (values instanceof Collection)
				{
					Collection collection = (Collection) values;
					// Capacity is reserved only for Collections, whose size is known before
					// iterating.
					int n = collection.size();
					// Reserve room for the incoming elements.
					if (list instanceof ArrayList)
					{
						((ArrayList) list).ensureCapacity(list.size() + n);
					}
					if (list instanceof MutableList)
					{
						((MutableList) list).ensureCapacity(list.size() + n);
					}
				}

				// Elements before start belong to the caller and survive a null rejection.
				final int start = list.size();
				// Use an index-based loop.
				if (values instanceof List && values instanceof RandomAccess)
				{
					List updatableList = (List) values;
					int updatableListSize = updatableList.size();

					for (int i = 0; i < updatableListSize; ++i)
					{
						Object element = updatableList.get(i);
						if (element==null)
						{
							truncateAndThrowNpe(list, start);
						}
						list.add(element);
					}
					return;
				}
				for (Object value : values)
				{
					if (value==null)
					{
						truncateAndThrowNpe(list, start);
					}
					list.add(value);
				}
			}
		}
	}
	public static void truncateAndThrowNpe(List list, int start)
	{
		// The message is built before truncating, because size() shrinks as elements are removed.
		String exceptionMessage = "Element at index " + (list.size()-(start)) + " is null.";
		// Removes from the end so the indices still to be removed stay valid.
		for (int i = (list.size() - 1); i >= start; i--)
		{
			list.remove(i);
		}
		throw new NullPointerException(exceptionMessage);
	}
}
