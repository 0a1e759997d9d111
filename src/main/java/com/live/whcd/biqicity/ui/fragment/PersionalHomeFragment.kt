/*
 * Shows a user's profile page: header details, follow, chat, live-room and report actions, and a
 * paged list of that user's posts. initView reads the userId argument, requests the profile and
 * wires the buttons; the one-argument onReceive turns the profile response into an AnchorUserInfo,
 * stores it in mUser and fills the header. The two-argument onReceive branches on the request
 * type: it toggles follow state, shows report messages, or appends a page of posts to mDatas, the
 * list the adapter renders. mUser and mDetPosition are shared with later click handlers and
 * event-bus updates, so actions that need the profile do nothing until it has loaded.
 */
package com.live.whcd.biqicity.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.response.AnchorUserInfo
import com.live.whcd.biqicity.bean.response.DynamicData
import com.live.whcd.biqicity.bean.response.Dynamics
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.TrendDetailsActivity
import com.live.whcd.biqicity.ui.activity.UserInfoActivity
import com.live.whcd.biqicity.ui.adapter.TrendsAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class PersionalHomeFragment : BaseFragment(), CommonPopupWindow.ViewInterface {

    /**
     * Null until a successful profile response arrives; the report, chat, live-room and follow
     * actions all check it first.
     */
    var mUser: AnchorUserInfo? = null
    /**
     * Taken from the fragment arguments in initView and also put into params, so every post-list
     * request is scoped to this user.
     */
    var userId: String? = null
    private var popupWindow: CommonPopupWindow? = null
    /**
     * Compared against the request type in the two-argument onReceive, where it only triggers a
     * toast of the server message.
     */
    val TYPE_REPORT = 5

    /**
     * The same list instance is handed to TrendsAdapter, so clearing or appending here followed by
     * notifyDataSetChanged is how the list on screen changes.
     */
    val mDatas: ArrayList<Dynamics> by lazy { ArrayList<Dynamics>() }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_persional_home
    }

    /**
     * Row of the post last opened in the details screen; onMessageEvent applies like and comment
     * updates to this index.
     */
    var mDetPosition = -1

    /**
     * 控制item
     */
    override fun getChildView(view: View, layoutResId: Int) {
        val btnreport = view.findViewById<TextView>(R.id.txtbtn)!!
        btnreport.text = "举报"
        val btndelete = view.findViewById<TextView>(R.id.btndelete)!!
        val viewfgx = view.findViewById<View>(R.id.view)!!
        viewfgx.setGone(false)
        btnreport.setGone(true)
        btndelete.setGone(false)
        btnreport.onClickDelay {
            val token = SPUtils.getInstance().token
            if (token.isNullOrEmpty()) {
                toLogin()
            } else {
                showReportAlertView()
            }
            popupWindow!!.dismiss()
        }
    }

    /**
     * 举报
     */
    fun showReportAlertView() {
        // Returns without reporting when the profile has not loaded, since the report needs the
        // user's id and name.
        val user = mUser ?: return
        val reportInfo = ReportInfo()
        reportInfo.userId = user.userId
        reportInfo.userName = user.userName
        ActivityBuilder.startReportActivity(context!!, 1, reportInfo)
    }

    /**
     * 下拉框
     */
    fun showDownPop(view: View) {
        // Prevents a second popup from being created while one is already on screen.
        if (popupWindow?.isShowing == true) return
        popupWindow = CommonPopupWindow.Builder(context!!)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create()

        popupWindow!!.showAsDropDown(
                view,
                -(popupWindow!!.width - view.width),
                0
        )
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        showDialog("加载中...", true)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        setLinearLayoutManagerVertical(recyclerView)
        arguments?.let {
            userId = it.getString("userId")
            // Decides once, from the argument userId, which icon btnMore gets and whether it opens
            // profile editing or the report popup; the click handler below keeps this captured
            // value.
            val isCurrent = userId == App.mCurrentUser?.userId.judgeNull()

            if (isCurrent) {
                requireView().findViewById<ImageButton>(R.id.btnMore)
                        .setImageResource(R.mipmap.icon_xiugai)
                requireView().findViewById<LinearLayout>(R.id.btns).setGone(false)
            } else {
                requireView().findViewById<ImageButton>(R.id.btnMore)
                        .setImageResource(R.mipmap.icon_gengduo_3)
                requireView().findViewById<LinearLayout>(R.id.btns).setGone(true)
            }

            // A plain click handler is not enough here; the login-aware variant wraps both the
            // edit-profile and the popup branches.
            requireView().findViewById<ImageButton>(R.id.btnMore).onLoginClickDelay {
                if (isCurrent) {
                    AnkoInternals.internalStartActivity(requireActivity(), UserInfoActivity::class.java, arrayOf())
                } else {
                    showDownPop(requireView().findViewById<ImageButton>(R.id.btnMore))
                }
            }

            requireView().findViewById<TextView>(R.id.btnLiveRoom).onClickDelay {
                // A null mUser also makes this check fail, so mUser!! below is only reached with a
                // loaded profile that has an anchorId.
                if (!mUser?.anchorId.isNullOrEmpty()) {
                    AnkoInternals.internalStartActivity(requireActivity(), LiveActivity::class.java,
                            arrayOf("anchorId" to mUser!!.anchorId))
                }
            }


            // Requests the profile and stores userId in params before loadData runs, so the post
            // list is requested for the same user.
            userId?.let {
                presenter.getUserInfo(it)
                params.put("userId", it)
            }
        }
        // 关注/取消关注请求共用同一个类型
        requireView().findViewById<LinearLayout>(R.id.btnFollow).onLoginClickDelay {
            // Sends unfollow when isFollow is 1 and follow otherwise; the response handler flips
            // the local flag rather than re-reading the profile.
            mUser?.let {
                if (it.isFollow == 1) {
                    presenter.setType(2131296421).unfollowAnchor(it.userId)
                } else {
                    presenter.setType(2131296421).followAnchor(it.userId)
                }
            }
        }
        // Needs mUser, so the handler does nothing until the profile has loaded.
        requireView().findViewById<LinearLayout>(R.id.btnChat).onLoginClickDelay {
            mUser?.let {
                ActivityBuilder.startChatC2CActivity(context!!, it.userId, it.userName)
            }
        }

        // The adapter is built over mDatas, so rows index directly into that list by position.
        setAdapter(TrendsAdapter(mDatas, false))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.item -> {
                        // Remembering the row before opening details lets like and comment events
                        // sent back by that screen update the right item.
                        mDetPosition = position
                        AnkoInternals.internalStartActivity(requireActivity(), TrendDetailsActivity::class.java,
                                arrayOf("dynamicsId" to mDatas[position].dynamicsId))
                    }
                }
            }

        })

        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Row taps and taps on the child view R.id.item behave the same: both record the
                // row and open its details.
                mDetPosition = position
                AnkoInternals.internalStartActivity(requireActivity(), TrendDetailsActivity::class.java,
                        arrayOf("dynamicsId" to mDatas[position].dynamicsId))
            }
        })

        requireView().findViewById<ImageButton>(R.id.btnFinish).onClick {
            activity?.finish()
        }
    }

    override fun loadData(page: Int) {
        // type 2 is added to the shared params, and the request is tagged with type 1, which the
        // two-argument onReceive matches to parse the post list.
        params.put("type", 2)
        presenter.setType(1).getDynamicsList(params)
    }

    @SuppressLint("SetTextI18n")
    override fun onReceive(data: BaseResponse) {
        // A failed response leaves mUser and the header unchanged and only shows the server
        // message.
        if (data.isSuccess()) {
            // The three action buttons are made clickable again only after a successful profile
            // load.
            requireView().findViewById<LinearLayout>(R.id.btnFollow).isClickable = true
            requireView().findViewById<LinearLayout>(R.id.btnChat).isClickable = true
            requireView().findViewById<TextView>(R.id.btnLiveRoom).isClickable = true
            // The response payload is untyped, so it is serialised back to JSON and parsed again
            // to get an AnchorUserInfo.
            val toJson = Gson().toJson(data.data)
            val fromJson = Gson().fromJson<AnchorUserInfo>(toJson, AnchorUserInfo::class.java)
            mUser = fromJson

            requireView().findViewById<CircleImageView>(R.id.ivHead).loadAvatar(fromJson.pic)
            // The avatar opens the full-size picture only when a picture URL exists; otherwise no
            // click listener is attached.
            if (!fromJson.pic.isNullOrEmpty()) {
                requireView().findViewById<CircleImageView>(R.id.ivHead).setOnClickListener {
                    ActivityBuilder.startBigPicActivity(context!!, arrayListOf(fromJson.pic), 0)
                }
            }

            requireView().findViewById<TextView>(R.id.tvName).text = fromJson.userName
            requireView().findViewById<TextView>(R.id.tvLevel).text = fromJson.userLv.toString()

            // isAnchor 1 passes true to setGone for the anchor badge; any other value passes
            // false.
            if (fromJson.isAnchor == 1) {
                requireView().findViewById<ImageView>(R.id.ivAnchor).setGone(true)
            } else {
                requireView().findViewById<ImageView>(R.id.ivAnchor).setGone(false)
            }
            // Sex 0 and 1 select text and icon with the icon flag true; any other value, including
            // unexpected codes, is shown as undisclosed with the icon flag false.
            when (fromJson.sex) {
                // 男
                0 -> {
                    requireView().findViewById<TextView>(R.id.tvSex).text = "性  别：男"
                    requireView().findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.nan)
                    requireView().findViewById<ImageView>(R.id.ivSex).setGone(true)
                }
                // 女
                1 -> {
                    requireView().findViewById<TextView>(R.id.tvSex).text = "性  别：女"
                    requireView().findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.nv)
                    requireView().findViewById<ImageView>(R.id.ivSex).setGone(true)
                }
                // 保密
                else -> {
                    requireView().findViewById<ImageView>(R.id.ivSex).setGone(false)
                    requireView().findViewById<TextView>(R.id.tvSex).text = "性  别：保密"
                }
            }

            requireView().findViewById<TextView>(R.id.tvSign).text = fromJson.signature
            requireView().findViewById<TextView>(R.id.tvFollow).text = "关注：" + fromJson.followNum
            requireView().findViewById<TextView>(R.id.tvFansNum).text = "粉丝：" + fromJson.fans
            // A non-empty room number is shown and decides the live-room button flag by comparing
            // against the stored user; an empty one shows a placeholder text.
            if (!fromJson.rommNum.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvRoomNum).text = "房间号：" + fromJson.rommNum

                // Without a stored user the profile counts as another user's. An own profile and a
                // profile without a room get the same flag, and another user's room gets the
                // opposite.
                if (fromJson.userId == SPUtils.getInstance().getUserInfo()?.userId) {
                    requireView().findViewById<TextView>(R.id.btnLiveRoom).setGone(false)
                } else {
                    requireView().findViewById<TextView>(R.id.btnLiveRoom).setGone(true)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvRoomNum).text = "房间号：暂无"
                requireView().findViewById<TextView>(R.id.btnLiveRoom).setGone(false)
            }

            //            当前用户关注状态
            if (fromJson!!.isFollow == 1) {
                requireView().findViewById<TextView>(R.id.txtFollow).text = "已关注"
                requireView().findViewById<ImageView>(R.id.ivFollow)
                        .setImageResource(R.mipmap.icon_yiguanzhu)
                requireView().findViewById<TextView>(R.id.txtFollow)
                        .setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
            } else {
                requireView().findViewById<TextView>(R.id.txtFollow).text = "关注"
                requireView().findViewById<ImageView>(R.id.ivFollow)
                        .setImageResource(R.mipmap.icon_guanzhu_21)
                requireView().findViewById<TextView>(R.id.txtFollow)
                        .setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
            }
            // Repeats the own-profile check against the user stored in SPUtils and resets btnMore
            // and btns from it; this only changes the icon and visibility, not the btnMore click
            // handler set in initView.
            val currentUser = SPUtils.getInstance().getUserInfo()
            if (mUser!!.userId == currentUser?.userId) {
                requireView().findViewById<ImageButton>(R.id.btnMore)
                        .setImageResource(R.mipmap.icon_xiugai)
                requireView().findViewById<LinearLayout>(R.id.btns).setGone(false)
            } else {
                requireView().findViewById<ImageButton>(R.id.btnMore)
                        .setImageResource(R.mipmap.icon_gengduo_3)
                requireView().findViewById<LinearLayout>(R.id.btns).setGone(true)
            }
        } else {
            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onReceive(data: BaseResponse, type: Int) {
        // Follow and unfollow share one type, so the local isFollow is simply flipped, e.g. 1
        // becomes 0 and the label turns back to the yellow follow state.
        if (type == 2131296421) {
            if (mUser != null) {
                val mCurrentUser1 = mUser
                if (mCurrentUser1?.isFollow == 1) {
                    mCurrentUser1.isFollow = 0
                    requireView().findViewById<TextView>(R.id.txtFollow).text = "关注"
                    requireView().findViewById<ImageView>(R.id.ivFollow)
                            .setImageResource(R.mipmap.icon_guanzhu_21)
                    requireView().findViewById<TextView>(R.id.txtFollow)
                            .setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))

                } else {
                    mCurrentUser1!!.isFollow = 1
                    requireView().findViewById<TextView>(R.id.txtFollow).text = "已关注"
                    requireView().findViewById<ImageView>(R.id.ivFollow)
                            .setImageResource(R.mipmap.icon_yiguanzhu)
                    requireView().findViewById<TextView>(R.id.txtFollow)
                            .setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                }
                // Other screens receive the new state as "userId,isFollow", e.g. "42,0" after
                // unfollowing user 42.
                EventBus.getDefault().post(
                        MessageEvent(
                                MessageEvent.REFRESH_FOLLOW,
                                mCurrentUser1.userId + "," + mCurrentUser1.isFollow
                        )
                )
            }
            // The server message is shown even when mUser is null and nothing was toggled.
            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
        } else if (type == TYPE_REPORT) {
            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
        } else if (type == 1) {
            // Pull-to-refresh is turned off once the first list response arrives.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            val toJson = Gson().toJson(data.data)
            val homeworkData = Gson().fromJson<DynamicData>(
                    toJson,
                    DynamicData::class.java
            )
            // Page 1 replaces the list and later pages append to it; a missing dynamicsList leaves
            // mDatas unchanged.
            if (page == 1) {
                mDatas.clear()
                adapter?.notifyDataSetChanged()
            }
            homeworkData?.dynamicsList?.let { mDatas.addAll(it) }

            // The whole accumulated list is passed on, not just the rows from this page.
            loadData(mDatas)
            // The empty view and the list get opposite flags, chosen by whether any posts have
            // been loaded so far.
            if (mDatas.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(true)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(false)
            } else {
                requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(false)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(true)
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        // The base handler runs first; the cases below only add this page's reactions.
        super.onMessageEvent(event)
        when (event.type) {
            // This event closes the whole hosting activity, not only this fragment.
            MessageEvent.CLOSE_DIALOG -> {
                activity?.finish()
            }
            // Nothing is updated while mDetPosition is -1, i.e. before a row was opened.
            MessageEvent.TYPE_UPDATA_LIKE -> {
                // getOrNull also skips the update when the stored row is out of range, e.g. after
                // a page-1 reload shortened the list.
                mDatas.getOrNull(mDetPosition)?.let { it.goodNum += 1 }
                adapter?.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_UNLIKE -> {
                mDatas.getOrNull(mDetPosition)?.let { it.goodNum -= 1 }
                adapter?.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_COMMET -> {
                mDatas.getOrNull(mDetPosition)?.let { it.commetNum += 1 }
                adapter!!.notifyDataSetChanged()
            }
        }
    }
}
