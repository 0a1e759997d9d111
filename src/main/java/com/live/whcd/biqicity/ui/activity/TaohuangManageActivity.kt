/*
 * Shows a two-page screen: a ViewPager holding the live and short Taohuang fragments, with a
 * MagicIndicator tab strip whose titles and underline follow the pages. initView builds the pager
 * first and then the indicator, which is bound to that same vp. The fragment list and the title
 * list are paired by index, so the first title labels the live fragment and the second labels the
 * short one. Both lists must keep the same order and length.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.fragment.LiveTaohuangFragment
import com.live.whcd.biqicity.ui.fragment.ShortTaohuangFragment
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.liteav.demo.play.utils.DensityUtil
import kotlinx.android.synthetic.main.activity_taohuang_manage.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TaohuangManageActivity : BaseTitleActivity() {

    override fun getContentId(): Int {
        return R.layout.activity_taohuang_manage
    }

    override fun initView() {
        setViewPager()
        setViewPagerIndicator()
    }

    override fun initData() {
    }

    /**
     * The fragments are created once and kept in a list, so getItem hands back the same instances
     * instead of building new ones per position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes
     * only the visible page and holds the other at STARTED.
     */
    private fun setViewPager() {
        val fragments = arrayListOf<Fragment>(
            LiveTaohuangFragment.newInstance(),
            ShortTaohuangFragment.newInstance()
        )

        val adapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        vp.run {
            // A limit equal to the page count (2) keeps both pages' views alive, so swiping
            // between them never destroys and recreates a fragment view.
            offscreenPageLimit = fragments.size
            setAdapter(adapter)
        }
    }

    private fun setViewPagerIndicator() {
        // Index 0 labels the live page and index 1 the short-video page. The navigator's count
        // comes from this list, so a new fragment needs a title added here at the same index.
        val titles = arrayListOf("直播热门", "小视频热门")
        val navigator = CommonNavigator(this)
        // Adjust mode splits the width evenly between the tabs instead of laying them out in a
        // scrollable row.
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                val simplePagerTitleView = ColorTransitionPagerTitleView(context).apply {
                    // A 100dp minimum width is converted to pixels for the current screen density.
                    minWidth = DensityUtil.dip2px(this@TaohuangManageActivity, 100F)
                    normalColor = UiUtils.getInstance().getColor(R.color.color_999)
                    selectedColor = UiUtils.getInstance().getColor(R.color.color_ce0000)
                    text = titles[index]
                    textSize = 15F
                    // Tapping a tab jumps straight to its page, with no smooth-scroll animation.
                    setOnClickListener { vp.setCurrentItem(index, false) }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    roundRadius = DensityUtil.dip2px(this@TaohuangManageActivity, 2F).toFloat()
                    lineHeight = DensityUtil.dip2px(this@TaohuangManageActivity, 3F).toFloat()
                    setColors(UiUtils.getInstance().getColor(R.color.color_ce0000))
                    // In wrap-content mode the underline is as wide as the selected title's text,
                    // not the whole tab.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        mi.navigator = navigator
        // The binding forwards the pager's scroll and selection events to the indicator, so the
        // highlight colour and underline follow swipes as well as taps.
        vp.let { ViewPagerHelper.bind(mi, it) }
    }
}
