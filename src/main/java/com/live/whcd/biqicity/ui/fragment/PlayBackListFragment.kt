/*
 * Shows the replay videos of one live session in a two-column grid that loads more pages on
 * scroll. initView builds the adapter and reads liveId, lazyLoadData asks for the first page, and
 * each load-more calls loadListData again. The shared page counter mPage is sent with each request
 * and advanced after each successful response. Tapping a video opens LivePlayBack2Activity with
 * the live id and that video's id.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveReturnListModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.LivePlayBack2Activity
import com.live.whcd.biqicity.ui.adapter.PlaybackAdapter
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class PlayBackListFragment : BaseLazyFragmentX() {

    /**
     * Empty until initView reads "liveId". Both the request and the tap handler read it at the
     * time they run.
     */
    var mLiveId = ""
    /**
     * Backing list of the adapter. loadListData clears it for page 1 and appends later pages, then
     * notifies the adapter.
     */
    val mList = ArrayList<LiveReturnListModel.VideoListBean>()
    private lateinit var mAdapter: PlaybackAdapter

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun initView() {
        initAdapter()
        mLiveId = arguments?.getString("liveId", "").judgeNull()
    }

    fun initAdapter() {
        // Pull-to-refresh is turned off, so onRefresh below is wired but the layout does not
        // trigger it by pulling.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Going back to page 1 makes the next response replace the list and re-enables
                    // load-more.
                    mPage = 1
                    loadListData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadListData()
                }
            })
        mAdapter = PlaybackAdapter(mList)
        // The position is cast to the list's item type. The intent carries mLiveId plus the tapped
        // item's videoId.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as LiveReturnListModel.VideoListBean
            val intent = Intent(requireContext(), LivePlayBack2Activity::class.java)
            intent.putExtra("liveId", mLiveId)
            intent.putExtra("id", bean.videoId)
            startActivity(intent)
        }
        // Shown by the adapter while mList has no items, for example when page 1 comes back empty.
        val emptyView = View.inflate(requireContext(), R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun initData() {
    }

    fun loadListData() {
        // Clears any earlier no-more-data state, so load-more works again after a restart from
        // page 1.
        if (mPage == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
        }
        val userInfoMap = getUserInfoMap()
        userInfoMap["liveId"] = mLiveId
        userInfoMap["page"] = mPage.toString()
        // Each request asks for a fixed 10 rows of the page held in mPage.
        userInfoMap["rows"] = 10.toString()

        NetClient.api.getReturnVideo(userInfoMap)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<LiveReturnListModel>>() {
                override fun success(data: RestResult<LiveReturnListModel>) {
                    if (data.isSuccess) {
                        if (mPage == 1) {
                            mList.clear()
                        }
                        // A null or empty page 1 leaves the list cleared so the empty view shows.
                        // An empty later page marks no more data, for example page 2 empty gives
                        // setNoMoreData(true).
                        if (data.data?.videoList.isNullOrEmpty()) {
                            if (mPage != 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                                    .setNoMoreData(true)
                            }
                        } else {
                            // The !! holds because the check above confirmed videoList is neither
                            // null nor empty.
                            mList.addAll(data.data!!.videoList)
                        }
                        mAdapter.notifyDataSetChanged()
                        // Advances after every successful response, empty ones included. For
                        // example, after an empty page 2 the counter is 3. A failed or
                        // unsuccessful response leaves it, so the next load retries the same page.
                        mPage++
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Stops both the refresh and load-more indicators and marks the fragment as
                // loaded.
                override fun end() {
                    mHasLoaded = true
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }
            })
    }

    /**
     * The first page is requested here, not in initData, which is empty.
     */
    override fun lazyLoadData() {
        loadListData()
    }
}
