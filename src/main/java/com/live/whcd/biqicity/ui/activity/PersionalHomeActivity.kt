/*
 * Hosts PersionalHomeFragment in the container, passing the "userId" extra as a fragment argument,
 * and shows it with no toolbar. initToolBar is overridden to make the window fullscreen and, on
 * Android 9 and later, to let content extend into the display cutout. onKeyDown consumes the back
 * key after posting a CLOSE_DIALOG event. The volume keys adjust the music stream before falling
 * through to the default handling.
 */
package com.live.whcd.biqicity.ui.activity

import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.PersionalHomeFragment
import org.greenrobot.eventbus.EventBus

/**
 * @Description:个人主页
 */
class PersionalHomeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_persional_home

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        // Turned off so the root view is not padded for system bars, matching the fullscreen
        // window.
        rootView.fitsSystemWindows = false
        val personalHomeFragment = PersionalHomeFragment()
        // The fragment gets the user id through its arguments Bundle; the value is null if the
        // extra is missing.
        personalHomeFragment.arguments = Bundle().apply {
            putString("userId", intent.getStringExtra("userId"))
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, personalHomeFragment, "PersionalHomeFragment").commit()
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun initToolBar() {
        // Passing FLAG_FULLSCREEN as both value and mask sets that flag and leaves other flags
        // unchanged.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

        // layoutInDisplayCutoutMode exists only from API 28 (P), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lays content out behind the status bar area with stable insets.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // The modified attributes are assigned back so the window applies them.
            window.attributes = lp
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                EventBus.getDefault().post(
                    MessageEvent(
                        MessageEvent.CLOSE_DIALOG
                    )
                )

                // Returning true consumes the key, so super.onKeyDown never sees back here.
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // Lowers STREAM_MUSIC by one step with the system volume UI shown; there is no
                // return, so execution continues to super.onKeyDown.
                audioManager
                    .adjustStreamVolume(
                        AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                    )

            }

            KeyEvent.KEYCODE_VOLUME_UP -> {
                audioManager
                    .adjustStreamVolume(
                        AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                    )
            }

        }

        // Reached by the volume keys and every key other than back.
        return super.onKeyDown(keyCode, event)
    }
}
