/*
 * Pairs a QueueItem with an int priority. Static accessors return each field, and
 * getPriorityComparator exposes one shared comparator instance.
 */
package app.core;

import java.util.Comparator;

public final class PriorityEntry {
    // Orders entries by the rank of their items
    public static final Comparator<PriorityEntry> BY_PRIORITY = (left, right) -> {
        // Integer.compare avoids the overflow that subtracting ranks could cause, such as
        // Integer.MIN_VALUE minus 1.
        return Integer.compare(left.item.rank, right.item.rank);
    };
    public final QueueItem item;
    public final int priority;

    public PriorityEntry(QueueItem item, int priority, AccessMarker marker) {
        this.item = item;
        this.priority = priority;
    }

    public static int getPriority(PriorityEntry entry) {
        return entry.priority;
    }

    public static QueueItem getItem(PriorityEntry entry) {
        return entry.item;
    }

    public static Comparator getPriorityComparator() {
        return BY_PRIORITY;
    }
}
