package com.live.whcd.biqicity.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.Backend
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.fragment.Home2Fragment
import com.live.whcd.biqicity.ui.fragment.MeFragment
import android.app.Activity
import android.os.Looper
import com.live.whcd.biqicity.dialog.LoginDialog
import backend.Store
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.utils.SPUtils
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Shared steps of the account tests: the main screen on the "me" tab, logging in, toasts. */
object Screens {

    /** The last main screen that [meTab] built, to pause and resume it. */
    lateinit var mainScreen: ActivityController<MainActivity>

    /** MainActivity showing its fifth tab (MeFragment), once the home tab has loaded. */
    fun meTab(): MainActivity {
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        val home = main.supportFragmentManager.fragments.first { it is Home2Fragment } as Home2Fragment
        Backend.waitUntil { home.mHasLoaded }
        main.findViewById<View>(R.id.layout_tab_me).performClick()
        Backend.waitUntil { main.findViewById<ViewPager>(R.id.vp).currentItem == 4 }
        return main
    }

    /** A fresh account in the backend stand-in, logged in on this device (its token saved). */
    fun newUser(phone: String): Store.User {
        val u = Backend.server.store().createUser(phone, "123456")
        SPUtils.getInstance().putToken(u.token)
        return u
    }

    /** The "me" tab with the saved token's user loaded, then the screen its header opens. */
    fun <T : Activity> fromMeTab(entry: Int, cls: Class<T>): T {
        val main = meTab()
        Backend.waitUntil { UserHelper.getUserInfo() != null }
        me(main).findViewById<View>(entry).performClick()
        return open(main, cls)
    }

    /** The activity that [from] started last, built and shown. */
    fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == cls.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Closes the login dialog left open by a test, so that the next test can show it again. */
    fun closeLogin() {
        if (LoginDialog.isAdded) {
            LoginDialog.dismissAllowingStateLoss()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The view of the "me" tab. */
    fun me(main: MainActivity): View = main.supportFragmentManager.fragments.first { it is MeFragment }.requireView()

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    fun lastToast(): String {
        ShadowToast.getTextOfLatestToast()?.let { if (it.isNotEmpty()) return it.toString() }
        val view = ShadowToast.getLatestToast()?.view ?: return ""
        return texts(view).joinToString(" ")
    }

    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        if (view is TextView) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) out += texts(view.getChildAt(i))
        return out
    }
}
