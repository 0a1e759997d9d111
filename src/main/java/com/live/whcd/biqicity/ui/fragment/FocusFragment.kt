/*
 * Shows a pull-to-refresh, paged list of follow entries, either for the signed-in user or for
 * another user whose id arrives in the fragment arguments. initData reads the arguments, and
 * initView builds the adapter over the shared mList and wires the list and refresh listeners. When
 * the fragment lazily loads, autoRefresh triggers onRefresh, which resets mPage to 1 and calls
 * loadData. loadData picks an endpoint by user id, then on success appends the results to mList
 * and advances mPage. Follow buttons toggle through UserHandleHelper and change the tapped item in
 * place.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyFollowsData
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class FocusFragment : BaseLazyFragmentX() {
    companion object {
        /**
         * Leave userId empty to list the current user's own follows; type is read back in initData
         * and sent as the "status" request field.
         */
        fun newInstance(type: Int, userId: String = ""): FocusFragment {
            val instance = FocusFragment()
            val arguments = Bundle()
            arguments.putString("user_id", userId)
            arguments.putInt("type", type)
            instance.arguments = arguments
            return instance
        }
    }

    /**
     * Used as 1 when the arguments carry no "type".
     */
    private var mType = 1
    /**
     * Set only when a non-empty user id equals the signed-in user's id.
     */
    private var mIsSelf = false
    private var mOtherUserId = ""

    /**
     * Backing list handed to the adapter, so loadData edits it directly and then calls
     * notifyDataSetChanged.
     */
    private val mList = ArrayList<MyFollowsData.FollowListBean>()
    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun lazyLoadData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun initView() {
        mAdapter = object : BaseQuickAdapter<MyFollowsData.FollowListBean, BaseViewHolder>(
            R.layout.item_my_follow,
            mList
        ) {
            override fun convert(helper: BaseViewHolder, item: MyFollowsData.FollowListBean?) {
                val imgHead = helper.getView<ImageView>(R.id.imgHead)
                // The item is asserted non-null, so a null entry in mList would crash binding.
                imgHead.loadAvatar(item!!.livePic)

                helper.setText(R.id.txtAnchorName, item.anchorName)
                    .setText(R.id.txtTag, item.liveTag)
                    .setText(R.id.txtFansNum, "粉丝：${item.fansNum}")

                if (1 == item.isAnchor) {
                    helper.getView<ImageView>(R.id.imgTag).setGone(true)
                } else {
                    helper.getView<ImageView>(R.id.imgTag).setGone(false)
                }
                // In BaseViewHolder, setGone shows the view when the flag is true, so the live
                // icon appears only when isLive is 1.
                helper.setGone(R.id.ivLiving, item.isLive == 1)

                helper.setGone(R.id.txtTag, !item.liveTag.isNullOrEmpty())

                helper.addOnClickListener(R.id.txtIsFollow)
                // The follow button is shown only when mIsSelf is true.
                helper.setGone(R.id.txtIsFollow, mIsSelf)
                helper.setChecked(R.id.txtIsFollow, item.isFollow)
                helper.setText(R.id.txtIsFollow, if (item.isFollow) "已关注" else "关注")
            }

        }
        // Displayed whenever mList is empty, for example after a first page that returns nothing.
        mAdapter.setEmptyView(
            View.inflate(
                requireContext(),
                R.layout.layout_empty_common,
                null
            )
        )
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.adapter = mAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes the success handler clear mList, so a refresh replaces
                // the list instead of appending to it.
                mPage = 1
                loadData()
            }
        })
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val followListBean = adapter.getItem(position) as MyFollowsData.FollowListBean
                // A null or empty anchorId opens the user's profile by userId; otherwise the entry
                // opens that anchor's live room.
                if (followListBean.anchorId.isNullOrEmpty())
                    ActivityBuilder.startUserInfoActivity(requireActivity(), followListBean.userId)
                else
                    ActivityBuilder.startLiveActivity(requireActivity(), followListBean.anchorId)
            }
        // Only txtIsFollow registers for child clicks, so every child click is a follow toggle.
        // The flag flips only when the helper reports true, and a failed call leaves the item as
        // it was.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val followListBean = adapter.getItem(position) as MyFollowsData.FollowListBean
            if (followListBean.isFollow) {
                UserHandleHelper.unfollowUser(requireContext(), followListBean.userId) {
                    if (it) {
                        followListBean.isFollow = false
                        mAdapter.notifyDataSetChanged()
                    }
                }
            } else {
                UserHandleHelper.followUser(requireContext(), followListBean.userId) {
                    if (it) {
                        followListBean.isFollow = true
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun initData() {
        arguments?.let {
            mType = it.getInt("type", 1)
            mOtherUserId = it.getString("user_id").judgeNull()
            // An empty id never counts as self, so mIsSelf stays false on the user's own list.
            if (mOtherUserId.isNotEmpty() && mOtherUserId == UserHelper.getUserId())
                mIsSelf = true
        }
    }

    fun loadData() {
        // "type" is fixed at "0", and pages hold 20 rows.
        val requestData = getUserInfoMap().apply {
            put("type", "0")
            put("status", "$mType")
            put("page", "$mPage")
            put("rows", "20")
        }

        // userId is added only for another user's list, which goes to a different endpoint.
        val observable = if (mOtherUserId.isNullOrEmpty())
            NetClient.api.getMyFollows(requestData)
        else {
            requestData.put("userId", mOtherUserId)
            NetClient.api.getOtherFollows(requestData)
        }
        observable
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<MyFollowsData>>(requireContext(), false) {
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                override fun success(data: RestResult<MyFollowsData>) {
                    if (data.isSuccess) {
                        // A first-page response re-enables load-more and clears old entries before
                        // any new ones are added.
                        if (mPage == 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                            mList.clear()
                        }
                        // Items can arrive in rows, in followList or in both, and rows are
                        // appended first. An empty page after the first ends load-more, while an
                        // empty first page leaves the list cleared.
                        if (data.data?.rows.isNullOrEmpty() && data.data?.followList.isNullOrEmpty()) {
                            if (mPage != 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true);
                            }
                        } else {
                            mHasLoaded = true
                            if (!data.data!!.rows.isNullOrEmpty())
                                mList.addAll(data.data!!.rows!!)
                            if (!data.data!!.followList.isNullOrEmpty())
                                mList.addAll(data.data!!.followList!!)
                        }
                        mAdapter.notifyDataSetChanged()
                        // This increments even for an empty page. For example, an empty page 3
                        // sets no-more-data and moves mPage to 4.
                        mPage++
                    } else {
                        toast(data.msg)
                    }
                }

                override fun start() {
                    mIsLoading = true;
                }

                // Both indicators are finished whichever one started the request.
                override fun end() {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    mIsLoading = false;
                }
            })
    }

    /**
     * Assigned in initView, which must run before loadData's callbacks use it.
     */
    private lateinit var mAdapter: BaseQuickAdapter<MyFollowsData.FollowListBean, BaseViewHolder>
}
