package common

import android.util.Log

/**
 * The program's log: every call goes to android.util.Log under the caller's tag. The program
 * calls it under several names (log/info, warn/warning, error/e/logError/exception); each name
 * writes at the level it says.
 */
object Logger {
    @JvmStatic
    val instance: Logger
        get() = this

    @JvmStatic
    fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) = debug(tag, message)

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun log(tag: String, message: String, e: Throwable?) {
        Log.i(tag, message, e)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun warning(tag: String, message: String) = warn(tag, message)

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String, e: Throwable?) {
        Log.e(tag, message, e)
    }

    @JvmStatic
    fun error(tag: String, e: Throwable) {
        Log.e(tag, e.message, e)
    }

    @JvmStatic
    fun e(tag: String, message: String) = error(tag, message)

    @JvmStatic
    fun e(tag: String, message: String, e: Throwable?) = error(tag, message, e)

    @JvmStatic
    fun logError(tag: String, message: String, e: Throwable?) = error(tag, message, e)

    @JvmStatic
    fun exception(tag: String, message: String, e: Throwable?) = error(tag, message, e)

    @JvmStatic
    fun exception(tag: String, e: Throwable) = error(tag, e)

    @JvmStatic
    fun logException(tag: String, e: Throwable) = error(tag, e)
}
