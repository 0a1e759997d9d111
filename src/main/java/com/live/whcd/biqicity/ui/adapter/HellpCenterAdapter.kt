/*
 * Lists Hellp entries as single text rows showing only each item's name; clicks are left to the
 * base adapter's item listeners.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Hellp

class HellpCenterAdapter(data: MutableList<Hellp>) :
    BaseQuickAdapter<Hellp, BaseViewHolder>(R.layout.item_hellp, data) {
    override fun convert(helper: BaseViewHolder, item: Hellp) {
        helper.setText(R.id.txtName, item.name)
    }
}
