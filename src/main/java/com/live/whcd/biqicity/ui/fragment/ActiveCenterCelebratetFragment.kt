/*
 * Shows the user's activity orders as a paged list loaded from getCelebrateList, ten rows per
 * request. Pull-to-refresh and first loads reset the inherited mPage counter to 1, and every
 * successful load advances it, so load-more asks for the next page. Rows for goods items in state
 * 2 get a button. If the prize is not a cash prize, the button looks up the shipping number and
 * opens a tracking web page. If it is a cash prize, the button opens DuijiangActivity. A RESULT_OK
 * from that activity reloads the list from page 1.
 */
package com.live.whcd.biqicity.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CelebrateListModel
import com.live.whcd.biqicity.bean.response.ExpressInfo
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

class ActiveCenterCelebratetFragment : BaseLazyFragmentX() {

    /**
     * This is assigned in initAdapter from initView. loadData's success callback calls
     * notifyDataSetChanged on it, so it must be set before any response arrives.
     */
    private lateinit var mAdapter: BaseQuickAdapter<CelebrateListModel.JojnListBean, BaseViewHolder>
    /**
     * This is the adapter's backing list. loadData clears it on page 1 and appends to it on later
     * pages.
     */
    val mList = ArrayList<CelebrateListModel.JojnListBean>()
    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun lazyLoadData() {
        mPage = 1
        loadData()
    }


    override fun initView() {
        initAdapter()

        requireView().findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A refresh restarts at page 1. Load-more reuses mPage, which the previous
                    // success has already advanced.
                    mPage = 1
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }

            })
    }

    override fun initData() {
        // This does not reset mPage, so it requests whatever page the counter currently holds.
        loadData()
    }

    private fun initAdapter() {
        mAdapter = object :
            BaseQuickAdapter<CelebrateListModel.JojnListBean, BaseViewHolder>(
                R.layout.item_active_center_celebrate_record
                , mList
            ) {
            override fun convert(helper: BaseViewHolder, data: CelebrateListModel.JojnListBean) {
                helper.setText(R.id.tv_order_num, data.orderNo)
                helper.setText(R.id.tv_order_time, data.joinTime)
                helper.setText(R.id.tv_order_name, data.productName)
                helper.setText(R.id.tv_order_price, "¥" + data.payMoney)
                helper.setText(
                    R.id.tv_order_status, when (data.activitieState) {
                        0 -> "活动中"
                        1 -> "未中奖"
                        2 -> "已中奖"
                        3 -> "已兑奖"
                        4 -> "已退款"
                        else -> ""
                    }
                )

                // The button shows only when goods is "1" and the state is 2. The cash-prize flag
                // picks the label, logistics or redeem. All other rows hide it.
                if (data.goods == "1") {
                    if (data.activitieState == 2 && !data.isCashPrize) {
                        helper.setGone(R.id.tv_go, true)
                        helper.setText(R.id.tv_go, "查物流")
                    } else if (data.activitieState == 2 && data.isCashPrize) {
                        helper.setGone(R.id.tv_go, true)
                        helper.setText(R.id.tv_go, "去兑奖")
                    } else {
                        helper.setGone(R.id.tv_go, false)
                    }
                } else {
                    helper.setGone(R.id.tv_go, false)
                }
                // Registering the child click makes taps on tv_go reach the
                // OnItemChildClickListener below.
                helper.addOnClickListener(R.id.tv_go)
            }
        }

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                val bean =
                    adapter.getItem(i) as CelebrateListModel.JojnListBean

                if (view.id == R.id.tv_go) {
                    // This mirrors the branches in convert. Rows whose button is hidden cannot
                    // reach this code.
                    if (bean.activitieState == 2 && !bean.isCashPrize) {
                        queryTransformation(bean.productId)
                    } else if (bean.activitieState == 2 && bean.isCashPrize) {
                        // Inside apply, this is the Context for the Intent. startActivityForResult
                        // resolves to the fragment's method, so the result returns to
                        // onActivityResult with request code 0.
                        requireContext().apply {
                            startActivityForResult(Intent(this, DuijiangActivity::class.java).apply {
                                putExtra("type", "0")
                                putExtra("id", bean.productId)
                            }, 0)
                        }
                    }
                }
            }
        })
        // The adapter shows this layout whenever mList is empty, for example after page 1 returns
        // no rows.
        val emptyView = View.inflate(requireContext(), R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)

        requireView().findViewById<RecyclerView>(R.id.rv)
            .adapter = mAdapter
    }


    fun queryTransformation(
        id: String
    ) {
        // The request sends the prize product id and drops userId from the shared user parameters.
        val map = getUserInfoMap().apply {
            this["prizeProductId"] = id
            this.remove("userId")

        }
        NetClient.api.queryTransformation(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ExpressInfo>>(requireContext()) {
                override fun success(data: RestResult<ExpressInfo>) {
                    if (data.isSuccess) {
                        // A non-empty tracking number is appended to the courier tracking page URL
                        // and opened in the web activity. A null or empty number shows a toast
                        // instead.
                        if (!data.data?.fastMailNo.isNullOrEmpty()) {
                            toWebActivity(
                                "https://m.kuaidi100.com/result.jsp?nu=" + data.data?.fastMailNo
                            )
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
        // Request code 0 matches the code used when launching DuijiangActivity. Only RESULT_OK
        // triggers a reload from page 1.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                mPage = 1
                loadData()
            }
        }
    }


    fun loadData() {
        val map = getUserInfoMap().apply {
            this["page"] = mPage.toString()
            this["rows"] = "10"
        }
        NetClient.api.getCelebrateList(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<CelebrateListModel>>(requireContext()) {
                override fun success(data: RestResult<CelebrateListModel>) {
                    if (data.isSuccess) {
                        // On page 1, old rows are dropped and the no-more-data flag is cleared, so
                        // load-more works again after a refresh.
                        if (mPage == 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                                .setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty or null page 1 leaves the list empty, so the empty view shows.
                        // An empty later page marks the end of the data instead.
                        data.data?.jojnList.also {
                            if (it.isNullOrEmpty()) {
                                if (mPage != 1)
                                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                                        .setNoMoreData(true)
                            } else
                                mList.addAll(it)
                        }

                        mAdapter.notifyDataSetChanged()
                        // The counter advances even when the page was empty. For example, after
                        // pages 1 and 2, mPage is 3. An empty third response sets no-more-data and
                        // moves mPage to 4.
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
                    // mIsLoading is inherited and spans the request from start to end.
                    mIsLoading = true
                }

                override fun end() {
                    // Both finishRefresh and finishLoadMore are called, because either gesture may
                    // have started this request.
                    mIsLoading = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)
                        .finishLoadMore()
                }
            })
    }
}
