/*
 * Lets a user publish a paid recommendation of a chosen type, either bought for their own account
 * or given to an anchor found by search. On start, initData loads the available types and a
 * half-price flag from the server, then builds one radio button per type. Picking a type, a start
 * time, a day count and the gift checkbox all feed the shared fields mCurrentInfo, mCurrentTime
 * and mCurrentAnchor, and setMoney recomputes the price shown from them. commit checks those
 * fields in a fixed order before it posts a single request and closes with RESULT_OK on success.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.adapter.SearchAnchorFilterAdapter
import com.live.whcd.biqicity.bean.response.SearchAnchorModel
import com.live.whcd.biqicity.bean.response.SendTaohuangInfoModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.DateUtil
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_publish_taohuang.*
import org.jetbrains.anko.startActivity

/**
 * Screen state lives in the fields below and is read by both setMoney and commit, so each
 * selection callback must update its field before asking for a new price.
 */
class PublishTaohuangActivity : BaseActivity() {


    /**
     * Set from the server's verifyHalfPrice answer and stays false until that reply arrives, so
     * prices shown earlier are full price.
     */
    private var mCanHalfPrice: Boolean = false
    private var mCurrentInfo: SendTaohuangInfoModel? = null
    /**
     * Formatted start time built by the picker's finish button, and null until the user confirms a
     * time.
     */
    private var mCurrentTime: String? = null
    private lateinit var mSearchAdapter: SearchAnchorFilterAdapter

    private val mSearchList = ArrayList<SearchAnchorModel>()

    /**
     * Anchor chosen from the dropdown; commit requires it only while gifting.
     */
    private var mCurrentAnchor: SearchAnchorModel?=null

    override fun getLayoutId(): Int {
       return R.layout.activity_publish_taohuang
    }

