/*
 * Shows a ranked list of VIP entries for one live room and lets the user buy into the anchor's fan
 * group from a bottom dialog. initView builds the adapter, reads the room and anchor ids from the
 * arguments and wires the open button. The base class's lazy hook then calls loadData, which fills
 * mList and refreshes mAdapter. A successful purchase closes the dialog, reloads the list, posts a
 * JOIN_FANS_TEAM event and refreshes the cached user info.
 */
package com.live.whcd.biqicity.ui.fragment

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.FansInfo2
import com.live.whcd.biqicity.bean.response.LiveGuibinModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.DialogUtil
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.greenrobot.eventbus.EventBus

class LiveGuibinFragment:BaseLazyFragmentX(){

    var mLiveId:String?=null
    var mAnchorId:String?=null
    /**
     * The adapter is given this list by reference, so loadData changes it in place and then calls
     * notifyDataSetChanged instead of handing the adapter new data.
     */
    val mList = ArrayList<LiveGuibinModel.VIPListBean>()
    lateinit var mAdapter: BaseQuickAdapter<LiveGuibinModel.VIPListBean, BaseViewHolder>

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_live_guibin
    }

    override fun initView() {
        // initAdapter runs first and finds the RecyclerView through requireView, so initView needs
        // the fragment's view to exist already.
        initAdapter()
        arguments?.let {
            mLiveId= it.getString("liveId").judgeNull()
            mAnchorId= it.getString("anchorId").judgeNull()
        }
        val tvOpen = requireView().findViewById<TextView>(R.id.layout_open)
        tvOpen.onLoginClickDelay {
            showGuibinDialog()
        }
    }

    override fun initData() {

    }
    override fun lazyLoadData() {
        loadData()
    }

    /**
     * Requests the ranking for mLiveId with no loading indicator (the false passed to NetResponse)
     * and ties the subscription to this fragment's lifecycle. buy calls it again after a
     * successful purchase to refresh the list.
     */
    fun loadData(){
        NetClient.api.getLiveRanking(mLiveId.judgeNull())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :NetResponse<RestResult<LiveGuibinModel>>(context!!, false){
                override fun success(data: RestResult<LiveGuibinModel>) {
                    // Only a successful, non-empty result replaces the list; an empty VIPList
                    // keeps whatever was shown before, or the empty view on first load, and leaves
                    // mHasLoaded unset.
                    if (data.isSuccess && !data.data?.VIPList.isNullOrEmpty()){
                        mList.clear()
                        mList.addAll(data.data!!.VIPList)
                        mAdapter.notifyDataSetChanged()
                        mHasLoaded=true
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                // start and end set and clear the base class's mIsLoading flag around the request.
                override fun start() {
                    mIsLoading=true
                }

                override fun end() {
                    mIsLoading=false
                }
            })
    }

    private fun initAdapter(){
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context!!)
        mAdapter = object : BaseQuickAdapter<LiveGuibinModel.VIPListBean,BaseViewHolder>(R.layout.item_anchor_guibin,mList){
            // Binds one VIP row: avatar, name, rank number, contribution value formatted by
            // showFire, user level badge, and fan-group badge from fansInfo.
            override fun convert(helper: BaseViewHolder, data: LiveGuibinModel.VIPListBean?) {
                loadAvatar(helper.getView<ImageView>(R.id.iv_avatar),data!!.pic)
                helper.setText(R.id.tv_nickname,data.userName.judgeNull())
                // The rank label is visible for adapter positions 0 through 10 and gone after
                // that; it shows position plus one, so the first row reads 1 and position 10 reads
                // 11.
                helper.setGone(R.id.tv_num,helper.adapterPosition<=10)
                helper.setText(R.id.tv_num,(helper.adapterPosition+1).toString())
                helper.setText(R.id.tv_gongxian,"贡献值:${data.gold.showFire()}")
                val tvLevel = helper.getView<TextView>(R.id.tv_user_lv)
                OtherUtil.setLevelToTextView(false, data.userLv,tvLevel)
                val tvFansLv = helper.getView<TextView>(R.id.tv_fans_lv)
                OtherUtil.setFansLv(tvFansLv,data.fansInfo.fansBrandGradeName,data.fansInfo.grade)
            }
        }
        // The adapter shows this view whenever mList is empty, including before the first load
        // finishes.
        mAdapter.emptyView = View.inflate(context!!,R.layout.layout_empty_common,null)
        // Tapping a row opens that user's profile by userId.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as LiveGuibinModel.VIPListBean
            ActivityBuilder.startUserInfoActivity(context!!,data.userId)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * Builds a new cancelable, bottom-anchored dialog on every call. Only the buy button is wired,
     * and the dialog is passed to buy so it can be dismissed on success.
     */
    private fun showGuibinDialog(){
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.setCancelable(true)
        //填充对话框的布局
        val inflate = View.inflate(activity, R.layout.dialog_open_guibin, null)
        inflate.findViewById<View>(R.id.layout_buy).setOnClickListener { buy(dialog) }
        //将布局设置给Dialog
        dialog.setContentView(inflate)
        DialogUtil.setDialogBottom(dialog)
        dialog.show()
    }

    private fun buy(dialog: Dialog){
        NetClient.api.bugFanTag(mAnchorId.judgeNull(),UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<FansInfo2>>(context!!){
                override fun success(data: RestResult<FansInfo2>) {
                    // A non-success result keeps the dialog open and toasts the server message;
                    // transport failures also only toast.
                    if (data.isSuccess){
                        dialog.dismiss()
                        loadData()
                        "购买成功!恭喜加入粉丝团".toast()
                        // Other screens learn about the new membership through this EventBus
                        // event, which carries the returned FansInfo2.
                        EventBus.getDefault().post(MessageEvent(MessageEvent.JOIN_FANS_TEAM,data.data))
                        UserHelper.refreshUserInfo(activity!!)
                    }else{
                        data.msg.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

}
