/*
 * Callback that receives long values one at a time through add.
 */
package app.core;

public interface LongSink {
    void add(long value);
}
