/*
 * Holds the RedPacketsModel list for the packet RecyclerView, with rows created from the layout id
 * it is given. QiangPacketResponse builds it from the list in a successful result.
 */
package com.live.whcd.biqicity.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.bean.response.RedPacketsModel
import com.live.whcd.biqicity.http.RestResult

internal class QiangPacketAdapter(
    private val result: RestResult<ArrayList<RedPacketsModel>>,
    layoutResId: Int,
    data: MutableList<RedPacketsModel>?
) : BaseQuickAdapter<RedPacketsModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RedPacketsModel?) {
    }

}
