package app.core;

import java.util.List;

public final class FlagCache
{
public static final Object globalLock = new Object();

public final String name;
public final Object defaultValue;
public final ValueSource valueSource;

public final Object lock = new Object();
public volatile Object cachedValue = null;

public volatile Object refreshedValue = null;


public FlagCache(String name, Object defaultValue, Object secondDefault, ValueSource valueSource, FlagCallback callback)
{
	this(name, defaultValue, secondDefault, valueSource);
}

public FlagCache(String name, Object defaultValue, Object secondDefault, ValueSource valueSource)
{
	this.name = name;
	this.defaultValue = defaultValue;
	this.valueSource = valueSource;
}

/**
 * Resolves the value of this flag.
 *
 * A non-null override wins. Without a platform instance the default is returned. On the main
 * thread the last refreshed value (or the default) is returned; otherwise all registered flags
 * are refreshed and this flag's value is loaded from its source, falling back to the default.
 */
public final Object resolve(Object overrideValue)
{

	synchronized (lock)
	{
	}

	// A non-null override short-circuits everything, including the platform and thread checks
	// below.
	if (overrideValue != null)
	{
		return overrideValue;
	}

	if(Platform.instance == null)
	{
		// no platform instance, only the default is available
		return defaultValue;
	}

	synchronized (globalLock)
	{

		// The main thread never loads from a source; it only sees what a worker refresh last
		// stored, or the default.
		if (ThreadUtils.isMainThread())
		{
			return refreshedValue == null ? defaultValue : refreshedValue;
		}

	}


	try
	{
		for(FlagCache flag : (List<FlagCache>) Registry.getAllFlags())
		{
			if(ThreadUtils.isMainThread())
			{
				throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
			}

			Object value = null;
			try
			{
				// A source failing with IllegalStateException stores null, so main-thread readers
				// of that flag fall back to its default.
				value = flag.valueSource != null ? flag.valueSource.load() : null;
			} catch(IllegalStateException e)
			{
				value = null;
			}

			synchronized(globalLock)
			{
				flag.refreshedValue = value;
			}
		}
	} catch(SecurityException e)
	{

	}

	// This flag's value is loaded again here rather than taken from the refresh above.
	if(valueSource == null) return defaultValue;

	try
	{
		return valueSource.load();
	}
	catch(SecurityException e)
	{
		return defaultValue;
	}
	catch(IllegalStateException e)
	{
		return defaultValue;
	}
}

public final String getName()
{
	return name;
}
}
