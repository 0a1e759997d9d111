package com.live.whcd.biqicity.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

/**
 * Dark status-bar text on MIUI, Flyme and Android 6.0+. The type says which way works on this
 * device: 1 MIUI, 2 Flyme, 3 Android's own light status bar, 0 none.
 */
object RomUtils {
    const val AVAILABLE_ROM_TYPE_NONE = 0
    const val AVAILABLE_ROM_TYPE_MIUI = 1
    const val AVAILABLE_ROM_TYPE_FLYME = 2
    const val AVAILABLE_ROM_TYPE_ANDROID_NATIVE = 3

    fun getLightStatusBarAvailableRomType(): Int {
        // MIUI 9 and later dropped its own flag in favour of Android's.
        val miuiVersion = getMiuiVersionCode()
        if (miuiVersion in 6..8) {
            return AVAILABLE_ROM_TYPE_MIUI
        }
        if (isFlyme() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return AVAILABLE_ROM_TYPE_FLYME
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AVAILABLE_ROM_TYPE_ANDROID_NATIVE
        }
        return AVAILABLE_ROM_TYPE_NONE
    }

    /**
     * MIUI V6 to V8: sets the window's extra dark-mode flag. Returns false when the ROM has no
     * such flag.
     */
    @SuppressLint("PrivateApi")
    fun MIUISetStatusBarLightMode(activity: Activity, dark: Boolean): Boolean {
        val window = activity.window ?: return false
        return try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams)
            val setExtraFlags = window.javaClass.getMethod(
                "setExtraFlags",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            setExtraFlags.invoke(window, if (dark) darkModeFlag else 0, darkModeFlag)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Flyme 4+: sets MEIZU_FLAG_DARK_STATUS_BAR_ICON in the window's meizuFlags. Returns false when
     * the ROM has no such flag.
     */
    fun setFlymeLightStatusBar(activity: Activity, dark: Boolean): Boolean {
        val window = activity.window ?: return false
        return try {
            val lp = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (dark) value or bit else value and bit.inv()
            meizuFlags.setInt(lp, value)
            window.attributes = lp
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Android 6.0+: dark status-bar icons when dark is true, light ones otherwise. */
    fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window?.decorView ?: return
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** The number of ro.miui.ui.version.name ("V8" gives 8), or -1 when this is not MIUI. */
    private fun getMiuiVersionCode(): Int {
        val name = getSystemProperty("ro.miui.ui.version.name")
        if (TextUtils.isEmpty(name)) return -1
        return name!!.trim().removePrefix("V").removePrefix("v").toIntOrNull() ?: -1
    }

    private fun isFlyme(): Boolean {
        val display = Build.DISPLAY ?: return false
        return display.contains("Flyme", true)
    }

    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, key) as String?
        } catch (e: Exception) {
            null
        }
    }
}
