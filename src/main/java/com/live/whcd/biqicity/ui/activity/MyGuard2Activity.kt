/*
 * Shows the current user's guard entries in a three-column grid, paging through getMyGuard twenty
 * rows at a time with request parameters from getUserInfoMap. The pull-to-refresh layout drives
 * all loading: refresh resets mPage to 1 and load-more keeps the current mPage, and both then call
 * loadData. loadData clears or appends to mList, which the adapter reads directly, and calls
 * notifyDataSetChanged after each change. mPage advances after every successful response, and the
 * end callback stops whichever spinner started the request.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GuardDataModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_my_guard2.*

class MyGuard2Activity : BaseActivity2() {

    lateinit var mAdapter: BaseQuickAdapter<GuardDataModel.GuardListBean, BaseViewHolder>
    // Next page to request, 1-based; reset to 1 on refresh and incremented after each successful
    // response.
    var mPage = 1
    // Backing list passed to the adapter by reference; loadData mutates it in place instead of
    // replacing it.
    val mList = ArrayList<GuardDataModel.GuardListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_guard2)

        initView()
        initData()
    }

    private fun initView() {
        layout_back.setOnClickListener {
            onBackPressed()
        }

        rv.layoutManager = GridLayoutManager(this, 3)
        initAdapter()

        srl.autoRefresh()
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarting at page 1 makes loadData clear mList and re-enable load-more when the
                // response arrives.
                mPage = 1
                loadData()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<GuardDataModel.GuardListBean, BaseViewHolder>(R.layout.item_my_guard,
                mList) {
            override fun convert(helper: BaseViewHolder, data: GuardDataModel.GuardListBean?) {
                val ivFace = helper.getView<ImageView>(R.id.iv_avatar)
                ivFace.loadAvatar(data!!.anchorPic)
                helper.setText(R.id.txt_nickname, data.anchorName.judgeNull())

                // For an overTime of 30, this is the guard name from OtherUtil followed by 剩余：30天.
                val guardInfo = OtherUtil.getGuardIdName(data.code) + "剩余：" + data.overTime + "天"
                // BaseQuickAdapter's setGone with true makes the view visible, so the badge and
                // the remaining-days text show on every item.
                helper.setGone(R.id.iv_s_guard, true)
                helper.setGone(R.id.tv_last_time, true)
                // Codes 1, 2 and 3 pick their badge icons; any other code gives 0, which leaves
                // the badge without an image.
                val id = when (data.code) {
                    "1" -> R.mipmap.ic_s_junwang
                    "2" -> R.mipmap.ic_s_qinwang
                    "3" -> R.mipmap.ic_s_guowang
                    else -> 0
                }
                helper.setImageResource(R.id.iv_s_guard, id)

                helper.setText(R.id.tv_last_time, guardInfo)
            }
        }

        // This view is shown in place of the grid while mList is empty.
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.emptyView = emptyView

        rv.adapter = mAdapter
    }

    private fun loadData() {
        val params = getUserInfoMap()
        params["type"] = "0"
        params["page"] = mPage.toString()
        // Page size sent to the server; a later page that comes back empty switches load-more off.
        params["rows"] = "20"
        NetClient.api
                .getMyGuard(params)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<GuardDataModel>>(this, false) {
                    override fun success(data: RestResult<GuardDataModel>) {
                        if (data.isSuccess) {
                            // The first page replaces the list and undoes a no-more-data flag that
                            // an earlier empty page may have set.
                            if (mPage == 1) {
                                srl.setNoMoreData(false)
                                mList.clear()
                            }
                            // An empty later page marks the end of the data, while an empty first
                            // page only leaves the list empty so the empty view appears.
                            if (data.data?.guardList.isNullOrEmpty()) {
                                if (mPage != 1) {
                                    srl.setNoMoreData(true)
                                }
                            } else {
                                mList.addAll(data.data!!.guardList)
                            }
                            mAdapter.notifyDataSetChanged()
                            // Trace: a refresh returning 20 items leaves mList with 20 and mPage
                            // at 2; a following load-more with no items sets no-more-data and
                            // mPage becomes 3.
                            mPage++
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Stops both the refresh and load-more indicators, since either gesture can
                    // have started this request.
                    override fun end() {
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    }
                })
    }

    private fun initData() {
    }

    override fun statusColorResId() = R.color.transparent

    override fun statusTextBlack() = false
}
