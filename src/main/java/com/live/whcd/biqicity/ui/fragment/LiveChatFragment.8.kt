package com.live.whcd.biqicity.ui.fragment

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CurrentSignTaskModel
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.RedPacketsModel
import com.live.whcd.biqicity.bean.response.SignRewardModel
import com.live.whcd.biqicity.bean.response.SignTaskModel
import com.live.whcd.biqicity.dialog.SignActiveDialog
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    val mSpecialPacketList: ArrayList<RedPacketsModel> = ArrayList<RedPacketsModel>()

    private var mLive: LiveDetails? = null
    private var mSignDialog: SignActiveDialog? = null
    private var mSignData = ArrayList<SignTaskModel>()
    private var mCountDownTimer: CountDownTimer? = null
    var mCurrentSignModel: CurrentSignTaskModel? = null
    private var mJoinTime: Long = 0

    private fun showSignDialog() {
        // Return early so a second dialog is not stacked over one already showing.
        if (mSignDialog != null && mSignDialog?.isShowing == true) return
        mSignDialog = SignActiveDialog(activity!!, R.style.BottomDialog, this, mJoinTime)
        mSignDialog?.show()
        // mSignData is still empty here if the task list has not loaded yet.
        mSignDialog?.setData(mSignData)
        mSignDialog?.setOnGetClickListener {
            getSignReward(it)
        }
    }

    //---------------------------------签到查询接口--------------------------
    private fun loadTasks(){
        NetClient.api.getSignTaskList(getUserInfoMap())
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<SignTaskModel>>>(context!!, false){
                    override fun success(data: RestResult<ArrayList<SignTaskModel>>) {
                        // The current task is only loaded once the task list is in, because status
                        // and countdown both walk mSignData.
                        if (data.isSuccess&& !data.data.isNullOrEmpty()){
                            mSignData = data.data!!
                            loadCurrentTask()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }

                })
    }
    /**
     * Callers that pass needReCountDown = false refresh the statuses but keep the running timer.
     */
    fun loadCurrentTask(into:String="0", needReCountDown: Boolean = true){
        val map = getUserInfoMap()
        map["roomId"] = mLive?.roomNo.judgeNull()
        map["into"] = into
        NetClient.api.getCurrentSignTask(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<CurrentSignTaskModel>>(context!!, false){
                    override fun success(data: RestResult<CurrentSignTaskModel>) {
                        // A reply without currentStageNo leaves the model, the statuses and the
                        // timer unchanged.
                        if (data.isSuccess&& data.data?.currentStageNo!=null){
                            mCurrentSignModel = data.data

                            setSignDialogStatus(data.data!!.currentStageNo)

                            if (needReCountDown){
                                // The previous timer must be cancelled first, or two timers would
                                // tick into the dialog and each finish the stage.
                                mCountDownTimer?.cancel()
                                countDownCurrentStage(data.data!!.currentStageNo)
                            }
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }

                })


    }

    private fun setSignDialogStatus(currentStageNo: Int) {
        for (i in 0..mSignData.size - 1) {
            val model = mSignData[i]
            // historyStage is matched to mSignData by position, not by stageNo; when it is
            // shorter, get(i) throws and the stage is treated as having no history.
            val historyStage: CurrentSignTaskModel.HistoryStageBean? = try {//index会越界
                mCurrentSignModel?.historyStage?.get(i)
            } catch (e: Exception) {
                null
            }
            if (historyStage != null) {
                // Status codes: 0 not started, 1 awaiting sign-in, 2 unclaimed, 3 not won, 4
                // claimed; priceName is only filled for 4.
                model.status = if (!historyStage.isReceiveState()) {
                    2//未领取
                } else {
                    if (historyStage.isPrizeState()) {
                        model.priceName = historyStage.prizeName + "*" + historyStage.prizeNum
                        4//已领取
                    } else {
                        3//未中奖
                    }
                }
                // The current stage always shows as 1 (awaiting sign-in), whatever its history
                // says.
                if (currentStageNo == model.stageNo) {
                    model.status = 1//待签到
                }
            } else {
                model.status = if (currentStageNo == model.stageNo) {
                    1//待签到
                } else {
                    0//待开始
                }
            }
        }
        // Pushes the new statuses into the dialog when one exists; otherwise they wait in
        // mSignData for the next showSignDialog.
        mSignDialog?.setData(mSignData)
    }

    private fun countDownCurrentStage(currentStageNo: Int) {

        var countDownTime: Long = 0

        for (model in mSignData) {
            if (currentStageNo == model.stageNo) {
                // Duration is the stage's minutes plus one second, e.g. minuteNum 5 gives 5 *
                // 60000 + 1000 = 301000 ms.
                countDownTime = model.minuteNum * 60L * 1000L + 1000L
            }
        }

        // If no task matches currentStageNo, or its minuteNum is 0, no timer starts and the stage
        // is never auto-completed.
        if (countDownTime != 0L) {
            mCountDownTimer = object : CountDownTimer(countDownTime, 1000L) {
                override fun onFinish() {
                    // Finishing a stage reloads the current task with into "1" and restarts the
                    // countdown, so stages chain one after another.
                    autoCompleteStage(currentStageNo.toString())
                }

                override fun onTick(millisUntilFinished: Long) {
                    mSignDialog?.setTvCountDown(millisUntilFinished)

                }

            }
            mCountDownTimer?.start()
        }

    }

    private fun autoCompleteStage(stageNo:String) {
        val map = getUserInfoMap()
        map.put("roomId",mLive?.roomNo.judgeNull())
        map.put("stageNo",stageNo)
        NetClient.api.finishCurrentSignTask(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(context!!, false) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        loadCurrentTask("1",true)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })

    }

    fun getSignReward(stageNo:Int){
        val map = getUserInfoMap()
        map["roomId"] = mLive?.roomNo.judgeNull()
        map["stageNo"] = stageNo.toString()

        NetClient.api.getSignReward(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<SignRewardModel>>(context!!, false){
                override fun success(data: RestResult<SignRewardModel>) {
                    if (data.isSuccess ) {
                        val model = data.data!!

                        mSignDialog?.setGetRewardResult(stageNo, model)

                        if (model.isIsGoods){
                            mSignDialog?.showGoods(model.prizeName,model.prizePic)
                        }
                    }else{
                        // Both a rejected request and a network failure are reported to the user
                        // with a toast.
                        Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    fun querySpecialPackets(){
        // Without a user token no request is sent and the packet layout keeps its current
        // visibility.
        if (UserHelper.userToken.isNullOrEmpty())return
        NetClient.api.getSpecialPackets(UserHelper.userToken, mLive?.anchorId.judgeNull())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<RedPacketsModel>>>(context!!, false) {
                override fun success(data: RestResult<ArrayList<RedPacketsModel>>) {
                    if (data.isSuccess) {
                        if (data.data.isNullOrEmpty()){
                            view!!.findViewById<LinearLayout>(R.id.layout_qiang_special_packet).visibility = View.GONE
                        }else{
                            // Cleared before adding so the list holds only the latest response.
                            mSpecialPacketList.clear()
                            mSpecialPacketList.addAll(data.data!!)
                            view!!.findViewById<LinearLayout>(R.id.layout_qiang_special_packet).visibility = View.VISIBLE
                            // The count label shows only for two or more packets, though its text
                            // is set either way.
                            if (data.data!!.size>1){
                                view!!.findViewById<TextView>(R.id.tv_packet_count).visibility = View.VISIBLE
                            }else{
                                view!!.findViewById<TextView>(R.id.tv_packet_count).visibility = View.GONE
                            }
                            view!!.findViewById<TextView>(R.id.tv_packet_count).text = "x${data.data!!.size}"
                            startCountDownSpecialPacket()
                        }

                    } else {
                        Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

}
