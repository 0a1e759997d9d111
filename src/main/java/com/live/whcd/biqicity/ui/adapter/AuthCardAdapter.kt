/*
 * Shows identity-card upload slots from (label, image URL) pairs. Each image is sized from the
 * screen width, and margins alternate by position parity so cells pair up side by side.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.loadUrl

class AuthCardAdapter(data: MutableList<Pair<String, String?>>) : BaseQuickAdapter<Pair<String, String?>, BaseViewHolder>(R.layout.item_auth_card, data) {
    override fun convert(helper: BaseViewHolder, item: Pair<String, String?>) {
        val image = helper.getView<ImageView>(R.id.image)
        // Only positions 0 to 2 load an image, each passing its own mipmap resource. From position
        // 3 on, nothing is loaded, so a recycled view keeps whatever it showed before.
        when (helper.layoutPosition) {
            0 -> loadUrl(image, item.second, R.mipmap.icon_sfzzm)
            1 -> loadUrl(image, item.second, R.mipmap.icon_sfzbm)
            2 -> loadUrl(image, item.second, R.mipmap.icon_scsfz)
        }
        helper.setText(R.id.text, item.first)

        val width = ScreenUtils.getScreenWidth()
        val margin = ConvertUtils.dp2px(5f)
        // Width is half the screen and height is width / 3.2, truncated. On a 1080 px screen that
        // gives 540 by 337.
        val imageParams = LinearLayout.LayoutParams(width / 2, (width / 3.2).toInt())
        image.layoutParams = imageParams

        // This local shadows the item parameter, so below this line item is the LinearLayout, not
        // the pair.
        val item = helper.getView<LinearLayout>(R.id.item)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Even positions get the full margin on the left and half on the right, and odd ones the
        // reverse. Two neighbours therefore share about one full margin between them.
        when (helper.layoutPosition % 2) {
            0 -> {
                params.leftMargin = margin
                params.rightMargin = margin / 2
            }
            1 -> {
                params.leftMargin = margin / 2
                params.rightMargin = margin
            }
        }
        params.topMargin = margin
        params.bottomMargin = margin
        item.layoutParams = params

        helper.addOnClickListener(R.id.image)
    }
}
