package common

/** A storage the recorder can write to: its name, its path and its size in bytes. */
class StorageInfo(private val name: String, private val path: String, private val bytes: Long) {

    fun name(): String = name

    fun path(): String = path

    fun bytes(): Long = bytes

    /** Name, path and size, e.g. "Internal storage, /storage/emulated/0/Movies, 1073741824". */
    override fun toString(): String = "$name, $path, $bytes"
}
