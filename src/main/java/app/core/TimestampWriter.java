package app.core;

import android.os.Bundle;

/**
 * Writes a fixed long value into a bundle.
 */
public final class TimestampWriter implements BundleWriter
{
	/**
	 * Fixed at construction; every writeTo call stores this same value.
	 */
	public final long timestamp;

	public TimestampWriter(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * Puts the stored value under the key "cldut" into the given bundle.
	 *
	 * @param bundle the Bundle receiving the value.
	 */
	@Override
	public final void writeTo(Object bundle)
	{
		((Bundle) bundle).putLong("cldut", timestamp);
	}
}
