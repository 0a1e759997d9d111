/*
 * Shows a live room ranking: initView asks the presenter for the ranking of the liveId and type
 * passed in the arguments, and onReceive turns the reply into a LiveAllRank. The first three
 * entries fill the fixed podium views, and the entries from the fourth on go into the RecyclerView
 * through mDatas. Tapping a list row opens that user's profile.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AllRank
import com.live.whcd.biqicity.bean.response.LiveAllRank
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.LiveAllRankAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import kotlinx.android.synthetic.main.fragment_live_rank.*

class LiveAllRankFragment : BaseFragment() {
    val mDatas by lazy { ArrayList<AllRank>() }
    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        val arguments = arguments
        if (arguments != null) {
            val liveId = arguments.getString("liveId")
            val type = arguments.getInt("type", 0)
            // A missing liveId is passed through judgeNull().toString(), and type defaults to 0.
            getPresenter().setType(0).getLiveRanking(liveId.judgeNull().toString(), type)
        }
        setLinearLayoutManagerVertical(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // The adapter is a base-class field that shares mDatas, so later additions show up after
        // notifyDataSetChanged.
        adapter = LiveAllRankAdapter(mDatas, false)
        // The list rows are ranking entries from the fourth on, and the row's userId opens the
        // profile.
        adapter?.setOnItemClickListener { adapter, view, position ->
            ActivityBuilder.startUserInfoActivity(context!!, (adapter.getItem(position) as AllRank).userId)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLayoutResId() = R.layout.fragment_live_rank

    override fun loadData(page: Int) {

    }

    override fun onReceive(data: BaseResponse) {
        // data.data has no fixed type, so it is serialized back to JSON and parsed into
        // LiveAllRank.
        val fm: LiveAllRank = Gson().fromJson(Gson().toJson(data.data), LiveAllRank::class.java)
        // With 5 entries, indices 0 to 2 go to the podium and subList(3, 5) adds 2 list rows; with
        // 3 or fewer, only the podium is filled.
        if (fm.allList.size > 3) {
            loadFirstThree(fm)
            mDatas.addAll(fm.allList.subList(3, fm.allList.size))
            adapter?.notifyDataSetChanged()
        } else {
            loadFirstThree(fm)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    private fun loadFirstThree(fm: LiveAllRank) {
        // With no entries, llTop gets setGone(false), the opposite flag from the other branches,
        // and no podium slot is filled.
        if (fm.allList.isEmpty()) {
            llTop.setGone(false)
        } else if (fm.allList.size == 1) {
            llTop.setGone(true)
            llTow.visibility = View.INVISIBLE
            llThree.visibility = View.INVISIBLE
            tvName1.text = fm.allList[0].userName
            ivHead1.loadAvatar(fm.allList[0].pic)
            OtherUtil.setLevelToTextView(false, fm.allList[0].userLv, tvGrade1)
        } else if (fm.allList.size == 2) {
            llTop.setGone(true)
            llThree.visibility = View.INVISIBLE
            tvName1.text = fm.allList[0].userName
            ivHead1.loadAvatar(fm.allList[0].pic)
            OtherUtil.setLevelToTextView(false, fm.allList[0].userLv, tvGrade1)
            tvName2.text = fm.allList[1].userName
            ivHead2.loadAvatar(fm.allList[1].pic)
            OtherUtil.setLevelToTextView(false, fm.allList[1].userLv, tvGrade2)
        } else {
            llTop.setGone(true)
            tvName1.text = fm.allList[0].userName
            ivHead1.loadAvatar(fm.allList[0].pic)
            OtherUtil.setLevelToTextView(false, fm.allList[0].userLv, tvGrade1)
            tvName2.text = fm.allList[1].userName
            ivHead2.loadAvatar(fm.allList[1].pic)
            OtherUtil.setLevelToTextView(false, fm.allList[1].userLv, tvGrade2)
            tvName3.text = fm.allList[2].userName
            ivHead3.loadAvatar(fm.allList[2].pic)
            OtherUtil.setLevelToTextView(false, fm.allList[2].userLv, tvGrade3)
        }

    }
}
