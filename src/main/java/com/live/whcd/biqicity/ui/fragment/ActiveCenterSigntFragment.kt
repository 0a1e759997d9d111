/*
 * Shows a paged, pull-to-refresh list of sign-in activity records, fetched ten rows at a time into
 * mList, which the adapter renders directly. The lazy first load, a pull-to-refresh and a
 * successful return from the redemption screen all reset mPage to 1, so loadData clears the list
 * before adding rows. Load-more keeps appending. Each row shows prize type and state text, and for
 * physical prizes (type 3) a button either opens redemption (state 2) or looks up shipping (state
 * 3). mPage advances only after a successful response, so a failed request retries the same page.
 */
package com.live.whcd.biqicity.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.ExpressInfo
import com.live.whcd.biqicity.bean.response.SignListModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.toWebActivity
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.DuijiangActivity
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

/**
 * Des:活动中心-签到活动记录
 */
class ActiveCenterSigntFragment : BaseLazyFragmentX() {
    // Backing list handed to the adapter by reference; loadData changes it in place and then
    // notifies the adapter, so it must not be reassigned.
    val mList = ArrayList<SignListModel.ResultBean>()
    // Assigned in initAdapter, which initView calls; loadData touches it on success, so a response
    // arriving before initView would throw.
    private lateinit var mAdapter: BaseQuickAdapter<SignListModel.ResultBean, BaseViewHolder>

    override fun lazyLoadData() {
        mPage = 1
        loadData()
    }

    override fun initView() {
        initAdapter()
        // Refresh restarts at page 1, while load-more reuses mPage, which already points at the
        // next page after the last successful load.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
    }

    override fun initData() {
        // Loads with the current mPage without resetting it.
        loadData()
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<SignListModel.ResultBean, BaseViewHolder>(
                R.layout.item_active_center_sign_record,
                mList
        ) {
            override fun convert(helper: BaseViewHolder, data: SignListModel.ResultBean?) {
                // Joins day and stage, e.g. taskDay "3" and stageNo "2" give "3_2"; the item is
                // forced non-null here.
                helper.setText(R.id.tv_order_num, data!!.taskDay + "_" + data.stageNo)
                helper.setText(R.id.tv_product_way, data.prizeName + "*" + data.receiveJackpotNum)
                helper.setText(
                        R.id.tv_product_names, when (data.prizeType) {
                    1 -> "银票"
                    2 -> "礼物"
                    3 -> "实物"
                    else -> ""
                }
                )
                helper.setText(R.id.tv_order_status, when (data.signTimeState) {
                    0 -> "未领取"
                    1 -> "未中奖"
                    2 -> "已领取"
                    3 -> "已兑奖"
                    else -> ""
                })
                // Only physical prizes get the action button; with this library's helper,
                // setGone(id, true) makes the view visible and false hides it.
                if (data.prizeType == 3 && data.signTimeState == 3) {
                    helper.setGone(R.id.tv_go, true)
                    helper.setText(R.id.tv_go, "查物流")
                } else if (data.prizeType == 3 && data.signTimeState == 2) {
                    helper.setGone(R.id.tv_go, true)
                    helper.setText(R.id.tv_go, "去兑奖")
                } else {
                    helper.setGone(R.id.tv_go, false)
                }
                // Registered on every row, even where the button is hidden; the click handler
                // rechecks the same conditions, so an unmatched row does nothing.
                helper.addOnClickListener(R.id.tv_go)
            }
        }
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
            }
        }
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {

                // A null item for the position ends the handler with an exception instead of
                // proceeding.
                val item = adapter.getItem(position)
                        ?: throw NullPointerException("null cannot be cast to non-null type com.live.whcd.biqicity.bean.response.SignListModel.ResultBean")
                val data = item as SignListModel.ResultBean
                when (view.id) {
                    R.id.tv_go -> {
                        // Uses the same type/state test as convert, keeping button text and action
                        // in step; redemption is started with request code 0, which
                        // onActivityResult checks for.
                        if (data.prizeType == 3 && data.signTimeState == 3) {
                            //查物流
                            queryTransformation(data.id)
                        } else if (data.prizeType == 3 && data.signTimeState == 2) {
                            //去兑奖
                            startActivityForResult(Intent(context!!, DuijiangActivity::class.java)
                                    .apply {
                                        putExtra("id", data.id)//实物签到记录id
                                        putExtra("type", "1")
                                    }, 0)
                        }
                    }
                }
            }
        }
        // The adapter shows this view when mList is empty, e.g. after page 1 returns no results.
        val emptyView: View = View.inflate(context!!, R.layout.layout_empty_common, null)
        mAdapter.emptyView = emptyView
        rv.adapter = mAdapter
    }

    fun queryTransformation(id: String) {
        // Reuses the user info map but drops userId and adds the record id as prizeProductId.
        NetClient.api.queryTransformation(getUserInfoMap().apply {
            put("prizeProductId", id)
            remove("userId")
        }).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<ExpressInfo?>>(context!!) {
            override fun success(data: RestResult<ExpressInfo?>) {
                if (data.isSuccess) {
                    // Opens the tracking page only when a mail number is present; null data or an
                    // empty number shows a toast instead.
                    if (data.data != null && !data.data!!.fastMailNo.isNullOrEmpty()) {
                        toWebActivity("https://m.kuaidi100.com/result.jsp?nu=" + data.data!!.fastMailNo)
                    } else {
                        toast("暂无物流信息")
                    }
                } else {
                    toast(data.msg)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 0 comes from the redemption button; on success the list reloads from page 1 so the
        // redeemed row shows its new state.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mPage = 1
            loadData()
        }
    }

    /**
     * 获取签到记录
     */
    fun loadData() {
        NetClient.api.getSignRecordList(getUserInfoMap().apply {
            put("page", mPage.toString())
            // Page size is fixed at 10, and the page number is sent as text.
            put("rows", 10.toString())
        }).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object :
                NetResponse<RestResult<SignListModel?>>(
                        context!!
                ) {
            override fun success(data: RestResult<SignListModel?>) {
                if (data.isSuccess) {
                    // A page-1 response clears old rows and re-enables load-more before adding, so
                    // refresh replaces rather than appends.
                    if (mPage == 1) {
                        srl.setNoMoreData(false)
                        mList.clear()
                    }
                    // An empty later page marks no more data; an empty page 1 leaves load-more
                    // enabled and the list empty, showing the empty view.
                    if (data.data?.result.isNullOrEmpty()) {
                        if (mPage != 1) {
                            srl.setNoMoreData(true)
                        }
                    } else {
                        mList.addAll(data.data!!.result)
                    }
                    mAdapter.notifyDataSetChanged()
                    // Advances even after an empty page, e.g. a successful page 2 makes the next
                    // load-more ask for page 3.
                    mPage++
                    mHasLoaded = true
                } else {
                    toast(data.msg)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }

            override fun start() {
                mIsLoading = true
            }

            // Stops both the refresh and load-more indicators, because either gesture may have
            // started this request.
            override fun end() {
                mIsLoading = false
                srl.finishRefresh()
                srl.finishLoadMore()
            }
        })
    }
}
