/*
 * Binds the danmu color swatches: each item is a color int drawn into a circle, a check overlay
 * appears only on the fragment's current color, and a lock overlay depends on the live room's fan
 * grade.
 */
package com.live.whcd.biqicity.ui.fragment

import android.graphics.drawable.ColorDrawable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R

import de.hdodenhof.circleimageview.CircleImageView

class ColorPickerAdapter(private val fragment: LiveChatFragment, private val colorList: ArrayList<Int>, layoutResId: Int, data: List<Int>) :
        BaseQuickAdapter<Int,BaseViewHolder>(layoutResId,data) {
    /**
     * Lock example: position 3 unlocks only at grade 10 or more, since (3-1)*5 = 10 must not
     * exceed the grade; grade 0 locks every position except 0, which is never locked.
     */
    override fun convert(helper: BaseViewHolder, item: Int?) {
        helper.getView<CircleImageView>(R.id.civ).setImageDrawable(ColorDrawable(item!!))
        helper.setGone(R.id.layout_dui, fragment.mCurrentDanmuColor == item)
        // Colors after the first are locked unless the fan grade reaches five levels per slot
        helper.setGone(R.id.layout_suo, helper.adapterPosition > 0 && (fragment.mLive!!.fansInfo.grade == 0 || (helper.adapterPosition - 1)*5 > fragment.mLive!!.fansInfo.grade))
    }
}
