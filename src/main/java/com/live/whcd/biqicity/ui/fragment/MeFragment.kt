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
import com.live.whcd.biqicity.ui.activity.AnchorCenterActivity
import com.live.whcd.biqicity.ui.activity.AnchorCertificationActivity
import com.live.whcd.biqicity.ui.activity.DailyTasksActivity
import com.live.whcd.biqicity.ui.activity.FansListActivity
import com.live.whcd.biqicity.ui.activity.FocusActivity
import com.live.whcd.biqicity.ui.activity.MyAccountActivity
import com.live.whcd.biqicity.ui.activity.MyCollectionListActivity
import com.live.whcd.biqicity.ui.activity.MyDaojuActivity
import com.live.whcd.biqicity.ui.activity.MyGuard2Activity
import com.live.whcd.biqicity.ui.activity.MyInvitationActivity
import com.live.whcd.biqicity.ui.activity.PointMissionActivity
import com.live.whcd.biqicity.ui.activity.TaohuangManageActivity
import com.live.whcd.biqicity.ui.activity.SettingActivity
import com.live.whcd.biqicity.ui.activity.UserInfoActivity
import com.live.whcd.biqicity.ui.activity.VideoUrlManageActivity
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
        // Registration is paired with the unregister in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so each initView must be followed by onDestroyView before
        // the next one.
        EventBus.getDefault().register(this)
        requireView().findViewById<View>(R.id.layout_user).onLoginClickDelay { startActivity<UserInfoActivity>() }
        val v = requireView()
        v.findViewById<View>(R.id.layout_account).onLoginClickDelay { startActivity<MyAccountActivity>() }
        v.findViewById<View>(R.id.layout_focus).onLoginClickDelay { startActivity<FocusActivity>() }
        v.findViewById<View>(R.id.layout_fans).onLoginClickDelay { startActivity<FansListActivity>() }
        v.findViewById<View>(R.id.layout_collection).onLoginClickDelay { startActivity<MyCollectionListActivity>() }
        v.findViewById<View>(R.id.layout_daily_task).onLoginClickDelay { startActivity<DailyTasksActivity>() }
        v.findViewById<View>(R.id.layout_point).onLoginClickDelay { startActivity<PointMissionActivity>() }
        v.findViewById<View>(R.id.layout_invitation).onLoginClickDelay { startActivity<MyInvitationActivity>() }
        v.findViewById<View>(R.id.layout_guard).onLoginClickDelay { startActivity<MyGuard2Activity>() }
        v.findViewById<View>(R.id.layout_daoju).onLoginClickDelay { startActivity<MyDaojuActivity>() }
        v.findViewById<View>(R.id.layout_taohuang).onLoginClickDelay { startActivity<TaohuangManageActivity>() }
        v.findViewById<View>(R.id.layout_video_url).onLoginClickDelay { startActivity<VideoUrlManageActivity>() }
        v.findViewById<View>(R.id.layout_anchor).onLoginClickDelay {
            // The choice is made at tap time from the stored user. isAnchor 1 opens the anchor
            // center, and any other value, or no stored user, opens certification.
            if (UserHelper.getUserInfo()?.isAnchor == 1) startActivity<AnchorCenterActivity>()
            else startActivity<AnchorCertificationActivity>()
        }
        // Settings uses the plain click helper, so it opens without logging in.
        requireView().findViewById<View>(R.id.layout_setting).onClickDelay { startActivity<SettingActivity>() }
    }

    override fun initData() {
    }

    // Runs each time the tab is shown: the stored user is loaded again, so that changes made on
    // the profile screens reach every screen that reads it.
    override fun lazyLoadData() {
        // showUser draws the stored user at once. The display changes again only when showUser
        // runs later, either here or from a LOGIN, LOGIN_OUT or REFRESH_USERINFO event.
        showUser()
        UserHelper.refreshUserInfo()
    }

    private fun showUser() {
        // showUser can run when no view exists, and then it does nothing.
        val view = view ?: return
        val user = UserHelper.getUserInfo()
        // Both a non-empty token and a stored user are needed. A token with no stored user shows
        // "点击登录", an empty id and "主播认证".
        val loggedIn = UserHelper.getUserToken().isNotEmpty() && user != null
        view.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(if (loggedIn) user?.userIcon else null)
        view.findViewById<TextView>(R.id.tv_name).text = if (loggedIn) user?.userName else "点击登录"
        view.findViewById<TextView>(R.id.tv_id).text = if (loggedIn) "ID：${user?.userId}" else ""
        // The label uses the same isAnchor test as the click at 690, so it names the screen a tap
        // will open.
        view.findViewById<TextView>(R.id.layout_anchor).text = if (loggedIn && user?.isAnchor == 1) "主播中心" else "主播认证"
    }

    /**
     * MAIN delivery lets showUser touch the views even when an event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            // Every other event type is ignored.
            MessageEvent.LOGIN, MessageEvent.LOGIN_OUT, MessageEvent.REFRESH_USERINFO -> showUser()
        }
    }

    override fun onDestroyView() {
        // This unregisters when the view goes, matching the register in initView, so no event
        // reaches a fragment without views.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
