/*
 * Shows the store's items in a three-column grid that pages in ten at a time from the server, with
 * pull-to-refresh and load-more. Setting up the view builds the adapter and then the refresh
 * listener, whose automatic refresh makes the first loadData call. loadData and the refresh
 * callbacks share mPage and mList, which hold the next page to fetch and the rows the adapter
 * shows. Tapping an item shows its description. Tapping its buy area either sends the user to set
 * a transaction password or opens a bottom dialog that prices the chosen quantity and calls buy.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.StoreDaojuModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.ext.userInfoMap
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.DialogUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.simple_refresh_rv.*

import org.jetbrains.anko.startActivity

/**
 * 道具商店
 */
class DaojuStoreActivity : BaseTitleActivity() {

    /**
     * The adapter is given this list directly, so loadData changes it in place (clears it on page
     * 1, appends later pages) and then notifies the adapter.
     */
    val mList= ArrayList<StoreDaojuModel.ResultBean>()
    private lateinit var mAdapter: BaseQuickAdapter<StoreDaojuModel.ResultBean,BaseViewHolder>
    /**
     * Next page to request. onRefresh resets it to 1, and every successful response increases it,
     * even one with no rows.
     */
    var mPage=1

    private fun initTitle() {
    }

    /**
     * initAdapter must run before initRefresh, because autoRefresh starts loadData, which writes
     * to mAdapter.
     */
    override fun initView() {
        initTitle()
        initAdapter()
        initRefresh()
    }

    override fun getContentId()= R.layout.simple_refresh_rv

    override fun initData() {
    }

