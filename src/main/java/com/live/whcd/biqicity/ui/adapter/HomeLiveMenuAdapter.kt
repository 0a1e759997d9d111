/*
 * Renders category labels where only the row at selectPosition is checked. The adapter never
 * changes selectPosition itself, so the host sets it, typically from the child-click listener, and
 * refreshes the rows so the check moves.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.TowClz
import com.live.whcd.biqicity.ui.widget.CheckableTextView

class HomeLiveMenuAdapter(data: MutableList<TowClz>) :
    BaseQuickAdapter<TowClz, BaseViewHolder>(R.layout.item_home_live_menu, data) {

    var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: TowClz) {
        helper.setText(R.id.text, item.towClzName)
        helper.addOnClickListener(R.id.text)

        val txt = helper.getView<CheckableTextView>(R.id.text)
        txt.isChecked = selectPosition == helper.layoutPosition
    }
}
