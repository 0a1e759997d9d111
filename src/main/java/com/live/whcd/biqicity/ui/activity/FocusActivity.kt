/*
 * Shows two FocusFragment pages for the user id passed in the "user_id" extra, switched by a
 * MagicIndicator tab strip. onCreate inflates the layout and calls initView, which wires the back
 * button, reads the id and then builds the pages. The id must be read before initFragments, since
 * both fragments are created with it. OtherUtil.setViewPagerAndIndicator binds the fragments,
 * titles, indicator mi and pager vp together.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.os.Bundle
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.fragment.FocusFragment
import com.live.whcd.biqicity.ui.widget.BoldColorTransitionPagerTitleView
import com.live.whcd.biqicity.utils.OtherUtil
import com.tencent.liteav.demo.play.utils.DensityUtil
import kotlinx.android.synthetic.main.activity_focus.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FocusActivity : BaseActivity2() {
    /**
     * Id of the user whose list is shown. It stays empty until initView stores the "user_id" extra
     * after passing it through judgeNull.
     */
    var mOtherUserId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_focus)
        initView()
    }


    fun initView() {
        layout_back.setOnClickListener {
            finish()
        }
        mOtherUserId = judgeNull(intent.getStringExtra("user_id"))
        initFragments()
    }

    private fun initFragments() {
        // 初始化 Fragment 与指示器
        val fragments = arrayListOf(FocusFragment.newInstance(0, mOtherUserId), FocusFragment.newInstance(2, mOtherUserId))
        // Titles share their index with the fragments list: index 0 pairs with type 0 and index 1
        // with type 2, which equal TYPE_FOLLOW_STATUS_CAST and TYPE_FOLLOW_STATUS_USER. getCount
        // uses this list's size, so both lists must grow together.
        val titles = arrayListOf("主播", "用户")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(getResColor(R.color.main_color))
                // Converts a 2dp corner radius to pixels for the current screen density.
                indicator.setRoundRadius(DensityUtil.dip2px(this@FocusActivity, 2f).toFloat())
                // MODE_WRAP_CONTENT makes the underline as wide as the title text rather than the
                // whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = BoldColorTransitionPagerTitleView(context)
                simplePagerTitleView.setNormalColor(getResColor(R.color.color_999))
                simplePagerTitleView.setSelectedColor(getResColor(R.color.color_28))
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 17f
                // Clicking a title jumps the pager to the same index without the scroll animation.
                simplePagerTitleView.setOnClickListener { vp.setCurrentItem(index, false) }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        // With adjust mode off, tabs keep their own width instead of being stretched to share the
        // bar evenly.
        commonNavigator.isAdjustMode = false
        OtherUtil.setViewPagerAndIndicator(supportFragmentManager, fragments, titles, mi, vp, commonNavigator)
    }

    fun initData() {

    }

    companion object {
        const val TYPE_FOLLOW_STATUS_CAST = 0
        const val TYPE_FOLLOW_STATUS_ALL = 1
        const val TYPE_FOLLOW_STATUS_USER = 2
    }

    /**
     * Overrides from BaseActivity2 that give this screen a white status bar with dark status text.
     */
    override fun statusColorResId(): Int {
        return R.color.white;
    }

    override fun statusTextBlack(): Boolean {
        return true;
    }
}