    private fun initAdapter(){
        rv.layoutManager=GridLayoutManager(this,3)
        val padding= DensityUtil.dip2px(this,8f)
        // Padding goes on the left and right only, so the outer grid cells get an 8dp margin while
        // vertical scrolling stays flush.
        rv.setPadding(padding,0,padding,0)
        mAdapter= object : BaseQuickAdapter<StoreDaojuModel.ResultBean, BaseViewHolder>(R.layout.item_daoju,mList){
            override fun convert(helper: BaseViewHolder, data: StoreDaojuModel.ResultBean?) {
                val iv=helper.getView<ImageView>(R.id.iv_img)
                iv.loadUrl(data!!.propPic)
                helper.setText(R.id.tv_name,data.propName)
                helper.setText(R.id.tv_money,data.price.toString())
                // Taps on layout_buy go to the child-click listener below, not the item-click
                // listener that shows the description.
                helper.addOnClickListener(R.id.layout_buy)
            }
        }
        // The adapter shows this view whenever mList is empty, for example when the first page
        // comes back with no rows.
        val emptyView=View.inflate(this,R.layout.layout_empty_common, null)
        mAdapter.emptyView=emptyView
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean=adapter.getItem(position) as StoreDaojuModel.ResultBean
            // The confirm action is an empty lambda, so the dialog only informs.
            DialogUtil.showSingleTitleContentDialog(this,"道具说明",bean.propDescribe,"确定"){}
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean=adapter.getItem(position) as StoreDaojuModel.ResultBean
            when(view.id){
                R.id.layout_buy ->{
                    // A user whose isTransaction flag is 0 must set a payment password first. If
                    // mCurrentUser is null, the comparison is false and the buy dialog opens.
                    if(App.mCurrentUser?.isTransaction==0){
                        toast("设置交易密码")
                        startActivity<UpdatePayPasswordActivity>()
                    }else{
                        showBuyDialog(bean)
                    }
                }
            }
        }
        rv.adapter=mAdapter
    }

    private fun initRefresh(){
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // No reset here, because mPage already points past the last page loaded.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage=1
                loadData()
            }
        })
        // Starts onRefresh, which loads page 1 when the screen opens.
        srl.autoRefresh()
    }

    private fun loadData(){
        var params=userInfoMap
        params["page"]=mPage.toString()
        // Pages are fixed at 10 rows.
        params["rows"]="10"
        NetClient.api.getDaojus(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<StoreDaojuModel>>(this, false){
                override fun success(data: RestResult<StoreDaojuModel>) {
                    if(data.isSuccess){
                        // A page-1 response replaces the list and turns load-more back on, in case
                        // an earlier load had ended it.
                        if(mPage==1){
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty later page marks the end of the data. An empty first page
                        // leaves the cleared list, so the empty view appears.
                        if(data.data?.result.isNullOrEmpty()){
                            if(mPage!=1){
                                srl.setNoMoreData(true)
                            }
                        }else data.data?.result?.let { mList.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                        // Example: after page 1 loads, mPage becomes 2, so the next load-more asks
                        // for page 2.
                        mPage++
                    }else toast(data.msg)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Called for both refresh and load-more, so both spinners are stopped whichever
                // one started the request.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

    private fun showBuyDialog(bean:StoreDaojuModel.ResultBean){
        val dialog=Dialog(this,R.style.BottomDialog)
        dialog.setCancelable(true)
        val dialogView=View.inflate(this,R.layout.dialog_buy_daoju,null)
        dialogView.findViewById<ImageView>(R.id.iv_img).loadUrl(bean.propPic)
        dialogView.findViewById<TextView>(R.id.tv_name).text=bean.propName.judgeNull()
        val tvMoney=dialogView.findViewById<TextView>(R.id.tv_money)
        val etNum=dialogView.findViewById<EditText>(R.id.et_num)
        val etPwd=dialogView.findViewById<EditText>(R.id.et_pwd)
        etNum.addTextChangedListener(object : SimpleTextWatcher(){
            // Keeps the total price in step with the quantity. Typing "3" for a price of 5 shows
            // 15, and clearing the field shows 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val num=s.toString()
                if(num.isNotEmpty()){
                    val numLong=num.toLong()
                    tvMoney.text=(numLong*bean.price).toString()
                }else tvMoney.text="0"
            }
        })
        // Set only after the watcher is attached, so the total starts at the price of one unit.
        etNum.setText("1")
        dialogView.findViewById<View>(R.id.tv_minus).setOnClickListener {
            val numStr=etNum.text.toString()
            if(numStr.isNotEmpty()){
                var num=numStr.toInt()-1
                // The quantity never drops below 1 through this button: "1" stays "1".
                if(num<1)num=1
                etNum.setText(num.toString())
            }
        }
        dialogView.findViewById<View>(R.id.tv_plus).setOnClickListener {
            val numStr=etNum.text.toString()
            if(numStr.isNotEmpty()){
                val num=numStr.toInt()+1
                etNum.setText(num.toString())
            }
            else etNum.setText("1")
        }
        dialogView.findViewById<View>(R.id.layout_buy).setOnClickListener {
            val numStr=etNum.text.toString()
            val pwd=etPwd.text.toString()
            // The password must be exactly six characters, which also rules out an empty one.
            if(pwd.isEmpty()||pwd.length!=6){
                toast("请输入正确的交易密码")
                return@setOnClickListener
            }
            // A purchase with an empty quantity field does nothing and shows no message.
            if(numStr.isNotEmpty()){
                buy(numStr,pwd,bean,dialog)
            }
        }
        dialogView.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        DialogUtil.setDialogBottom(dialog)
        dialog.show()
    }

    /**
     * Sends the item id, the quantity as typed and the password. The dialog closes only on
     * success, so after a failure the user can correct the input and try again. The item list is
     * not reloaded afterwards.
     */
    private fun buy(num:String,pwd:String,bean:StoreDaojuModel.ResultBean,dialog:Dialog){
        val params=userInfoMap
        params["pId"]=bean.id
        params["pNum"]=num
        params["tpw"]=pwd
        NetClient.api.buyDaoju(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :NetResponse<RestResult<Any>>(this){
                override fun success(data: RestResult<Any>) {
                    if(data.isSuccess){
                        toast("购买成功")
                        dialog.dismiss()
                    }else toast(data.msg)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
