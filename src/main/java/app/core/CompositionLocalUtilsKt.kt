/*
 * Reads and builds composition-local maps: the lookups check or read one key in a map, and
 * provideLocals builds a new map from provided values, skipping a key the parent scope already
 * holds unless that value can override it.
 */
package app.core

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ProvidableCompositionLocal

public fun containsLocal(
    localMap: CompositionLocalMap,
    key: CompositionLocal<Any?>
): Boolean = localMap.containsKey(key)

public fun getLocalValue(localMap: CompositionLocalMap, key: CompositionLocal<Any?>): Any? {
    // When the map has no entry for the key, the entry from key.a() is read instead, against the
    // same map.
    return (localMap[key] ?: key.a()).readValue(localMap)
}

public fun provideLocals(
    values: Array<out ProvidedValue<*>>,
    parentScope: CompositionLocalMap,
    parentValues: CompositionLocalMap = EmptyLocalMapHolder.emptyMap()
): CompositionLocalMap {
    // The result starts empty, not from parentScope, so it holds only the values provided in this
    // call.
    val map = EmptyLocalMapHolder.emptyMap().builder()
    for (providedValue in values) {
        @Suppress("UNCHECKED_CAST") val key = providedValue.compositionLocal as ProvidableCompositionLocal<Any?>
        if (providedValue.canOverride ||
            // An overridable value replaces a local that the parent scope already provides
            !containsLocal(parentScope, key)
        ) {
            // parentEntry is null when parentValues lacks the key; if values repeats a key, the
            // later one replaces the earlier.
            val parentEntry = parentValues[key]
            @Suppress("UNCHECKED_CAST")
            map[key] = key.b(providedValue as ProvidedValue<Any?>, parentEntry)
        }
    }
    return map.build()
}
