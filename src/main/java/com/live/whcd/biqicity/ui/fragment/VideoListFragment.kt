/*
 * Shows a two-column grid of short videos, fetched page by page from a list endpoint that the type
 * argument selects, with pull-to-refresh and load-more. The lazy-load hook calls autoRefresh,
 * whose refresh callback resets mPage to 1 and fetches. Load-more fetches with the same counter.
 * Each result clears or appends to mData, the list the adapter draws, and then advances the page.
 * Taps open the video detail screen. Icon taps and long presses first pass a login check, then
 * send hot, toggle a like, or offer delete for the user's own video and report for anyone else's.
 */
package com.live.whcd.biqicity.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.helper.VideoHandleHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.activity.PublishVideoHotActivity
import com.live.whcd.biqicity.ui.adapter.VideoListAdapter
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.DialogUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.reactivex.Observable
import kotlinx.android.synthetic.main.simple_refresh_rv.view.*

open class VideoListFragment : BaseLazyFragmentX() {
    // Created in initView and used by initData's listeners, so initView must run first or the
    // lateinit access throws.
    protected lateinit var mAdapter: VideoListAdapter
    // The adapter holds this same list, so clearing or adding here followed by a notify call
    // updates the grid, and callback positions index straight into it.
    private val mData = mutableListOf<ShortVideoModel>()
    private var mType = TYPE_ALL

    override fun getFragmentLayoutID(): Int = R.layout.simple_refresh_rv

    override fun initView() {
        // Bundle.getInt returns 0 for a missing key, so only a null bundle yields TYPE_ALL; a 0
        // type still falls to the else branch of getDataObservable and loads the general list.
        mType = arguments?.getInt(EXTRA_TYPE) ?: TYPE_ALL
        // Comparing with true treats a null bundle as not light, giving the black background.
        if (arguments?.getBoolean(EXTRA_IS_LIGHT) == true) {
            requireView().rv.setBackgroundColor(Color.WHITE)
        } else {
            requireView().rv.setBackgroundColor(Color.BLACK)
        }

        requireView().rv.layoutManager = GridLayoutManager(requireActivity(), 2)

        mAdapter = VideoListAdapter(mData, arguments?.getBoolean(EXTRA_SHOW_BUY) == true)
        requireView().rv.adapter = mAdapter
        // Shown by the adapter whenever mData is empty, e.g. after a first page with no rows.
        mAdapter.setEmptyView(
            View.inflate(
                requireActivity(),
                R.layout.layout_empty_common_wrap,
                null
            ).apply { findViewById<TextView>(R.id.tv_msg).text = "暂无视频" })
    }

