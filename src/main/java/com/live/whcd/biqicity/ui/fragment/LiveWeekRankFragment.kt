/*
 * Shows a host's weekly ranking. initView reads "liveId" and "type" from the arguments and asks
 * the presenter for the ranking. The reply arrives in onReceive(data), which turns the payload
 * into a LiveWeek. The first three entries fill a fixed podium header through loadFirstThree and
 * setUserInfo, and entries from index 3 onward go into mDatas for the RecyclerView. Tapping a
 * podium slot or a list row opens the user info screen for that entry's userId, and an empty or
 * null list shows the empty layout instead.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveWeek
import com.live.whcd.biqicity.bean.response.Weekly
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.LiveWeekRankAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

/**
 * 主播周榜
 */
class LiveWeekRankFragment: BaseFragment(){

    /**
     * Holds only ranks four and below, since the top three are drawn in the header. It is handed
     * to the adapter, which is told to refresh after entries are added.
     */
    val mDatas by lazy {
        ArrayList<Weekly>()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_rank
    }
    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
     val  param=arguments
        // With no arguments, no ranking request is made and the list stays empty.
        param?.apply {
        val chineseLevelId  =getString("liveId")
        val type  =getInt("type",0)
         presenter.setType(0) .getLiveRanking(judgeNull(chineseLevelId),type)
        }

        setLinearLayoutManagerVertical(view!!.findViewById<RecyclerView>(R.id.recyclerView))
        adapter = LiveWeekRankAdapter(mDatas)
        // Position counts from the first list row, so position 0 is the fourth-ranked entry.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val weekly = adapter.getItem(position) as Weekly
            ActivityBuilder.startUserInfoActivity(context!!, weekly.userId)
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData(page: Int) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun onReceive(data: BaseResponse) {
        //设置数据
        val subJson = Gson().toJson(data.data)
        val lives = Gson().fromJson(subJson, LiveWeek::class.java)
        // With five entries, indices 0 to 2 go to the podium and subList(3, 5) adds two rows. With
        // three or fewer, only the podium is filled and mDatas is left as it was.
        if (lives.weeklyList != null && lives.weeklyList.size > 3) {
            loadFirstThree(lives)
            mDatas.addAll(lives.weeklyList.subList(3, lives.weeklyList.size))
            adapter?.notifyDataSetChanged()
        } else {
            loadFirstThree(lives)
        }



        //空布局
        if (lives.weeklyList == null || lives.weeklyList.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
        }
    }


    private fun loadFirstThree(lives: LiveWeek) {
        // Chooses how many podium slots to fill from the list size. Null or empty passes false to
        // setGone, while every non-empty case passes true.
        if (lives.weeklyList == null || lives.weeklyList.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.llTop).setGone(false)

        } else if (lives.weeklyList.size == 1) {
            view!!.findViewById<LinearLayout>(R.id.llTop).setGone(true)
            view!!.findViewById<LinearLayout>(R.id.llTow).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.llThree).visibility = View.GONE

            lives.weeklyList[0].let {
                setUserInfo(it, view!!.findViewById(R.id.tvName1), view!!.findViewById(R.id.ivHead1), view!!.findViewById(R.id.tvGrade1), view!!.findViewById(R.id.tv_gongxian1), view!!.findViewById(R.id.llOne))
            }

        } else if (lives.weeklyList.size == 2) {
            view!!.findViewById<LinearLayout>(R.id.llTop).setGone(true)
            view!!.findViewById<LinearLayout>(R.id.llThree).visibility = View.GONE

            lives.weeklyList[0].let {
                setUserInfo(it, view!!.findViewById(R.id.tvName1), view!!.findViewById(R.id.ivHead1), view!!.findViewById(R.id.tvGrade1), view!!.findViewById(R.id.tv_gongxian1), view!!.findViewById(R.id.llOne))
            }

                     lives.weeklyList[1].let {
                setUserInfo(it, view!!.findViewById(R.id.tvName2), view!!.findViewById(R.id.ivHead2), view!!.findViewById(R.id.tvGrade2), view!!.findViewById(R.id.tv_gongxian2), view!!.findViewById(R.id.llTow))
            }

        } else {
            view!!.findViewById<LinearLayout>(R.id.llTop).setGone(true)
            lives.weeklyList[0]?.let {
                setUserInfo(it, view!!.findViewById(R.id.tvName1), view!!.findViewById(R.id.ivHead1), view!!.findViewById(R.id.tvGrade1), view!!.findViewById(R.id.tv_gongxian1), view!!.findViewById(R.id.llOne))
            }

            lives.weeklyList[1]?.let {
                setUserInfo(it, view!!.findViewById(R.id.tvName2), view!!.findViewById(R.id.ivHead2), view!!.findViewById(R.id.tvGrade2), view!!.findViewById(R.id.tv_gongxian2), view!!.findViewById(R.id.llTow))
            }
            lives.weeklyList[2]?.let {
                setUserInfo(it, view!!.findViewById(R.id.tvName3), view!!.findViewById(R.id.ivHead3), view!!.findViewById(R.id.tvGrade3), view!!.findViewById(R.id.tv_gongxian3), view!!.findViewById(R.id.llThree))
            }
        }
    }


    /**
     * The view parameter is the slot container and shadows the fragment's view, so the whole slot
     * becomes the click target that opens this user's info.
     */
    private fun setUserInfo(user: Weekly, tvName: TextView, ivHead: ImageView, tvGrade: TextView, tvGongxian: TextView, view: View) {
        tvName.text = user.userName
        ivHead.loadAvatar(user.pic)
        OtherUtil.setLevelToTextView(false, user.userLv, tvGrade)
        // Gold is formatted by showFire and shown after the "贡献值:" label.
        tvGongxian.text = "贡献值:" + showFire(user.gold)
        view.onClickDelay {
            ActivityBuilder.startUserInfoActivity(context!!, user.userId)
        }
    }

}
