/*
 * Shows the user's MyDaojuModel items in a three-column grid, with pull-to-refresh and load-more.
 * initView builds the adapter on mList and then starts an automatic refresh, which makes the first
 * request. mPage and mList are shared by the listener and the response handler. Each successful
 * response clears the list when it is for page 1, appends any rows, notifies the adapter and moves
 * mPage on. end closes both refresh indicators. Tapping a cell shows that item's description in a
 * dialog.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyDaojuModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.DialogUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class MyDaojuActivity : BaseTitleActivity() {

    override fun getContentId(): Int {
        return R.layout.simple_refresh_rv
    }

    // Assigned in initAdapter, which initView calls before initRefresh can start a load.
    private lateinit var mAdapter: BaseQuickAdapter<MyDaojuModel.ResultBean, BaseViewHolder>

    override fun initView() {
        initAdapter()
        initRefresh()
    }

    // Left empty because loading starts from autoRefresh in initRefresh.
    override fun initData() {

    }

    private fun initAdapter() {
        rv.layoutManager = GridLayoutManager(this, 3)
        // Adds 8dp of padding on the left and right of the grid, converted to pixels for this
        // screen.
        val padding = DensityUtil.dip2px(this, 8f)
        rv.setPadding(padding, 0, padding, 0)
        class DaojuAdapter(layoutId: Int, date: MutableList<MyDaojuModel.ResultBean>?) :
            BaseQuickAdapter<MyDaojuModel.ResultBean, BaseViewHolder>(layoutId, date) {

            override fun convert(helper: BaseViewHolder, item: MyDaojuModel.ResultBean?) {
                val imageView = helper.getView<ImageView>(R.id.iv_img)
                // item!! means a null item here would throw.
                imageView.loadUrl(item!!.propPic)
                helper.setText(R.id.text, item.propName)
                helper.setText(R.id.tv_last_num, item.num.toString())
            }
        }
        // The adapter shows mList directly; loadData changes mList in place and then calls
        // notifyDataSetChanged.
        mAdapter = DaojuAdapter(R.layout.item_my_daoju, mList)
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val resultBean = adapter.getItem(position) as MyDaojuModel.ResultBean
            val content = resultBean.propDescribe
            // The dialog's confirm action does nothing, so it only closes the dialog.
            DialogUtil.showSingleTitleContentDialog(this, "提示", content, "确定") {}
        }
        rv.adapter = mAdapter
    }

    private fun initRefresh() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Setting the page back to 1 makes the success handler clear mList and turn
                // load-more back on.
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more sends the current mPage, which is already one past the last page that
                // loaded.
                loadData()
            }
        })
        // autoRefresh calls onRefresh, which makes the first request.
        srl.autoRefresh()
    }

    // The next page to request, starting at 1; it goes up after every successful reply, empty ones
    // included.
    var mPage = 1

    val mList = ArrayList<MyDaojuModel.ResultBean>()

    private fun loadData() {
        val params = getUserInfoMap()
        params["page"] = mPage.toString()
        // Page and rows are sent as strings, and each request asks for 10 rows.
        params["rows"] = "10"
        NetClient.api.getMyDaoju(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<MyDaojuModel>>(
                this@MyDaojuActivity, false
            ) {
                override fun success(data: RestResult<MyDaojuModel>) {
                    if (data.isSuccess) {
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        val list = data.data?.result
                        // An empty page after the first stops load-more. For example, pages 1 and
                        // 2 return 10 rows each, page 3 returns none, setNoMoreData(true) is
                        // called and mPage becomes 4. An empty first page just leaves the list
                        // empty.
                        if (list.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            }
                        } else {
                            mList.addAll(list)
                        }
                        mAdapter.notifyDataSetChanged()
                        mPage++
                    } else {
                        // When isSuccess is false, the server message is shown as a toast and
                        // mPage stays the same.
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Both indicators are closed whatever started the request, because the same
                // handler serves refresh and load-more.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

            })
    }
}
