/*
 * Shows label–value pairs as two-column rows with an optional "more" arrow. The arrow is
 * controlled by the shared type field, and a change to type takes effect only on rows bound
 * afterwards.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.setGone

class LiveSettingAdapter(data: MutableList<Pair<String, String>>) : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_live_setting, data) {
    // pass 通过 //not pass 未通过
    companion object {
        /**
         * Status values for type. Only TYPE_NOT_PASS is tested, so any other value behaves like
         * TYPE_PASS.
         */
        val TYPE_PASS = 1
        val TYPE_NOT_PASS = 2
    }

    var type = TYPE_NOT_PASS


    override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
        helper.setText(R.id.tvLeft, item.first)
                .setText(R.id.tvRight, item.second)

        val ivMore = helper.getView<ImageView>(R.id.ivMore)
        // The arrow is shown only in the not-passed state and hidden in every other case.
        if (type == TYPE_NOT_PASS) {
            setGone(ivMore, true)
            return
        }
        setGone(ivMore, false)
    }

}
