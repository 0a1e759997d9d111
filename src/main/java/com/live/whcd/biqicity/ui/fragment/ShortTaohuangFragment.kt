/*
 * Shows a paged, pull-to-refresh list of purchased recommendation records, and each row can expand
 * to reveal more detail. When the fragment first becomes visible, lazyLoadData starts an automatic
 * refresh. onRefresh then resets mPage to 1 and calls loadData, which requests that page with 20
 * rows. A successful response either replaces or extends mList, then advances mPage so the next
 * load-more fetches the following page. Each row's expanded state is kept in its model's expand
 * flag, so convert can redraw it correctly when views are recycled.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.BuyRecommendModel
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.OtherUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class ShortTaohuangFragment : BaseLazyFragmentX() {
    /**
     * Backed by mList, so each notifyDataSetChanged redraws from that list.
     */
    private lateinit var mAdapter: BaseQuickAdapter<BuyRecommendModel, BaseViewHolder>
    private val mList = ArrayList<BuyRecommendModel>()

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    companion object {
        @JvmStatic
        fun newInstance(): ShortTaohuangFragment {
            return ShortTaohuangFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    override fun lazyLoadData() {
        // autoRefresh goes through the onRefresh listener set in initView, so the first load also
        // resets the page.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun initView() {
        initAdapter()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Setting mPage to 1 before loading makes the success handler clear the old rows.
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more uses the mPage value that the last success already advanced.
                loadData()
            }

        })
    }

    override fun initData() {

    }

    private fun initAdapter() {
        mAdapter =
            object : BaseQuickAdapter<BuyRecommendModel, BaseViewHolder>(R.layout.item_shortvideo_taohuang, mList) {
                override fun convert(helper: BaseViewHolder, data: BuyRecommendModel?) {
                    // Assumes every item is non-null.
                    helper.getView<ImageView>(R.id.iv_cover).loadUrl(data!!.coverImg, R.mipmap.bg_video_cover_default)
                    helper.setText(R.id.tv_video_title, data.content)
                    helper.setText(R.id.tv_buy_type, data.typeName)
                    helper.setText(R.id.tv_buy_username, data.userName)
                    helper.setText(R.id.tv_price, data.buyPrice.toString())
                    helper.setText(R.id.tv_start_time, data.startTime)
                    helper.setText(R.id.tv_end_time, data.endTime)
                    helper.setText(R.id.tv_buy_time, data.createTime)
                    helper.setText(R.id.tv_ad_url, data.advertisementUrl)
                    // The label set here is overwritten by setTvExpand below, so the final text
                    // and arrow follow data.expand.
                    helper.setText(R.id.tv_expand, "展开")
                    // Sets detail visibility from the model flag, so a recycled row doesn't keep
                    // another item's expanded state.
                    helper.setGone(R.id.ll_expand, data.expand)
                    val tv = helper.getView<TextView>(R.id.tv_expand)
                    OtherUtil.setTvDrawable(tv, R.mipmap.ic_order_arrow_down, Gravity.END)
                    setTvExpand(tv, data.expand)
                    // Without this registration, taps on the toggle would not reach the
                    // child-click listener.
                    helper.addOnClickListener(R.id.tv_expand)
                }
            }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as BuyRecommendModel
            when (view.id) {
                R.id.tv_expand -> {
                    // getViewByPosition returns null when the row isn't currently laid out, which
                    // is why the check below allows null.
                    val ll = mAdapter.getViewByPosition(
                        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(
                            R.id.rv
                        ), position, R.id.ll_expand
                    )
                    // Only a detail section that is present and visible gets collapsed; every
                    // other case expands.
                    if (ll != null && ll.visibility == View.VISIBLE) {
                        ll.setGone(false)
                        val tv = view as TextView
                        setTvExpand(tv, false)
                        model.expand = false
                    } else {
                        // If the row view is missing, only the label and the model flag change,
                        // and the next bind applies the flag.
                        ll?.setGone(true)
                        val tv = view as TextView
                        setTvExpand(tv, true)
                        model.expand = true
                    }
                }
                else -> {}
            }
        }
        mAdapter.setOnItemClickListener { _, _, _ ->

        }
        // The !! requires the fragment to be attached; the empty view appears whenever mList is
        // empty.
        val ev = View.inflate(context!!, R.layout.layout_empty_common, null)
        ev.findViewById<TextView>(R.id.tv_msg).text = "暂无订单"
        mAdapter.emptyView = ev
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
            .run {
                adapter = mAdapter
            }
    }


    private fun setTvExpand(tv: TextView, expand: Boolean) {
        if (!expand) {
            tv.text = "展开"
            OtherUtil.setTvDrawable(tv, R.mipmap.ic_order_arrow_down, Gravity.END)
        } else {
            tv.text = "收起"
            OtherUtil.setTvDrawable(tv, R.mipmap.ic_order_arrow_top, Gravity.END)
        }
    }


    private fun loadData() {
        // A refresh re-enables load-more in case an earlier empty page had switched it off.
        if (mPage == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
        }
        val map = HashMap<String, String>()
        map["page"] = mPage.toString()
        // Page size is fixed at 20 rows.
        map["rows"] = "20"

        NetClient.api.getShortRecommendList(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel2<BuyRecommendModel>>>(context!!, false) {
                override fun success(data: RestResult<BasePageModel2<BuyRecommendModel>>) {
                    if (data.isSuccess()) {
                        if (mPage == 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty page 1 leaves the list cleared, so the empty view shows; an
                        // empty later page marks the end of data.
                        if (data.data?.rows.isNullOrEmpty()) {
                            if (mPage != 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                            }
                        } else {
                            mList.addAll(data.data!!.rows)
                            // Set only when rows actually arrive.
                            mHasLoaded = true
                        }
                        mAdapter.notifyDataSetChanged()
                        // Advances even when the page was empty. For example, refresh requests
                        // page=1 and leaves mPage at 2, so the next load-more asks for page=2.
                        mPage++
                    } else {
                        (data.msg).toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                // Runs after both success and failure, and closes both the refresh and load-more
                // indicators, whichever one started the load.
                override fun end() {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }
            })
    }

}
