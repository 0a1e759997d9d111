/*
 * Shows a two-column grid of recommended live streams, a short list of pushed items and a strip of
 * category tags. Opening the screen calls autoRefresh, and its onRefresh resets mPage to 1 and
 * loads both the stream list and the pushed list, while load-more asks for the next page through
 * the same loadData. mPage is shared state: loadData reads it to build the request, and the
 * success handler advances it only after a successful response. Tapping a tag posts a MessageEvent
 * and closes the screen, and tapping a stream opens LiveActivity with that stream's anchorId.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.bean.response.TowClz
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.adapter.LiveAdapter
import com.live.whcd.biqicity.ui.adapter.OneSecondAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_recommend_chuanqi.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class RecommendChuanqiActivity : BaseActivity2() {
    private lateinit var mAdapter: BaseQuickAdapter<Live, BaseViewHolder>
    private lateinit var mPushAdapter: OneSecondAdapter
    /**
     * Filled again in place on each successful push load and then handed to a new
     * OneSecondAdapter, so the old adapter is dropped.
     */
    private val mPushList = ArrayList<ChuanqiPushModel>()
    val mList = ArrayList<Live>()
    /**
     * Next page to request, starting at 1; after page 1 loads successfully it becomes 2, which the
     * next load-more then requests.
     */
    var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_chuanqi)
        initView()
        initData()
    }

    fun initView() {
        initTag()
        layout_back.setOnClickListener { finish() }
        // 推送传奇 更多
        layout_chuanqi_push_more.onClickDelay {
            startActivity<PushChuanqiActivity>()
        }
        rv.layoutManager = GridLayoutManager(this, 2)
        // The grid gets 6dp padding on the left, top and right and none at the bottom.
        val dp6 = DensityUtil.dip2px(this, 6f)
        rv.setPadding(dp6, dp6, dp6, 0)
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes the success handler clear mList instead of adding to
                // it.
                mPage = 1
                loadData()
                loadChuanqiPush()
            }
        })
        mAdapter = LiveAdapter(mList)
        val inflate = View.inflate(this, R.layout.layout_empty_common, null)
        // The adapter shows this layout while mList has no items.
        mAdapter.emptyView = inflate
        rv.adapter = mAdapter
        (mAdapter as LiveAdapter).setOnItemClickListener { adapter, view, position ->
            val live = adapter.getItem(position) as Live
            startActivity<LiveActivity>(Pair("anchorId", live.anchorId))
        }
        // The first load of both lists runs through onRefresh here, since initData is empty.
        srl.autoRefresh()
    }

    /**
     * 显示全部-标签
     */
    private fun initTag() {
        val list = java.util.ArrayList<TowClz>()
        // Only second-level categories under the first-level id "3" are kept, and App.classfiy
        // must already be set, or the !! throws.
        App.classfiy!!.clzList.forEach {
            if (it.firstClzId == "3") {
                list.addAll(it.towClz)
            }
        }
        val mTagAdapter = object :
            BaseQuickAdapter<TowClz, BaseViewHolder>(R.layout.item_chuanqi_recommend_tag, list) {
            override fun convert(helper: BaseViewHolder, item: TowClz?) {
                helper.setText(R.id.tv, item!!.towClzName)
            }
        }
        mTagAdapter.setOnItemClickListener { adapter, view, position ->
            val clz = adapter.getItem(position) as TowClz
            // 格式：传奇,二级分类名
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "传奇,"+clz.towClzName))
            finish()
        }
        rv_tag.adapter = mTagAdapter
    }

    /**
     * 加载推送的传奇列表
     */
    private fun loadChuanqiPush() {
        val map = HashMap<String, Any>()
        // Always asks for the first page of 6 rows; type is sent as the integer 0 while page and
        // rows are sent as strings.
        map["type"] = 0
        map["page"] = "1"
        map["rows"] = "6"
        NetClient.api.getChuanqiPushList(map).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel2<ChuanqiPushModel>>>() {
                override fun success(data: RestResult<BasePageModel2<ChuanqiPushModel>>) {
                    if (data.isSuccess && data.data != null) {
                        // When rows is null or empty, the earlier push list, its adapter and
                        // layout_tj are all left unchanged.
                        if (!data.data!!.rows.isNullOrEmpty()) {
                            mPushList.clear()
                            mPushList.addAll(data.data!!.rows)
                            mPushAdapter = OneSecondAdapter(mPushList)
                            rv_push_chuanqi.adapter = mPushAdapter
                            layout_tj.setGone(true)
                        }
                    }
                }

                // A failed push request is ignored, so the screen keeps whatever it showed before.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    fun initData() {
    }

    fun loadData() {
        /**
         * 加载第一页时，重置没有更多数据的状态
         */
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }
        val map = HashMap<String, String>()
        map["page"] = mPage.toString()
        // Each page asks for up to 100 streams.
        map["rows"] = "100"
        NetClient.api.getRecommendChuanqi(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<Live>>>(this, false) {
                override fun success(data: RestResult<BasePageModel<Live>>) {
                    if (data.isSuccess) {
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty page after the first sets the no-more-data state; an empty
                        // first page just leaves mList cleared, so the empty view appears.
                        if (data.data?.list.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            }
                        } else {
                            mList.addAll(data.data!!.list)
                        }
                        mAdapter.notifyDataSetChanged()
                        // The page count also advances when the returned page was empty.
                        mPage++
                    } else {
                        data.msg.toast()
                    }
                }

                // Both indicators are stopped because the same request serves either
                // pull-to-refresh or load-more.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    // A failed request shows the error message and leaves mPage and mList as they
                    // were.
                    errorModel.message.toast()
                }
            })
    }

    /**
     * Gives a transparent status bar, and statusTextBlack asks for dark status bar text.
     */
    override fun statusColorResId() = R.color.transparent
    override fun statusTextBlack(): Boolean {
        return true
    }
}
