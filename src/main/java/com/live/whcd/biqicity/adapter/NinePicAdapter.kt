/*
 * Shows image URLs as rounded thumbnails whose height is a third of the screen width less 56dp;
 * tapping one opens the whole list at that index.
 */
package com.live.whcd.biqicity.adapter

import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.tencent.liteav.demo.play.utils.DensityUtil

class NinePicAdapter(val mList:List<String>):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_nine_pic,mList)
{
    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivPic=helper.getView<ImageView>(R.id.imgHolder)
        val params=ivPic.layoutParams as ViewGroup.LayoutParams
        val screenWidth =App.context.resources.displayMetrics.widthPixels
        // At 1080px and 3x density, 56dp is 168px, so each height is (1080 - 168) / 3 = 304px.
        params.height =(screenWidth- DensityUtil.dip2px(mContext, 56f))/3
        ivPic.loadUrl(item,R.mipmap.ic_default_rect, SizeUtils.dp2px(8f))
        // layoutPosition is read at tap time, so it stays current after items move.
        ivPic.setOnClickListener { startBigpic(helper.layoutPosition) }
    }

    private fun startBigpic(pos:Int){
     val tempList= ArrayList<Any?>()
        tempList.addAll(mList)
        ActivityBuilder.startBigPicActivity(mContext,tempList,pos)
    }



}
