/*
 * Draws a short ranking of Volvo users, choosing each row's crown image and avatar border colour
 * by its row position. Name, avatar and level are filled only when the item is present. Null items
 * are accepted, so a slot keeps its space in the layout while staying invisible.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Volvo
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import de.hdodenhof.circleimageview.CircleImageView

class HomeHoweRankAdapter(data: MutableList<Volvo>) : BaseQuickAdapter<Volvo, BaseViewHolder>
    (R.layout.item_home_howe_rank, data) {
    override fun convert(helper: BaseViewHolder, item: Volvo?) {
        val txtUserName = helper.getView<TextView>(R.id.tvName)
        val tvGrade = helper.getView<TextView>(R.id.tvGrade)
        val imageNo = helper.getView<ImageView>(R.id.imageNo)
        val ivHead = helper.getView<CircleImageView>(R.id.ivHead)

        val itemView = helper.getView<LinearLayout>(R.id.item)
        // INVISIBLE rather than GONE keeps the empty slot's size, so the remaining entries stay in
        // their positions.
        if (item == null) {
            itemView.visibility = View.INVISIBLE
        } else {
            itemView.visibility = View.VISIBLE
        }

        // Position 0 gets huangguan2 and position 1 gets huangguan1, so the order of the data
        // decides which entry sits in which styled slot; positions 2 and beyond all share
        // huangguan3.
        when (helper.layoutPosition) {
            0 -> {
                imageNo.setImageResource(R.mipmap.user_huangguan2)
                ivHead.setBorderColor(UiUtils.getInstance().getColor(R.color.color_9BB3E0))
            }
            1 -> {
                imageNo.setImageResource(R.mipmap.user_huangguan1)
                ivHead.setBorderColor(UiUtils.getInstance().getColor(R.color.color_FF7800))
            }
            else -> {
                imageNo.setImageResource(R.mipmap.user_huangguan3)
                ivHead.setBorderColor(UiUtils.getInstance().getColor(R.color.color_FF8845))
            }
        }

        if (item != null) {
            txtUserName.text = item.userName
            ivHead.loadAvatar(item.userPic)
            OtherUtil.setLevelToTextView(false, item.userLv, tvGrade)
        }
    }
}
