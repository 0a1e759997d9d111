/*
 * Shows a bottom-aligned dialog that lists sign-in stages as chest rows and lets the user claim
 * each one. The caller fills the rows with setData, and the adapter draws each row from its status
 * code. Tapping a claimable row passes its stageNo to mGetClick. The caller then reports the
 * outcome through setGetRewardResult, which sets that row to won or not won and redraws it.
 * setTvCountDown writes into the status view of a counting row, and showGoods swaps the list for a
 * single reward panel.
 */
package com.live.whcd.biqicity.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.SignRewardModel
import com.live.whcd.biqicity.bean.response.SignTaskModel
import com.live.whcd.biqicity.common.RxFragmentX
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ui.activity.ActiveCenterActivity
import com.live.whcd.biqicity.ui.widget.ImageViewPlus
import com.live.whcd.biqicity.utils.DateUtil
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.OtherUtil

class SignActiveDialog(context: Context, themeResId: Int, var life: RxFragmentX,var joinTime:Long) :
    Dialog(
        context,
        themeResId
    ) {


    /**
     * Created in initView during onCreate, so setData and setGetRewardResult must run only after
     * the dialog has been created, usually by showing it.
     */
    lateinit var mAdapter: BaseQuickAdapter<SignTaskModel, BaseViewHolder>
    /**
     * Holds the status view of the most recently bound status-1 row; while null, setTvCountDown
     * does nothing.
     */
    private var mTvCountDown: TextView? = null
    /**
     * Backing list handed to the adapter; it is changed in place and never reassigned, so the
     * adapter keeps reading the same object.
     */
    private val mList = arrayListOf<SignTaskModel>()

    /**
     * Receives the stageNo of a claimed row; it can be set directly or through
     * setOnGetClickListener.
     */
    var mGetClick:((stage:Int)->Unit)?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign)
        initView()
    }


    /**
     * Aligns the dialog to the bottom each time it attaches to a window; intData is empty.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DialogUtil.setDialogBottom(this)
        intData()
    }


    private fun initView() {


        findViewById<ImageView>(R.id.layout_close).setOnClickListener {
            dismiss()
        }

        val rv = findViewById<RecyclerView>(R.id.rv)
        mAdapter = object :
            BaseQuickAdapter<SignTaskModel, BaseViewHolder>(R.layout.item_active_sign, mList) {
            override fun convert(helper: BaseViewHolder, item: SignTaskModel?) {

                val tvStatus = helper.getView<TextView>(R.id.tv_status)
                // Status selects label, background and chest image: 0 waiting, 1 countdown, 2
                // claimable, 3 no prize, 4 prize won; other values leave the row's previous
                // styling. A null item throws here.
                when (item!!.status) {

                    0 -> {
                        tvStatus.text = "请稍后"
                        tvStatus.setBackgroundResource(R.drawable.bg_cf5e47_r4)
                        tvStatus.setTextColor(Color.WHITE)
                        helper.setImageResource(R.id.iv_baoxiang,R.mipmap.ic_baoxiang_close)

                    }
                    1 -> {
                        // Kept so setTvCountDown can fill in the remaining time; the label stays
                        // blank until then.
                        mTvCountDown = tvStatus
                        tvStatus.text = ""
                        tvStatus.setBackgroundResource(R.drawable.bg_white_r4)
                        tvStatus.setTextColor(getResColor(R.color.main_color))
                        helper.setImageResource(R.id.iv_baoxiang,R.mipmap.ic_baoxiang_close)
                    }
                    2 -> {
                        tvStatus.text = "领取"
                        tvStatus.setBackgroundResource(R.mipmap.bg_btn_sign)
                        tvStatus.setTextColor(getResColor(R.color.white))
                        // Only claimable rows register the child click that reaches the listener
                        // below.
                        helper.addOnClickListener(R.id.tv_status)
                        helper.setImageResource(R.id.iv_baoxiang,R.mipmap.ic_baoxiang_close)

                    }

                    3 -> {
                        tvStatus.text = "未中奖"
                        tvStatus.setBackgroundResource(R.drawable.bg_white_r4)
                        tvStatus.setTextColor(getResColor(R.color.color_999))
                        helper.setImageResource(R.id.iv_baoxiang,R.mipmap.ic_baoxiang_open)
                    }

                    4 -> {
                        // priceName is filled by setGetRewardResult as name, "*", count.
                        tvStatus.text = item.priceName
                        tvStatus.setBackgroundResource(R.drawable.bg_cf5e47_r4)
                        tvStatus.setTextColor(getResColor(R.color.white))
                        helper.setImageResource(R.id.iv_baoxiang,R.mipmap.ic_baoxiang_open)

                    }
                }


            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->

            val item = adapter.getItem(position) as SignTaskModel
            when(view.id){

                R.id.tv_status->{
                    // The status check lets the callback fire only while the row is claimable.
                    if(item.status==2){
                        mGetClick?.invoke(item.stageNo)
                    }
                }
            }

        }

        rv.adapter = mAdapter

    }


    /**
     * Replaces all rows and redraws; binding a status-1 row in the new list repoints mTvCountDown.
     */
    fun setData(list: ArrayList<SignTaskModel>) {

        mList.clear()
        mList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Repeated calls from the caller drive the countdown; the text format comes from
     * DateUtil.getCountDownTime.
     */
    fun setTvCountDown(time:Long) {
        val data= DateUtil.getCountDownTime(time)
        mTvCountDown?.text = data
    }

    /**
     * Updates every row whose stageNo matches. A prize gives status 4 and a label such as "Coin*3"
     * for name "Coin" and count 3; otherwise status 3. With no match the list is unchanged.
     */
    fun setGetRewardResult(stageNo: Int, bean: SignRewardModel) {

        mList.forEach {

            if(stageNo==it.stageNo){

              if(bean.isIsPrize){

                  it.status=4
                  it.priceName=bean.prizeName+"*"+bean.prizeNum
              }else{
                  it.status=3
              }

                mAdapter.notifyDataSetChanged()
            }


        }
    }


    fun setOnGetClickListener(getClick: (stage:Int)->Unit){
        mGetClick=getClick
    }




    fun showGoods(name:String,url:String) {

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.visibility=View.GONE

        val layoutReward = findViewById<LinearLayout>(R.id.layout_reward)
        layoutReward.visibility=View.VISIBLE

        val tvReward=findViewById<TextView>(R.id.tv_reward)

        val text=context.getString(R.string.reward_get,name)
        // Bolds characters 5 up to 5+name.length, so name must start at offset 5 of the formatted
        // reward_get text; a 4-character name highlights 5 to 9.
        OtherUtil.setTextHighLight(context,tvReward,text,5,5+name.length,R.style.tv_13_blod)

        val ivReward=findViewById<ImageViewPlus>(R.id.iv_reward)
        GlideUtils.loadImg(ivReward,url)

        // Closes the dialog, then opens ActiveCenterActivity with extra "params" set to 2.
        findViewById<TextView>(R.id.layout_get).setOnClickListener {

            dismiss()
            val intent=Intent(context,ActiveCenterActivity::class.java)
            intent.putExtra("params",2)
            context.startActivity(intent)
        }

    }

    private fun intData() {



    }
}
