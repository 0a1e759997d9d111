/*
 * Hides the held activity's soft keyboard each time the ViewPager selects a page.
 */
package com.live.whcd.biqicity.ui.activity

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.KeyboardUtils

class PageSelectedListener(private val activity: LiveActivity) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        KeyboardUtils.hideSoftInput(activity)
    }
}
