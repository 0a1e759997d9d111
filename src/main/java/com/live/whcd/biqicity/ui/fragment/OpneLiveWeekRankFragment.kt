/*
 * Shows a live broadcast's ranking as a three-place podium followed by a scrolling list. initView
 * sends one ranking request with the liveId and type taken from the arguments, then attaches an
 * OpenLiveWeekRankAdapter built over mDatas. When the response reaches onReceive, loadFirstThree
 * fills the podium from the first three entries and the remaining entries are appended to mDatas
 * for the list.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveWeek
import com.live.whcd.biqicity.bean.response.Weekly
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseFragment
import de.hdodenhof.circleimageview.CircleImageView
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

//开播中周榜 总榜
class OpneLiveWeekRankFragment : BaseFragment() {
    /**
     * Holds only the entries from the fourth rank onward; the adapter's row numbering assumes that
     * offset.
     */
    val mDatas by lazy { ArrayList<Weekly>() }

    override fun onReceive(data: BaseResponse) {
        // Converts whatever data.data holds back to JSON and parses it again so it can be read as
        // a LiveWeek.
        val json=Gson().toJson(data.data)
        val weekBean=Gson().fromJson<LiveWeek>(json,LiveWeek::class.java)
        // Example: seven entries put indices 0 to 2 on the podium and indices 3 to 6 into the
        // list, shown as ranks 4 to 7; three or fewer entries fill only the podium.
        if (weekBean.weeklyList.size>3){
            loadFirstThree(weekBean)
            mDatas.addAll(weekBean.weeklyList.subList(3,weekBean.weeklyList.size))
            adapter?.notifyDataSetChanged()
        }else{
            loadFirstThree(weekBean)
        }

    }
    /**
     * Branches on list size: zero, one, two, or three and more. With one entry the second and
     * third slots are made INVISIBLE, with two only the third, so the filled slots keep their
     * layout space; with three or more all slots are filled and later entries are left to the
     * list.
     */
    private fun loadFirstThree(lives:LiveWeek){
        if (lives.weeklyList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llTop).setGone(false)
        }else if(lives.weeklyList.size==1){
            requireView().findViewById<LinearLayout>(R.id.llTop).setGone(true)
            requireView().findViewById<LinearLayout>(R.id.llTow).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.llThree).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvName1).text=lives.weeklyList[0].userName
            requireView().findViewById<CircleImageView>(R.id.ivHead1).loadAvatar(lives.weeklyList[0].pic)
            requireView().findViewById<TextView>(R.id.tvGrade1).text=lives.weeklyList[0].userLv.toString()
            // Writes the numeric level as text first, then hands the same level and view to
            // OtherUtil.setLevelToTextView.
            OtherUtil.setLevelToTextView(false, lives.weeklyList[0].userLv, requireView().findViewById(R.id.tvGrade1))
        }else if (lives.weeklyList.size==2){
            requireView().findViewById<LinearLayout>(R.id.llTop).setGone(true)
            requireView().findViewById<LinearLayout>(R.id.llThree).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvName1).text=lives.weeklyList[0].userName
            requireView().findViewById<CircleImageView>(R.id.ivHead1).loadAvatar(lives.weeklyList[0].pic)
            requireView().findViewById<TextView>(R.id.tvGrade1).text=lives.weeklyList[0].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.weeklyList[0].userLv, requireView().findViewById(R.id.tvGrade1))
            requireView().findViewById<TextView>(R.id.tvName2).text=lives.weeklyList[1].userName
            requireView().findViewById<CircleImageView>(R.id.ivHead2).loadAvatar(lives.weeklyList[1].pic)
            requireView().findViewById<TextView>(R.id.tvGrade2).text=lives.weeklyList[1].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.weeklyList[1].userLv, requireView().findViewById(R.id.tvGrade2))
        }else{
            requireView().findViewById<LinearLayout>(R.id.llTop).setGone(true)
            requireView().findViewById<TextView>(R.id.tvName1).text=lives.weeklyList[0].userName
            requireView().findViewById<CircleImageView>(R.id.ivHead1).loadAvatar(lives.weeklyList[0].pic)
            requireView().findViewById<TextView>(R.id.tvGrade1).text=lives.weeklyList[0].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.weeklyList[0].userLv, requireView().findViewById(R.id.tvGrade1))
            requireView().findViewById<TextView>(R.id.tvName2).text=lives.weeklyList[1].userName
            requireView().findViewById<CircleImageView>(R.id.ivHead2).loadAvatar(lives.weeklyList[1].pic)
            requireView().findViewById<TextView>(R.id.tvGrade2).text=lives.weeklyList[1].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.weeklyList[1].userLv, requireView().findViewById(R.id.tvGrade2))
            requireView().findViewById<TextView>(R.id.tvName3).text=lives.weeklyList[2].userName
            requireView().findViewById<CircleImageView>(R.id.ivHead3).loadAvatar(lives.weeklyList[2].pic)
            requireView().findViewById<TextView>(R.id.tvGrade3).text=lives.weeklyList[2].userLv.toString()
            OtherUtil.setLevelToTextView(false, lives.weeklyList[2].userLv, requireView().findViewById(R.id.tvGrade3))

        }
    }
    /**
     * This overload ignores its input; ranking results are processed only by the single-argument
     * onReceive.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_open_live_rank
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        arguments?.let {
            val liveId=it.getString("liveId")
            // A missing type falls back to 0; the parent tab host passes 0 to this class.
            val humanType=it.getInt("type",0)  //区分内面  是周榜还是总榜
            // Sent only when arguments exist; without them no ranking is requested and the podium
            // and list stay as the layout defines them.
            presenter.setType_2(0).getLiveRanking(judgeNull(liveId),humanType)
        }
        // The adapter is created after the request is issued; the safe call on adapter in
        // onReceive covers a reply handled before this point.
        val recyclerView=requireView().findViewById<RecyclerView>(R.id.recyclerView)
        setLinearLayoutManagerVertical(recyclerView)
        adapter= OpenLiveWeekRankAdapter(mDatas)
        recyclerView.adapter=adapter
    }

    override fun loadData(page: Int) {
    }
}
