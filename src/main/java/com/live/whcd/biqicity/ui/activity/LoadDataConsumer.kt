/*
 * Handles a network response holding live-room details by converting its data into LiveDetails and
 * storing it on LiveActivity. When a live ID is present, it builds a group ChatInfo and one shared
 * argument bundle, recreates the tab fragments and pager adapter, and posts the details on
 * EventBus. It then fills the room header with follow state, avatar, title and counts, and
 * branches on the live status, requesting the stream URL only for a live room. Most of its work
 * writes LiveActivity fields that other screens and adapters read afterwards.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyFragementChangePagerAdapter
import com.live.whcd.biqicity.ui.fragment.LiveAnchorFragment
import com.live.whcd.biqicity.ui.fragment.LiveChatFragment
import com.live.whcd.biqicity.ui.fragment.LiveDetailsGuardFragment
import com.live.whcd.biqicity.ui.fragment.LiveRankFragment
import com.live.whcd.biqicity.ui.fragment.VideoListFragment
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

import pl.droidsonroids.gif.GifImageView

internal class LoadDataConsumer(private val liveActivity: LiveActivity) : Consumer<BaseResponse> {
    override fun accept(baseResponse: BaseResponse) {
        // The untyped payload is serialized and parsed again to turn it into LiveDetails, and the
        // same JSON string is later passed to the fragments under "data".
        val json = Gson().toJson(baseResponse.data)
        liveActivity.mLiveDet = Gson().fromJson(json, LiveDetails::class.java)
        // A null or empty liveId counts as no room and falls through to the toast, but mLiveDet
        // has already been overwritten by then.
        if(liveActivity.mLiveDet!=null&&liveActivity.mLiveDet!!.liveId!=null&& liveActivity.mLiveDet!!.liveId?.length!=0) {
            val chatInfo = ChatInfo()
            chatInfo.setId(liveActivity.mLiveDet?.imGroupId)//设置聊天会话 ID，群聊时为群组 ID，单聊时为用户 ID
            chatInfo.setChatName(liveActivity.mLiveDet?.roomTitle) //设置聊天会话名称
            chatInfo.setTopChat(false) //设置该会话是否为置顶会话
            chatInfo.setType(TIMConversationType.Group) //设置会话类型为群聊
            //为各个 fragment 准备参数并设置给 fragment
            val bundle = Bundle()

            bundle.putString("data",json)
            bundle.putString("liveId",liveActivity.mLiveDet!!.liveId)
            bundle.putString("userId",liveActivity.mLiveDet!!.userId)
            bundle.putString("anchorId",liveActivity.mLiveDet!!.anchorId)
            // ChatInfo is stored in the bundle as a JSON string.
            bundle.putString("ChatInfo", Gson().toJson(chatInfo))
            bundle.putString("imGroupId",liveActivity.mLiveDet!!.imGroupId)
            // Every response replaces the activity's fragment references with new instances.
            liveActivity.chatFragment = LiveChatFragment()
            liveActivity.anchorFragment = LiveAnchorFragment()
            // This fragment gets its arguments from newInstance instead of the shared bundle, and
            // it is not added to the tab list below.
            liveActivity.wanbaFragment = WanbaListFragment.newInstance("others","",liveActivity.mLiveDet!!.userId,"")
            liveActivity.guardFragment = LiveDetailsGuardFragment()
            liveActivity.liveRankFragment = LiveRankFragment()
            bundle.putBoolean("showOpenGuard", true)//显示开通守护的入口
            liveActivity.chatFragment?.arguments = bundle
            liveActivity.anchorFragment?.arguments = bundle
            liveActivity.guardFragment?.arguments = bundle
            liveActivity.liveRankFragment?.arguments = bundle

            // Both lists are cleared before refilling so a repeated response does not duplicate
            // tabs, and index i in titles must match index i in mFragments: chat 0, anchor 1,
            // short video 2, guard 3, rank 4.
            liveActivity.mFragments.clear()
            liveActivity.titles.clear()
            liveActivity.mFragments.add(liveActivity.chatFragment!!)
            liveActivity.titles.add("聊天")

            liveActivity.mFragments.add(liveActivity.anchorFragment!!)
            liveActivity.titles.add("主播")

            liveActivity.shortvideoFragment = VideoListFragment.newInstance(4,"",true,liveActivity.mLiveDet?.userId.judgeNull(),false)
            liveActivity.mFragments.add(liveActivity.shortvideoFragment!!)
            liveActivity.titles.add("小视频")

            liveActivity.mFragments.add(liveActivity.guardFragment!!)
            // The guard tab title carries the guard count, so a guardNum of 3 gives "守护(3)".
            liveActivity.titles.add("守护(" +  liveActivity.mLiveDet!!.guardNum + ")")

            liveActivity.mFragments.add(liveActivity.liveRankFragment!!)
            liveActivity.titles.add("排行")

            // The listener is kept on the pager so a repeated response replaces it instead of adding another.
            val pager = liveActivity.findViewById<ViewPager>(R.id.viewPager)
            (pager.getTag(R.id.viewPager) as? ViewPager.OnPageChangeListener)?.let { pager.removeOnPageChangeListener(it) }
            val pageListener = PageSelectedListener(liveActivity)
            pager.setTag(R.id.viewPager, pageListener)
            pager.addOnPageChangeListener(pageListener)
            // A new adapter is built over the activity's refilled lists on each response.
            liveActivity.mAdapter = MyFragementChangePagerAdapter(liveActivity.supportFragmentManager, liveActivity.titles, liveActivity.mFragments)
            liveActivity.findViewById<ViewPager>(R.id.viewPager).adapter = liveActivity.mAdapter
            // Tabs are linked after the adapter is set, so they take their titles from it.
            liveActivity.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager( liveActivity.findViewById(R.id.viewPager))
            liveActivity.mAdapter!!.notifyDataSetChanged()
            liveActivity.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
            // The limit equals the tab count, which is five here, so every tab's fragment stays
            // alive once created instead of being destroyed when it is far from the current page.
            liveActivity.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = liveActivity.mFragments.size


            // The post comes only after the fragments exist, so subscribers receive the same
            // LiveDetails instance the activity holds.
            EventBus.getDefault().post(MessageEvent(MessageEvent.LIVE_DETAILS, liveActivity.mLiveDet!!))
            if (null != liveActivity.mLiveDet) {
                liveActivity.findViewById<TextView>(R.id.tvFollowNum).setText(liveActivity.mLiveDet!!.followNum.toString())
                val loginUser = TIMManager.getInstance().loginUser
                // When an IM user is logged in, the local conversation and messages of this room's
                // group are deleted before the chat is used.
                if (loginUser.length > 0) {
                    TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, liveActivity.mLiveDet!!.imGroupId)
                }
                liveActivity.findViewById<CircleImageView>(R.id.ivHead).loadAvatar(liveActivity.mLiveDet!!.pic)
                val userId = SPUtils.getInstance().userId
                if (userId != null) {
                    // When the viewer is the room's own user, the follow controls are grayed out,
                    // disabled and left showing "关注"; any other logged-in user gets btnFollow1
                    // enabled.
                    if (userId == liveActivity.mLiveDet!!.userId) {
                        liveActivity.findViewById<TextView>(R.id.tvFollow).text = "关注"
                        liveActivity.findViewById<Button>(R.id.btnFollow).setText("关注")
                        liveActivity.findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
                        liveActivity.findViewById<ImageView>(R.id.ivFollow).setGone(false)
                        liveActivity.findViewById<LinearLayout>(R.id.btnFollow1).isEnabled = false
                        liveActivity.findViewById<LinearLayout>(R.id.btnFollow1).isClickable = false
                        liveActivity.findViewById<Button>(R.id.btnFollow).isClickable = false
                        liveActivity.findViewById<Button>(R.id.btnFollow).isEnabled = false
                        liveActivity.findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)//设置背景
                    } else {
                        liveActivity.findViewById<LinearLayout>(R.id.btnFollow1).isEnabled = true
                    }
                }
                // Status 0 is offline, 1 is live and 2 is blacklisted, and any other value leaves
                // the title and the live flag unchanged here.
                when (liveActivity.mLiveDet!!.isLive) {
                    0 -> { //离线
                        liveActivity.findViewById<GifImageView>(R.id.giv_loading).visibility = View.GONE
                        liveActivity.isLiving = false
                        liveActivity.findViewById<TextView>(R.id.tvTitle).text = "主播不在家"
                        // Because isLiving was set to false just above, this always takes the else
                        // branch, which passes false to setGone for both buttons.
                        if (liveActivity.isLiving && !LiveActivity.isLandSpace) {
                            liveActivity.findViewById<ImageButton>(R.id.btnFull).setGone(true)
                            liveActivity.findViewById<Button>(R.id.btnProLiveType).setGone(true)
                        } else {
                            liveActivity.findViewById<ImageButton>(R.id.btnFull).setGone(false)
                            liveActivity.findViewById<Button>(R.id.btnProLiveType).setGone(false)
                        }

                        // Only the offline branch calls pushLive on the presenter.
                        liveActivity.presenter.setType_2(0)
                                .pushLive()
                    }
                    1 -> { //直播中
                        liveActivity.isLiving = true
                        liveActivity.findViewById<TextView>(R.id.tvTitle).text = liveActivity.mLiveDet!!.roomTitle
                    }
                    2 -> { //黑名单
                        liveActivity.isLiving = false
                        // A blacklisted room shows the forbidden image instead of changing the
                        // title.
                        liveActivity.findViewById<ImageView>(R.id.iv_live_forbidden).visibility = View.VISIBLE
                    }
                }
                // The room number gets a label prefix, so roomNo 1024 shows as "房间号:1024".
                liveActivity.findViewById<TextView>(R.id.tvRoomNum).setText("房间号:" + liveActivity.mLiveDet!!.roomNo)
                liveActivity.findViewById<TextView>(R.id.tvFireNum).setText(liveActivity.mLiveDet!!.lookNum.toString())
                liveActivity.findViewById<TextView>(R.id.tvFollowNum).setText(liveActivity.mLiveDet!!.followNum.toString())
                // Only isFollow equal to 1 applies the followed styling, and other values keep
                // whatever styling the own-room branch above set.
                if (liveActivity.mLiveDet!!.isFollow == 1) {
                    liveActivity.findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
                    liveActivity.findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)
                    liveActivity.findViewById<ImageView>(R.id.ivFollow).setGone(false)
                    liveActivity.findViewById<TextView>(R.id.tvFollow).text = "已关注"
                }

                // The stream URL is requested only for status 1, so offline and blacklisted rooms
                // never load a stream here.
                if (null != liveActivity.mLiveDet && liveActivity.mLiveDet!!.isLive == 1) {
                    liveActivity.loadStreamUrl()
                }
            }
        }else{
            // The toast is the only feedback for a response without a usable liveId, and the tabs
            // and header are left as they were.
            Toast.makeText(liveActivity, "没有该直播间", Toast.LENGTH_SHORT).show()
        }
    }

}
