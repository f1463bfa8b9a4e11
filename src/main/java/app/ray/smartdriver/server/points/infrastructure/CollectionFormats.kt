/*
 * Wraps string lists whose toString joins them with a single delimiter: comma in the base class,
 * and space, tab or pipe in subclasses that differ only in that separator.
 */
package app.ray.smartdriver.server.points.infrastructure

class CollectionFormats {
    open class CSVParams {
        var params: List<String>

        /**
         * The vararg form copies the arguments into a new list, while the list form keeps the
         * given list.
         */
        constructor(vararg params: String) {
            this.params = listOf(*params)
        }

        constructor(params: List<String>) {
            this.params = params
        }

        override fun toString(): String {
            // An empty list yields an empty string, and a list of a and b yields a,b.
            return params.joinToString(",")
        }
    }

    open class SSVParams : CSVParams {
        constructor(vararg params: String) : super(*params)
        constructor(params: List<String>) : super(params)

        override fun toString(): String {
            return params.joinToString(" ")
        }
    }

    class TSVParams : CSVParams {
        constructor(vararg params: String) : super(*params)
        constructor(params: List<String>) : super(params)

        override fun toString(): String {
            return params.joinToString("\t")
        }
    }

    class PIPESParams : CSVParams {
        constructor(vararg params: String) : super(*params)
        constructor(params: List<String>) : super(params)

        override fun toString(): String {
            return params.joinToString("|")
        }
    }

    /**
     * Space-joined like its parent but only has a no-argument constructor, so params starts empty
     * until reassigned.
     */
    class SPACEParams : SSVParams()
}
