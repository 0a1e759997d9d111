/*
 * Shows a two-page screen of point withdrawal accounts: a ViewPager holding a
 * PointAccountBankFragment and a PointAccountAliFragment, with a MagicIndicator tab strip above
 * it. initView builds the pager first and then the indicator. The indicator is then bound to the
 * pager, so swipes and tab taps stay in step. Both steps look up the same R.id.vp view, and tab
 * titles are paired with fragments only by list position.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.fragment.PointAccountAliFragment
import com.live.whcd.biqicity.ui.fragment.PointAccountBankFragment
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.liteav.demo.play.utils.DensityUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class PointAccountInfoActivity : BaseTitleActivity() {

    override fun getContentId(): Int {
        return R.layout.activity_celebrate_center
    }

    override fun statusColorResId(): Int {
        return R.color.white
    }

    override fun initView() {
        setViewPager()
        setViewPagerIndicator()
    }

    override fun initData() {

    }

    private fun setViewPager() {
        val list = arrayListOf<Fragment>(
                PointAccountBankFragment(),
                PointAccountAliFragment()
        )
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT puts only the visible page into the resumed state,
        // while the other page stops at started. getItem hands back the pre-built instances, so
        // each position maps to one fixed fragment.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        // The limit equals the page count (2), so neither fragment is torn down while the other
        // page is shown, and both views survive tab switches.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = list.size
        findViewById<ViewPager>(R.id.vp).adapter = adapter
    }

    private fun setViewPagerIndicator() {
        // Title order must match the fragment order in setViewPager: position 0 is the tab for
        // PointAccountBankFragment and position 1 the tab for PointAccountAliFragment.
        val list = arrayListOf("银行卡", "支付宝")
        val navigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the indicator's width instead of laying
        // them out as a scrolling strip.
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.roundRadius = DensityUtil.dip2px(this@PointAccountInfoActivity, 2f).toFloat()
                indicator.lineHeight = DensityUtil.dip2px(this@PointAccountInfoActivity, 3f).toFloat()
                indicator.setColors(UiUtils.getInstance().getColor(R.color.colorPrimary))
                // MODE_WRAP_CONTENT sizes the underline to the title text rather than to the whole
                // tab width.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }

            override fun getTitleView(context: Context?, position: Int): IPagerTitleView {
                val view = ColorTransitionPagerTitleView(context)
                view.minWidth = DensityUtil.dip2px(this@PointAccountInfoActivity, 100f)
                view.normalColor = UiUtils.getInstance().getColor(R.color.color_999)
                view.selectedColor = UiUtils.getInstance().getColor(R.color.colorPrimary)
                view.text = list[position]
                view.textSize = 15f
                // Each title view captures its own position, so a tap jumps straight to that page,
                // and passing false skips the smooth-scroll animation.
                view.setOnClickListener {
                    findViewById<ViewPager>(R.id.vp).setCurrentItem(position, false)
                }
                return view
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        findViewById<MagicIndicator>(R.id.mi).navigator = navigator
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline and the title colors follow swipes as well as taps.
        ViewPagerHelper.bind(findViewById(R.id.mi), findViewById(R.id.vp))
    }
}
