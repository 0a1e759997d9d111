/*
 * Shows a paged list of users invited by the current user and, above it, the user who invited
 * them. initData builds the adapter directly over mDatas. loadData asks the presenter for the
 * inherited params. onReceive converts each response into InvitationUserData. On page 1 it resets
 * the list and fills the header. It then appends the page, hands the page to the base class and
 * shows the empty view when nothing has been collected.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.InvitationUser
import com.live.whcd.biqicity.bean.response.InvitationUserData
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyInviterAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 邀请用户
 */
class InvitersActivity : BaseRefreshActivity() {
    /**
     * The adapter is built over this same list, so each clear or addAll changes what the
     * RecyclerView shows once it is notified.
     */
    val mDatas: ArrayList<InvitationUser> by lazy { arrayListOf<InvitationUser>() }
    override fun initData(savedInstanceState: Bundle?) {
        this.mRefreshLayout=findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        adapter=MyInviterAdapter(mDatas)
        val  rvInviters = findViewById<RecyclerView>(R.id.rvInviters)
        setLinearLayoutManagerVertical(rvInviters)
        rvInviters.adapter=adapter
    }

    override fun loadData(page: Int) {
        getPresenter().getInvitationUser(params)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data has no static type here, so it is written back to JSON and parsed again to get
        // a typed InvitationUserData.
        var str=Gson().toJson(data.data)
        var data = Gson().fromJson(str,InvitationUserData::class.java)

        // Page 1 is a fresh load: earlier rows are dropped and the inviter header is filled in
        // again; later pages leave both alone.
        if(page==1){
            mDatas.clear()
            adapter?.notifyDataSetChanged()
            val imgHead = findViewById<CircleImageView>(R.id.imgHead)
            imgHead.loadAvatar(data.pic)
            val txtName = findViewById<TextView>(R.id.txtName)
            txtName.text=data.userName
            // The inviter row's visibility follows userName: null or empty passes false to
            // setGone, any other name passes true.
            if(data.userName.isNullOrEmpty()){
                val layInviterMe = findViewById<LinearLayout>(R.id.layInviterMe)
                layInviterMe.setGone(false)
            }else{
                val layInviterMe = findViewById<LinearLayout>(R.id.layInviterMe)
                layInviterMe.setGone(true)
            }
        }

        // Rows are appended after the page-1 clear, so page 1 replaces the list and later pages
        // add to it.
        mDatas.addAll(data.userList)
        loadData(data.userList)
        // The empty view is set only when the combined list is empty, for example when page 1
        // returns an empty userList.
        if (mDatas.isEmpty()) {
            adapter?.setEmptyView(mEmptyView)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inviters
    }

}
