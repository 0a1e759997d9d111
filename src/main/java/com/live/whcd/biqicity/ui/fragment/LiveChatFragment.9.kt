package com.live.whcd.biqicity.ui.fragment

import android.app.Dialog
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.RedPacketsModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.DateUtil
import com.live.whcd.biqicity.utils.GlideUtils
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_chat.*

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    private var mCountDownTimer: CountDownTimer? = null
    private var mMessageListener: TIMMessageListener? = null
    private var mImGroupId = ""
    var mLive: LiveDetails? = null
    val userInfoView by lazy { layoutInflater.inflate(R.layout.dialog_user_info, null) }
    val tvName by lazy { userInfoView.findViewById<TextView>(R.id.tv_name) }
    val ivSex by lazy { userInfoView.findViewById<ImageView>(R.id.iv_sex) }
    val ivHead by lazy { userInfoView.findViewById<ImageView>(R.id.iv_head) }
    val tvLevel by lazy { userInfoView.findViewById<TextView>(R.id.tv_level) }
    val tvPopularity by lazy { userInfoView.findViewById<TextView>(R.id.tv_popularity) }
    val tvFollowNum by lazy { userInfoView.findViewById<TextView>(R.id.tv_follow_num) }
    val tvFansNum by lazy { userInfoView.findViewById<TextView>(R.id.tv_fans_num) }
    val btnHome by lazy { userInfoView.findViewById<TextView>(R.id.btn_home) }
    val btnChat by lazy { userInfoView.findViewById<TextView>(R.id.btn_chat) }
    val btnFollow by lazy { userInfoView.findViewById<TextView>(R.id.btn_follow) }
    val btnClose by lazy { userInfoView.findViewById<ImageView>(R.id.btn_close) }
    // Built on first use, so the fragment must be attached to an activity by then.
    val userInfoDialog by lazy { AlertDialog.Builder(activity!!, R.style.dim_dialog).setView(userInfoView).create() }
    private val mSpecialPacketList = ArrayList<RedPacketsModel>()
    // Returning false marks every message as not handled by this callback.
    private val handler by lazy { Handler {
        false
    } }

    fun startCountDownSpecialPacket() {
        if (mSpecialPacketList.isNotEmpty()) {
            val specialPacket = mSpecialPacketList[0]
            // Only the first packet in the list drives the countdown and the click target; an
            // empty list leaves both untouched.
            val startDate = DateUtil.format(specialPacket.startTime, "yyyy-MM-dd HH:mm:ss")
            // Milliseconds left until the packet opens, e.g. a start of 12:00:00 read at 11:59:30
            // gives 30000, so the timer ticks 30 times at one-second steps.
            val lastTimeMills = startDate.time - System.currentTimeMillis()
            if (lastTimeMills > 0) {
                // The previous timer is cancelled before being replaced, so at most one countdown
                // writes to the label.
                mSpecialPacketCountDownTimer?.cancel()
                mSpecialPacketCountDownTimer = object : CountDownTimer(lastTimeMills, 1000) {
                    override fun onFinish() {
                        tv_time_packet_countdow?.text = "领取"
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        tv_time_packet_countdow?.text = DateUtil.getCountDownTime(millisUntilFinished)
                    }

                }
                mSpecialPacketCountDownTimer?.start()
            } else {
                tv_time_packet_countdow?.text = "领取"
            }
            // The click listener is set whether or not the countdown has finished.
            layout_qiang_special_packet?.setOnClickListener {
                showQiangSpecialPacketDialog(specialPacket)
            }
        }
    }

    var mSpecialPacketCountDownTimer: CountDownTimer? = null

    fun queryPackets() {
        val userInfoMap = getUserInfoMap()
        // The request is keyed by the anchor rather than the user, so the user id is dropped from
        // the shared parameter map.
        userInfoMap.put("anchorId", mLive?.anchorId.judgeNull())
        userInfoMap.remove("userId")
        NetClient.api.getPackets(userInfoMap)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<RedPacketsModel>>>(context!!, false) {

                    override fun success(data: RestResult<ArrayList<RedPacketsModel>>) {
                        // This call only toggles the entry point's visibility; the packet list
                        // itself is fetched again when the dialog opens.
                        if (data.isSuccess()) {
                            if (data.data.isNullOrEmpty()) {
                                layout_qiang_packet.visibility = View.GONE
                            } else {
                                layout_qiang_packet.visibility = View.VISIBLE
                            }
                        } else
                            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    // An empty id opens the dialog in list mode, which fetches the packets and lets the user pick
    // one. A non-empty id skips the list and shows the grab button for that packet.
    fun showQiangPacketDialog(id: String = "") {
        val dialog = Dialog(activity!!, R.style.NormalDialog)
        dialog.setContentView(R.layout.dialog_qiang_packet)
        val layoutResult = dialog.findViewById<View>(R.id.layout_result)
        val tvCount = dialog.findViewById<TextView>(R.id.tv_count)
        val tvName = dialog.findViewById<TextView>(R.id.tv_user_name)
        tvName.text = mLive?.userName.judgeNull()
        val ivAvatar = dialog.findViewById<ImageView>(R.id.iv_head_image)
        GlideUtils.loadAvatar(ivAvatar, mLive?.pic)
        dialog.findViewById<View>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }
        val layoutQiang = dialog.findViewById<View>(R.id.layout_qiang)
        val rv = dialog.findViewById<RecyclerView>(R.id.rv)
        if (id.isEmpty()) {
            layoutQiang.visibility = View.GONE
            layoutResult.visibility = View.GONE
            rv.visibility = View.VISIBLE
            val userInfoMap = getUserInfoMap()
            userInfoMap.put("anchorId", mLive?.anchorId.judgeNull())
            userInfoMap.remove("userId")
            NetClient.api.getPackets(userInfoMap)
                    .compose(NetworkScheduler.compose())
                    .bindToLifecycle(this)
                    .subscribe(object : NetResponse<RestResult<ArrayList<RedPacketsModel>>>(context!!) {

                        override fun success(data: RestResult<ArrayList<RedPacketsModel>>) {
                            if (data.isSuccess()) {
                                // A null list is treated as empty, so the adapter shows no rows
                                // rather than failing.
                                val packets = data.data ?: arrayListOf()
                                rv.layoutManager = LinearLayoutManager(rv.context)
                                rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                                            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                                                    .inflate(R.layout.item_qiang_packet, parent, false)) {}

                                    override fun getItemCount(): Int = packets.size

                                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                                        val item = packets[position]
                                        holder.itemView.setOnClickListener {
                                            // A packet with a null id is sent as an empty id.
                                            getPacket(item.id ?: "", layoutResult, layoutQiang, rv, tvCount)
                                        }
                                    }
                                }
                            } else
                                Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                        }
                    })
        } else {
            layoutQiang.visibility = View.VISIBLE
            layoutResult.visibility = View.GONE
            rv.visibility = View.GONE
            dialog.findViewById<View>(R.id.tv_qiang).setOnClickListener {
                getPacket(id, layoutResult, layoutQiang, rv, tvCount)
            }
        }
        dialog.show()
    }

    private fun getPacket(id: String, layoutResult: View, layoutQiang: View, rv: RecyclerView, tvCount: TextView) {
        getPacketNet(id) {
            // The dialog switches to the result view only for a positive amount. A zero leaves the
            // list or grab button showing so the user can try again.
            if (it > 0) {
                layoutResult.visibility = View.VISIBLE
                layoutQiang.visibility = View.GONE
                rv.visibility = View.GONE
                tvCount.text = it.toString()
            }
        }
    }

    // type "1" grabs a special packet; on failure the special packet list is reloaded
    private fun getPacketNet(id: String, type: String = "0", success: (Int) -> Unit) {
        val userInfoMap = getUserInfoMap()
        userInfoMap.put("anchorId", mLive?.anchorId.judgeNull())
        userInfoMap.put("id", id)
        userInfoMap.put("type", type)
        userInfoMap.remove("userId")
        NetClient.api.qiangPacket(userInfoMap)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(context!!) {

                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess()) {
                            // Only an integer payload counts as a grabbed amount; any other
                            // successful payload reports 0.
                            if (data.data!! is Int) {
                                // The caller sees the amount before the balance is updated.
                                success((data.data!! as Int))
                                // The amount is added to the cached balance, stored through
                                // UserHelper and copied into the live details, so all three hold
                                // the same gold value.
                                App.mCurrentUser!!.myMoney += (data.data!! as Int)
                                UserHelper.setUserInfo(App.mCurrentUser)
                                mLive!!.gold = App.mCurrentUser!!.myMoney
                            } else success(0)
                        } else {
                            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                            if (type == "1") {
                                querySpecialPackets()
                            }
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onDestroy() {
        if (rewardLayout != null)
            rewardLayout.onDestroy()
        mCountDownTimer?.cancel()
        // The listener is removed only while a user is logged in to the IM SDK.
        if (TIMManager.getInstance().loginUser.isNotEmpty())
            TIMManager.getInstance().removeMessageListener(mMessageListener)
        // Leaving the group is fire-and-forget: success does nothing, and errors are ignored, so
        // teardown never waits on the network.
        quitImGroup { }
        super.onDestroy()
    }

    private fun quitImGroup(complete: () -> Unit) {
        TIMGroupManager.getInstance().quitGroup(mImGroupId, object : TIMCallBack {
            override fun onSuccess() {
                complete()
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_chat
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun loadData(page: Int) {

    }

}
