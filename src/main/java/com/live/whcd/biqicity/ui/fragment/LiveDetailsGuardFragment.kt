/*
 * Shows the guard list of one live room in a RecyclerView and keeps it current. initView reads the
 * room JSON, live id, anchor id and a button flag from the arguments. It builds the adapter over
 * the shared mList and wires the open-guard button. lazyLoadData then fetches the list by live id.
 * A successful non-empty response replaces mList, refreshes the adapter and posts the list size on
 * EventBus, and a BECOME_GUARD event repeats the same fetch.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.LiveGuardModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.DateUtil
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveDetailsGuardFragment : BaseLazyFragmentX() {
    var mLiveDet: LiveDetails? = null
    var mLiveId: String? = null
    var mAnchorId: String? = null
    /**
     * Taken from the "showOpenGuard" argument and false when absent; it is passed to setGone for
     * layout_open_guard.
     */
    private var mShowOpenGuardBtn: Boolean = false
    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_live_guardlist
    }

    override fun initView() {
        // Registered before any fetch so BECOME_GUARD events reach onMessageEvent; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
        // Must run before any loadData call, because mAdapter is lateinit and success() calls
        // notifyDataSetChanged on it.
        initAdapter()
        arguments?.run {
            // judgeNull is applied before parsing; mLiveDet feeds the open-guard click, while
            // mLiveId keys the guard request.
            mLiveDet =
                Gson().fromJson(getString("data").judgeNull(), LiveDetails::class.java)
            mLiveId = getString("liveId").judgeNull()
            mAnchorId = getString("anchorId").judgeNull()
            mShowOpenGuardBtn = getBoolean("showOpenGuard", false)
        }

        requireView().findViewById<FrameLayout>(R.id.layout_open_guard).setGone(mShowOpenGuardBtn)

        // The anchor id, name and picture come from mLiveDet, not from mAnchorId, so a missing
        // "data" argument leaves mLiveDet null and every value goes through judgeNull.
        requireView().findViewById<TextView>(R.id.layout_open).onLoginClickDelay {
            //开通守护
            ActivityBuilder.startOpenGuardActivity(
                requireContext(),
                mLiveDet?.anchorId.judgeNull(),
                mLiveDet?.userName.judgeNull(),
                mLiveDet?.pic.judgeNull(),
            )
        }

    }

    override fun lazyLoadData() {
        loadData()
    }

    override fun initData() {}

    private fun loadData() {
        // NetworkScheduler.compose() sets the request's threading, and bindToLifecycle ties the
        // subscription to this fragment so it is disposed with it.
        NetClient.api.getLiveRankingGuard(mLiveId.judgeNull()).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<LiveGuardModel>>(requireContext(), false) {
                override fun success(data: RestResult<LiveGuardModel>) {
                    if (data.isSuccess) {
                        // Only a non-empty list replaces the rows. An empty list, a non-success
                        // result or a failure leaves mList, the adapter and mHasLoaded as they
                        // were.
                        if (data.data?.guardList?.isNotEmpty() == true) {
                            mList.clear()
                            // The adapter holds this same mList instance, so clearing and
                            // refilling it in place and then notifying is enough to redraw.
                            mList.addAll(data.data!!.guardList)
                            mAdapter.notifyDataSetChanged()

                            // Other listeners receive the count. For example, a response with 3
                            // guards posts LIVE_GUARD_NUM with 3.
                            EventBus.getDefault()
                                .post(MessageEvent(MessageEvent.LIVE_GUARD_NUM, mList.size))

                            mHasLoaded = true
                        }
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                override fun start() {
                    // mIsLoading is set true in start() and cleared in end(), so it brackets the
                    // whole request.
                    mIsLoading = true
                }

                override fun end() {
                    mIsLoading = false
                }
            })
    }

    /**
     * The adapter is built over this list, so it must stay the same instance.
     */
    val mList = ArrayList<LiveGuardModel.GuardListBean>()
    private lateinit var mAdapter: BaseQuickAdapter<LiveGuardModel.GuardListBean, BaseViewHolder>

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        mAdapter =
            object :
                BaseQuickAdapter<LiveGuardModel.GuardListBean, BaseViewHolder>(
                    R.layout.item_anchor_guard,
                    mList
                ) {
                // The badge view is reset first because rows are recycled. Only guardCode "1", "2"
                // or "3" sets it again with its own image, and any other code keeps the reset
                // state.
                override fun convert(helper: BaseViewHolder, item: LiveGuardModel.GuardListBean?) {
                    helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item!!.pic)
                    helper.setText(R.id.tv_nickname, item.userName.judgeNull())

                    //守护
                    helper.setGone(R.id.iv_s_guard, false)

                    DateUtil.getOffsetDays(item.expireTime, "yyyy-MM-dd HH:mm:ss")
                    when (item.guardCode) {
                        "1" -> {
                            helper.setGone(R.id.iv_s_guard, true)
                            helper.setImageResource(
                                R.id.iv_s_guard,
                                R.mipmap.ic_s_junwang
                            )
                        }
                        "2" -> {
                            helper.setGone(R.id.iv_s_guard, true)
                            helper.setImageResource(
                                R.id.iv_s_guard,
                                R.mipmap.ic_s_qinwang
                            )
                        }
                        "3" -> {
                            helper.setGone(R.id.iv_s_guard, true)
                            helper.setImageResource(
                                R.id.iv_s_guard,
                                R.mipmap.ic_s_guowang
                            )
                        }
                    }
                    val levelName = helper.getView<TextView>(R.id.tv_letter)
                    // The user level and the fan badge are drawn by OtherUtil. fansInfo is read
                    // without a null check.
                    OtherUtil.setLevelToTextView(false, item.userLv, levelName)
                    val tvLv = helper.getView<TextView>(R.id.tv_fans_lv)
                    OtherUtil.setFansLv(
                        tvLv,
                        item.fansInfo.fansBrandGradeName,
                        item.fansInfo.grade
                    )
                }
            }

        // Shown by the adapter while mList has no rows, which includes the time before the first
        // successful load.
        mAdapter.setEmptyView(View.inflate(requireContext(), R.layout.layout_empty_common, null))

        // The clicked row's userId opens that user's profile page.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as LiveGuardModel.GuardListBean
            ActivityBuilder.startUserInfoActivity(
                requireContext(),
                item.userId
            )
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only BECOME_GUARD is handled, by reloading the list. Any other event type is ignored.
        when (event.type) {
            MessageEvent.BECOME_GUARD -> {
                loadData()
            }
        }
    }
}
