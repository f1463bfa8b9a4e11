package common

import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat

object ColorHelper {

    /** The colour of the resource [res] in the context's theme. */
    @JvmStatic
    fun getColor(context: Context, res: Int): Int = ContextCompat.getColor(context, res)

    /** The device's brand, e.g. "samsung". */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getBrand(context: Context): String = Build.BRAND
}
