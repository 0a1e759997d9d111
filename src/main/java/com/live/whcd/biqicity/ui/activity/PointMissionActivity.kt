/*
 * Shows the points-exchange task screen: the current balance, a rules dialog, a two-image banner
 * and four task lists grouped by category. onCreate loads the tasks once through loadData. getList
 * turns the response map, keyed by type code, into PointTaskModel lists in the fixed order of each
 * PointCode group. onResume refreshes the user every time so the exchange description stays
 * current. setGo wires each list's TaskAdapter "go" button to either post an EventBus tab-switch
 * event or open a publishing screen, and then it finishes this activity.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import com.alibaba.fastjson.JSONObject
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.adapter.NetImgHolderView
import com.live.whcd.biqicity.bean.PointCode
import com.live.whcd.biqicity.bean.response.PointTaskModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.DialogUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_point_mission.*

import org.greenrobot.eventbus.EventBus

/**
 * Describe: 积分兑换任务页面
 */
class PointMissionActivity : BaseActivity2() {
    override fun statusTextBlack(): Boolean {
        return false
    }

    /**
     * The content view must be set before initView, because the synthetic view properties such as
     * layout_top resolve against it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_mission)
        initView()
        initData()
    }

    private fun initView() {
        // Adds a top margin equal to the status bar height so the header bar sits below the status
        // bar instead of under it.
        BarUtils.addMarginTopEqualStatusBarHeight(layout_top)
        layout_title_right.setOnClickListener {
            // The rules text is fixed here, and the trailing empty lambda means confirming the
            // dialog only closes it.
            DialogUtil.showSingleTitleContentDialog(this, "积分兑换规则",
                    "1、参与玩玩直播对应的积分兑换任务可以获得对应积分\n" +
                            "2、积分与人民币的兑换比例为100：1，即100积分可兑换一元人民币\n" +
                            "3、如提现账户为支付宝，必须是手机号为支付宝账号\n" +
                            "4、提现金额达到100元可申请提现\n" +
                            "5、积分互动严禁恶意刷积分等，通过不正规的技术手段来获取积分。恶意刷积分，\n" +
                            "6、本活动最终解释权归玩玩直播平台所有", "我知道了") { }
        }
        layout_back.setOnClickListener {
            onBackPressed()
        }
        layout_detail.setOnClickListener {
            startActivity(Intent(this, MyPointActivity::class.java))
        }
        // Shows the cached raw point count straight away, and skips this if no user is cached;
        // loadUser later fills in the yuan description.
        App.mCurrentUser?.run {
            tv_point.text = this.balanceActivityIntegral.toString()
        }
        setBanner()
    }

    private fun setBanner() {
        // The banner pages are local mipmap resource ids, not URLs; NetImgHolderView renders them
        // with the item_home_banner layout, and the chained calls add a centred normal/selected
        // page indicator.
        val intPoint: MutableList<Int> = arrayListOf(R.mipmap.ic_point_1,R.mipmap.ic_point_2)
        cb.setPages<NetImgHolderView>(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): NetImgHolderView {
                return NetImgHolderView(itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_home_banner
            }
        }, intPoint)
                .setPageIndicator(intArrayOf(R.drawable.ic_indicator_normal, R.drawable.ic_indicator_selected))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
    }

    private fun initData() {
        loadData()
    }

    /**
     * Refreshing on every resume updates the amounts after the user comes back from any screen
     * opened here.
     */
    override fun onResume() {
        super.onResume()
        loadUser()
    }

    private fun loadUser() {
        UserHelper.refreshUserInfo {
            it?.run {
                // Converts points to yuan at 100:1 with two decimals; for example, 12345 points
                // gives 12345f / 100 = 123.45, shown as "123.45".
                val s = String.format("%.2f", this.balanceActivityIntegral.toFloat() / 100)
                val point = "$s"
                // Withdrawable part counts whole blocks of 10000 points only
                val format = String.format("%.2f", this.balanceActivityIntegral / 10000 * 100f)
                // Combines the total exchangeable amount with the withdrawable amount into the
                // description line.
                val string = "您的当前积分可兑换$point" + "元,其中可提现金额为${format}元"
                tv_desc.text = string
            }
        }
    }

