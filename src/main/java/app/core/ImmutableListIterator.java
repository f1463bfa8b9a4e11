/*
 * Base for list iterators that do not allow changing the list: add and set always throw
 * UnsupportedOperationException, and traversal comes from the superclass or subclasses.
 */
package app.core;

import java.util.ListIterator;

public abstract class ImmutableListIterator extends AbstractIteratorBase implements ListIterator {
    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