    override fun initData() {
        // Both callbacks go through getData; only refresh resets the page counter first.
        requireView().srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getFirstData()
            }
        })

        mAdapter.setOnItemClickListener { _, view, position ->
            //跳转视频详情
            ActivityBuilder.startShortVideoDetailActivity(requireActivity(), mData[position].id)
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (UserHelper.checkLogin(requireActivity().supportFragmentManager)) {
                when (view.id) {
                    R.id.iv_send_hot -> {
                        PublishVideoHotActivity.intentToThis(requireActivity(), mData[position])
                    }
                    R.id.iv_like -> {
                        toLike(position)
                    }
                    else -> {
                    }
                }
            }
        }

        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as ShortVideoModel
            // This check passes the fragment's own child manager, while the icon-tap check passes
            // the activity's manager.
            if (UserHelper.checkLogin(childFragmentManager)){
                showHandleDialog(position)
            }
            // Returning true marks the long press as handled.
            true
        }
    }

    private fun showHandleDialog(position: Int) {
        val list = mutableListOf<String>()
        // Ownership is decided by comparing the video's userId with the current user's id.
        val isMine = mData[position].userId == UserHelper.getUserId()
        if (isMine)
            list.add("删除")
        else
            list.add("举报")
        // The list holds exactly one entry, so index 0 is the only choice and isMine picks which
        // action it means.
        DialogUtil.showCenterChooseItemDialog(requireActivity(), list){
            if (it == 0){
                if (isMine)
                    delete(position)
                else
                    report(position)
            }
        }
    }

    private fun delete(position: Int) {
        // The row is removed only when the callback reports success; the adapter's remove also
        // drops the item from the shared list.
        VideoHandleHelper.deleteVideo(requireActivity() as RxAppCompatActivity, mData[position].id){
            if (it){
                mAdapter.remove(position)
            }
        }
    }

    private fun report(position: Int) {
        val model = mData[position]
        val info = ReportInfo()
        info.videoId = model.id
        info.videoContent = model.content
        info.userId = model.userId
        info.userName = model.userName
        ActivityBuilder.startReportActivity(requireContext(), 3, info)
    }

    override fun lazyLoadData() {
        // Triggers the refresh callback, so the first page loads through getFirstData.
        requireView().srl.autoRefresh()
    }

    private fun getFirstData() {
        mPage = 1
        getData()
    }

    private fun getData() {
        val map = mutableMapOf<String, String>()
        // Ten rows per page, with the position carried in mPage.
        map["type"] = "0"
        map["page"] = mPage.toString()
        map["rows"] = "10"
        // Binding to the fragment lifecycle disposes the request if the fragment goes away before
        // it finishes.
        getDataObservable(map).bindToLifecycle(this)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<BasePageModel2<ShortVideoModel>>>(
                requireActivity(),
                false
            ) {
                override fun success(data: RestResult<BasePageModel2<ShortVideoModel>>) {
                    if (data.isSuccess) {
                        // A first page replaces the list and re-enables load-more after an earlier
                        // end of data.
                        if (mPage == 1) {
                            requireView().srl.setNoMoreData(false)
                            mData.clear()
                        }
                        // An empty later page ends paging. For example, page 3 with no rows sets
                        // noMoreData, and mPage still becomes 4. An empty first page just leaves
                        // the empty view showing.
                        if (data.data?.rows.isNullOrEmpty()) {
                            if (mPage != 1)
                                requireView().srl.setNoMoreData(true)
                        } else {
                            mData.addAll(data.data!!.rows)
                            mHasLoaded = true
                        }
                        // Advances after every successful response, empty or not.
                        mPage++
                        mAdapter.notifyDataSetChanged()
                    } else {
                        data.msg.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                // The same callback serves both refresh and load-more, so both indicators are
                // stopped.
                override fun end() {
                    requireView().srl.finishRefresh()
                    requireView().srl.finishLoadMore()
                }
            })
    }

    /**
     * 点赞
     */
    private fun toLike(position: Int) {
        NetClient.getApi().videoLike(mData[position].id).bindToLifecycle(this)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Int>>(requireActivity()) {
                override fun success(data: RestResult<Int>) {
                    if (data.isSuccess) {
                        // Any non-zero islike counts as liked. For example, islike 0 with likeNum
                        // 5 becomes 1 and 6, and islike 1 with likeNum 6 goes back to 0 and 5.
                        mData[position].islike = if (mData[position].islike == 0) {
                            mData[position].likeNum++
                            1
                        } else {
                            mData[position].likeNum--
                            0
                        }
                        // Only the tapped cell is redrawn.
                        mAdapter.notifyItemChanged(position)
                    } else {
                        data.msg.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    // Adds the keys the chosen endpoint needs to the shared paging map; open so a subclass can
    // swap in another source.
    protected open fun getDataObservable(map: MutableMap<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>> {
        return when (mType) {
            TYPE_HOT -> {
                // A missing topic name is sent as an empty string.
                val topicName = arguments?.getString(EXTRA_TOPIC_NAME) ?: ""
                map["topicName"] = topicName
                NetClient.getApi().getVideoHotTopicList(map)
            }
            TYPE_NOW -> {
                val topicName = arguments?.getString(EXTRA_TOPIC_NAME) ?: ""
                map["topicName"] = topicName
                NetClient.getApi().getVideoNewTopicList(map)
            }
            TYPE_OTHER_USER -> {
                // Uses the same literal key that newInstance writes.
                val userId = arguments?.getString("user_id") ?: ""
                map["userId"] = userId
                NetClient.getApi().getOthersVideoList(map)
            }
            else -> {
                NetClient.getApi().getVideoList(map)
            }
        }
    }

    companion object {
        /**
         * The values do not follow declaration order: TYPE_NOW is 2 and TYPE_HOT is 3.
         */
        const val TYPE_ALL = 1
        const val TYPE_HOT = 3
        const val TYPE_NOW = 2
        const val TYPE_OTHER_USER = 4
        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_TOPIC_NAME = "extra_topic_name"
        /** 是否是亮色主题 */
        const val EXTRA_IS_LIGHT = "EXTRA_IS_LIGHT"
        /** 购买显示 */
        const val EXTRA_SHOW_BUY = "show_buy"

        @JvmStatic
        fun newInstance(
            type: Int,
            topicName: String = "",
            isLight: Boolean = false,
            userId: String = "",
            showBuy: Boolean = false
        ) = VideoListFragment().apply {
            // All five values are stored, defaults included, and initView and getDataObservable
            // read them back from this bundle.
            arguments = Bundle().apply {
                putInt(EXTRA_TYPE, type)
                putString(EXTRA_TOPIC_NAME, topicName)
                putBoolean(EXTRA_IS_LIGHT, isLight)
                putString("user_id", userId)
                putBoolean(EXTRA_SHOW_BUY, showBuy)
            }
        }
    }
}
