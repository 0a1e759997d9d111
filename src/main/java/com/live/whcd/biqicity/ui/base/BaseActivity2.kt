/*
 * Base activity that, on creation, locks the screen to portrait, sets the status bar text mode and
 * colour, and starts the push agent. On resume and pause it reports to Umeng analytics, and it
 * passes activity results on to UMShareAPI. Subclasses change the behaviour by overriding
 * setIsPortrait, statusTextBlack and statusColorResId. onCreate reads these once, right after
 * super.onCreate, so an override must not depend on fields that the subclass sets later.
 */
package com.live.whcd.biqicity.ui.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.umeng.socialize.UMShareAPI

open class BaseActivity2 : RxAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (setIsPortrait()) {
            //强制垂直方向
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setLightStatusBar(this, statusTextBlack())
        BarUtils.setStatusBarColor(this, getResColor(statusColorResId()))

        PushAgent.getInstance(this).onAppStart()
    }

    /**
     * 设置状态栏亮色模式
     */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        // Light mode gives dark status bar icons and text, so statusTextBlack() returning true
        // produces black text on the white default colour.
        BarUtils.setStatusBarLightMode(activity, dark)
    }

    fun setLightStatusBar(dark: Boolean) = setLightStatusBar(this, dark)

    override fun onResume() {
        super.onResume()

        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPause(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward, the share SDK never receives the results from the screens it
        // opens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    open fun statusColorResId(): Int {
        return R.color.white
    }

    protected open fun statusTextBlack(): Boolean {
        return true
    }

    open fun setIsPortrait(): Boolean {
        return true
    }
}
