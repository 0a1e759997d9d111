/*
 * Renders Clz categories as a row of checkable menu labels. The label whose layout position equals
 * selectPosition is checked, and taps on a label are reported as child clicks.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Clz
import com.live.whcd.biqicity.ui.widget.CheckableTextView

class ArticleMenuAdapter(data: MutableList<Clz>) : BaseQuickAdapter<Clz, BaseViewHolder>(R.layout.item_home_live_menu, data) {
    /**
     * Starts at 0, so the first label is checked. convert reads it only on bind, so rows must be
     * rebound before a change shows.
     */
    var selectPosition = 0
    override fun convert(helper: BaseViewHolder, item: Clz) {
        helper.setText(R.id.text, item.firstClzName)
        helper.addOnClickListener(R.id.text)
        val textView = helper.getView<CheckableTextView>(R.id.text)
        textView.isChecked = selectPosition == helper.layoutPosition
    }
}
