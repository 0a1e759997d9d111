/*
 * Hosts four ranking pages for a live broadcast in a ViewPager and keeps a RadioGroup of tabs in
 * step with it. initView first reads the live id, start time and a JSON copy of the live details
 * from its arguments. It then builds the list of child fragments, whose lazy initializers turn
 * those values into each child's own arguments. Tab checks move the pager and page swipes check
 * the matching tab, both using the fixed order gift billboard, guard, week, total.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetailModel
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseFragment

//开播中与守护列表
class OpenLiveGuardFragment : BaseFragment() {
    /**
     * Parsed from the "data" argument and stays null when that argument is missing, since Gson
     * returns null for a null string; the gift billboard child then gets no arguments at all.
     */
    var mLiveDet:LiveDetailModel?=null
    var liveId:String?=null
    var mStartLiveTime=0L

    /**
     * Lazy, so it must first be read after initView has filled mLiveDet and mStartLiveTime;
     * reading it earlier would cache a fragment built without them.
     */
    val  giftBillboardFragment: GiftBillboardFragment by lazy {
        GiftBillboardFragment().apply {
            if (this@OpenLiveGuardFragment.mLiveDet!=null){
                val bundle=Bundle()
                bundle.putLong("startLiveTime",this@OpenLiveGuardFragment.mStartLiveTime)
                bundle.putString("anchorId",this@OpenLiveGuardFragment.mLiveDet!!.anchorId)
                arguments=bundle
            }
        }
    }
    /**
     * Gets a liveId argument only when liveId is non-null; the week and total pages below follow
     * the same rule and differ only by their type value, 0 or 1.
     */
    val guardFragment: LiveDetailsGuardFragment by lazy {
        LiveDetailsGuardFragment().apply {
           this@OpenLiveGuardFragment.liveId?.let {
               val bundle=Bundle()
               bundle.putString("liveId",it)
               arguments=bundle
           }
        }
    }
    val weekFragment: OpneLiveWeekRankFragment by lazy {
        OpneLiveWeekRankFragment().apply {
            this@OpenLiveGuardFragment.liveId?.let {
                val bundle=Bundle()
                bundle.putInt("type",0)
                bundle.putString("liveId",it)
                arguments=bundle
            }
        }
    }
    val totalFragment: OpenLiveAllRankFragment by lazy {
        OpenLiveAllRankFragment().apply {
            this@OpenLiveGuardFragment.liveId?.let {
                val bundle=Bundle()
                bundle.putInt("type",1)
                bundle.putString("liveId",it)
                arguments=bundle
            }
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_open_live_guard
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        arguments?.let {
            liveId=it.getString("liveId")
            mStartLiveTime=it.getLong("startLiveTime",0)
            val data=it.getString("data")
            mLiveDet=Gson().fromJson(data,LiveDetailModel::class.java)
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rbGiftBillboard->{
                    requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(0)
                }
                R.id.rbGuard->{
                    requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(1)
                }
                R.id.rbWeek->{
                    requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(2)
                }
                R.id.rbTotal->{
                    requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(3)
                }
            }
        }
         // Touching the lazy properties here is what creates the children, which is why the
         // arguments are parsed above first.
         val list= listOf(giftBillboardFragment,guardFragment,weekFragment,totalFragment)
        // Only the page on screen is resumed; the other pages are held at most at started.
        val adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment { return list[position] }
            override fun getCount(): Int { return list.size }
        }
        // A limit of 4 with four pages keeps every page alive once created, so switching tabs does
        // not rebuild them.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = list.size

        // This index-to-tab mapping must match the list order above and the tab-to-index mapping
        // in the RadioGroup listener; an unknown index falls back to the first tab.
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<RadioGroup>(R.id.radioGroup).check(
                    when (position) {
                        0 -> R.id.rbGiftBillboard
                        1 -> R.id.rbGuard
                        2 -> R.id.rbWeek
                        3 -> R.id.rbTotal
                       else ->R.id.rbGiftBillboard

                    }

                )
            }
        })

        requireView().findViewById<ViewPager>(R.id.vp).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
    }

    override fun loadData(page: Int) {
    }
}
