/*
 * Wraps a WeakHashMap whose entries are dropped once their keys are no longer strongly reachable.
 * prefetch submits a WeakCacheLoader for this cache and the given context to
 * AdExecutors.BACKGROUND and returns its Future. The static getCache returns that same map.
 */
package app.core;

import android.content.Context;

import java.util.WeakHashMap;
import java.util.concurrent.Future;

public final class WeakCache {
    public final WeakHashMap cache = new WeakHashMap();

    public static WeakHashMap getCache(WeakCache weakCache) {
        return weakCache.cache;
    }

    public final Future prefetch(final Context context) {
        return AdExecutors.BACKGROUND.submit(new WeakCacheLoader(this, context));
    }
}
