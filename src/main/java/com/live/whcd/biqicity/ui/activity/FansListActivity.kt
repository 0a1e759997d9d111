/*
 * Shows a paged, pull-to-refresh list of fans: either the current user's own fans or another
 * user's fans, depending on the "params" intent extra that initData stores in mOtherUserId. A
 * refresh resets mPage to 1, and a load-more keeps the current page; both then call loadData.
 * loadData picks the endpoint, then clears or appends rows in mList, the list the adapter renders,
 * and advances mPage. On the own-fans list, each row's follow checkbox calls follow or unfollow,
 * and the row changes only when that call reports success.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.FansInfo
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class FansListActivity : BaseTitleActivity() {

    // Built over mList itself, so loadData changes the rows by mutating mList and calling
    // notifyDataSetChanged.
    private lateinit var mAdapter: BaseQuickAdapter<FansInfo, BaseViewHolder>
    private val mList = ArrayList<FansInfo>()
    // The page number loadData requests next; it is incremented after every successful response,
    // even one with no rows.
    var mPage = 1
    // Empty means the current user's own fans; otherwise the fans of this user
    private var mOtherUserId = ""

    override fun getContentId(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun statusColorResId(): Int {
        return R.color.white
    }

    override fun initView() {
        initSrl()
        initAdapter()
        srl.autoRefresh()
    }

    private fun initSrl() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With mPage back at 1, the success handler clears the old rows and re-enables
                // load-more.
                mPage = 1
                loadData()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<FansInfo, BaseViewHolder>(R.layout.item_my_fans, mList) {
            override fun convert(helper: BaseViewHolder, item: FansInfo) {
                loadAvatar(helper.getView<ImageView>(R.id.imgHead), item.livePic)
                helper.setText(R.id.txtAnchorName, item.anchorName)
                        .setText(R.id.txtSignName, item.liveTag)
                        .setText(R.id.txtFansNum, "粉丝：${showFire(item.fansNum)}")
                val imgTag = helper.getView<ImageView>(R.id.imgTag)
                setGone(imgTag, item.isAnchor == 1)
                val checkBox = helper.getView<CheckBox>(R.id.txtIsFollow)
                checkBox.text = if (item.isFollow == 1) "已关注" else "关注"
                checkBox.isChecked = item.isFollow == 1
                // The live badge is visible only when isLive is 1.
                helper.setGone(R.id.ivLiving, item.isLive == 1)
                // Follow buttons appear only on the current user's own fans list.
                helper.setGone(R.id.txtIsFollow, mOtherUserId.isEmpty())
                // Without this registration, taps on the checkbox would not reach
                // setOnItemChildClickListener.
                helper.addOnClickListener(R.id.txtIsFollow)
            }
        }
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FansInfo
            when (view.id) {
                R.id.txtIsFollow -> {
                    // The CheckBox has already toggled itself when this runs, so unchecked means
                    // the user just tapped to unfollow.
                    if (!(view as CheckBox).isChecked) {
                        UserHandleHelper.unfollowUser(this,item.userId){
                            // The item flag and the checkbox text are updated only when the helper
                            // reports success.
                            if (it){
                                item.isFollow = 0
                                view.isChecked = false
                                view.text = "关注"
                            }
                        }
                    } else {
                        UserHandleHelper.followUser(this,item.userId){
                            if (it){
                                item.isFollow = 1
                                view.isChecked = true
                                view.text = "已关注"
                            }
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FansInfo

            // Anchors open their live room by anchorId; everyone else opens a user detail page by
            // userId.
            if (item.isAnchor == 1){
                ActivityBuilder.startLiveActivity(this,item.anchorId)
            }else{
                ActivityBuilder.startUserDetailActivity(this,item.userId)
            }
        }

        rv.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv)
    }

    override fun initData() {
        // Whether this value is empty decides which endpoint loadData calls and whether follow
        // buttons show.
        mOtherUserId = judgeNull(intent.getStringExtra("params"))
    }

    private fun loadData() {
        val params = mutableMapOf<String,Any>()
        // Page size is 10 rows per request.
        params["rows"] = 10
        params["page"] = mPage
        params["token"] = UserHelper.getUserToken()
        val observable = if (mOtherUserId.isEmpty()){
            NetClient.api.getMyFans(params)
        }else{
            // The userId is sent only when querying another user's fans.
            params["userId"] = mOtherUserId
            NetClient.api.getOtherFans(params)
        }.compose(NetworkScheduler.compose())

        observable
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel2<FansInfo>>>(this, false) {
                    override fun success(data: RestResult<BasePageModel2<FansInfo>>) {

                        if (data.isSuccess) {
                            // A first page replaces the list and clears any earlier no-more-data
                            // state.
                            if (mPage == 1) {
                                srl.setNoMoreData(false)
                                mList.clear()
                            }
                            if (data.data?.rows.isNullOrEmpty()) {
                                // An empty later page marks the end of the list. For example, if
                                // page 3 returns no rows, load-more is disabled and mPage becomes
                                // 4. An empty first page just leaves the list empty, so the empty
                                // view shows.
                                if (mPage != 1) {
                                    srl.setNoMoreData(true)
                                }
                            } else {
                                mList.addAll(data.data!!.rows)
                            }
                            mAdapter.notifyDataSetChanged()
                            // Not reached on a failed result, so a retry requests the same page
                            // again.
                            mPage++
                        } else {
                            // Shows the server message; the list and mPage stay unchanged.
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Stops both the refresh and the load-more indicators, since this handler does
                    // not track which gesture started the request.
                    override fun end() {
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    }
                })
    }
}
