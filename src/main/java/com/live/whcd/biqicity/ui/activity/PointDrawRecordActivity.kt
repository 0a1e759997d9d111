/*
 * Shows a paged list of point withdrawal records in a pull-to-refresh RecyclerView. Refresh and
 * load-more gestures both call loadData, which sends the current page number and a page size of
 * 20. The response either replaces the shared list (first page) or is appended to it, and then the
 * adapter is told the data changed. mPage is the state that ties these steps together: refresh
 * resets it to 1, and each successful response moves it forward. initView must run before any
 * load, because the adapter is created there.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.PointDrawRecordModel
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
import java.util.ArrayList
import java.util.HashMap

class PointDrawRecordActivity : BaseTitleActivity() {
    /**
     * Assigned in initAdapter and backed by mList, so changes to mList show up only after a
     * notifyDataSetChanged call.
     */
    private lateinit var mAdapter: BaseQuickAdapter<PointDrawRecordModel, BaseViewHolder>
    private val mList = ArrayList<PointDrawRecordModel>()

    /**
     * The next page to request; a refresh resets it to 1 and each successful response adds one.
     */
    var mPage = 1
    override fun initView() {
        initAdapter()
        findViewById<SmartRefreshLayout>(R.id.srl)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    // Load-more keeps mPage as it is, so it asks for the page after the last one
                    // that was received.
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        loadData()
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        mPage = 1
                        loadData()
                    }

                })
    }

    private fun initAdapter() {
        // Each row shows a colored status label, the time, the order number, the amount in yuan,
        // the masked account and the remark.
        class PointDrawRecordAdapter(layoutResId: Int, data: MutableList<PointDrawRecordModel>) : BaseQuickAdapter<PointDrawRecordModel, BaseViewHolder>(layoutResId, data) {
            override fun convert(helper: BaseViewHolder, data: PointDrawRecordModel) {
                // Only statuses 0, 1 and 2 set the label and its color; any other value leaves
                // whatever text a recycled row view held before.
                when (data.status) {
                    0 -> {
                        helper.setText(R.id.tv_status, "处理中")
                        helper.setTextColor(R.id.tv_status, getResColor(R.color.nine))
                    }
                    1 -> {
                        helper.setText(R.id.tv_status, "提现成功")
                        helper.setTextColor(R.id.tv_status, getResColor(R.color.colorPrimary))
                    }
                    2 -> {
                        helper.setText(R.id.tv_status, "提现失败")
                        helper.setTextColor(R.id.tv_status, getResColor(R.color.draw_gren))
                    }
                }
                helper.setText(R.id.tv_time, data.createTime)
                helper.setText(R.id.tv_order_num, data.orderNo)
                helper.setText(R.id.tv_price, "${data.amount}元")
                // 0: Alipay account, 1: bank card
                when (data.convertCashType) {
                    0 -> {
                        // Only the last four characters of phoneNumber are shown, taken by
                        // getLast4Num.
                        helper.setText(R.id.tv_account, "支付宝账号(手机尾号${getLast4Num(data.phoneNumber)})")
                    }
                    1 -> {
                        helper.setText(R.id.tv_account, "${data.bankName}(尾号${getLast4Num(data.phoneNumber)})")
                    }
                }
                // A null remark is shown as a fixed placeholder text.
                helper.setText(R.id.tv_remark, data.remark ?: "无")
            }
        }

        mAdapter = PointDrawRecordAdapter(R.layout.item_point_draw_record, mList)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as PointDrawRecordModel
        }
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    /**
     * For example, "13812345678" gives "5678"; a string of four or fewer characters, empty
     * included, comes back unchanged.
     */
    fun getLast4Num(str: String): String {
        return if (str.length > 4) str.substring(str.length - 4) else str
    }

    override fun initData() {
        // autoRefresh fires onRefresh, so the first load follows the same reset-to-page-1 path as
        // a manual pull.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun getContentId(): Int {
        return R.layout.simple_refresh_rv
    }

    private fun loadData() {
        // Clears any earlier no-more-data flag so that load-more works again after a refresh.
        if (mPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
        }
        val map = HashMap<String, Any>()
        map["page"] = mPage.toString()
        // The page number and page size are both sent as strings.
        map["rows"] = "20"

        NetClient.api.pointDrawRecord(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel2<PointDrawRecordModel>>>() {
                    override fun success(data: RestResult<BasePageModel2<PointDrawRecordModel>>) {
                        if (data.isSuccess) {
                            // The old rows are cleared only when the first page succeeds, so a
                            // failed refresh leaves the current list on screen.
                            if (mPage == 1) {
                                findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                                mList.clear()
                            }
                            // An empty page after page 1 means the end of the data, and further
                            // load-more is turned off; an empty first page shows the empty view
                            // instead.
                            if (data.data?.rows.isNullOrEmpty()) {
                                if (mPage != 1) {
                                    findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                                } else {
                                    setEmptyView()
                                }
                            } else {
                                mList.addAll(data.data!!.rows)
                            }
                            mAdapter.notifyDataSetChanged()
                            // This runs even for an empty page; for example, an empty page 3 still
                            // leaves mPage at 4.
                            mPage++
                        } else toast(data.msg)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Stops both the refresh and the load-more indicators, since this method
                    // cannot tell which gesture started the request.
                    override fun end() {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    }
                })
    }

    private fun setEmptyView() {
        // Inflated with no parent; the adapter shows it in place of rows while mList is empty.
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
    }
}
