package common

import org.json.JSONArray

/** A JSON array of strings, sent as an array property value. */
class StringArray : JSONArray() {
    fun add(value: String) {
        put(value)
    }
}
