package com.live.whcd.biqicity.utils

import android.content.Context
import com.live.whcd.biqicity.App

/**
 * Plain string values (cookie, danmaku colour) kept apart from the login session in SPUtils.
 */
object SpUtil {
    private fun sp() = App.context.getSharedPreferences("sp_util", Context.MODE_PRIVATE)

    fun saveString(key: String, value: String?) {
        sp().edit().putString(key, value).apply()
    }

    fun getString(key: String): String? = sp().getString(key, null)
}
