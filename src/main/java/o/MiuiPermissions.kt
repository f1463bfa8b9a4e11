package o

import android.content.Context
import android.content.Intent
import common.MiuiUtil

/** MIUI keeps its own permission screen, where drawing over other apps is allowed. */
object MiuiPermissions {
    /** Whether the system is MIUI: it names its MIUI version. */
    @JvmStatic
    fun isMiui(): Boolean = !MiuiUtil.dumpMiuiVersionName().isNullOrBlank()

    /** MIUI's permission editor for the package. */
    @JvmStatic
    fun getPermissionIntent(context: Context, packageName: String): Intent =
        Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", packageName)
}