    /**
     * The listeners are registered before the checkbox defaults are set, so forcing cb_send on
     * below already runs its listener and shows the anchor row.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val userInfo = UserHelper.getUserInfo()
        loadData()
        // The time picker needs a type first because only "dcth" swaps the hour and minute wheels
        // for the half-hour slot wheel.
        layout_select_time.onClickDelay {
            if (mCurrentInfo==null){
                toast("请选择推荐类型")
                return@onClickDelay
            }
            val current =  mCurrentInfo
            val showMinite = when(current?.typeCode){
                "dcth" -> true
                "txtj" -> false
                "qtth" -> false
                else -> false
            }
            selectTimeDialog(showMinite)
        }
        // Unchecking clears the anchor text and selection so a stale gift target can't reach
        // commit; the price is redone because gifting turns off half price.
        cb_send.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                layout_send_anchor.visibility = View.VISIBLE
                tv_send.text = "赠送"

            }else{
                layout_send_anchor.visibility = View.GONE
                tv_send.text = "购买"
                tv_send_anchor.setText("")
                mCurrentAnchor = null
            }

            mCurrentInfo?.apply {
                setMoney()
            }
        }
        // Users whose isAnchor is 1 default to buying for themselves; everyone else is locked into
        // gifting with both boxes disabled.
        if (userInfo?.isAnchor == 1){
            cb_buy.isChecked = true
        }else{
            cb_buy.isEnabled = false
            cb_send.isEnabled = false
            cb_send.isChecked = true
        }
        initAutoComplete()
        tv_send.onClickDelay {
            commit()
        }
        // An empty day field shows 0 even with no type chosen; otherwise a price is only computed
        // once a type exists.
        et_days.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (mCurrentInfo != null && s.toString().isNotEmpty()){
                    setMoney()
                }else if (s.toString().isEmpty()){
                    tv_money.text = "0"
                }
            }
        })
    }

    /**
     * The adapter is created here, before any search reply can reach loadAnchor, which relies on
     * it being initialized.
     */
    private fun initAutoComplete() {
        mSearchAdapter = SearchAnchorFilterAdapter()
        tv_send_anchor.setAdapter(mSearchAdapter)
        tv_send_anchor.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit drops the chosen anchor, so commit will ask for one again.
                mCurrentAnchor=null
                // Clearing the field sends no search, so the dropdown keeps whatever results it
                // last had.
                if (s == null || s.length == 0){
                    return
                }
                loadAnchor(s.toString())
            }
        })

        tv_send_anchor.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position) as SearchAnchorModel
            tv_send_anchor.setText("${item.room_title}(${item.user_name})")
            tv_send_anchor.setSelection(tv_send_anchor.text.length)
            // This is set after setText. The watcher fires on that text and resets the anchor, so
            // it is set again here.
            mCurrentAnchor = item
            KeyboardUtils.hideSoftInput(tv_send_anchor)
        }
    }

    /**
     * Each keystroke starts its own request, so replies may come back in any order.
     */
    private fun loadAnchor(key:String){
        NetClient.api.getSearchAnchor(key).compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<SearchAnchorModel>>>(this, false){
                    override fun success(data: RestResult<ArrayList<SearchAnchorModel>>) {
                        // Ignore a response for a query that no longer matches the field.
                        if (key != tv_send_anchor.text.toString()) return
                        if (data.isSuccess()){
                            // The adapter is replaced only when the reply has items; it is then
                            // asked to refresh its filtered data and redraw.
                            mSearchList.clear()
                            if (!data.data.isNullOrEmpty()){
                                mSearchAdapter.clear()
                                mSearchAdapter.addAll(data.data!!)
                            }
                            mSearchAdapter.onRefreshFilterData()
                            mSearchAdapter.notifyDataSetChanged()
                        }else{
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }


    /**
     * The two requests run independently, so the type list and the half-price flag can arrive in
     * either order.
     */
    private fun loadData(){
        NetClient.api.getTaohuangs().compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :NetResponse<RestResult<ArrayList<SendTaohuangInfoModel>>>(this){
                override fun success(data: RestResult<ArrayList<SendTaohuangInfoModel>>) {
                    // An empty type list is treated like a failure and only shows the server
                    // message.
                    if (data.isSuccess()&&!data.data.isNullOrEmpty()){
                        bindData(data.data!!)
                    }else
                        toast(data.msg)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })

        NetClient.api.verifyHalfPrice(UserHelper.getUserToken()).compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Boolean>>(this){
                    override fun success(data: RestResult<Boolean>) {
                        if (data.isSuccess()){
                            mCanHalfPrice = data.data!!
                        }else{
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }
    /**
     * Buttons are added in the order the server returns the types.
     */
    private fun bindData(list:ArrayList<SendTaohuangInfoModel>){
        val dip2px = DensityUtil.dip2px(this, 8f)
        list.forEach{
            val rb = View.inflate(this, R.layout.item_rb_taohuang, null) as RadioButton
            rb.text = it.typeName
            // The listener captures its own type, so a checked button always restores the matching
            // model.
            rb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked){
                    // mCurrentInfo is set before the day field is reset, so the et_days watcher
                    // that setText fires already prices the new type; the day field and the
                    // continuous-days row are meaningful only for "qtth".
                    mCurrentInfo = it
                    et_days.setText("1")
                    setMoney()
                    layoug_continue_day.visibility = if (it.typeCode == "qtth") View.VISIBLE else View.GONE
                    tv_tip.visibility = View.VISIBLE
                    tv_tip.text = it.typeDescribe
                }
            }
            rg_type.addView(rb)
            // The cast works only after addView, once the button holds the LinearLayout-style
            // params its parent gives it; 8dp is converted to pixels and used as the left and
            // right margins.
            val layoutParams = rb.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(dip2px,0,dip2px,0)
            rb.layoutParams  = layoutParams
        }
    }

    /**
     * Half price applies only to "dcth" when the server allowed it and the user is buying, not
     * gifting; "qtth" multiplies the day count by goldNum, so 3 days at goldNum 100 shows 300;
     * every other type shows goldNum as is.
     */
    fun setMoney(){
        if (mCurrentInfo?.typeCode == "dcth"&&mCanHalfPrice&&!cb_send.isChecked) {
            tv_money.text = "${mCurrentInfo?.goldNum?.div(2)}(半价)"
        } else if (mCurrentInfo?.typeCode == "qtth"){
            // an empty day count is priced as zero days
            val days = (et_days.text.toString().toIntOrNull() ?: 0)*(mCurrentInfo?.goldNum.judgeNull())
            tv_money.text = days.toString()
        } else {
            tv_money.text = "${mCurrentInfo?.goldNum}"
        }
    }
    /**
     * The picker allows times from now until one year ahead and shows year, month, day, hour and
     * minute wheels but no seconds.
     */
    private fun selectTimeDialog(showMinite:Boolean = false) {
        //时间选择器 ，自定义布局
        val selectedDate: Calendar = Calendar.getInstance() // 系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 1) //后推一年

        // Declared before it is built so the button handlers in the custom layout can dismiss the
        // dialog they belong to.
        var pvTime: TimePickerView? = null
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) { //选中事件回调


            }

        }).setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setDate(selectedDate)
                .setLabel("年", "月", "日", "", "", "")
                .setLayoutRes(R.layout.layout_custom_time_picker, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvFinish = v.findViewById<View>(R.id.tv_finish)
                        val tvCancel = v.findViewById<View>(R.id.tv_cancel)
                        val year = v.findViewById<WheelView>(R.id.year)
                        val month = v.findViewById<WheelView>(R.id.month)
                        val day = v.findViewById<WheelView>(R.id.day)
                        val hour = v.findViewById<WheelView>(R.id.hour)
                        val min = v.findViewById<WheelView>(R.id.min)
                        val customMin = v.findViewById<WheelView>(R.id.custom_minite)
                        customMin.setLineSpacingMultiplier(2.0f)
                        customMin.visibility = if (showMinite) View.VISIBLE else View.GONE
                        tvFinish.setOnClickListener {
                            val yearItem = year.adapter.getItem(year.currentItem)
                            val monthItem = month.adapter.getItem(month.currentItem)
                            val dayItem = day.adapter.getItem(day.currentItem)
                            val hourItem = hour.adapter.getItem(hour.currentItem)
                            val minItem = min.adapter.getItem(min.currentItem)
                            // This click handler is the only place mCurrentTime gets set, because
                            // the onTimeSelect callback is empty. It reads year, month, day, hour
                            // and minute straight from the custom layout's wheels (the half-hour
                            // slot replaces hour and minute when that wheel shows), and the seconds
                            // are always written as 00.
                            val timeItem = if (showMinite) customMin.adapter.getItem(customMin.currentItem).toString() else "${DateUtil.bu0(hourItem.toString())}:${DateUtil.bu0(minItem.toString())}"
                            mCurrentTime = "$yearItem-${DateUtil.bu0(monthItem.toString())}-${DateUtil.bu0(dayItem.toString())} $timeItem:00"
                            showTime()
                            pvTime?.dismiss()
                        }
                        tvCancel.setOnClickListener { pvTime?.dismiss() }
                        customMin.setCyclic(false)
                        // Each hour from 7 to 23 gets a ":00" and a ":30" entry, giving 34 slots
                        // from 07:00 to 23:30.
                        val minList = arrayListOf<String>()
                        for (i in 7..23) {
                            minList.add(DateUtil.bu0(i.toString())+":00")
                            minList.add(DateUtil.bu0(i.toString())+":30")
                        }
                        customMin.setAdapter(object : WheelAdapter<String>{
                            override fun indexOf(p0: String?): Int {
                                return minList.indexOf(p0)
                            }

                            override fun getItemsCount(): Int {
                                return minList.size
                            }

                            override fun getItem(position: Int): String {
                                return minList[position]
                            }

                        })

                        // Every opening starts the slot wheel at its first entry, 07:00, whatever
                        // was picked last time.
                        customMin.currentItem = 0
                    }
                }).setLineSpacingMultiplier(2.0f)
                .build()

        pvTime!!.show()
        // Hides the keyboard that the password field may have open, so it doesn't cover the
        // picker.
        KeyboardUtils.hideSoftInput(et_pwd)
    }

    fun showTime() {
        tv_time.text = mCurrentTime
    }

    /**
     * Checks run in this order: type, time, transaction password set up, password entered, anchor
     * when gifting, and day count for "qtth"; the first failure shows a toast and stops.
     */
    private fun commit() {
        if (mCurrentInfo==null){
            toast("请选择推荐类型")
            return
        }
        if (mCurrentTime.isNullOrEmpty()){
            toast("请选择日期")
            return
        }
        // A user whose isTransaction is 0 is sent to the password screen instead of posting.
        if (App.mCurrentUser?.isTransaction == 0) {
            toast("设置交易密码")
            startActivity<UpdatePayPasswordActivity>()
            return
        }

        if (et_pwd.text.toString().isEmpty()) {
            toast("请输入密码")
            return
        }
        if (cb_send.isChecked&&mCurrentAnchor==null){
            toast("请选择你要赠送的主播")
            return
        }
        // Read as text; only "qtth" validates and uses it, so other types ignore whatever the
        // field holds.
        val days = et_days.text.toString()
        if (mCurrentInfo!!.typeCode == "qtth"){
            if (days.isEmpty()){
                toast("请选择连续天数")
                return
            }else if (days.toInt() < 1){
                toast("天数不能小于0")
                return
            }
        }
        val userInfoMap = getUserInfoMap()
        // userId is taken out of the shared user map, and the target account goes in anchorUserId
        // further down.
        userInfoMap.remove("userId")
        userInfoMap["recomLiveTypeId"] = mCurrentInfo!!.id
        userInfoMap["stratTimeStr"] = mCurrentTime!!
        userInfoMap["liveType"] = mCurrentInfo!!.typeCode
        userInfoMap["transactionPassword"] = et_pwd.text.toString()
        if (mCurrentInfo!!.typeCode == "qtth"){
            // The server gets hours, not days: 3 days becomes "72".
            userInfoMap["hourNum"] = "${days.toInt()*24}"
        }
        // The !! is covered by the earlier check, which requires an anchor whenever cb_send is
        // checked.
        userInfoMap["anchorUserId"] = if (cb_buy.isChecked) UserHelper.getUserInfo()?.userId.judgeNull() else mCurrentAnchor!!.userId
        userInfoMap["own"] = if (cb_buy.isChecked) "true" else "false"

        NetClient.api.publishTaohuang(userInfoMap)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this){
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess()){
                        toast(data.msg)
                        // Tells the calling screen that a publish went through before this one
                        // closes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }else{
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * Neither broadcast handler does anything on this screen.
     */
    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
