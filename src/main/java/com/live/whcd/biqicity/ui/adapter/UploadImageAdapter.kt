/*
 * Shows images in a three-column grid where position 0 is a fixed cell without picture or delete
 * button, and later positions load their URL. Each bind sizes the image box from screen width and
 * sets margins by column; delete taps reach the owner as child clicks.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.setGone

class UploadImageAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload_img, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val relaImage = helper.getView<RelativeLayout>(R.id.relaImage)
        // Width is a third of the screen and height screen width divided by 2.9, so 1080px gives
        // 360 by 372.
        val layoutParams = RelativeLayout.LayoutParams(
            (screenWidth / 3),
            (screenWidth / 2.9).toInt()
        )
        relaImage.layoutParams = layoutParams

        //针对条目做留白
        val rela = helper.getView<RelativeLayout>(R.id.item)
        val paramsBottom = RelativeLayout.LayoutParams(-1, -2)
        //设置条目水平间距5dp
        val spacing = ConvertUtils.dp2px(5F)
        val vSpacing = ConvertUtils.dp2px(10F)
        // Column is layoutPosition % 3: column 0 gets only a right margin, column 1 both, column 2
        // only a left; position 4 lands in column 1.
        when (helper.layoutPosition % 3) {
            0.toInt() -> {
                paramsBottom.rightMargin = spacing
            }
            1.toInt() -> {
                paramsBottom.leftMargin = spacing
                paramsBottom.rightMargin = spacing
            }
            2.toInt() -> {
                paramsBottom.leftMargin = spacing
            }
        }
        paramsBottom.topMargin = vSpacing
        rela.layoutParams = paramsBottom

        val btnDelete = helper.getView<ImageView>(R.id.btnDelete)
        val img = helper.getView<ImageView>(R.id.imgUpload)
        // The string at position 0 is never loaded, so data must still hold an entry there for the
        // fixed first cell.
        if (helper.layoutPosition == 0) {
            setGone(img, false)
            setGone(btnDelete, false)
        } else {
            setGone(img, true)
            setGone(btnDelete, true)
            loadUrl(iv = img, url = item)
        }
        helper.addOnClickListener(R.id.btnDelete)

    }
}
