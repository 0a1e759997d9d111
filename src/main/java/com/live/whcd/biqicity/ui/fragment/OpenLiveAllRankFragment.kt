/*
 * Shows a live room's all-time ranking: the top three entries fill a fixed header section, and
 * every later entry goes into a vertical RecyclerView list. initView reads the live id and type
 * from the arguments and issues the ranking request through the presenter. The single-argument
 * onReceive turns the response into a LiveAllRank and splits its list between the header and the
 * adapter. mDatas is the adapter's backing list, so new rows must be added to it and then
 * notifyDataSetChanged called.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AllRank
import com.live.whcd.biqicity.bean.response.LiveAllRank
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.OpenLiveAllRankAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

import kotlinx.android.synthetic.main.fragment_opne_live_rank.*

import org.jetbrains.anko.textColor

class OpenLiveAllRankFragment : BaseFragment() {

    /**
     * Backing list shared with OpenLiveAllRankAdapter; it holds only the entries after the first
     * three.
     */
    val mDatas: ArrayList<AllRank> by lazy {
        java.util.ArrayList<AllRank>()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_opne_live_rank
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {

        arguments?.let {
            val liveId = it.getString("liveId")
            val type = it.getInt("type", 0)

            // The request is made only when arguments were supplied; a missing type falls back to
            // 0.
            presenter.setType_2(0).getLiveRanking(liveId.judgeNull(), type)
        }


        recyclerView.apply {
            setLinearLayoutManagerVertical(this)
            // The adapter is kept on the fragment so onReceive can notify it later; inside apply,
            // the plain adapter on the next line is the RecyclerView's own property.
            this@OpenLiveAllRankFragment.adapter = OpenLiveAllRankAdapter(mDatas, false)
            adapter = this@OpenLiveAllRankFragment.adapter
        }
    }

    override fun loadData(page: Int) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
    override fun onReceive(data: BaseResponse) {
        // The response data is serialized back to JSON and parsed again, which turns the untyped
        // payload into a LiveAllRank bean.
        val toJson = Gson().toJson(data.data)
        val live = Gson().fromJson<LiveAllRank>(toJson, LiveAllRank::class.java)

        // The first three entries fill the top section, the rest go to the list
        if (live.allList.size > 3) {
            loadFirstThree(live)
            // subList's end index is exclusive, so with 5 entries, indices 3 and 4 become list
            // rows.
            mDatas.addAll(live.allList.subList(3, live.allList.size))
            adapter?.notifyDataSetChanged()
        } else {
            loadFirstThree(live)
        }
    }

    private fun loadFirstThree(lives: LiveAllRank) {
        // With an empty list, only llTop is changed, and no name or avatar view is touched.
        if (lives.allList.isEmpty()) {
            llTop.setGone(false)
        } else if (lives.allList.size == 1) {
            // With one entry, the second and third header slots are hidden.
            llTop.setGone(true)
            llTow.visibility = View.GONE
            llThree.visibility = View.GONE
            tvName1.text = lives.allList[0].userName
            tvName1.textColor = -1
            ivHead1.loadAvatar(lives.allList[0].pic)
            tvGrade1.text = lives.allList[0].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.allList[0].userLv, tvGrade1)
        } else if (lives.allList.size == 2) {
            llTop.setGone(true)
            // With two entries, only the third slot is hidden.
            llThree.visibility = View.GONE

            tvName1.text = lives.allList[0].userName
            tvName1.textColor = -1
            ivHead1.loadAvatar(lives.allList[0].pic)
            tvGrade1.text = lives.allList[0].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.allList[0].userLv, tvGrade1)

            tvName2.text = lives.allList[1].userName
            tvName2.textColor = -1
            ivHead2.loadAvatar(lives.allList[1].pic)
            tvGrade2.text = lives.allList[1].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.allList[1].userLv, tvGrade2)
        } else {
            // Three or more entries fill all three slots; onReceive adds any entries after the
            // first three to the list.
            llTop.setGone(true)
            tvName1.text = lives.allList[0].userName
            tvName1.textColor = -1
            ivHead1.loadAvatar(lives.allList[0].pic)
            tvGrade1.text = lives.allList[0].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.allList[0].userLv, tvGrade1)

            tvName2.text = lives.allList[1].userName
            tvName2.textColor = -1
            ivHead2.loadAvatar(lives.allList[1].pic)
            tvGrade2.text = lives.allList[1].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.allList[1].userLv, tvGrade2)

            tvName3.text = lives.allList[2].userName
            tvName3.textColor = -1
            ivHead3.loadAvatar(lives.allList[2].pic)
            tvGrade3.text = lives.allList[2].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.allList[2].userLv, tvGrade3)
        }
    }
}
