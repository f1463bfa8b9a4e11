/*
 * Gives sets value-based equality and hashing by delegating both to one shared helper, so results
 * depend on elements and not on the set class.
 */
package app.core;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.AbstractCollection;

public abstract class SetBase<E> extends AbstractCollection<E> implements Set<E>, MappedMarker {
    public static final SetHelper helper = new SetHelper(null);

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        return helper.contentEquals(this, (Set) other);
    }

    @Override
    public int hashCode() {
        return helper.contentHash(this);
    }

    public static final class SetHelper {
        public SetHelper(ConstructorMarker marker) {
            this();
        }

        public SetHelper() {
        }

        /**
         * Sums element hashes, counting null as zero; addition ignores order and wraps on
         * overflow, so {a, b} and {b, a} hash alike.
         */
        public final int contentHash(Collection<?> c) {
            int iSum = 0;
            for (Object element : c) {
                iSum += element == null ? 0 : element.hashCode();
            }
            return iSum;
        }

        /**
         * For sets, equal size plus containment suffices: {1, 2} against {1, 3} passes the size
         * check but fails containsAll.
         */
        public final boolean contentEquals(Set<?> c, Set<?> other) {
            return c.size() == other.size() && c.containsAll(other);
        }
    }
}
