/*
 * Shows a recommendation screen with three lists: up to four recommended live rooms picked at
 * random, the recommended anchors, and a short list of push entries. A pull-to-refresh on the
 * SmartRefreshLayout, started automatically once in initView, sends the three network requests
 * side by side. Each request goes through NetworkScheduler and is bound to the activity lifecycle,
 * then fills its own backing ArrayList and notifies or rebuilds the adapter that shows it. Tapping
 * a live or anchor item opens LiveActivity with that item's anchorId.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.bean.response.Live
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.jetbrains.anko.startActivity

class RecommendAnchorActivity : BaseActivity2() {
    /**
     * Backing list handed to mLiveAdapter; bindRecommendLiveData refills it in place before
     * calling notifyDataSetChanged.
     */
    private val mLiveList = ArrayList<Live>()
    private lateinit var mLiveAdapter: LiveAdapter

    private val mAnchorLiveList = ArrayList<Live>()
    private lateinit var mAnchorLiveAdapter: LiveAdapter

    /**
     * Filled by loadChuanqiPush; mPushAdapter is lateinit and is only created there, after the
     * first non-empty response.
     */
    private val mPushList = ArrayList<ChuanqiPushModel>()
    private lateinit var mPushAdapter: OneSecondAdapter

    /**
     * Nothing in this class changes mPage from 1, so loadAnchorList always asks for the first page
     * and resets the no-more-data flag.
     */
    var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_anchor)

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.layout_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.layout_chuanqi_push_more).onClickDelay {
            startActivity<PushChuanqiActivity>()
        }
        // The adapters must exist before autoRefresh below, because the refresh callbacks call
        // notifyDataSetChanged on these lateinit adapters.
        initAdapter()

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
                // Push entries load alongside the two lists from loadData; the three requests run
                // in no fixed order.
                loadChuanqiPush()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
        // Starts the first load: autoRefresh runs onRefresh, so opening the screen and pulling
        // down take the same path.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

    }

    private fun initAdapter() {
        mLiveAdapter = LiveAdapter(mLiveList)
        mLiveAdapter.setOnItemClickListener { adapter, view, position ->
            val live = adapter.getItem(position) as Live
            startActivity<LiveActivity>(
                "anchorId" to live.anchorId

            )
        }
        findViewById<RecyclerView>(R.id.rv_recommend_live).adapter = mLiveAdapter

        mAnchorLiveAdapter = LiveAdapter(mAnchorLiveList, true)
        // Only the anchor list gets an empty view; the recommended-live section is hidden instead
        // when it has no entries.
        mAnchorLiveAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty_common, null))
        mAnchorLiveAdapter.setOnItemClickListener { adapter, view, position ->
            val live = adapter.getItem(position) as Live
            startActivity<LiveActivity>(
                "anchorId" to live.anchorId
            )
        }
        findViewById<RecyclerView>(R.id.rv_recommend_anchor).adapter = mAnchorLiveAdapter
    }

    private fun loadData() {
        loadRecommendList()
        loadAnchorList()
    }

    private fun loadChuanqiPush() {
        val param = hashMapOf<String, Any>()
        param["type"] = 0
        param["page"] = "1"
        param["rows"] = "6"

        NetClient.api.getChuanqiPushList(param)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel2<ChuanqiPushModel>>>() {
                override fun success(data: RestResult<BasePageModel2<ChuanqiPushModel>>) {
                    if (data.isSuccess && data.data != null) {
                        // Null or empty rows leave the previous entries and adapter as they were;
                        // otherwise a new OneSecondAdapter is built on each response and set on
                        // the RecyclerView.
                        if (data.data?.rows.isNullOrEmpty().not()) {
                            mPushList.clear()
                            mPushList.addAll(data.data!!.rows)
                            mPushAdapter = OneSecondAdapter(mPushList)
                            findViewById<RecyclerView>(R.id.rv_push_chuanqi).adapter = mPushAdapter
                            findViewById<LinearLayout>(R.id.layout_tj).setGone(true)
                        }
                    }
                }

                // Failures are silent here, unlike the other two requests, which toast the error.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    private fun loadRecommendList() {
        NetClient.api.getLiveRecommendList()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<Live>>>(this@RecommendAnchorActivity, false) {
                override fun success(data: RestResult<ArrayList<Live>>) {
                    if (data.isSuccess) {
                        bindRecommendLiveData(data.data)
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }

    /**
     * 绑定主播直播数据
     */
    private fun bindRecommendLiveData(list: ArrayList<Live>?) {
        // When there is nothing to show, the whole section is hidden rather than shown empty.
        if (list.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.layout_recommend_live).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_recommend_live).visibility = View.VISIBLE
            mLiveList.clear()
            // Example: 10 lives are shuffled and the first 4 of the shuffle are kept, so each
            // refresh can show a different four; 3 lives are all kept in server order.
            if (list.size > 4) {
                mLiveList.addAll(list.shuffled().subList(0, 4))
            } else {
                mLiveList.addAll(list)
            }
            mLiveAdapter.notifyDataSetChanged()
        }
    }


    private fun loadAnchorList() {
        if (mPage == 1) {
            findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
        }
        val param = hashMapOf<String, String>()
        param["page"] = mPage.toString()
        // One request with 100 rows; onLoadMore does nothing, so anchors beyond the first 100 are
        // not fetched.
        param["rows"] = "100"
        NetClient.api.getAnchorRecommendList(param)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<Live>>>(this@RecommendAnchorActivity, false) {
                override fun success(data: RestResult<ArrayList<Live>>) {
                    if (data.isSuccess) {
                        bindRecommendAnchorData(data.data)
                    } else {
                        toast(data.msg)
                    }
                }

                // Only this request stops the refresh indicator, so the spinner can end while the
                // recommend and push requests are still pending.
                override fun end() {
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }

    /**
     * 绑定推荐主播数据
     */
    private fun bindRecommendAnchorData(list: ArrayList<Live>?) {
        // Clearing before the null check means a null or empty response removes the anchors shown
        // before, instead of leaving them in place.
        mAnchorLiveList.clear()
        if (list.isNullOrEmpty().not()) {
            mAnchorLiveList.addAll(list!!)
        }
        mAnchorLiveAdapter.notifyDataSetChanged()
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun statusTextBlack(): Boolean {
        return true
    }
}
