/*
 * Shows the user's turntable prize records in a paged, pull-to-refresh list and lets each row
 * either open logistics tracking or start prize redemption. loadData fetches one page of 10 using
 * mPage, appends results to mList, advances mPage, and drives the refresh layout's no-more-data
 * and finish states. A pull-to-refresh, the lazy first load and a successful return from
 * DuijiangActivity all reset mPage to 1; load-more keeps the current page. The row button calls
 * queryTransformation for a redeemed physical prize, or opens DuijiangActivity with request code
 * 0, whose OK result triggers a full reload.
 */
package com.live.whcd.biqicity.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.ExpressInfo
import com.live.whcd.biqicity.bean.response.TurnRecordModel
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class ActiveCenterTurntFragment : BaseLazyFragmentX() {

    // Built once in initAdapter, which initView must call before any load result calls
    // notifyDataSetChanged on it.
    private lateinit var mAdapter: BaseQuickAdapter<TurnRecordModel.ResultBean, BaseViewHolder>

    // Backing list shared by reference with the adapter, so loadData changes it in place and then
    // only notifies the adapter.
    val mList: ArrayList<TurnRecordModel.ResultBean> = ArrayList()


    // Resets to the first page so the lazy load replaces the list rather than appending to it.
    override fun lazyLoadData() {
        mPage = 1
        loadData()
    }

    override fun getFragmentLayoutID(): Int = R.layout.simple_refresh_rv

    override fun initView() {
        initAdapter()

        // Refresh restarts at page 1, while load-more reuses mPage, which loadData already
        // advanced after the previous successful page.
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


    // Unlike lazyLoadData and onRefresh, this does not reset mPage, so it requests whatever page
    // mPage currently holds.
    override fun initData() {
        loadData()
    }


    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<TurnRecordModel.ResultBean, BaseViewHolder>(
            R.layout.item_active_center_turn_record,
            mList
        ) {
            override fun convert(helper: BaseViewHolder, item: TurnRecordModel.ResultBean) {
                helper.setText(R.id.tv_order_num, item.id.toString())
                helper.setText(R.id.tv_product_name, item.prizeName + "*" + item.prizeNum)
                // Types outside 0 to 3 show an empty label, and the state mapping below works the
                // same way.
                helper.setText(
                    R.id.tv_product_type, when (item.type) {
                        0 -> "银票"
                        1 -> "礼物"
                        2 -> "实物"
                        3 -> "谢谢惠顾"
                        else -> ""
                    }
                )
                helper.setText(
                    R.id.tv_state, when (item.state) {
                        0 -> "未领取"
                        1 -> "未中奖"
                        2 -> "已领取"
                        3 -> "已兑奖"
                        else -> ""
                    }
                )
                // BaseViewHolder.setGone(id, true) makes the view visible, so only deliverType 1
                // shows the button: its text is check logistics when isCashPrize is set and go
                // redeem otherwise; any other deliverType hides it.
                if (item.deliverType == 1) {
                    if (item.isCashPrize) {
                        helper.setGone(R.id.tv_go, true)
                        helper.setText(R.id.tv_go, "查物流")
                    } else {
                        helper.setGone(R.id.tv_go, true)
                        helper.setText(R.id.tv_go, "去兑奖")
                    }
                } else if (item.deliverType == 2) {
                    helper.setGone(R.id.tv_go, false)
                } else {
                    helper.setGone(R.id.tv_go, false)
                }
                // Registers the button so taps reach onItemChildClickListener instead of the row
                // click listener.
                helper.addOnClickListener(R.id.tv_go)
            }
        }
        mAdapter.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                }
            }

        //查物流、去兑奖
        mAdapter.onItemChildClickListener =
            object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // The cast holds because the adapter is only ever fed
                    // TurnRecordModel.ResultBean items from mList.
                    val item = adapter.getItem(position) as TurnRecordModel.ResultBean
                    when (view.id) {
                        R.id.tv_go -> {
                            // These two branches match the two visible button labels set in
                            // convert; any other combination does nothing, since the button is
                            // hidden then.
                            if (item.deliverType == 1 && item.isCashPrize) {
                                queryTransformation(item.id)
                            } else if (item.deliverType == 1 && !item.isCashPrize) {
                                // Request code 0 and type "2" go to DuijiangActivity;
                                // onActivityResult reloads the list when this request returns
                                // RESULT_OK.
                                startActivityForResult(Intent(requireContext(), DuijiangActivity::class.java).apply {
                                    putExtra("id", item.id)
                                    putExtra("type", "2")
                                }, 0)
                            }
                        }
                    }
                }
            }
        // Shown by the adapter whenever mList is empty.
        val mEmptyView = View.inflate(requireContext(), R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(mEmptyView)
        rv.adapter = mAdapter
    }


    /** 查物流*/
    fun queryTransformation(id: String) {
        // Starts from the user info map, adds the prize id and drops userId, so the tracking
        // request carries no userId parameter.
        val map = getUserInfoMap()
        map["prizeProductId"] = id
        map.remove("userId")
        val observable =
            NetClient.api.queryTransformation(map).compose(NetworkScheduler.compose())
        val subscribe = object : NetResponse<RestResult<ExpressInfo>>(requireContext()) {
            override fun success(data: RestResult<ExpressInfo>) {
                if (data.isSuccess) {
                    // A successful reply with no tracking number shows a no-logistics toast;
                    // otherwise the tracking number is appended to a tracking web page opened in
                    // the in-app browser.
                    if (data.data?.fastMailNo.isNullOrEmpty()) {
                        toast("暂无物流信息")
                    } else {
                        toWebActivity("https://m.kuaidi100.com/result.jsp?nu=" + data.data?.fastMailNo)
                    }
                } else {
                    toast(data.msg)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }
        }
        observable.bindToLifecycle(this).subscribe(subscribe)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code used when opening DuijiangActivity; a cancelled or failed
        // redemption leaves the list unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mPage = 1
            loadData()
        }
    }

    // Requests page mPage and, on success, replaces the list when mPage is 1 or appends otherwise,
    // then increments mPage; failures leave mPage unchanged so the same page is retried.
    fun loadData() {
        val map = getUserInfoMap()
        map["page"] = mPage.toString()
        map["rows"] = "10"
        val observable =
            NetClient.api.getTurnRecord(map).compose(NetworkScheduler.compose())
        val subscribe = object : NetResponse<RestResult<TurnRecordModel>>(requireContext()) {
            override fun success(data: RestResult<TurnRecordModel>) {
                if (data.isSuccess) {
                    // Clearing the no-more-data flag on page 1 re-enables load-more after a
                    // previous run reached the end.
                    if (mPage == 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                        mList.clear()
                    }

                    val list = data.data?.result
                    // An empty page 1 just leaves the empty view showing; an empty later page
                    // marks the end of the data.
                    if (list.isNullOrEmpty()) {
                        //没数据了，加载更多状态变成已加载全部数据
                        if (mPage != 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                        }
                    } else {
                        //有数据刷到列表
                        mList.addAll(list)
                    }

                    mAdapter.notifyDataSetChanged()
                    // Advances even for an empty page: a refresh loads page 1 and sets mPage to 2,
                    // and if page 2 comes back empty, no-more-data is set and mPage becomes 3.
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

            // Runs after success or failure, so both the refresh and load-more spinners stop
            // whichever one started this request.
            override fun end() {
                mIsLoading = false
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()

            }
        }
        observable.bindToLifecycle(this).subscribe(subscribe)
    }
}
