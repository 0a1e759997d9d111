package com.live.whcd.biqicity.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fragment和ViewPager适配器: one page per fragment, titled by the title at the same index.
 */
class MyFragementPagerAdapter(fm: FragmentManager, private val tabTitles: List<String>, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    // Each fragment instance has its own id, so a new adapter with new fragments shows them
    // rather than the ones an earlier adapter left in the fragment manager under the same tag.
    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }
}
