/*
 * Shows a ranked list of the users who sent gifts to one anchor since a given live start time.
 * initView reads the anchor id and start time from the arguments and builds the adapter over
 * mList. lazyLoadData then calls loadData, which requests the billboard with the start time
 * formatted as text. A successful, non-empty result replaces mList's contents and notifies the
 * adapter. Because success touches the lateinit mAdpater, initView has to run before any load.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GiftBillboardModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.DateUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class GiftBillboardFragment : BaseLazyFragmentX() {

    /**
     * The adapter holds this same list instance, so loadData changes it in place and never
     * reassigns it.
     */
    val mList: ArrayList<GiftBillboardModel> by lazy { ArrayList<GiftBillboardModel>() }
    /**
     * Stays 0 when the argument is missing; loadData still formats that value into the request.
     */
    var mStartLiveTime = 0L
    var mAnchorId: String = ""
    lateinit var mAdpater: BaseQuickAdapter<GiftBillboardModel,BaseViewHolder>
    override fun getFragmentLayoutID(): Int = R.layout.simple_rv

    override fun initView() {
        arguments?.apply {
            mAnchorId = judgeNull(getString("anchorId"))
            mStartLiveTime = getLong("startLiveTime",0)
        }
        // The adapter is built here so that the lateinit mAdpater exists before loadData's success
        // callback uses it.
        initAdapter()
    }

    override fun initData() {

    }

    private fun loadData() {
        NetClient.api.getLivegiftBillboard(mAnchorId,DateUtil.format(mStartLiveTime,"yyyy-MM-dd HH:mm:ss"))
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<GiftBillboardModel>>>(requireContext(),false){
                override fun start() {
                    // start and end set and clear the inherited loading flag around each request.
                    mIsLoading = true
                }

                override fun end() {
                    mIsLoading = false
                }

                override fun success(data: RestResult<ArrayList<GiftBillboardModel>>) {
                    if (data.isSuccess) {
                        val list = data.data
                        // A null or empty list leaves the previous rows and mHasLoaded unchanged,
                        // so the empty view set in initAdapter keeps showing on a first load.
                        if(list!=null && !list.isNullOrEmpty()){
                            mHasLoaded = true
                            // Clearing before addAll replaces the rows instead of appending, so
                            // repeated loads do not duplicate users.
                            mList.clear()
                            mList.addAll(list)
                            mAdpater.notifyDataSetChanged()
                        }
                    }else{
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }

            })

    }

    private fun initAdapter() {
        mAdpater = object : BaseQuickAdapter<GiftBillboardModel,BaseViewHolder>(R.layout.item_gift_billboard_user,mList){
            override fun convert(helper: BaseViewHolder, data: GiftBillboardModel?) {
                loadAvatar(helper.getView<ImageView>(R.id.iv_avatar),data!!.userPic)
                // The rank comes from the row position, so the server's order decides it: position
                // 0 shows "1" and position 4 shows "5".
                helper.setText(R.id.tv_rank,(helper.adapterPosition+1).toString())
                helper.setText(R.id.tv_name,data.userName)
                // The gold count is followed by a fixed text label, so a gold of 120 shows as
                // "120" plus that label.
                helper.setText(R.id.tv_gold,"${data.gold}银票")
            }
        }

        mAdpater.setEmptyView(View.inflate(requireContext(),R.layout.layout_empty_common,null))
        mAdpater.setOnItemClickListener { adapter, view, i ->
            val data = adapter.getItem(i) as GiftBillboardModel
            ActivityBuilder.startUserInfoActivity(requireContext(),data.userId)
        }

        // requireView throws unless the fragment's view already exists, which ties initAdapter to
        // being called from initView.
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdpater
    }

    override fun lazyLoadData() {
       loadData()
    }
}
