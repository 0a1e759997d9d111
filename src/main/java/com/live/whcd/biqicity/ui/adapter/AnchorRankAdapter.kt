/*
 * Binds Anchor entries into podium-style rank cards. The name, avatar and live indicator come from
 * the item, while the medal, crown and avatar border colour come only from the row's layout
 * position. A null item is accepted: the card keeps its place but is hidden, and the position
 * styling is still applied.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Anchor
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.utils.UiUtils
import de.hdodenhof.circleimageview.CircleImageView
import pl.droidsonroids.gif.GifImageView

class AnchorRankAdapter(data: MutableList<Anchor>) : BaseQuickAdapter<Anchor, BaseViewHolder>(
    R.layout.item_home_anchor_rank,
    data
) {
    override fun convert(helper: BaseViewHolder, item: Anchor?) {
        val txtName = helper.getView<TextView>(R.id.tvName)
        val imageNo = helper.getView<ImageView>(R.id.imageNo)
        val imageCrown = helper.getView<ImageView>(R.id.imageCrown)
        val giv = helper.getView<GifImageView>(R.id.giv)
        val ivHead = helper.getView<CircleImageView>(R.id.ivHead)
        val itemView = helper.getView<LinearLayout>(R.id.item)
        // Registers the avatar as a child click target, so taps on it arrive through the adapter's
        // item-child click callback.
        helper.addOnClickListener(R.id.ivHead)

        item?.apply {
            txtName.text = userName
            loadAvatar(ivHead, pic)
            // The GIF view shows only when isLive is exactly 1; any other value, 0 included, hides
            // it.
            if (isLive != 1) {
                giv.visibility = View.GONE
            } else {
                giv.visibility = View.VISIBLE
            }
        }

        if (item == null) {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the other podium cards
            // do not shift.
            itemView.visibility = View.INVISIBLE
        } else {
            itemView.visibility = View.VISIBLE
        }
        // Position 0 shows the second place, position 1 the first place (podium layout)
        when (helper.layoutPosition) {
            0 -> {
                imageNo.setImageResource(R.mipmap.no_2)
                imageCrown.setImageResource(R.mipmap.huangguan2)
                ivHead.setBorderColor(UiUtils.getInstance().getColor(R.color.color_dedede))
            }
            1 -> {
                imageNo.setImageResource(R.mipmap.no_1)
                imageCrown.setImageResource(R.mipmap.huangguan1)
                ivHead.setBorderColor(UiUtils.getInstance().getColor(R.color.colorYellow))
            }
            else -> {
                imageNo.setImageResource(R.mipmap.no_3)
                imageCrown.setImageResource(R.mipmap.huangguan3)
                ivHead.setBorderColor(UiUtils.getInstance().getColor(R.color.color_FFA556))
            }
        }
    }
}
