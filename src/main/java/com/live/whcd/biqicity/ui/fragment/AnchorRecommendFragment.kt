/*
 * Shows a two-column grid of recommended live rooms, fetched page by page at 20 rows per request.
 * Pull-to-refresh and load-more both go through loadData. A refresh resets mPage to 1, so the next
 * success clears mList before adding items. Each successful response notifies the adapter and
 * advances mPage, so the page number moves only after the server reports success. Tapping a cell
 * opens LiveActivity with that room's anchorId. setUserVisibleHint starts an auto refresh when the
 * page becomes visible before any items have arrived and no request is running.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.LiveAdapter
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*
import org.jetbrains.anko.support.v4.startActivity

class AnchorRecommendFragment : BaseLazyFragmentX() {
    /**
     * The adapter's backing list: it is changed in place and then announced with
     * notifyDataSetChanged, never replaced.
     */
    val mList = ArrayList<Live>()
    private lateinit var mAdapter : BaseQuickAdapter<Live, BaseViewHolder>

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }
    override fun initData() {
    }
    override fun initView() {
        rv.layoutManager = GridLayoutManager(context!!,2)
        // The top padding is 6dp, converted to pixels for the device density.
        rv.setPadding(0, DensityUtil.dip2px(context!!, 6f),0,0)
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Setting page 1 first makes loadData reset the no-more-data state and makes the
                // success path drop the old items.
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load more uses the current mPage, which was already advanced after the
                    // previous success.
                    loadData()
            }
        })

        mAdapter = LiveAdapter(mList)
        val view2 = View.inflate(context!!,R.layout.layout_empty_common,null)
        // The adapter shows this view while mList is empty, for example after page 1 returns
        // nothing.
        mAdapter.emptyView = view2
        rv.adapter = mAdapter
        (mAdapter as LiveAdapter).setOnItemClickListener { adapter, view1, i ->
            val live = adapter.getItem(i) as Live
            startActivity<LiveActivity>("anchorId" to live.anchorId)
        }
    }

    override fun lazyLoadData() {
        loadData()
    }

    fun loadData() {
        // Clearing the no-more-data state here lets load-more work again after a refresh that
        // follows the end of the list.
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }

        NetClient.api.getAnchorRecommendList(HashMap<String,String>().apply {
            this["page"] = mPage.toString()
            this["rows"] = "20"
        }).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<Live>>>(context!!,false){
                override fun success(data: RestResult<ArrayList<Live>>) {
                    // A non-success result leaves mList and mPage unchanged and only shows the
                    // server message.
                    if (data.isSuccess) {
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty page 1 only clears the list, so the empty view appears. An
                        // empty later page marks the end of the list but still advances the page:
                        // if mPage is 3 and the response is [], no-more-data is set and mPage
                        // becomes 4.
                        if (data.data.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            }
                        } else {
                            // This is set only when items arrive, so an empty result still lets
                            // setUserVisibleHint trigger another refresh.
                            mHasLoaded = true
                            mList.addAll(data.data!!)
                        }
                        mAdapter.notifyDataSetChanged()
                        mPage++
                    } else {
                        toast(data.msg)
                    }
                }

                override fun start() {
                    mIsLoading = true
                }

                override fun end() {
                    mIsLoading = false
                    // Both spinners are finished because this callback cannot tell whether a
                    // refresh or a load-more started the request.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check skips hint changes that arrive before the layout exists, when srl is not
        // yet available.
        if (isVisibleToUser && view != null && mHasLoaded.not() && mIsLoading.not()) {
            srl.autoRefresh()
        }
    }
}
