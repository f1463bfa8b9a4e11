package common

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/** MIUI system properties, read with getprop. Outside MIUI the properties are unset. */
object MiuiUtil {
    @JvmStatic
    fun dumpMiuiVersionName(): String? = getSystemProperty("ro.miui.ui.version.name")

    @JvmStatic
    fun dumpMiuiVersionCode(): String? = getSystemProperty("ro.miui.ui.version.code")

    @JvmStatic
    fun dumpMiuiInternalStorage(): String? = getSystemProperty("ro.miui.internal.storage")

    /**
     * Runs the getprop command and returns its first output line, which is null on an I/O error
     * and may be null or empty when the property is unset.
     */
    @JvmStatic
    fun getSystemProperty(propName: String): String? {
        var input: BufferedReader? = null
        return try {
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            input.readLine()
        } catch (ex: IOException) {
            null
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
