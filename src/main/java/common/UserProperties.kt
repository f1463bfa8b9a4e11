package common

/**
 * A batch of user property changes for [EventTracker.identify]: set replaces a property's value,
 * add increases a numeric property by the given amount. The changes are applied in the order they
 * were made.
 */
class UserProperties {
    /** One change: the new value, or the amount to add when [add] is true. */
    class Change(val key: String, val value: Any, val add: Boolean)

    private val changes = ArrayList<Change>()

    fun set(key: String, value: Any): UserProperties {
        changes.add(Change(key, value, false))
        return this
    }

    fun add(key: String, value: Number): UserProperties {
        changes.add(Change(key, value, true))
        return this
    }

    fun changes(): List<Change> = ArrayList(changes)

    override fun toString(): String = changes.joinToString { if (it.add) "${it.key} += ${it.value}" else "${it.key} = ${it.value}" }
}
