/*
 * Hosts a pager of packet fragments. The received-packet page is always present, and a second
 * send-packet page, together with the tv_in/tv_out title tabs, is added only for anchors. Tapping
 * a tab jumps to its page without animation. A page-change listener recolours the tabs so that the
 * selected one uses the main colour.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.base.BaseFragmentX

class ActiveCenterPacketCenterFragment : BaseFragmentX() {
    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_packet_center

    }

    override fun initView() {
        initVP()
        requireView().findViewById<TextView>(R.id.tv_in)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.vp)
                    .setCurrentItem(0, false)
            }
        requireView().findViewById<TextView>(R.id.tv_out)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.vp)
                    .setCurrentItem(1, false)
            }
    }

    override fun initData() {
    }

    private fun initVP() {
        val list = arrayListOf<Fragment>(
            ActiveCenterPacketFragment(),
        )
        val userInfo = UserHelper.getUserInfo()
        // Only isAnchor == 1 gets the second page. For everyone else the title bar is hidden and
        // the pager holds one page, so the tv_out jump to index 1 has no page to show.
        if (userInfo != null && userInfo.isAnchor == 1) {
            requireView().findViewById<LinearLayout>(R.id.layout_title)
                .visibility = View.VISIBLE
            list.add(ActiveCenterSendPacketFragment())

        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_title)
                .visibility = View.GONE
        }

        // The adapter returns the same instances from list rather than creating new ones. With
        // this behaviour flag, only the visible page is moved to the resumed state.
        val adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }
            override fun getCount(): Int {
                return list.size
            }
        }
        requireView().findViewById<ViewPager>(R.id.vp)
            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Positions 0 and 1 swap the main colour between the two tabs. Any other
                    // position leaves the colours unchanged.
                    when (position) {
                        0 -> {
                            requireView().findViewById<TextView>(R.id.tv_in)
                                .setTextColor(getResColor(R.color.main_color))
                            requireView().findViewById<TextView>(R.id.tv_out)
                                .setTextColor(getResColor(R.color.color_999))
                        }
                        1 -> {
                            requireView().findViewById<TextView>(R.id.tv_in)
                                .setTextColor(getResColor(R.color.color_999))
                            requireView().findViewById<TextView>(R.id.tv_out)
                                .setTextColor(getResColor(R.color.main_color))
                        }
                        else -> {}
                    }
                }
            })
        requireView().findViewById<ViewPager>(R.id.vp)
            .adapter = adapter
    }
}
