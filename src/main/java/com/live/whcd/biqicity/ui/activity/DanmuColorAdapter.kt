/*
 * Binds each swatch in the danmaku color picker: it fills a circular image with the color, shows a
 * check overlay when the color matches the chat fragment's current one, and shows a lock overlay
 * based on the fan grade in the activity's live details.
 */
package com.live.whcd.biqicity.ui.activity

import android.graphics.drawable.ColorDrawable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.judgeNull

import de.hdodenhof.circleimageview.CircleImageView

class DanmuColorAdapter (val liveActivity: LiveActivity,val colorList: ArrayList<Int>, layoutResId:Int, data:List<Int>?) : BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Int?) {
        val iv:CircleImageView = helper.getView(R.id.civ)
        iv.setImageDrawable(ColorDrawable(item!!))
        helper.setGone(R.id.layout_dui,liveActivity.chatFragment!!.mCurrentDanmuColor == item)
        // 第一个颜色不上锁，其余按粉丝等级每 5 级解锁一个
        var suo = false
        if(helper.adapterPosition>0){
            if(liveActivity.mLiveDet!!.fansInfo?.grade.judgeNull()==0){
                suo = true
            }else{
                // For example, with grade 3, position 1 needs 0 and stays unlocked, while position
                // 2 needs 5 and stays locked; with grade 10, positions 1 to 3 are unlocked.
                suo = !((helper.adapterPosition-1)*5<=liveActivity.mLiveDet!!.fansInfo?.grade.judgeNull())
            }
        }
        helper.setGone(R.id.layout_suo,suo)
    }
}
