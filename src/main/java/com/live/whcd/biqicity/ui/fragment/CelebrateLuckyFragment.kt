/*
 * Shows celebration-day prize records, each with product details and a nested list of winning
 * users. initView installs an adapter over mList before any data arrives. lazyLoadData then
 * fetches the records, and bindData either shows the empty-state text or appends the records to
 * mList and refreshes the adapter. Each record row builds its own inner adapter for its
 * prizeUsers. The request's start and end callbacks toggle mIsLoading, and mHasLoaded is set only
 * after a successful response.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CelebrateDayLuckyUesrModel
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.GlideUtils
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_celebrate_lucky.*

class CelebrateLuckyFragment : BaseLazyFragmentX() {

    private var mId = ""

    override fun initView() {
        initAdapter()
    }

    override fun initData() {
    }

    lateinit var mAdapter: BaseQuickAdapter<CelebrateDayLuckyUesrModel, BaseViewHolder>
    var mList = arrayListOf<CelebrateDayLuckyUesrModel>()

    private fun initAdapter() {
        // The adapter holds this same mList instance, so rows appear only after bindData adds
        // items to mList and calls notifyDataSetChanged.
        mAdapter = object : BaseQuickAdapter<CelebrateDayLuckyUesrModel, BaseViewHolder>(R.layout.item_reward_user2, mList) {
            override fun convert(helper: BaseViewHolder, data: CelebrateDayLuckyUesrModel?) {
                // The title is dayNo followed by the dijiqi string formatted with number and a
                // fixed suffix; the !! assumes the adapter never binds a null item.
                helper.setText(R.id.tv_product_name, "${data!!.dayNo} ${getString(R.string.dijiqi, data.number)}活动中奖榜单")
                GlideUtils.loadImg(helper.getView<View>(R.id.iv) as ImageView, data.productPic)
                // A fresh inner adapter is built on every bind, so a recycled row never keeps the
                // previous record's winners.
                helper.getView<RecyclerView>(R.id.rv_product_users).adapter = getUserAdapter(data.prizeUsers)
                helper.setText(R.id.tv_product_price, data.productDescribe)
                helper.setText(R.id.tv_product_desc, data.productName)
            }
        }
        rv.adapter = mAdapter
    }

    private fun getUserAdapter(userList: List<CelebrateDayLuckyUesrModel.PrizeUsersBean>?): BaseQuickAdapter<CelebrateDayLuckyUesrModel.PrizeUsersBean, BaseViewHolder> {
        // A null winner list becomes an empty list, so the inner RecyclerView still gets an
        // adapter and simply shows no rows.
        return object : BaseQuickAdapter<CelebrateDayLuckyUesrModel.PrizeUsersBean, BaseViewHolder>(R.layout.item_reward_user, userList ?: arrayListOf()) {
            override fun convert(helper: BaseViewHolder, data: CelebrateDayLuckyUesrModel.PrizeUsersBean?) {
                helper.setText(R.id.tv_user_name, data!!.userName)
                GlideUtils.loadAvatar(helper.getView<View>(R.id.iv) as ImageView, data.userPic)

            }
        }
    }


    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_celebrate_lucky
    }

    override fun lazyLoadData() {
        loadData()
    }

    fun setId(id: String) {
        this.mId = id
    }

    private fun loadData() {
        // context!! requires the fragment to be attached when the lazy load fires, and
        // bindToLifecycle ties the subscription to this fragment's lifecycle.
        NetClient.api.getCelebrateDayLuckyUsers().compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<ArrayList<CelebrateDayLuckyUesrModel>>>(context!!, false) {
            override fun success(data: RestResult<ArrayList<CelebrateDayLuckyUesrModel>>) {
                bindData(data.data)
                mHasLoaded = true
            }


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

    private fun bindData(recordUsers: ArrayList<CelebrateDayLuckyUesrModel>?) {

        // Null and empty responses are treated alike: the empty-state text replaces the list
        // container.
        if (recordUsers == null || recordUsers.isEmpty()) {
            tv_no_reward_users.visibility = View.VISIBLE
            ll_reward_users.visibility = View.GONE
        } else {
            tv_no_reward_users.visibility = View.GONE
            ll_reward_users.visibility = View.VISIBLE

            // Records are appended rather than replacing the list, so any rows already in mList
            // stay ahead of them.
            mList.addAll(recordUsers)

            mAdapter.notifyDataSetChanged()

        }

    }


}
