/*
 * Shows the user's fan brands in a two-column grid, lets them pick one, and saves that choice as
 * the brand they wear. initView sets up the title button, the adapter and the refresh layout, and
 * the automatic refresh then loads page 1. On page 1, loadData puts a placeholder entry with a
 * null roomId at the top of the list and then appends server results in pages of 10. Tapping a
 * cell stores it in mSelectBean and redraws the grid. The title's right button calls commit, which
 * sends the selected room id and, on success, updates App.mCurrentUser.fansGradeRoomId so the
 * in-use marker follows the new choice.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.FansBrandListModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.ext.userInfoMap
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class MyFansBrandActivity : BaseTitleActivity() {
    // Passed straight to the adapter, so loadData changes it in place and then calls
    // notifyDataSetChanged. After a first-page load, index 0 holds the placeholder.
    val mList = arrayListOf<FansBrandListModel.ResultBean>()
    private lateinit var mAdapter: BaseQuickAdapter<FansBrandListModel.ResultBean, BaseViewHolder>
    // The next page to request. It is reset to 1 on refresh and advanced only after a successful
    // response, so a failed load asks for the same page again.
    var mPage = 1
    // The highlighted entry, which convert matches with equals. Refreshing does not clear it.
    var mSelectBean: FansBrandListModel.ResultBean? = null
    override fun getContentId(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun initData() {
    }

    override fun initView() {
        initTitle()
        initAdapter()
        initRefresh()
    }

    private fun initTitle() {
        val tvTitleRight = findViewById<TextView>(R.id.tv_title_right)
        tvTitleRight.visibility = View.VISIBLE
        tvTitleRight.text = "设置"
        tvTitleRight.setTextColor(getResColor(R.color.main_color))

        tvTitleRight.onClickDelay {
            commit()
        }
    }

    private fun initAdapter() {
        rv.layoutManager = GridLayoutManager(this, 2)
        mAdapter =
            object : BaseQuickAdapter<FansBrandListModel.ResultBean, BaseViewHolder>(
                R.layout.item_fans_brand,
                mList
            ) {
                override fun convert(helper: BaseViewHolder, data: FansBrandListModel.ResultBean?) {
                    // Entries with a null or empty roomId, such as the placeholder, get the "none"
                    // background and hide the level and content views. All other entries clear
                    // that background and fill in level, avatar, name and experience.
                    if (data?.roomId.isNullOrEmpty()) {
                        helper.setBackgroundRes(R.id.ll_bg, R.mipmap.bg_fansbrand_none)
                        helper.setGone(R.id.tv_fans_lv, false)
                        helper.setGone(R.id.ll_content, false)
                    } else {
                        helper.setBackgroundRes(R.id.ll_bg, 0)
                        helper.setGone(R.id.tv_fans_lv, true)
                        helper.setGone(R.id.ll_content, true)
                        val tvFansLv = helper.getView<TextView>(R.id.tv_fans_lv)
                        OtherUtil.setFansLv(tvFansLv, data!!.fansBrandGradeName, data.grade)

                        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                        ivAvatar.loadAvatar(data.userPic)
                        helper.setText(R.id.tv_user, data.anchorName)
                        helper.setText(R.id.tv_exp, "经验值:${data.fansExp}")
                    }
                    // Two nulls also count as a match. The placeholder is therefore marked in use
                    // when the current user has no fansGradeRoomId, or when no current user is
                    // loaded.
                    if (App.mCurrentUser?.fansGradeRoomId == data!!.roomId) {
                        helper.setVisible(R.id.iv_using, true)
                    } else {
                        helper.setVisible(R.id.iv_using, false)
                    }
                    if (mSelectBean != null && mSelectBean == data) {
                        helper.setBackgroundRes(R.id.ll_root, R.mipmap.bg_fansbrand_select)
                    } else {
                        helper.setBackgroundRes(R.id.ll_root, 0)
                    }
                }
            }
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.emptyView = emptyView
        // Tapping only records the bean and redraws every cell. Nothing is sent until the title
        // button is pressed.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as FansBrandListModel.ResultBean
            mSelectBean = bean
            mAdapter.notifyDataSetChanged()
        }
        rv.adapter = mAdapter
    }

    private fun initRefresh() {
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }
        })
        // autoRefresh fires onRefresh, so the first page loads as soon as the screen opens.
        srl.autoRefresh()
    }

    private fun loadData() {
        // The page and rows fields are written into the map that userInfoMap returns.
        val params = userInfoMap.apply {
            this["page"] = mPage.toString()
            this["rows"] = "10"
        }

        NetClient.api.getMyFansBrands(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<FansBrandListModel>>(this, false) {
                override fun success(data: RestResult<FansBrandListModel>) {
                    if (data.isSuccess) {
                        // The first page rebuilds the list and clears the no-more-data flag, so a
                        // pull-to-refresh after reaching the end can load further pages again.
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()

                            // Entry without a room id stands for wearing no fan brand
                            val fansBrandlistBean = FansBrandListModel.ResultBean().apply {
                                roomId = null
                            }
                            mList.add(fansBrandlistBean)
                        }
                        // An empty later page marks the end of the data. An empty first page
                        // leaves only the placeholder, so the list is not empty after a successful
                        // first load.
                        if (data.data?.result.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            }
                        } else {
                            mList.addAll(data.data!!.result)
                        }

                        mAdapter.notifyDataSetChanged()

                        // This runs even when the page came back empty.
                        mPage++
                    } else {
                        toast(data.msg)
                    }

                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Stops both the refresh indicator and the load-more indicator, since either one
                // may have started this request.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })

    }

    private fun commit() {
        // The placeholder counts as a selection. Choosing it and committing sends its null roomId
        // through judgeNull.
        if (mSelectBean == null) {
            toast("请选择粉丝牌")
            return
        }
        commitNet()
    }

    private fun commitNet() {
        NetClient.api.setFansBrands(UserHelper.getUserToken(), mSelectBean!!.roomId.judgeNull())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any?>>(this) {
                override fun success(data: RestResult<Any?>) {
                    if (data.isSuccess) {
                        toast(data.msg)
                        // Updating the cached user here moves the in-use marker at once.
                        // refreshUserInfo then asks for the user data again.
                        App.mCurrentUser?.fansGradeRoomId = mSelectBean!!.roomId
                        mAdapter.notifyDataSetChanged()
                        UserHelper.refreshUserInfo(this@MyFansBrandActivity)
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
