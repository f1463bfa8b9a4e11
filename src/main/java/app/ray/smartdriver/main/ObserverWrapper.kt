/*
 * Adapts a plain (Any?) -> Unit function to an androidx Observer by calling the function from
 * onChanged.
 */
package app.ray.smartdriver.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer backed by a function; equal to any other adapter wrapping an equal function.
class ObserverWrapper(function0: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    private val function: (Any?) -> Unit

    init {
        function = function0
    }

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Equality only requires the other object to be both an Observer and a FunctionAdapter,
        // not necessarily an ObserverWrapper.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        // Hashes the delegate so that wrappers which are equal also have equal hashes, as
        // hash-based collections require.
        return getFunctionDelegate().hashCode()
    }
}
