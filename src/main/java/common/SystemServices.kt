package common

import android.content.Context
import android.view.WindowManager

/** Typed access to system services. */
object SystemServices {
    @JvmStatic
    fun getWindowManager(context: Context): WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
