package com.live.whcd.biqicity.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build

/**
 * Tells whether the screen has a notch (cutout) at the top: Android 9's display cutout, or the
 * vendor checks of Huawei, Xiaomi, OPPO and vivo on older systems.
 */
object ScreenAdapterUtil {

    fun hasNotchScreen(activity: Activity?): Boolean {
        if (activity == null) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val insets = activity.window?.decorView?.rootWindowInsets
            if (insets?.displayCutout != null) return true
        }
        return hasNotchHuawei(activity) || hasNotchXiaomi() || hasNotchOppo(activity) || hasNotchVivo(activity)
    }

    private fun hasNotchHuawei(context: Context): Boolean = try {
        val clazz = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        clazz.getMethod("hasNotchInScreen").invoke(clazz) as Boolean
    } catch (e: Throwable) {
        false
    }

    @SuppressLint("PrivateApi")
    private fun hasNotchXiaomi(): Boolean = try {
        val clazz = Class.forName("android.os.SystemProperties")
        val value = clazz.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            .invoke(null, "ro.miui.notch", 0) as Int
        value == 1
    } catch (e: Throwable) {
        false
    }

    private fun hasNotchOppo(context: Context): Boolean =
        context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")

    private fun hasNotchVivo(context: Context): Boolean = try {
        val clazz = context.classLoader.loadClass("android.util.FtFeature")
        // 0x20 is vivo's "has notch" feature bit.
        clazz.getMethod("isFeatureSupport", Int::class.javaPrimitiveType).invoke(clazz, 0x20) as Boolean
    } catch (e: Throwable) {
        false
    }
}
