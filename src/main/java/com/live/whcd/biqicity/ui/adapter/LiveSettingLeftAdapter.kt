/*
 * Binds the first-level category rows of a settings list and highlights only the row whose layout
 * position equals selectPosition. The caller changes selectPosition and then notifies the adapter,
 * and convert compares the two on every bind. Both branches set the selected state, the line view
 * and the text color, so a recycled holder never keeps the previous row's highlight.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Clz
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.utils.UiUtils

class LiveSettingLeftAdapter(data: MutableList<Clz>) :
    BaseQuickAdapter<Clz, BaseViewHolder>(R.layout.item_live_setting_classify, data) {
    /**
     * Starts at 0, so the first row looks selected before any choice is made.
     */
    var selectPosition = 0
    override fun convert(helper: BaseViewHolder, item: Clz) {
        helper.setText(R.id.textView, item.firstClzName)
        val view = helper.getView<View>(R.id.itemView)
        val lineView = helper.getView<View>(R.id.view)
        val textView = helper.getView<TextView>(R.id.textView)
        if (selectPosition == helper.layoutPosition) {
            view.isSelected = true
            lineView.setGone(true)
            textView.setTextColor(UiUtils.getInstance().getColor(R.color.main_color))
        } else {
            view.isSelected = false
            lineView.setGone(false)
            textView.setTextColor(
                UiUtils.getInstance().getColor(R.color.colorBlack)
            )
        }
    }


}
