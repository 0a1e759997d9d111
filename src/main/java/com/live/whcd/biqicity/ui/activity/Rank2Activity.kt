/*
 * Shows two RankFragment pages in the pager vp with a tab bar in mi. The two ranking lists arrive
 * as serializable intent extras under the companion keys, and "selectItem" picks the starting
 * page. onCreate sets the layout, wires the back button, then reads selectItem and builds
 * fragments, titles and navigator. Titles and fragments share indexes: 0 is the recommended list
 * and 1 is the ranking list.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.fragment.RankFragment
import com.live.whcd.biqicity.utils.OtherUtil
import com.tencent.liteav.demo.play.utils.DensityUtil

import kotlinx.android.synthetic.main.activity_rank.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class Rank2Activity : BaseActivity2() {
    /**
     * Page index to show first: 0 for recommended, 1 for ranking; it defaults to 0.
     */
    private var mSelectItem = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        initView()
        initData()
    }

    fun initView() {
        iv_back.setOnClickListener { finish() }
    }

    private fun initData() {
        mSelectItem = intent.getIntExtra("selectItem", 0)
        initFragments()
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun statusTextBlack(): Boolean {
        return false
    }

    private fun initFragments() {
        val rankList = intent.getSerializableExtra(PARAMS_ZHUBOPAIHANG) as ArrayList<RankModel.Rank>
        val recommendList = intent.getSerializableExtra(PARAMS_TUIJIANZHUBO) as ArrayList<RankModel.Rank>

        // Order must match titles, since a tab's index is passed straight to vp.setCurrentItem.
        val fragments_rank = arrayListOf(
            RankFragment.newInstance(recommendList, true),
            RankFragment.newInstance(rankList, true))

        val titles = arrayListOf("推荐主播", "主播排行")

        val commonNavigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                // Each tab is white by default and main_color when selected. A click jumps the
                // pager to the same index without a scroll animation.
                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val title = ColorTransitionPagerTitleView(context).apply {
                        normalColor = Color.WHITE
                        selectedColor = getResColor(R.color.main_color)
                        text = titles[index]
                    }.apply {
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                vp.setCurrentItem(index, false)
                            }
                        })
                    }
                    return title
                }
                override fun getIndicator(context: Context?): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // A fixed underline 30dp wide and 2dp tall; MODE_EXACTLY keeps it at
                        // lineWidth rather than the title's width.
                        lineWidth = DensityUtil.dip2px(this@Rank2Activity, 30f).toFloat()
                        lineHeight = DensityUtil.dip2px(this@Rank2Activity, 2f).toFloat()
                        setColors(getResColor(R.color.main_color))
                        mode = LinePagerIndicator.MODE_EXACTLY
                    }
                }

                override fun getCount() = titles.size
            }
            // Adjust mode spreads the two titles evenly across the navigator's width instead of
            // letting them scroll.
            isAdjustMode = true
        }

        OtherUtil.setViewPagerAndIndicator(supportFragmentManager, fragments_rank, titles, mi, vp, commonNavigator)
        // Set after OtherUtil has wired the pager, so the page exists; for example, selectItem 1
        // opens the ranking tab.
        vp.currentItem = mSelectItem
    }

    companion object {
        /**
         * Intent extra keys callers must use for the recommended list and the ranking list.
         */
        const val PARAMS_TUIJIANZHUBO = "tjzb"
        const val PARAMS_ZHUBOPAIHANG = "zbph"
    }
}