    /**
     * bindToLifecycle ties the request to this activity's lifecycle so the result is not delivered
     * after the activity is gone.
     */
    fun loadData() {
        NetClient.api.getPointTasks().compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this) {
                    override fun success(data: RestResult<Any>) {
                        // The payload is treated as a map from task type code to a JSON task
                        // object; if the request fails or returns no data, only a toast is shown
                        // and the lists stay empty.
                        if (data.isSuccess && data.data != null) {
                            bindData(data.data as Map<String, JSONObject>)
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun bindData(data: Map<String, JSONObject>) {
        setLiveAdapter(data)
    }

    /**
     * Builds four lists, one per category, in a fixed code order that is also their display order;
     * each adapter gets its click handler before it is attached to its RecyclerView.
     */
    private fun setLiveAdapter(data: Map<String, JSONObject>) {
        val list1 = arrayListOf<PointCode>(PointCode.ROOM_LOOK,PointCode.ROOM_BULLET_CHAT,PointCode.ROOM_SEND_GIFT,
                PointCode.DAY_NEW_FOLLOW,PointCode.ROOM_JOIN_FANS, PointCode.ROOM_OPEN_GUARD, PointCode.DAY_ROOM_SHARE)
        val taskList1 = arrayListOf<PointTaskModel>()
        taskList1.addAll(getList(list1,data))
        val taskAdapter1 = TaskAdapter(taskList1)
        setGo(taskAdapter1)
        rv_live.adapter = taskAdapter1
        val list2 = arrayListOf<PointCode>(PointCode.TOPIC_LOOK_SHORT_VIDEO, PointCode.TOPIC_INTERACT_SHORT_VIDEO,PointCode.TOPIC_SEND_SHORT_VIDEO)
        val taskList2 = arrayListOf<PointTaskModel>()
        taskList2.addAll(getList(list2,data))
        val taskAdapter2 = TaskAdapter(taskList2)
        setGo(taskAdapter2)
        rv_video.adapter = taskAdapter2
        val list3 = arrayListOf<PointCode>(PointCode.TOPIC_INTERACT_DYNAMIC, PointCode.TOPIC_SEND_DYNAMIC, PointCode.USER_OBTAIN_NEW_FANS)
        val taskList3 = arrayListOf<PointTaskModel>()
        taskList3.addAll(getList(list3,data))
        val taskAdapter3 = TaskAdapter(taskList3)
        setGo(taskAdapter3)
        rv_wanba.adapter = taskAdapter3
        val list4 = arrayListOf<PointCode>(PointCode.VISIT_FIND_CLOTHES)
        val taskList4 = arrayListOf<PointTaskModel>()
        taskList4.addAll(getList(list4,data))
        val taskAdapter4 = TaskAdapter(taskList4)
        setGo(taskAdapter4)
        rv_hide.adapter = taskAdapter4
    }

    private fun getList(typeList: ArrayList<PointCode>,data: Map<String, JSONObject>): ArrayList<PointTaskModel> {
        val taskList = arrayListOf<PointTaskModel>()
        typeList.forEach {
            // A code with no entry in the response gives null and is left out of the list. For a
            // code that is present, the enum's title, desc and tips overwrite whatever the server
            // sent for those fields.
            val pointTaskModel = data.get(it.typeCode)?.toJavaObject(PointTaskModel::class.java)
            pointTaskModel?.title = it.title
            pointTaskModel?.desc = it.desc
            pointTaskModel?.tips = it.tips
            pointTaskModel?.run {
                taskList.add(this)
            }
        }
        return taskList
    }

    fun setGo(adapter: TaskAdapter) {
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val taskModel: PointTaskModel = adapter.getItem(position) as PointTaskModel
            when (view.id) {
                R.id.layout_go -> {
                    // Each branch routes by the task's type code; codes not listed here, such as
                    // VISIT_FIND_CLOTHES, do nothing when clicked.
                    when (taskModel.typeCode) {
                        PointCode.ROOM_LOOK.typeCode,
                        PointCode.ROOM_BULLET_CHAT.typeCode,
                        PointCode.ROOM_SEND_GIFT.typeCode,
                        PointCode.DAY_NEW_FOLLOW.typeCode,
                        PointCode.ROOM_JOIN_FANS.typeCode,
                        PointCode.ROOM_OPEN_GUARD.typeCode,
                        PointCode.DAY_ROOM_SHARE.typeCode->{
                            // Posts a live-tab switch event with "全部" as its argument, then closes
                            // this screen.
                            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "全部"))
                            finish()
                        }
                        PointCode.TOPIC_LOOK_SHORT_VIDEO.typeCode,
                        PointCode.TOPIC_INTERACT_SHORT_VIDEO.typeCode->{
                            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_VIDEO_TAB))
                            finish()
                        }
                        PointCode.TOPIC_SEND_SHORT_VIDEO.typeCode->{
                            // Opens the short-video capture screen and finishes this one, so
                            // pressing back there does not return to this task list.
                            startActivity(Intent(this, TakeShortVideoActivity::class.java))
                            finish()

                        }
                        PointCode.TOPIC_INTERACT_DYNAMIC.typeCode,
                        PointCode.USER_OBTAIN_NEW_FANS.typeCode->{
                            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_WANBA_TAB))
                            finish()
                        }
                        PointCode.TOPIC_SEND_DYNAMIC.typeCode->{
                            startActivity(Intent(this, PublishWanbaActivity::class.java))
                            finish()
                        }
                    }
                }
            }
        }
    }

    class TaskAdapter(list:List<PointTaskModel>): BaseQuickAdapter<PointTaskModel, BaseViewHolder>(R.layout.item_point_task,list) {
        override fun convert(helper: BaseViewHolder, data: PointTaskModel?) {
            // Items are assumed non-null; the !! throws if a null item is ever bound.
            helper.setText(R.id.tv_title, data!!.title)
            helper.setText(R.id.tv_desc, data.desc)
            // The guard task shows a text summary in place of the progress bar; for example,
            // completeCount 3 and integralNum 50 give "今日已完成3次,获得150积分". setGone(id, true) shows a
            // view, and setGone(id, false) hides it.
            if (data.typeCode=="room_open_guard"){
                helper.setGone(R.id.tv_progress, true)
                helper.setGone(R.id.layout_progress_num, false)
                helper.setText(R.id.tv_progress, "今日已完成${data.completeCount}次,获得${data.integralNum*data.completeCount}积分")
            }else{
                helper.setGone(R.id.tv_progress, false)
                helper.setGone(R.id.layout_progress_num, true)
                // Shows progress as "completed/total", for example "2/5", and the bar uses count
                // as its maximum and completeCount as its progress.
                helper.setText(R.id.tv_progress_num, "${data.completeCount}/${data.count}")
                val view =helper.getView<ProgressBar>(R.id.progress)
                view.max = data.count
                view.progress = data.completeCount
            }
            // The tips view is shown only when tips is non-empty, because this is true for null or
            // empty tips and the visibility flag is its negation.
            data.tips.isNullOrEmpty().apply {
                helper.setGone(R.id.tv_tips,!this)
                helper.setText(R.id.tv_tips,data.tips)
            }
            // Registers layout_go as a child click target so the listener set in setGo receives
            // its clicks.
            helper.addOnClickListener(R.id.layout_go)
        }
    }

}
