package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.SettingActivity
import com.live.whcd.biqicity.ui.activity.UserInfoActivity
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

/**
 * The "me" tab: the user's avatar, name and id (a tap logs in, or opens the profile once logged
 * in), and one entry per own page.
 */
class MeFragment : BaseLazyFragmentX() {

    override fun getFragmentLayoutID(): Int = R.layout.fragment_me

    override fun initView() {
        EventBus.getDefault().register(this)
        requireView().findViewById<View>(R.id.layout_user).onLoginClickDelay { startActivity<UserInfoActivity>() }
        requireView().findViewById<View>(R.id.layout_setting).onClickDelay { startActivity<SettingActivity>() }
    }

    override fun initData() {
    }

    override fun lazyLoadData() {
        showUser()
    }

    private fun showUser() {
        val view = view ?: return
        val user = UserHelper.getUserInfo()
        val loggedIn = UserHelper.getUserToken().isNotEmpty() && user != null
        view.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(if (loggedIn) user?.userIcon else null)
        view.findViewById<TextView>(R.id.tv_name).text = if (loggedIn) user?.userName else "点击登录"
        view.findViewById<TextView>(R.id.tv_id).text = if (loggedIn) "ID：${user?.userId}" else ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.LOGIN, MessageEvent.LOGIN_OUT, MessageEvent.REFRESH_USERINFO -> showUser()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
