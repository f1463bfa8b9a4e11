package o

import common.MiuiUtil

/** The MIUI system properties of [MiuiUtil] under their short names. */
object MiuiInfo {
    @JvmStatic
    fun versionName(): String? = MiuiUtil.dumpMiuiVersionName()

    @JvmStatic
    fun versionCode(): String? = MiuiUtil.dumpMiuiVersionCode()

    @JvmStatic
    fun internalStorage(): String? = MiuiUtil.dumpMiuiInternalStorage()
}
