/*
 * Hosts two pages in a ViewPager, the guibin list and the weekly ranking, and keeps a RadioGroup
 * in step with the pager in both directions. initView copies the liveId and anchorId arguments
 * into fields. initFragments then creates the child fragments, building their arguments from those
 * fields. Loading is left to the child fragments; this fragment's own data hooks are empty.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.common.RxFragmentX
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX

class LiveRankFragment : BaseLazyFragmentX() {

    var mLiveId:String?=null
    var AnchorId:String?=null
    /**
     * Created on first access inside initFragments, so mLiveId and AnchorId must already hold
     * their values by then.
     */
    private val guibinFragment:LiveGuibinFragment by lazy {
        LiveGuibinFragment().apply {
            val bundle = Bundle().apply {
                putString("liveId",this@LiveRankFragment.mLiveId.toString().judgeNull())
                putString("anchorId",this@LiveRankFragment.AnchorId.toString().judgeNull())
            }
            arguments = bundle
        }
    }
    /**
     * Receives type 0 and mLiveId as it stands, possibly null, whereas guibinFragment gets values
     * passed through judgeNull.
     */
    private val weekFragment:LiveWeekRankFragment by lazy {
        LiveWeekRankFragment().apply {
            val bundle = Bundle().apply {
                putInt("type",0)
                putString("liveId",this@LiveRankFragment.mLiveId)
            }
            arguments = bundle
        }
    }
    override fun initView() {
        mLiveId = arguments?.getString("liveId").judgeNull()
        AnchorId = arguments?.getString("anchorId").judgeNull()
        // Checking a radio button moves the pager, and onPageSelected below checks the matching
        // button back. Re-checking a button that is already checked does not fire this listener
        // again, so the two listeners do not loop.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_guibin -> {
                    requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
                }
                R.id.rb_week -> {
                    requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1
                }
            }
        }

        // Must run after the arguments are read, because the lazy child fragments capture mLiveId
        // and AnchorId when they are first created.
        initFragments()
    }

    private fun initFragments() {
        val fragments = listOf<RxFragmentX>(guibinFragment, weekFragment)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; the other page stays started.
        val adapter = object : FragmentPagerAdapter(childFragmentManager,  FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
            override fun getCount(): Int {
                return fragments.size
            }
        }
        // A limit equal to the page count (2) keeps both child fragments alive when switching
        // tabs.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                when(position){
                    0 ->{
                        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_guibin)
                    }
                    1 ->{
                        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_week)
                    }
                    else ->{
                        // Any other position falls back to the guibin button.
                        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_guibin)
                    }
                }
            }
        })
        requireView().findViewById<ViewPager>(R.id.vp).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_live_rank_new
    }

    override fun initData() {
    }

    override fun lazyLoadData() {

    }
}
