/*
 * Shows posts in tabs: an "all" tab always, plus "following" and "my posts" tabs when a user token
 * exists. Login and logout events add or remove those two tabs at runtime. The titles live in
 * tabs, the same list object handed to the pager adapter, so each edit to it is followed by
 * notifyDataSetChanged and a jump to page 0. When a token is saved but no current user is loaded,
 * it requests user info and stores the reply.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.PublishTrendActivity
import com.live.whcd.biqicity.ui.adapter.MyFragementChangePagerAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_trends.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * 说明：动态
 */
class HomeTrendsFragment : BaseFragment() {

    var mAdapter: MyFragementChangePagerAdapter? = null
    val tabs = ArrayList<String>()

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        val fragmentlist = ArrayList<TrendsFragment>()
        tabs.add("全部")
        val length = UserHelper.getUserToken().length
        if (length != 0) {
            tabs.add("我关注的")
            tabs.add("我发布的")
        }
        // Three pages are always created, with type 0, 1 and 2, whether tabs holds one title or
        // three.
        for (i in 0..2) {
            val temp = TrendsFragment()
            val bundle = Bundle()
            bundle.putInt("type", i)
            temp.arguments = bundle
            fragmentlist.add(temp)
        }
        val fragmentManager: FragmentManager =
            childFragmentManager
        // The adapter is created only once per fragment instance, so a later initView call reuses
        // the adapter built with the first fragment list.
        if (mAdapter == null) mAdapter = MyFragementChangePagerAdapter(
            fragmentManager,
            tabs,
            fragmentlist
        )
        viewPager.adapter = mAdapter
        tabLayout.setupWithViewPager(viewPager)

        btnSend.onLoginClickDelay {
            startActivity<PublishTrendActivity>()
        }

        val token = SPUtils.getInstance().token
        if (!token.isNullOrEmpty() && App.mCurrentUser == null) {
            presenter.getUserInfo(params)
        }
    }


    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        // Round-trips data.data through JSON to turn whatever object the response holds into a
        // UserInfo before saving it.
        val userInfo = Gson().fromJson(json, UserInfo::class.java)
        SPUtils.getInstance().putUserInfo(userInfo)
    }


    override fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.LOGIN_OUT -> {
                tabs.clear()
                tabs.add("全部")
                mAdapter?.notifyDataSetChanged()
                // Returns to page 0, the only tab left.
                viewPager.currentItem = 0
            }
            MessageEvent.LOGIN -> {
                // The size check stops a repeated LOGIN event from adding the two tabs again, so a
                // list of three titles stays at three.
                if (tabs.size <= 1) {
                    tabs.add("我关注的")
                    tabs.add("我发布的")
                    mAdapter?.notifyDataSetChanged()
                    viewPager.currentItem = 0
                }
            }

        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_trends
    }

    override fun loadData(page: Int) {
    }


}
