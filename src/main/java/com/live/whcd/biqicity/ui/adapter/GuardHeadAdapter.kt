/*
 * Lays out guard avatars as square tiles in rows of five. Each tile's side is the screen width
 * minus 60dp, split five ways. The position within the row picks the margins, so row edges get
 * 10dp and neighbouring tiles get 5dp on each side.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Guard
import com.live.whcd.biqicity.ext.loadUrl
import de.hdodenhof.circleimageview.CircleImageView

class GuardHeadAdapter(data: MutableList<Guard>) :
    BaseQuickAdapter<Guard, BaseViewHolder>(R.layout.item_my_guard_head, data) {
    override fun convert(helper: BaseViewHolder, item: Guard) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val ivHead = helper.getView<CircleImageView>(R.id.imgHead)
        // Example: on a 1080px screen at 3x density, 60dp is 180px, so each side is (1080 - 180) /
        // 5 = 180px.
        val layoutParams = RelativeLayout.LayoutParams(
            (screenWidth - ConvertUtils.dp2px(60f)) / 5,
            (screenWidth - ConvertUtils.dp2px(60f)) / 5
        )
        ivHead.layoutParams = layoutParams
        ivHead.loadUrl(item.anchorPic)
        helper.setText(R.id.txtUserName, item.anchorName)

        val relativeLayout = helper.getView<LinearLayout>(R.id.item)
        val linearLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val dp5 = ConvertUtils.dp2px(5f)
        val dp10 = ConvertUtils.dp2px(10f)
        val dp15 = ConvertUtils.dp2px(15f)

        // Margins across one row total 10+5, then three times 5+5, then 5+10, which is 60dp and
        // matches the width subtracted for the tiles; this relies on the grid having five columns.
        when (helper.layoutPosition % 5) {
            0 -> {
                linearLayout.leftMargin = dp10
                linearLayout.rightMargin = dp5
            }
            1, 2, 3 -> {
                linearLayout.leftMargin = dp5
                linearLayout.rightMargin = dp5
            }
            4 -> {
                linearLayout.leftMargin = dp5
                linearLayout.rightMargin = dp10
            }
        }
        linearLayout.topMargin = dp15
        relativeLayout.layoutParams = linearLayout
    }
}
