/*
 * Turns a tap on a packet row into a fragment.getPacket call with that packet's id. It also passes
 * the list, layout and counter views held by the QiangPacketResponse that registered it.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.bean.response.RedPacketsModel

internal class QiangPacketItemClickListener(private val owner: QiangPacketResponse) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position) as RedPacketsModel
        owner.fragment.getPacket(item.id,owner.layoutResult,owner.layoutQiang,owner.rv,owner.tvCount)
    }
}
