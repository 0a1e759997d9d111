/*
 * Lists the videos returned by getAtMyVideoList, ten per page, in a pull-to-refresh RecyclerView.
 * Refresh and the first load go through getFirstData, which resets mPage to 1, while load-more
 * calls getData with the current mPage. Each successful reply advances mPage. A reply for page 1
 * clears the list and re-enables load-more, and an empty later page marks the end of the data.
 * Tapping a row opens that video's detail screen by its id.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.MyVideoAdapter
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class AtMeVideoActivity : BaseTitleActivity() {
    /**
     * Starts at 0, but getFirstData sets it to 1 before the first request; it holds the page that
     * the next getData asks for.
     */
    private var mPage: Int = 0
    private val mData: MutableList<ShortVideoModel> = mutableListOf()
    private val mAdapter by lazy { MyVideoAdapter(mData) }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(this@AtMeVideoActivity)
            adapter = mAdapter
        }
        // The adapter shows this view in place of rows while the list is empty.
        val emptyView = View.inflate(this, R.layout.layout_empty_common_wrap, null)
        emptyView.findViewById<TextView>(R.id.tv_msg).text = "暂无视频"
        mAdapter.setEmptyView(emptyView)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getFirstData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }
        })
        mAdapter.setOnItemClickListener { _, _, position ->
            ActivityBuilder.startShortVideoDetailActivity(this, mData[position].id)
        }
    }

    override fun initData() {
        getFirstData()
    }

    /**
     * 从第一页重新加载
     */
    private fun getFirstData() {
        mPage = 1
        getData()
    }

    /**
     * 分页获取@我的视频列表
     */
    private fun getData() {
        // Both values are sent as strings, and rows fixes the page size at 10.
        val map = mapOf("page" to mPage.toString(), "rows" to "10")
        NetClient.getApi()
                .getAtMyVideoList(map)
                .bindToLifecycle(this)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<BasePageModel2<ShortVideoModel>>>(this, false) {
                    override fun success(data: RestResult<BasePageModel2<ShortVideoModel>>) {
                        if (data.isSuccess) {
                            if (mPage == 1) {
                                // Clears any earlier end-of-data state, so load-more works again
                                // after a refresh.
                                findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                                mData.clear()
                            }
                            // This is also true when data.data is null. An empty first page only
                            // leaves the list empty, so the empty view shows instead of a
                            // no-more-data state.
                            if (data.data?.rows.isNullOrEmpty()) {
                                if (mPage != 1) {
                                    findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                                }
                            } else {
                                // This branch runs only when data.data and its rows are non-null
                                // and non-empty, which the !! relies on.
                                mData.addAll(data.data!!.rows)
                            }
                            // mPage advances even after an empty page; for example, after page 1
                            // returns ten rows, mPage becomes 2 for the next load-more.
                            mPage++
                            mAdapter.notifyDataSetChanged()
                        } else {
                            // A non-success reply leaves mPage unchanged, so the same page is
                            // requested next time.
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Stops both indicators, because this one callback serves refresh and
                    // load-more alike.
                    override fun end() {
                        findViewById<SmartRefreshLayout>(R.id.srl).apply {
                            finishRefresh()
                            finishLoadMore()
                        }
                    }
                })
    }

    override fun getContentId(): Int = R.layout.simple_refresh_rv
}
