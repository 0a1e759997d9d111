/*
 * Shows each SystemMessage as an item_system_message row with its newsTime and newsInfo text; it
 * takes a read-only List and registers no child click views.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.SystemMessage

class SystemMessageAdapter(data: List<SystemMessage>) :
    BaseQuickAdapter<SystemMessage, BaseViewHolder>(R.layout.item_system_message, data) {

    override fun convert(helper: BaseViewHolder, item: SystemMessage) {
        helper.setText(R.id.tvTime, item.newsTime)
            .setText(R.id.txtContext, item.newsInfo)
    }
}
