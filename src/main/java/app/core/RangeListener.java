/*
 * Callback notified with a start and end index when a range starts and ends.
 */
package app.core;

public interface RangeListener
{
	void onRangeStart(int start, int end);

	void onRangeEnd(int start, int end);
}
