package common

/**
 * A storage the recorder can write to: its name, its path and its size in bytes, and its root as
 * the video folder setting names it (from Android 10 on the MediaStore volume name, before that the
 * storage's root folder; the path where neither is known).
 */
class StorageInfo(private val name: String, private val path: String, private val bytes: Long,
                  private val root: String = path) {

    fun name(): String = name

    fun path(): String = path

    fun bytes(): Long = bytes

    fun rootPath(): String = root

    /** Name, path and size, e.g. "Internal storage, /storage/emulated/0/Movies, 1073741824". */
    override fun toString(): String = "$name, $path, $bytes"
}
