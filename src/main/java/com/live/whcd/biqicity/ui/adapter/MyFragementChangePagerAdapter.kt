/*
 * Supplies a fixed list of fragments to a ViewPager, with a title for each page that can be
 * renamed while the app runs.
 */
package com.live.whcd.biqicity.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * FragementChange和ViewPage适配器
 */
class MyFragementChangePagerAdapter(fm: FragmentManager, private val tabTitles: ArrayList<String>, fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    private val fragments: List<Fragment> = fragments

    /**
     * fragments must have at least as many entries as tabTitles, because getCount reports the
     * number of titles and getItem indexes fragments directly.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

    /**
     * Writes into the same list the caller passed in. A position outside 0 until the title count
     * is ignored with no notification. A valid position calls notifyDataSetChanged so that the
     * pager's observers read the titles again.
     */
    fun setPageTitle(position: Int, title: String) {
        if (position >= 0 && position < tabTitles.size) {
            tabTitles[position] = title
            this.notifyDataSetChanged()
        }
    }
}
