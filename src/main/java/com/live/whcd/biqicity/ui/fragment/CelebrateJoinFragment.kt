/*
 * Shows the users who joined a celebration in a list, using the id given to setId. initView builds
 * the adapter and attaches it to the rv list. lazyLoadData then requests the users for mId, and
 * bindData either fills the list or hides it behind the tv_no_users message. setId has to run
 * before the lazy load fires, because the request reads mId at that moment.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CelebrateLuckyUesrModel
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.GlideUtils
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class CelebrateJoinFragment : BaseLazyFragmentX() {

    private var mId=""

    /**
     * Assigned in initAdapter, so initView must have run before bindData calls setNewData, or the
     * lateinit access throws.
     */
    private lateinit var mAdapter: BaseQuickAdapter<CelebrateLuckyUesrModel, BaseViewHolder>
    override fun initView() {
        initAdapter()
    }

    fun setId(id: String) {
        mId = id
    }

    private fun initAdapter() {
        mAdapter=object :BaseQuickAdapter<CelebrateLuckyUesrModel, BaseViewHolder>(R.layout.item_celebrate_user) {
            override fun convert(helper: BaseViewHolder, data: CelebrateLuckyUesrModel?) {
                // The non-null assertion assumes the adapter never binds a null row; a null item
                // would throw here.
                helper.setText(R.id.tv,data!!.userName)
                val iv=helper.getView<ImageView>(R.id.iv)
                GlideUtils.loadAvatar(iv, data.userPic)
            }
        }

        // requireView throws if the fragment has no view yet, so initView must only be called
        // after the layout is inflated.
        requireView().findViewById<RecyclerView>(R.id.rv).adapter=mAdapter
    }

    override fun initData() {

    }

    override fun lazyLoadData() {
        NetClient.api.getCelebrateJoinUsers(mId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<ArrayList<CelebrateLuckyUesrModel>>>(
                    context!!, false
                ) {
                override fun success(data: RestResult<ArrayList<CelebrateLuckyUesrModel>>) {
                    bindData(data.data)
                    // Set only on success, so a failed request leaves mHasLoaded unchanged.
                    mHasLoaded = true
                }

                // Errors only show a toast; the list and the empty message keep whatever state
                // they had before.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)

                }

                override fun start() {
                    mIsLoading = true
                }

                override fun end() {
                    mIsLoading = false
                }
            })
    }

    private fun bindData(list: ArrayList<CelebrateLuckyUesrModel>?) {
        // A null body and an empty list are treated alike: the empty message shows and the list is
        // hidden.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_no_users).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_no_users).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
            // setNewData replaces the adapter's rows rather than appending, so a repeated load
            // shows only the latest result.
            mAdapter.setNewData(list)
        }
    }

    override fun getFragmentLayoutID() = R.layout.fragment_celebrate_join
}
