/*
 * Builds a ViewPager of gift pages from a live-room JSON passed in the "data" argument. initView
 * parses it into LiveDetails and wraps the gift list, serialised back to JSON, in a
 * LiveGiftItemFragment page with an empty title. It then gives the fragment and title lists to
 * MyFragementPagerAdapter, using the child fragment manager so the pages belong to this fragment.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment

class LiveGiftFragment2 : BaseFragment() {
    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun loadData(page: Int) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live_gift2
    }

    /**
     * Without arguments nothing runs, so the pager keeps no adapter.
     */
    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        arguments?.run {
            val json = getString("data")
            // The fragment list and the title list are filled in step, so index i of each
            // describes the same page.
            val mFragmentList: MutableList<Fragment> = ArrayList()
            val titles: MutableList<String> = ArrayList()
            // One Bundle is shared by every branch. Because only a single branch runs, it is set
            // as arguments on just one page.
            val bundle = Bundle()
            // A missing or empty "data" string gives a null result here, and reading giftList on
            // it then throws.
            val live = Gson().fromJson(json, LiveDetails::class.java)
            // Only one page is ever added, holding every gift when there are 1 to 24. With 0 or
            // more than 24 gifts no page is added, and the pager gets empty lists.
            if (live.giftList.size in 1..8) {
                // The page gets the room's userId through its constructor and the gifts through
                // its "data" argument.
                mFragmentList.add(LiveGiftItemFragment(live.userId).apply {
                    titles.add("")
                    bundle.putString(
                        "data",
                        Gson().toJson(live.giftList)
                    )
                    arguments = bundle
                })
            } else if (live.giftList.size in 9..16) {
                mFragmentList.add(
                    LiveGiftItemFragment(live.userId).apply {
                        titles.add("")
                        bundle.putString(
                            "data",
                            Gson().toJson(live.giftList)
                        )
                        arguments = bundle
                    }
                )
            } else if (live.giftList.size in 17..24) {
                mFragmentList.add(
                    LiveGiftItemFragment(live.userId).apply {
                        titles.add("")
                        bundle.putString(
                            "data",
                            Gson().toJson(live.giftList)
                        )
                        arguments = bundle
                    }
                )
            }
            // The pager receives the two lists even when they are empty, and then shows no pages.
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
                MyFragementPagerAdapter(childFragmentManager, titles, mFragmentList)
        }
    }
}
