/*
 * Shows the user's point records as a paged list with pull-to-refresh and load-more. A
 * pull-to-refresh resets the page counter to 1 and a load-more keeps it, and both go through
 * loadData, which requests 20 rows for the current page. On a successful response the rows go into
 * mList, the adapter redraws, and the page counter moves on. When a page comes back empty, either
 * the empty view or the no-more-data state is shown. The adapter and the response handler share
 * mList and mPage, so both must only be touched on the main thread that the network scheduler
 * delivers to.
 */
package com.live.whcd.biqicity.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.PointRecordModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class PointRecordActivity : BaseTitleActivity() {
    private lateinit var mAdapter: BaseQuickAdapter<PointRecordModel, BaseViewHolder>
    /**
     * The page number the next request will ask for: 1 after a refresh, then one higher after each
     * successful response, so load-more fetches the following page.
     */
    var mPage = 1
    /**
     * The same list instance backs the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val mList = arrayListOf<PointRecordModel>()
    override fun getContentId(): Int = R.layout.simple_refresh_rv

    override fun initView() {
        initAdapter()
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes loadData clear the old rows once the new first page
                // arrives.
                mPage = 1
                loadData()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<PointRecordModel, BaseViewHolder>(R.layout.item_point_record, mList) {
            // Income rows get a leading "+" and the primary colour, and other rows get "-" and a
            // fixed colour; for example, an income record with profitNumber 5 shows "+5分".
            override fun convert(helper: BaseViewHolder, data: PointRecordModel) {
                helper.setText(R.id.tv_description, data.showName)
                helper.setText(R.id.tv_date, data.createTime)
                if (data.isIncome) {
                    helper.setText(R.id.tv_amount, "+" + data.profitNumber + "分")
                    helper.setTextColor(R.id.tv_amount, getResColor(R.color.colorPrimary))
                } else {
                    helper.setText(R.id.tv_amount, "-" + data.profitNumber + "分")
                    helper.setTextColor(R.id.tv_amount, Color.parseColor("#FF6CA655"))
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, position: Int ->
            val model = adapter.getItem(position) as PointRecordModel
        }
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun initData() {
        // autoRefresh fires the onRefresh listener above, so the first page loads through the same
        // path as a manual pull-to-refresh.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    private fun loadData() {
        if (mPage == 1) {
            // This re-enables load-more before the request, so a list that earlier hit its end can
            // page again after a refresh.
            findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
        }
        val params = HashMap<String, Any>()
        params["page"] = mPage.toString()
        params["rows"] = "20"
        NetClient.api.pointRecord(params)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel2<PointRecordModel>>>() {
                    override fun success(data: RestResult<BasePageModel2<PointRecordModel>>) {
                        if (data.isSuccess) {
                            // The rows are cleared only on success, so if a refresh fails the old
                            // rows stay on screen.
                            if (mPage == 1) {
                                findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                                mList.clear()
                            }
                            val list = data.data?.rows
                            // An empty page after the first one marks the end of the data, while
                            // an empty first page shows the empty view instead.
                            if (list.isNullOrEmpty()) {
                                if (mPage != 1) {
                                    findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                                } else {
                                    setEmptyView()
                                }
                            } else {
                                mList.addAll(data.data!!.rows)
                            }
                            mAdapter.notifyDataSetChanged()
                            // This also increments after an empty page; for example, if page 3
                            // returns no rows, mPage becomes 4.
                            mPage++
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Both indicators are closed here because this callback cannot tell whether a
                    // refresh or a load-more started the request.
                    override fun end() {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    }
                })
    }

    private fun setEmptyView() {
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
    }
}
