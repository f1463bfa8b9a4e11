/*
 * Turns a list of strings into one delimited string through toString, for parameters that take
 * several values. CSVParams holds the list and joins it with commas; each subclass keeps that list
 * and only changes the separator, so TSVParams("a", "b") gives "a\tb".
 */
package app.ray.smartdriver.user.backend.infrastructure

@Suppress("unused")
class CollectionFormats {

    open class CSVParams(var params: List<String>) {
        override fun toString(): String {
            return params.joinToString(",")
        }

        constructor(vararg params: String) : this(listOf(*params))
    }

    open class SSVParams(params: List<String>) : CSVParams(params) {
        override fun toString(): String {
            return params.joinToString(" ")
        }

        constructor(vararg params: String) : this(listOf(*params))
    }

    class TSVParams(params: List<String>) : CSVParams(params) {
        override fun toString(): String {
            return params.joinToString("\t")
        }

        constructor(vararg params: String) : this(listOf(*params))
    }

    class PIPESParams(params: List<String>) : CSVParams(params) {
        override fun toString(): String {
            return params.joinToString("|")
        }

        constructor(vararg params: String) : this(listOf(*params))
    }

    /**
     * The empty call resolves to the vararg constructor with no values, so this always renders as
     * an empty string.
     */
    class SPACEParams: SSVParams()
}
