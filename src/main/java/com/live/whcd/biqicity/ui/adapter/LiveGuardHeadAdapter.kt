/*
 * Lays out guard entries as avatar-and-name cells. Each avatar is sized from the screen width, and
 * each cell's side margins follow its position in a repeating group of four. Both sets of layout
 * params are rebuilt on every bind, replacing whatever the inflated layout had.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveGuardData
import com.live.whcd.biqicity.ext.loadUrl
import de.hdodenhof.circleimageview.CircleImageView

/**
 * [我的守护】适配器
 */
class LiveGuardHeadAdapter(data: MutableList<LiveGuardData>) : BaseQuickAdapter<LiveGuardData, BaseViewHolder>(R.layout.item_my_guard_head, data) {

    override fun convert(helper: BaseViewHolder, item: LiveGuardData) {
        val width = ScreenUtils.getScreenWidth()
        val ivHead = helper.getView<CircleImageView>(R.id.civHead)
        // Each avatar is a square of one fifth of the screen width minus 60dp. For example, 1080px
        // with 60dp = 180px gives (1080 - 180) / 5 = 180px.
        val params = RelativeLayout.LayoutParams((width - ConvertUtils.dp2px(60f))/5,(width - ConvertUtils.dp2px(60f))/5)
        ivHead.layoutParams = params
        ivHead.loadUrl(item.pic)
        helper.setText(R.id.tvName, item.userName)

        val itemLayout: LinearLayout = helper.getView(R.id.item)
        // Fresh params are built on every bind, so margins never carry over from a recycled cell.
        val itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dp5 = ConvertUtils.dp2px(5f)
        val dp10 = ConvertUtils.dp2px(10f)
        val dp15 = ConvertUtils.dp2px(15f)
        // The outer cells of each group of four get 10dp on their outer side, and every other side
        // gets 5dp. Position 4 repeats position 0's margins, and position 7 repeats position 3's.
        when (helper.layoutPosition % 4) {
            0 -> {
                itemParams.leftMargin = dp10
                itemParams.rightMargin = dp5
            }
            1 -> {
                itemParams.leftMargin = dp5
                itemParams.rightMargin = dp5
            }
            2 -> {
                itemParams.leftMargin = dp5
                itemParams.rightMargin = dp5
            }
            3 -> {
                itemParams.leftMargin = dp5
                itemParams.rightMargin = dp10
            }
        }
        // Every cell, including those in the first row, gets a 15dp top margin.
        itemParams.topMargin = dp15
        itemLayout.layoutParams = itemParams
    }
}
